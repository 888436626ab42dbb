/*
 * View model of AppActivity: it exposes the injected repositories as LiveData and sends navigation
 * through the base channel. The central menu's quick actions come from settings: a forum post
 * needs both community and forums on, a facility report needs its own switch, and a guest
 * invitation needs the guestbook setting and BuildingConfig.guestbookFeatureAvailable. Null
 * settings give an empty menu, and with facility reports and guestbook on, the menu lists a
 * facility report and then a guest invitation.
 */
package com.mitanix.swp.ui.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.base.ui.viewmodel.BaseActivityViewModel
import com.mitanix.baseapp.data.repository.AppStateRepository
import com.mitanix.baseapp.data.repository.SignedInUserRepository
import com.mitanix.baseapp.domain.entity.DeepLinkType
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.component_access.data.repository.AccessMessageRepository
import com.mitanix.component_settings.data.repository.SettingsRepository
import com.mitanix.component_settings.domain.entity.Settings
import com.mitanix.swp.R
import com.mitanix.swp.ui.adapter.MenuItemItem
import com.mitanix.swp.ui.nav.EXTRA_DEEP_LINK_TYPE
import eu.sharry.sharryaccess.domain.entity.UserMessage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AppActivityViewModel : BaseActivityViewModel(), KoinComponent {

    val appStateRepository: AppStateRepository by inject()
    private val settingsRepository: SettingsRepository by inject()
    private val signedInUserRepository: SignedInUserRepository by inject()
    private val accessMessageRepository: AccessMessageRepository by inject()

    /**
     * Injection is lazy, but reading the repository here resolves it during construction, so Koin
     * must be started before the view model is created.
     */
    val accessUserMessage: LiveData<UserMessage> = accessMessageRepository.userMessage
    val settings: LiveData<Settings?> = settingsRepository.entity
    val signedInUser: LiveData<User?> = signedInUserRepository.entity
    /**
     * Read once, when the view model is built; a later change to BuildingConfig does not reach it.
     */
    val slgAppFamily = BuildingConfig.isSlGreenAppFamily()

    /**
     * Has no value until set, so bottomNavigationVisible has none either until then.
     */
    val currentFragmentId = MutableLiveData<Int>()

    /**
     * The bottom navigation shows on its own destinations only.
     */
    val bottomNavigationVisible: LiveData<Boolean> = currentFragmentId.map { it in BOTTOM_NAVIGATION_DESTINATIONS }

    /**
     * The central menu's quick actions, by the same rules as the app's dynamic shortcuts.
     */
    val menuItemItemList: LiveData<List<MenuItemItem>> = settings.map { settings ->
        listOfNotNull(
            DeepLinkType.CREATE_FORUM_POST.takeIf { settings?.communityEnabled == true && settings.forumsAndMarketEnabled },
            DeepLinkType.CREATE_FACILITY_REPORT.takeIf { settings?.facilityReportsEnabled == true },
            DeepLinkType.INVITE_GUEST.takeIf { settings?.guestbookEnabled == true && BuildingConfig.guestbookFeatureAvailable }
        ).map { type -> MenuItemItem(type.longLabelResId, type.iconResId) { navigate(type.destinationId) } }
    }

    /**
     * The token lives in the app state, set by sign-in; there is nothing to renew, so this answers at once.
     */
    fun checkAccessToken(onChecked: () -> Unit) = onChecked()

    fun handleDeepLinks(intent: Intent?) {
        // A missing extra or an unknown type name does nothing; otherwise the destination is
        // queued without consulting the settings switches.
        DeepLinkType.fromTypeName(intent?.getStringExtra(EXTRA_DEEP_LINK_TYPE))?.let { navigate(it.destinationId) }
    }

    fun navigateToSignIn() = navigate(R.id.nav_sign_in)

    fun navigateToUpdatedAppDialog() = navigate(R.id.nav_app_updated_dialog)

    private companion object {
        val BOTTOM_NAVIGATION_DESTINATIONS = setOf(R.id.navDashboard, R.id.navAmenities, R.id.navAbout, R.id.navMyProfile)
    }
}
