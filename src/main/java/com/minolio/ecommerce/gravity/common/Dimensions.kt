/*
 * Converts a dp value to pixels using the density in the given resources' display metrics.
 */
package com.minolio.ecommerce.gravity.common

import android.content.res.Resources
import android.util.TypedValue

fun dpToPixel(dp: Float, resources: Resources): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
