package com.minolio.ecommerce.gravity.socialContainer

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.minolio.ecommerce.gravity.button.Button

/**
 * One button per social login provider that the site names. Signing in with a provider is left to
 * the app.
 */
class SocialContainer : LinearLayout {

    val viewModel = SocialContainerViewModel()

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        orientation = VERTICAL
    }

    inner class SocialContainerViewModel {
        fun setRemoteSiteProperties(map: Map<String, String>) {
            removeAllViews()
            map["account.register.sociallogin.providers"].orEmpty().split(",").map { it.trim() }
                .filter { it.isNotEmpty() }
                .forEach { provider -> addView(Button(context, null).apply { text = provider }) }
        }
    }
}
