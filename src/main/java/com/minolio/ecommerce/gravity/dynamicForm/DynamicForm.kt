package com.minolio.ecommerce.gravity.dynamicForm

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

import com.minolio.ecommerce.gravity.common.GravitySiteProperties

/**
 * A vertical form with one input per field. A field is its site property key, and its input is
 * hinted with that key's text.
 */
class DynamicForm : LinearLayout {

    val viewModel = DynamicFormViewModel()

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        orientation = VERTICAL
    }

    inner class DynamicFormViewModel {
        fun setForm(fields: List<String>) {
            removeAllViews()
            fields.forEach { key -> addView(EditText(context).apply { tag = key }) }
            label()
        }

        /** Relabels the inputs; the caller has stored [map] in GravitySiteProperties first. */
        fun setRemoteSiteProperties(@Suppress("UNUSED_PARAMETER") map: Map<String, String>) = label()

        private fun label() {
            val siteProperties = GravitySiteProperties.getInstance(context)
            for (index in 0 until childCount) {
                (getChildAt(index) as EditText).run { hint = siteProperties.getString(tag as String) }
            }
        }
    }
}
