/*
 * Hosts the app's navigation graph, bottom navigation bar and a central floating button that opens
 * a bottom-sheet menu, and it also shows blocking progress, access messages and Play in-app
 * updates. onCreate must inflate the binding first, because the lazy bottom-sheet behavior and
 * every observer read views from it. After that, view-model LiveData drives the UI: settings
 * trigger update checks, app state relabels the profile tab, and visibility flags show or hide the
 * menu button. The activity is itself the install-state listener: observeSettings registers it,
 * onDestroy unregisters it, and onResume finishes updates downloaded while the app was away.
 */
package com.mitanix.swp.ui.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.saltosystems.justinmobile.sdk.hce.a_2
import com.mitanix.base.data.extension.pendingIntentFlag
import com.mitanix.base.device.BaseApp
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.base.ui.extension.setGone
import com.mitanix.base.ui.extension.setInvisible
import com.mitanix.base.ui.extension.setVisible
import com.mitanix.base.ui.viewmodel.BaseActivityViewModel
import com.mitanix.baseapp.domain.entity.AppState
import com.mitanix.baseapp.domain.entity.TutorialState
import com.mitanix.baseapp.domain.utils.hideLayoutRevealAnimation
import com.mitanix.baseapp.domain.utils.setBottomlessDividerItemDecoration
import com.mitanix.baseapp.domain.utils.showLayoutRevealAnimation
import com.mitanix.baseapp.ui.activity.BaseSwpActivity
import com.mitanix.baseapp.ui.view.view.SwpDiagonalMenuLayout
import com.mitanix.baseapp.ui.view.view.createDialog
import com.mitanix.baseapp.ui.view.view.materialdialog.DialogInterface
import com.mitanix.baseapp.ui.view.view.materialdialog.MaterialDialog
import com.mitanix.swp.R
import com.mitanix.swp.databinding.AppActivityBinding
import com.mitanix.swp.ui.adapter.MenuItemAdapter
import com.mitanix.swp.ui.nav.createSwpGraph
import com.mitanix.swp.ui.viewmodel.AppActivityViewModel

import eu.sharry.sharryaccess.domain.entity.CardProvider
import eu.sharry.sharryaccess.domain.entity.UserMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import kotlin.system.exitProcess

/**
 * Acts as the Play install-state listener so that onStateUpdate can finish a flexible update once
 * it has downloaded.
 */
class AppActivity : BaseSwpActivity(), InstallStateUpdatedListener {

    override val navHostId = R.id.navHostFragment
    private val appViewModel: AppActivityViewModel by viewModels()
    override val viewModel: BaseActivityViewModel
        get() = appViewModel

    /**
     * Assigned in onCreate before anything reads it; the lazy properties below dereference it on
     * first use.
     */
    lateinit var binding: AppActivityBinding

    private val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }
    /**
     * Created lazily from the inflated layout, so the first access (hideBottomSheetMenu in
     * setupBottomNavigation) must come after setContentView.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<LinearLayout> by lazy { BottomSheetBehavior.from(binding.bottomSheet) }
    /**
     * Shared by navigation changes, back handling and setup; it closes the menu sheet and, through
     * the callback, hides the menu list.
     */
    private val hideBottomSheetMenu = {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    private val preferences: EncryptedSharedPreferences by inject()

    /**
     * Holds the single open message dialog; non-null means a dialog is showing and new messages
     * are not displayed.
     */
    private var userMessageDialog: MaterialDialog? = null

    /**
     * Kept as one instance so the same observer registered in onCreate is the one attached for the
     * activity's lifetime; onDestroy removes all observers for this owner.
     */
    private val userMessageObserver: Observer<UserMessage> by lazy {
        Observer { value ->
            showAccessMessage(value)
        }
    }

    companion object {
        /**
         * Minimum staleness in days before a flexible update is offered; with 1, an update known
         * for at least one day qualifies.
         */
        const val NUMBER_OF_DAYS_SINCE_UPDATE_TO_WAIT = 1
        /**
         * Shared by both update flows and checked in onActivityResult to recognise their result.
         */
        const val UPDATE_APP_REQUEST_CODE = 66
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the views inflated afterwards.
        setTheme(R.style.Theme_Swp)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.app_activity)
        binding.lifecycleOwner = this
        binding.vm = appViewModel

        // Every destination change toggles the secure flag, publishes the current id and closes
        // the menu sheet.
        swpNavController().addOnDestinationChangedListener { controller, destination, arguments ->
            onNavDestinationChanged(controller, destination, arguments)
        }

        appViewModel.accessUserMessage.observe(this, userMessageObserver)

        observeBlockingProgress()

        setupBottomNavigation()
        observeSettings()
        // Runs last so the graph is built only after navigation UI and observers are wired.
        navigateToStartDestination()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerListener in observeSettings.
        appUpdateManager.unregisterListener(this)
        appViewModel.accessUserMessage.removeObservers(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Deep links arriving while the activity already exists go straight to the view model; the
        // first intent is handled in navigateToStartDestination.
        appViewModel.handleDeepLinks(intent)
    }

    override fun onResume() {
        super.onResume()
        restartIfLocaleChanged()
        // Finishes a flexible update that reached DOWNLOADED while the activity was in the
        // background.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            completeUpdateIfDownloaded(appUpdateInfo)
        }
    }

    override fun setupBottomNavigation() {
        val view = binding.bottomNavigation as BottomNavigationView
        view.setupWithNavController(swpNavController())

        val navMenu = view.menu
        // Each tab is shown only if its BuildingConfig flag is set, so the bar can contain any
        // subset of the five items.
        navMenu.findItem(R.id.navDashboard).isVisible = BuildingConfig.dashboardHome
        navMenu.findItem(R.id.navAmenities).isVisible = BuildingConfig.dashboardAmenities
        navMenu.findItem(R.id.navAbout).isVisible = BuildingConfig.dashboardAbout
        navMenu.findItem(R.id.navMyProfile).isVisible = BuildingConfig.dashboardProfile
        navMenu.findItem(R.id.navCentralButton).isVisible = BuildingConfig.dashboardCentralButton

        // Re-run on every app-state emission, replacing the profile item's title and click
        // listener with ones bound to the new state.
        appViewModel.appStateRepository.entity.observe(this) { state ->
            setupProfileMenuItem(view, state)
        }

        // Forces the sheet to start hidden, which also creates the lazy behavior now that the
        // binding exists.
        hideBottomSheetMenu()

        appViewModel.bottomNavigationVisible.observe(this) {
            updateBottomNavigationVisibility(it)
        }
        // Posted so the menu sheet is configured after the button has been laid out.
        binding.fabMenu.post {
            setupBottomSheetMenu()
        }
    }

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate()
        }
    }

    override fun navigateToSignIn() {
        appViewModel.navigateToSignIn()
    }

    /**
     * An expanded menu sheet consumes Back and closes; otherwise normal back navigation runs.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideBottomSheetMenu()
        } else {
            super.onBackPressed()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the update flow shows the confirmation snackbar; cancel or
        // failure are ignored.
        if (requestCode == UPDATE_APP_REQUEST_CODE && resultCode == RESULT_OK) {
            Snackbar.make(binding.mainLayout, R.string.dashboard_label_appUpdated, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun navigateToStartDestination() {
        // The graph is built inside the token-check callback, so the start destination reflects
        // the app state after that check.
        appViewModel.checkAccessToken {
            val state = appViewModel.appStateRepository.appState
            val navController = swpNavController()
            val graph = navController.createSwpGraph()
            // DEFAULT starts at the tutorial; FINISHED and signed in keeps the graph's own start
            // and handles any deep link in the launch intent; FINISHED and signed out starts at
            // sign-in; any other state keeps the graph default.
            when (state.tutorialState) {
                TutorialState.DEFAULT -> graph.setStartDestination(R.id.nav_tutorial)
                TutorialState.FINISHED -> {
                    if (state.authState.isSignedIn) {
                        appViewModel.handleDeepLinks(intent)
                    } else {
                        graph.setStartDestination(R.id.nav_sign_in)
                    }
                }
                else -> {}
            }
            // Assigning the graph last applies the chosen start destination and triggers
            // navigation to it.
            navController.graph = graph
        }
    }

    private fun observeBlockingProgress() {
        appViewModel.blockingProgressVisible.observe(this, ::handleBlockingProgressVisible)
    }

    private fun handleBlockingProgressVisible(visible: Boolean?) {
        // null is ignored, so only explicit true or false changes the progress views.
        if (visible == true) {
            showBlockingProgress()
        } else if (visible == false) {
            hideProgressViews()
        }
    }

    private fun showBlockingProgress() = lifecycleScope.launch {
        // The value is checked again after 100 ms; if loading ended in between, nothing is shown,
        // so short loads never flash the overlay.
        delay(100) // don't show for short loads
        if (appViewModel.blockingProgressVisible.value == true) {
            lifecycleScope.launch(Dispatchers.Main) {
                findViewById<ProgressBar>(R.id.progressBar)?.setVisible()
                findViewById<ImageView>(R.id.progressBackground)?.setVisible()
            }
        }
    }

    /**
     * Hides both views immediately and does not wait for any pending delayed show; that show then
     * sees false and does nothing.
     */
    private fun hideProgressViews() {
        findViewById<ProgressBar>(R.id.progressBar)?.setGone()
        findViewById<ImageView>(R.id.progressBackground)?.setGone()
    }

    private fun setupBottomSheetMenu() {
        // Without the central button configured, the sheet keeps its hidden state and gets no
        // click or slide handling.
        if (BuildingConfig.dashboardCentralButton) {
            setupBottomSheet(bottomSheetBehavior)
        }
    }

    private fun setupBottomSheet(bottomSheetBehavior: BottomSheetBehavior<*>) = with(bottomSheetBehavior) {

        binding.fabMenu.setOnClickListener { onFabMenuClick(bottomSheetBehavior, it) }

        // Diagonal frame height when the sheet is fully open; onSlide scales it down to zero as
        // the sheet hides.
        val menuMinHeight = resources.getDimension(R.dimen.diagonal_frame_layout_max_height).toInt()
        // Base bottom margin of the button: dimen_20 for the slg family, otherwise dimen_32;
        // onSlide grows it to twice this value when open.
        val fabBottomOffset = if (appViewModel.slgAppFamily) {
            R.dimen.dimen_20
        } else {
            R.dimen.dimen_32
        }.let { resources.getDimension(it) }.toInt()
        binding.fabMenu.apply {
            val layoutParams = layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.bottomMargin = fabBottomOffset
            this.layoutParams = layoutParams
        }
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // The scale and icon animations run only outside the slg family; for the
                        // slg family the button does not change.
                        if (!appViewModel.slgAppFamily) {
                            binding.fabMenu.animate().scaleX(1f).scaleY(1f)
                            binding.fabMenu.setImageDrawable(
                                AnimatedVectorDrawableCompat.create(
                                    this@AppActivity,
                                    R.drawable.animation_bottom_navigation_reverse
                                )?.apply { start() }
                            )
                        }
                        // The menu list is hidden when the sheet closes, so the next expand finds
                        // it INVISIBLE and replays its entry animation.
                        findViewById<RecyclerView>(R.id.recyclerViewMenu)?.setInvisible()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        if (!appViewModel.slgAppFamily) {
                            binding.fabMenu.animate().scaleX(1.1f).scaleY(1.1f)

                            binding.fabMenu.setImageDrawable(
                                AnimatedVectorDrawableCompat.create(
                                    this@AppActivity,
                                    R.drawable.animation_bottom_navigation
                                )?.apply { start() }
                            )
                        }
                        findViewById<RecyclerView>(R.id.recyclerViewMenu)?.let { recycler ->
                            if (recycler.visibility == View.INVISIBLE) {
                                recycler.setVisible()
                                recycler.startLayoutAnimation()
                            }
                        }
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Positive offsets (above collapsed) are clamped to 0 and negative ones kept, so
                // the factor 1 + offset runs from 0 when hidden (offset -1) to 1 from collapsed
                // upward.
                val slideOffset = if (slideOffset < 0) slideOffset else 0f
                findViewById<SwpDiagonalMenuLayout>(R.id.dialogMenuFrameLayout)
                    ?.setDiagonalHeight(menuMinHeight * (1 + slideOffset))

                // With offset -0.5 the factor is 0.5: the plus icon turns 22.5°, the overlay alpha
                // is 0.25 and the frame is half its full height; fully open gives 45° and 0.5.
                binding.imgMenuPlusIcon.rotation = 45f * (1 + slideOffset)
                binding.imgNavOverlap.alpha = (1 + slideOffset) / 2f

                binding.fabMenu.apply {
                    this.updateLayoutParams<CoordinatorLayout.LayoutParams> {
                        // The margin runs from fabBottomOffset when hidden to twice that when
                        // open; for example, 32 px with factor 0.5 gives 32 + 16 = 48 px.
                        bottomMargin = (fabBottomOffset + (fabBottomOffset * (1 + slideOffset))).toInt()
                    }
                }
                // The blur radius scales from 0 to dimen_16 with the same factor; any result not
                // above 0 becomes exactly 0.
                binding.blurViewInner.blurRadius = (resources.getDimension(R.dimen.dimen_16) * (1 + slideOffset)).takeIf { it > 0.0f } ?: 0.0f
            }
        })
        // Set after the callback is added, so later state changes reach the callback.
        state = BottomSheetBehavior.STATE_HIDDEN
        // Each new menu list replaces the adapter with a new one; the divider is added only
        // outside the SL Green family.
        appViewModel.menuItemItemList.observe(this@AppActivity) { menuItems ->
            findViewById<RecyclerView>(R.id.recyclerViewMenu)?.also { recycler ->
                if (!BuildingConfig.isSlGreenAppFamily()) {
                    recycler.setBottomlessDividerItemDecoration(R.dimen.dimen_32)
                }
                recycler.adapter = MenuItemAdapter().apply {
                    submitList(menuItems)
                }
            }
        }
    }

    private fun onNavDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // FLAG_SECURE blocks screenshots and the recents preview only on the QR scanner screen;
        // every other destination clears it.
        if (destination.id == R.id.nav_qr_code_scanner) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        appViewModel.currentFragmentId.value = destination.id
        hideBottomSheetMenu()
    }

    /**
     * When settings give a minimal version, a forced immediate update is considered; otherwise
     * only a flexible update based on staleness is.
     */
    private fun checkForUpdate(minimalAndroidVersion: String?) {
        if (minimalAndroidVersion != null) {
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                startUpdateIfNewerVersion(minimalAndroidVersion, appUpdateInfo)
            }
        } else appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            startUpdateIfStale(appUpdateInfo)
        }
    }

    private fun startUpdateIfNewerVersion(
        minimalAndroidVersion: String,
        appUpdateInfo: AppUpdateInfo
    ) {
        // A non-numeric version string parses to 0 and never starts the flow; "4500" starts it
        // while "4402" does not, because the comparison is strictly greater.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && (minimalAndroidVersion.toIntOrNull()
                ?: 0) > 4402
        ) {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                UPDATE_APP_REQUEST_CODE
            )
        }
    }

    private fun startUpdateIfStale(appUpdateInfo: AppUpdateInfo) {
        // A null staleness counts as 0 days, which is below the threshold of 1, so no flexible
        // flow starts until the update has been known for at least a day.
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            && (appUpdateInfo.clientVersionStalenessDays()
                ?: 0) >= NUMBER_OF_DAYS_SINCE_UPDATE_TO_WAIT
        ) {
            appUpdateManager.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                this,
                UPDATE_APP_REQUEST_CODE
            )
        }
    }

    private fun restartIfLocaleChanged() {
        // If the selected locale no longer matches the resolved one, the app is relaunched so that
        // all resources reload in the new locale.
        if (BaseApp.instance.selectedLocale != BaseApp.instance.resolveSelectedLocale()) {
            // FLAG_CANCEL_CURRENT replaces any earlier pending relaunch with the same request
            // code, so only one relaunch is queued.
            val pendingIntent = PendingIntent.getActivity(
                this, 123456, Intent(
                    this,
                    javaClass
                ), PendingIntent.FLAG_CANCEL_CURRENT.pendingIntentFlag
            )
            val alarmManager = this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The alarm fires 100 ms after the process has been killed and starts this activity in
            // a fresh process.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
            exitProcess(0)
        }
    }

    private fun updateBottomNavigationVisibility(visible: Boolean?) {

        // With the central button disabled, the button and icon stay gone whatever visibility the
        // view model asks for.
        if (!BuildingConfig.dashboardCentralButton) {
            binding.fabMenu.setGone()
            binding.imgMenuPlusIcon.setGone()
            return
        }
        // Hiding runs only when the button is currently visible, so repeated false values do not
        // re-animate it; animation errors are ignored and the gradient is removed anyway.
        if (visible == false && binding.fabMenu.visibility == View.VISIBLE) {
            try {
                hideLayoutRevealAnimation(binding.fabMenu)
                hideLayoutRevealAnimation(binding.imgMenuPlusIcon)
            } catch (e: Exception) {
            }
            binding.bgBottomGradient.setGone()
            return
        }
        // Showing runs only when the button is not visible; if the reveal animation throws, both
        // views are made visible directly; null changes nothing.
        if (visible == true && binding.fabMenu.visibility != View.VISIBLE) {
            try {
                showLayoutRevealAnimation(binding.fabMenu)
                showLayoutRevealAnimation(binding.imgMenuPlusIcon)
            } catch (e: Exception) {
                binding.fabMenu.setVisible()
                binding.imgMenuPlusIcon.setVisible()
            }
            if (!appViewModel.slgAppFamily) {
                binding.bgBottomGradient.setVisible()
            }
        }
    }

    private fun setupProfileMenuItem(view: BottomNavigationView, state: AppState) {
        view.menu.findItem(R.id.navMyProfile)?.apply {
            // The title switches between the label for the signed-in user and the login label
            // according to the current auth state.
            title = getString(if (state.authState.isSignedIn) R.string.dashboard_toolbar_button_me else R.string.dashboard_toolbar_button_login)
            setOnMenuItemClickListener { menuItem: MenuItem? ->
                onProfileMenuItemClick(state, menuItem)
            }
        }
    }

    private fun completeUpdateIfDownloaded(appUpdateInfo: AppUpdateInfo) {
        // Finishes a flexible update whose download has completed, which installs it and restarts
        // the app.
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.completeUpdate()
        }
    }

    private fun observeSettings() {
        appViewModel.settings.observe(this) { settings ->
            if (settings != null) {
                checkForUpdate(settings.appMinimalAndroidVersion)
                // setPreferredService is called on a_2 with this activity only when SALTO is among
                // the listed card providers.
                if (settings.accessCardsProvider?.contains(CardProvider.SALTO) == true) {
                    a_2.setPreferredService(this)
                }
            }
        }
        // The updated-app dialog shows only if a signed-in user is already known at this point and
        // the flag is still at its default of true.
        if (appViewModel.signedInUser.value != null) {
            if (preferences.getBoolean("showAppUpdated", true)) {
                appViewModel.navigateToUpdatedAppDialog()
            }
        }
        // The flag is cleared whether or not the dialog was shown.
        preferences.edit()?.putBoolean("showAppUpdated", false)?.apply()
        appUpdateManager.registerListener(this)
    }

    private fun showAccessMessage(userMessage: UserMessage?) {
        when (userMessage) {
            // Unlock results appear as short toasts, while API errors and card-issuing failures
            // open a dialog; any other message is ignored.
            UserMessage.Unlocked ->
                Toast.makeText(this, R.string.access_label_unlocking, Toast.LENGTH_SHORT).show()
            UserMessage.FailedToUnlock ->
                Toast.makeText(this, R.string.access_label_locked, Toast.LENGTH_SHORT).show()
            is UserMessage.ApiErrorUserMessage ->
                showUserMessageDialog(
                    getString(R.string.global_label_warning),
                    userMessage.message.user_message
                )
            is UserMessage.IssuingCardFailed ->
                showUserMessageDialog(
                    getString(R.string.global_label_error),
                    getString(R.string.access_generating_error_failed)
                )
            else -> {}
        }
    }

    private fun onProfileMenuItemClick(state: AppState, menuItem: MenuItem?): Boolean {
        // Returning false lets the navigation bar handle the tap as a normal tab switch; returning
        // true consumes it and sends a signed-out user to sign-in instead.
        return if (state.authState.isSignedIn) {
            false
        } else {
            appViewModel.navigateToSignIn()
            true
        }
    }

    private fun showUserMessageDialog(title: String, message: String) {
        // While a dialog is open, further messages are dropped rather than stacked.
        if (userMessageDialog == null) {
            val userMessageDialog = createDialog(
                title,
                message,
                true,
                positiveButton = Triple(
                    getString(R.string.global_action_ok),
                    R.drawable.ic_done,
                    { dialogInterface: DialogInterface? ->
                        dialogInterface?.dismiss()
                        // The field is reset only from the OK button, which is what allows the
                        // next message to open a dialog.
                        this.userMessageDialog = null
                    }
                )
            )
            userMessageDialog.show()
            this.userMessageDialog = userMessageDialog
        }
    }

    private fun onFabMenuClick(
        bottomSheetBehavior: BottomSheetBehavior<*>,
        view: View?
    ) {
        // A hidden sheet expands; any other state, including collapsed or settling, hides it.
        bottomSheetBehavior.state =
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_HIDDEN
            }
    }
}
