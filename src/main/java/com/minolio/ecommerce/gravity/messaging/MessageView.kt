/*
 * A TextView that shows or hides itself for a MessageViewType. Hidden sets it GONE and leaves its
 * old text in place. Error sets the message as its text and makes it VISIBLE.
 */
package com.minolio.ecommerce.gravity.messaging

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import unnamed.MessageViewType

class MessageView : TextView {

    val viewModel = MessageViewModel()

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    inner class MessageViewModel {
        fun setState(state: MessageViewType) {
            when (state) {
                is MessageViewType.Hidden -> visibility = GONE
                is MessageViewType.Error -> {
                    text = state.message
                    visibility = VISIBLE
                }
            }
        }
    }
}
