/*
 * Global mutable settings of the building and its app, read across the UI: identity, location,
 * feature switches and dashboard switches, all empty, zero, false or the epoch until assigned.
 */
package com.mitanix.base.domain

import org.joda.time.DateTime

enum class AppFamily { SWP, SLG }

/**
 * The building's build-time configuration, filled by the app when it starts.
 */
object BuildingConfig {

    enum class Environment { PROD }

    var appVersionName = ""
    var appVersion = ""
    var appName = ""
    var appBuildDate: DateTime = DateTime(0L)
    var currency = ""
    var timezone = ""
    var appLink = ""
    var sharryWebUrl = ""
    var invitationEmail = ""
    var buildingName = ""
    var longBuildingName = ""
    var buildingGpsLat = 0.0
    var buildingGpsLng = 0.0
    /**
     * SWP by default, so isSlGreenAppFamily is false until the family is set to SLG.
     */
    var appFamily = AppFamily.SWP
    var supportedLanguages: List<String> = emptyList()
    var assetsRoot = ""
    var appDistribution = ""
    var environment = Environment.PROD
    var sampleApp = false

    var accessFeatureAvailable = false
    var elevatorsFeatureAvailable = false
    /**
     * AppActivityViewModel offers the invite-guest menu action only when this and the guestbook
     * setting are both true.
     */
    var guestbookFeatureAvailable = false

    var dashboardHome = false
    var dashboardAmenities = false
    var dashboardAbout = false
    var dashboardProfile = false
    var dashboardCentralButton = false

    fun isSlGreenAppFamily() = appFamily == AppFamily.SLG
}
