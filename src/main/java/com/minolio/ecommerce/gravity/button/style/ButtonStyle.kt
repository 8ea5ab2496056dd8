/*
 * Emphasis levels for Button styling; HIGH is the only one.
 */
package com.minolio.ecommerce.gravity.button.style

enum class ButtonEmphasis { HIGH }

data class ButtonStyle(val emphasis: ButtonEmphasis)
