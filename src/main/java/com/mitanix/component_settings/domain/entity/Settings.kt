/*
 * Feature switches and access options; the defaults turn every feature off, and
 * accessCardsProvider and appMinimalAndroidVersion are null when unset.
 */
package com.mitanix.component_settings.domain.entity

import eu.sharry.sharryaccess.domain.entity.CardProvider

data class Settings(
    val communityEnabled: Boolean = false,
    val forumsAndMarketEnabled: Boolean = false,
    val facilityReportsEnabled: Boolean = false,
    val guestbookEnabled: Boolean = false,
    val accessEnabled: Boolean = false,
    val lockCodes: List<String> = emptyList(),
    val accessCardsProvider: List<CardProvider>? = null,
    val appMinimalAndroidVersion: String? = null
)
