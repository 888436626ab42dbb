/*
 * A signed-in user, identified by uuid, with app-access and card permissions.
 */
package com.mitanix.baseapp.domain.entity

import eu.sharry.sharryaccess.domain.entity.CardProvider

/**
 * The defaults grant nothing: no app access and no card providers, so virtualCardProvider returns
 * null.
 */
data class Permissions(
    val appAccess: Boolean = false,
    val cardProviders: List<CardProvider> = emptyList()
) {
    /**
     * The provider of the user's virtual access card, or null when the user has none.
     */
    fun virtualCardProvider(): CardProvider? = cardProviders.firstOrNull()
}

data class User(val uuid: String, val permissions: Permissions = Permissions())
