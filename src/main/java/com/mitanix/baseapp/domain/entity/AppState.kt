/*
 * Auth, token and tutorial state; the defaults describe a signed-out start whose tutorial has not
 * finished.
 */
package com.mitanix.baseapp.domain.entity

enum class TutorialState { DEFAULT, FINISHED }

data class AuthState(val isSignedIn: Boolean = false)

data class ApiToken(val accessToken: String?)

data class AppState(
    val authState: AuthState = AuthState(),
    val apiToken: ApiToken? = null,
    val tutorialState: TutorialState = TutorialState.DEFAULT
)
