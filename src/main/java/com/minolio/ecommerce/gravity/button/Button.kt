/*
 * Wraps a platform Button with an inner view model whose setStyle applies a ButtonStyle. HIGH
 * emphasis gives the button a solid background in the brand base color from ThemeManager, and
 * white text.
 */
package com.minolio.ecommerce.gravity.button

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.minolio.ecommerce.gravity.button.style.ButtonEmphasis
import com.minolio.ecommerce.gravity.button.style.ButtonStyle
import com.minolio.ecommerce.gravity.theme.ThemeManager

class Button : android.widget.Button {

    val viewModel = ButtonViewModel()

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Inner, so its calls change this very button.
     */
    inner class ButtonViewModel {
        fun setStyle(style: ButtonStyle) {
            when (style.emphasis) {
                ButtonEmphasis.HIGH -> {
                    setBackgroundColor(ThemeManager.theme.colors.palette.brand.base)
                    setTextColor(Color.WHITE)
                }
            }
        }
    }
}
