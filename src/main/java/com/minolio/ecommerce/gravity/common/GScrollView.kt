package com.minolio.ecommerce.gravity.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import androidx.lifecycle.LifecycleOwner

/**
 * A ScrollView screen with a view model of type [VM] for its state [S]. A subclass registers its
 * observers in [onLifecycleOwnerAttached].
 */
abstract class GScrollView<S, VM>(context: Context, attributeSet: AttributeSet?) : ScrollView(context, attributeSet) {

    abstract val viewModel: VM

    abstract fun onLifecycleOwnerAttached(lifecycleOwner: LifecycleOwner)
}
