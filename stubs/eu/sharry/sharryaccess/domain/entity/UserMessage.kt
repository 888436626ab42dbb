// Stand-in for the access SDK's messages to the user, which no registry serves.
package eu.sharry.sharryaccess.domain.entity

class ApiErrorMessage(val user_message: String)

sealed class UserMessage {
    object Unlocked : UserMessage()
    object FailedToUnlock : UserMessage()
    class ApiErrorUserMessage(val message: ApiErrorMessage) : UserMessage()
    class IssuingCardFailed : UserMessage()
}
