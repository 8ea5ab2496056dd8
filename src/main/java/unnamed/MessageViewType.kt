/*
 * What a MessageView shows: nothing (Hidden) or an Error with its message.
 */
package unnamed

sealed class MessageViewType {
    object Hidden : MessageViewType()
    data class Error(val message: String) : MessageViewType()
}
