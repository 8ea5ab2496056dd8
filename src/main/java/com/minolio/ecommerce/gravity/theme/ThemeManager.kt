/*
 * Holds one fixed Theme in a singleton object, built once. Code reads colors through
 * theme.colors.palette, whose brand and greys groups hold color ints.
 */
package com.minolio.ecommerce.gravity.theme

object ThemeManager {
    val theme = Theme(Colors(Palette(
        brand = Brand(base = 0xFF1565C0.toInt(), dark = 0xFF0D47A1.toInt(), darkest = 0xFF002171.toInt()),
        greys = Greys(darker = 0xFF424242.toInt())
    )))
}

class Theme(val colors: Colors)

class Colors(val palette: Palette)

class Palette(val brand: Brand, val greys: Greys)

class Brand(val base: Int, val dark: Int, val darkest: Int)

class Greys(val darker: Int)
