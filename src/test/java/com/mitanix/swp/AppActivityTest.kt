/*
 * Robolectric tests of AppActivity, driven through the same repository instances the view model
 * injects. Each test seeds app state, settings or the signed-in user, launches the activity, and
 * checks the destination, the binding's views, window flags, dialogs, toasts or logs. launch
 * builds the activity from an intent, lets a test change it before setup takes it through creation
 * to resumed, then idles so that queued navigation and delays settle. State seeded before a launch
 * decides where that launch starts.
 */
package com.mitanix.swp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.data.repository.AppStateRepository
import com.mitanix.baseapp.data.repository.SignedInUserRepository
import com.mitanix.baseapp.domain.entity.ApiToken
import com.mitanix.baseapp.domain.entity.AppState
import com.mitanix.baseapp.domain.entity.AuthState
import com.mitanix.baseapp.domain.entity.TutorialState
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.component_access.data.repository.AccessMessageRepository
import com.mitanix.component_settings.data.repository.SettingsRepository
import com.mitanix.component_settings.domain.entity.Settings
import com.mitanix.swp.ui.activity.AppActivity
import com.mitanix.swp.ui.nav.createDeepLinkIntent
import eu.sharry.sharryaccess.domain.entity.ApiErrorMessage
import eu.sharry.sharryaccess.domain.entity.CardProvider
import eu.sharry.sharryaccess.domain.entity.UserMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

class AppActivityTest : AppTestBase() {

    /**
     * The default intent is the app's launcher intent; before runs on the constructed activity
     * before onCreate, which is how a test swaps its fields.
     */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!, before: (AppActivity) -> Unit = {}):
        ActivityController<AppActivity> = Robolectric.buildActivity(AppActivity::class.java, intent).also { before(it.get()) }.setup().also { idle() }

    /**
     * Null while the nav controller has no destination.
     */
    private val AppActivity.destination get() = swpNavController().currentDestination?.id

    /**
     * BottomSheetBehavior.from throws unless bottomSheet sits in a CoordinatorLayout with that
     * behavior.
     */
    private val AppActivity.sheetState get() = BottomSheetBehavior.from(binding.bottomSheet).state

    private fun signIn() {
        // Replaces the whole AppState with a signed-in one that has a token and a finished
        // tutorial, which is the state that starts on the dashboard.
        get<AppStateRepository>().appState = AppState(AuthState(isSignedIn = true), ApiToken("t"), TutorialState.FINISHED)
    }

    /**
     * findViewsWithText matches by containment, ignoring case, and only shown matches count.
     */
    private fun Activity.shows(text: String) =
        ArrayList<View>().also { window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown }

    @Test
    fun startDestinationFollowsTutorialAndSignIn() {
        // A fresh AppState has the tutorial at DEFAULT, so the first launch lands on the tutorial.
        assertEquals(R.id.nav_tutorial, launch().get().destination)
        get<AppStateRepository>().appState = AppState(tutorialState = TutorialState.FINISHED)
        // Tutorial finished but signed out leads to sign-in.
        assertEquals(R.id.nav_sign_in, launch().get().destination)
        signIn()
        assertEquals(R.id.navDashboard, launch().get().destination)
        // The deep-link extra overrides the start destination: create_facility_report maps through
        // DeepLinkType to nav_create_facility_report, with no settings enabled.
        assertEquals(R.id.nav_create_facility_report, launch(createDeepLinkIntent(app, "create_facility_report")).get().destination)
    }

    @Test
    fun bindingShowsBottomNavigationOnItsDestinationsOnly() {
        // The tutorial is not a bottom-navigation destination, so the bar and the menu button are
        // gone and the nav host has no bottom margin.
        val tutorial = launch().get().binding
        assertEquals(View.GONE, tutorial.bottomNavigation.visibility)
        assertEquals(0, (tutorial.layoutNavHost.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        assertEquals(View.GONE, tutorial.fabMenu.visibility)

        signIn()
        val activity = launch().get()
        val binding = activity.binding
        assertEquals(View.VISIBLE, binding.bottomNavigation.visibility)
        // On the dashboard the nav host's bottom margin is dimen_80 truncated to whole pixels.
        assertEquals(app.resources.getDimension(R.dimen.dimen_80).toInt(),
            (binding.layoutNavHost.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(binding.fabMenu.visibility, binding.imgMenuPlusIcon.visibility))
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)

        // The QR scanner is not a bottom-navigation destination, so the bar and menu hide and the
        // window gains FLAG_SECURE.
        activity.swpNavController().navigate(R.id.nav_qr_code_scanner)
        idle()
        assertEquals(View.GONE, binding.bottomNavigation.visibility)
        assertEquals(listOf(View.GONE, View.GONE), listOf(binding.fabMenu.visibility, binding.imgMenuPlusIcon.visibility))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // Leaving the scanner clears FLAG_SECURE, so the flag follows the current destination.
        activity.swpNavController().navigate(R.id.navAbout)
        idle()
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun bottomNavigationFollowsConfigurationAndSignIn() {
        // BuildingConfig is a global object, so this value outlives the test within the process
        // unless it is reset.
        BuildingConfig.dashboardAbout = false
        val activity = launch().get()
        val menu = (activity.binding.bottomNavigation as BottomNavigationView).menu
        assertFalse(menu.findItem(R.id.navAbout).isVisible)
        // While signed out, the profile tab reads "Log in", and tapping it goes to sign-in.
        assertEquals("Log in", menu.findItem(R.id.navMyProfile).title)

        activity.binding.bottomNavigation.findViewById<View>(R.id.navMyProfile).performClick()
        idle()
        assertEquals(R.id.nav_sign_in, activity.destination)
        signIn()
        // The title changes without a relaunch, so the activity observes app state as it changes.
        assertEquals("Me", menu.findItem(R.id.navMyProfile).title)
    }

    @Test
    fun centralMenuOpensWithTheEnabledQuickActions() {
        signIn()
        // Forums stay off, so only the facility-report and invite-guest rows are expected; the
        // invite row also needs BuildingConfig.guestbookFeatureAvailable to be true.
        get<SettingsRepository>().setSettings(Settings(facilityReportsEnabled = true, guestbookEnabled = true))
        val activity = launch().get()
        val fab = activity.binding.fabMenu
        // The menu button toggles the sheet between expanded and hidden.
        fab.performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.sheetState)
        fab.performClick()
        idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.sheetState)
        fab.performClick()
        idle()
        // Back closes an open sheet.
        activity.onBackPressed()
        idle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.sheetState)

        fab.performClick()
        idle()
        val rows = activity.binding.recyclerViewMenu.let { list -> (0 until list.childCount).map { list.getChildAt(it) as TextView } }
        // Rows show the long labels, in DeepLinkType order.
        assertEquals(listOf("Submit a facility report", "Invite a guest"), rows.map { it.text.toString() })
        // Tapping a row navigates to its destination and hides the sheet.
        rows[1].performClick()
        idle()
        assertEquals(R.id.nav_invite_guest, activity.destination)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.sheetState)
    }

    @Test
    fun blockingProgressShowsAfterItsDelay() {
        val activity = launch().get()
        val progress = activity.findViewById<View>(R.id.progressBar)
        // The progress stays gone at first and appears only after idle runs its delay.
        activity.viewModel.blockingProgressVisible.value = true
        assertEquals(View.GONE, progress.visibility)
        idle()
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressBackground).visibility)
        // Clearing the flag hides the progress at once, with no delay.
        activity.viewModel.blockingProgressVisible.value = false
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun accessMessagesShowAsToastsOrOneDialogAtATime() {
        launch()
        val messages = get<AccessMessageRepository>()
        // Unlock results show as toasts, synchronously.
        messages.postUserMessage(UserMessage.Unlocked)
        assertEquals("Unlocking", ShadowToast.getTextOfLatestToast())
        messages.postUserMessage(UserMessage.FailedToUnlock)
        assertEquals("Failed to unlock", ShadowToast.getTextOfLatestToast())

        // Two dialog messages posted back to back leave one dialog up, showing the first message.
        messages.postUserMessage(UserMessage.ApiErrorUserMessage(ApiErrorMessage("Door offline")))
        messages.postUserMessage(UserMessage.IssuingCardFailed())
        idle()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Door offline", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button dismisses the dialog, after which a new message shows a new dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
        messages.postUserMessage(UserMessage.IssuingCardFailed())
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun updatedDialogOnceSaltoServiceAndDeepLinksOnNewIntent() {
        // A signed-in user with a card provider in settings: the first launch opens the
        // updated-app dialog and logs one line under tag a_2.
        get<SignedInUserRepository>().setUser(User("u-1"))
        get<SettingsRepository>().setSettings(Settings(accessCardsProvider = listOf(CardProvider.SALTO)))
        assertEquals(R.id.nav_app_updated_dialog, launch().get().destination)
        assertEquals(1, ShadowLog.getLogsForTag("a_2").size)

        // With no providers, the next launch starts at the tutorial and the a_2 count stays at 1.
        get<SettingsRepository>().setSettings(Settings(accessCardsProvider = emptyList()))
        val controller = launch()
        assertEquals(R.id.nav_tutorial, controller.get().destination)
        assertEquals(1, ShadowLog.getLogsForTag("a_2").size)

        // A new intent carrying a deep link reroutes the running activity.
        controller.newIntent(createDeepLinkIntent(app, "invite_guest"))
        idle()
        assertEquals(R.id.nav_invite_guest, controller.get().destination)
    }

    @Test
    fun updateResultShowsTheSnackbar() {
        get<SettingsRepository>().setSettings(Settings(appMinimalAndroidVersion = "9999"))
        val activity = launch().get()
        // onActivityResult is protected, so it is called by reflection with RESULT_OK and a null
        // intent.
        fun result(requestCode: Int) = ReflectionHelpers.callInstanceMethod<Unit>(activity, "onActivityResult",
            ClassParameter.from(Int::class.javaPrimitiveType, requestCode),
            ClassParameter.from(Int::class.javaPrimitiveType, Activity.RESULT_OK),
            ClassParameter.from(Intent::class.java, null))
        // Any other request code shows no snackbar.
        result(AppActivity.UPDATE_APP_REQUEST_CODE + 1)
        idle()
        assertFalse(activity.shows("The app has been updated"))
        result(AppActivity.UPDATE_APP_REQUEST_CODE)
        idle()
        assertTrue(activity.shows("The app has been updated"))
    }

    @Test
    fun staleFlexibleUpdateIsOfferedWhenSettingsNameNoMinimalVersion() {
        get<SettingsRepository>().setSettings(Settings())
        // The fake reports a flexible update, version code 2, whose staleness equals the wait
        // threshold, so a staleness of exactly that many days is enough.
        val updates = FakeAppUpdateManager(app).apply {
            setUpdateAvailable(2, AppUpdateType.FLEXIBLE)
            setClientVersionStalenessDays(AppActivity.NUMBER_OF_DAYS_SINCE_UPDATE_TO_WAIT)
        }
        // Replaces the backing field of the lazy appUpdateManager before onCreate, so the activity
        // uses the fake.
        launch { ReflectionHelpers.setField(it, "appUpdateManager\$delegate", lazyOf<AppUpdateManager>(updates)) }
        assertTrue(updates.isConfirmationDialogVisible)
    }
}
