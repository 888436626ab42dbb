/*
 * Application entry point that fills building-specific constants, starts the Koin dependency graph
 * and wires app-wide services for one building app. onCreate must fill BuildingConfig and start
 * Koin before anything reads the injected repositories or the lazily resolved locale, because
 * every injected field is looked up in the Koin graph on first access. The settings and signed-in
 * user LiveData streams feed back into the class. Each change refreshes the launcher shortcuts and
 * retries setup of the access library, which only goes ahead once both values allow it. The
 * secrets come from native functions in a library that the companion object loads before any
 * instance is built.
 */
package com.mitanix.swp.device

import android.app.NotificationChannel
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import android.content.pm.ShortcutInfo
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.nfc.NfcAdapter
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.core.os.ConfigurationCompat
import androidx.security.crypto.EncryptedSharedPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitanix.base.data.extension.isAtLeastAndroidO
import com.mitanix.base.device.BaseApp
import com.mitanix.base.domain.AppFamily
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.data.repository.AppStateRepository
import com.mitanix.baseapp.data.repository.SignedInUserRepository
import com.mitanix.baseapp.domain.entity.DeepLinkType
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.baseapp.domain.utils.Blur
import com.mitanix.baseapp.domain.utils.BlurFactor
import com.mitanix.component_access.data.repository.AccessMessageRepository
import com.mitanix.component_access.data.repository.BlackListedDeviceRepository
import com.mitanix.component_settings.data.repository.SettingsRepository
import com.mitanix.component_settings.domain.entity.Settings
import com.mitanix.swp.BuildConfig
import com.mitanix.swp.di.getListOfModules
import com.mitanix.swp.ui.activity.AppActivity
import com.mitanix.swp.ui.nav.createDeepLinkIntent
import eu.sharry.sharryaccess.SharryAccess
import eu.sharry.sharrylogger.SharryLogger
import eu.sharry.sharrylogger.entity.KibanaMessageType
import eu.sharry.sharrylogger.entity.LogComponent
import eu.sharry.sharrylogger.entity.LogLevel
import okhttp3.Interceptor
import org.jetbrains.anko.shortcutManager
import org.joda.time.DateTime
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import java.util.Locale

/**
 * Also implements CameraXConfig.Provider, so CameraX takes its backend configuration from
 * getCameraXConfig.
 */
class App : BaseApp(), CameraXConfig.Provider {

    /**
     * Each injected field is a lazy Koin lookup, so reading any of them before startKoin runs in
     * onCreate fails because no graph exists yet.
     */
    private val appStateRepository: AppStateRepository by inject()
    private val signedInUserRepository: SignedInUserRepository by inject()
    private val firebaseAnalytics: FirebaseAnalytics by inject()
    private val settingsRepository: SettingsRepository by inject()
    private val accessMessageRepository: AccessMessageRepository by inject()
    private val blackListedDeviceRepository: BlackListedDeviceRepository by inject()
    private val encryptedPreferences: EncryptedSharedPreferences by inject()
    override var permissionDialogAlreadyDisplayed: Boolean = false
    override val appActivityClass: Class<*> = AppActivity::class.java
    override val actionServiceClass: Class<*> = ActionService::class.java
    /**
     * Resolved once on first read and then cached, so BuildingConfig.supportedLanguages must
     * already be set; later changes to the system locale are not picked up.
     */
    override val selectedLocale: Locale by lazy { resolveSelectedLocale() }

    /**
     * Decoded and blurred only on first access, then reused for every later read.
     */
    override val blurrySplashBitmap: Drawable? by lazy {
        val bitmap =
            BitmapFactory.decodeResource(resources, com.mitanix.swp.R.drawable.bg_about)
        val blurFactor = BlurFactor().apply {
            width = bitmap.width
            height = bitmap.height
            radius = 20
            sampling = 2
        }
        BitmapDrawable(resources, Blur.of(this, bitmap, blurFactor))
    }

    /**
     * Attaches the current access token to requests made by the access library. App state is read
     * on every request, so sign-in, sign-out or a token refresh takes effect without rebuilding
     * the client.
     */
    private val accessTokenInterceptor: Interceptor by lazy {
        Interceptor { chain ->
            val request = chain.request().newBuilder().apply {
                // Requests made while signed out, or while signed in with no token yet, go out
                // without the header.
                if (appStateRepository.appState.authState.isSignedIn) {
                    appStateRepository.appState.apiToken?.accessToken?.let {
                        addHeader("Access-Token", it)
                    }
                }
            }

            chain.proceed(request.method(chain.request().method, chain.request().body).build())
        }
    }

    private val kibanaMessageCallback: KibanaMessageCallback by lazy { KibanaMessageCallback(this) }

    /**
     * These values are read from native code while the instance is being built. This works because
     * the companion's init block loads the library when the class is initialized, before any
     * constructor runs.
     */
    override val apiToken: String = getNativeApiToken()

    override val apiSecret: String = getNativeApiSecret()

    override val logApiToken: String = getNativeLogApiToken()

    /**
     * The native string holds all pins joined by "###", so "a###b" becomes ["a", "b"].
     */
    override val certificatePins: List<String> = getNativeSslCertificatePins().split("###")

    override val loggerDatabaseEncryptionKey: String = getNativeLoggerDatabaseEncryptionKey()

    /**
     * Fills the global BuildingConfig singleton. onCreate calls it first because locale
     * resolution, shortcut filtering and access setup all read these fields.
     */
    private fun initBuildingConfig() {
        with(BuildingConfig) {
            appVersionName = "4.0.6.4402-tower1-play-release"
            // The trim drops leading and trailing whitespace and control characters before the
            // build number is appended after a pipe.
            appVersion = "4.0.6.4402-tower1-play-release".trim { it <= ' ' } + " | 4402"
            appName = "tower1"
            appBuildDate = DateTime(1660088956595)
            currency = "CZK"
            timezone = "Europe/Prague"
            appLink = "vendor-tower1"
            sharryWebUrl = "https://www.vendor.example/"
            invitationEmail = "invite.to.client-tower1@vendorapp.example"
            buildingName = "Tower 1"
            longBuildingName = "Tower 1 Business Park"
            buildingGpsLat = BuildConfig.SHARRY_GPS_LAT.toDouble()
            buildingGpsLng = BuildConfig.SHARRY_GPS_LNG.toDouble()
            appFamily = AppFamily.valueOf("SWP")
            // Entries use underscores, which resolveSelectedLocale turns into hyphenated language
            // tags.
            supportedLanguages = "cs_CZ,en_GB".split(",").map { it.trim() }
            assetsRoot = "https://assets.vendor.example/client-tower1"
            appDistribution = "play"
            // valueOf throws IllegalArgumentException for a name that matches no constant, so the
            // environment name is uppercased first to match the enum's constant names.
            environment = BuildingConfig.Environment.valueOf("prod".uppercase())
            sampleApp = false

            accessFeatureAvailable = false
            elevatorsFeatureAvailable = false
            guestbookFeatureAvailable = true

            dashboardHome = true
            dashboardAmenities = true
            dashboardAbout = true
            dashboardProfile = true
            dashboardCentralButton = true

        }
    }

    override fun onCreate() {
        super.onCreate()

        initBuildingConfig()

        // Koin must be running before the following lines touch any injected field.
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(this@App)
            modules(getListOfModules())
        }

        // Touch the lazily injected repositories so they are created right away
        appStateRepository
        signedInUserRepository

        // Sets two analytics user properties, the app name from resources and the environment
        // label, which are attached to later analytics events.
        firebaseAnalytics.apply {
            setUserProperty("app_info_complex", getString(com.mitanix.swp.R.string.app_name))
            setUserProperty("app_info_enviroment", "prod")
        }

        createNotificationChannel()

        // Runs after startKoin because initLogger reads signedInUserRepository.
        initLogger()

        // observeForever has no lifecycle owner, so these observers stay for the whole process. If
        // the LiveData already holds a value, the callback runs at once.
        settingsRepository.entity.observeForever { onSettingsChanged(it) }
        signedInUserRepository.entity.observeForever { onUserChanged(it) }

        // Monitor hardware service states (NFC, Bluetooth, etc.)
        registerReceiver(accessMessageRepository.hardwareServiceStateChangedBroadcastReceiver, IntentFilter().apply {
                addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            }
        )
    }

    /**
     * Unregistering can fail if the receiver was never registered (IllegalArgumentException) or if
     * the repository's receiver property was never initialized. Both errors are ignored so that
     * super.onTerminate still runs.
     */
    override fun onTerminate() {
        try {
            unregisterReceiver(accessMessageRepository.hardwareServiceStateChangedBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            // Do nothing
        } catch (e: UninitializedPropertyAccessException) {
            // Do nothing
        }

        super.onTerminate()
    }

    override fun resolveSelectedLocale(): Locale {
        val localeList = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        val systemLocales = (0 until localeList.size())
            .mapNotNull { localeList.get(it) }
        val supportedLocales = BuildingConfig.supportedLanguages
            .map { it.replace("_", "-") }
            .map { Locale.forLanguageTag(it) }
            .filterNotNull()

        // Picks in three steps. First, a system locale that exactly matches a supported one, in
        // system preference order. Next, the first supported locale sharing a language with any
        // system locale. Last, US, then UK, then the first supported entry. Example: system
        // [de-DE, en-US] with supported [cs-CZ, en-GB] has no exact match, so en-GB wins by
        // language. If system is [de-DE] alone, en-GB equals Locale.UK and wins in the last step.
        // An empty supported list makes first() throw NoSuchElementException.
        return systemLocales.firstOrNull { it in supportedLocales }
                ?: supportedLocales.firstOrNull { selected -> systemLocales.any { it.language == selected.language } }
                ?: if (Locale.US in supportedLocales) Locale.US else if (Locale.UK in supportedLocales) Locale.UK else supportedLocales.first()
    }

    /**
     * Initializes the access library at most once. It proceeds only when the library is not yet
     * initialized, BuildingConfig has the access feature, settings enable access, and the
     * signed-in user has access permission and a virtual card provider. Both the settings and user
     * observers call it, so whichever value arrives last triggers setup, and later calls do
     * nothing.
     */
    private fun initAccess() {
        if (!SharryAccess.isAccessInitialized() && BuildingConfig.accessFeatureAvailable && settingsRepository.entity.value?.accessEnabled == true && signedInUserRepository.entity.value?.permissions?.appAccess == true && signedInUserRepository.entity.value?.permissions?.virtualCardProvider() != null) {
            // Starts automatic fetching of blacklisted devices before the library is initialized.
            blackListedDeviceRepository.autoFetch()

            // The base URL embeds selectedLocale, which forces locale resolution here if it has
            // not run yet. The user lambda is evaluated by the library when needed, so it yields
            // the current user's uuid rather than the one present at init time.
            SharryAccess.init(
                apiToken = apiToken,
                accessFeatureAvailable = false,
                apiBaseUrl = "https://client-tower1.vendorapp.example/$selectedLocale/api/v7/",
                apiDomain = "client-tower1.vendorapp.example",
                isBleAccessUsed = accessMessageRepository.isBleAccessUsed(),
                lockCodes = settingsRepository.entity.value?.lockCodes ?: emptyList(),
                cardProviders = listOf(signedInUserRepository.entity.value!!.permissions.virtualCardProvider()!!),
                buildingName = "Tower 1 Business Park",
                appVersionName = "4.0.6.4402-tower1-play-release",
                appVersionCode = 4402,
                interceptors = listOf(accessTokenInterceptor),
                kibanaMessageCallback = kibanaMessageCallback,
                encryptedPreferences = encryptedPreferences,
                androidNotificationChannelName = BuildingConfig.longBuildingName,
                androidNotificationChannelDescription = "SWP notifications",
                androidNotificationIconResource = com.mitanix.swp.R.drawable.ic_notification,
                saltoOpenDoorShortcutTitleResource = com.mitanix.swp.R.string.salto_access_shortcut_open_door,
                androidNotificationContentTextResource = com.mitanix.swp.R.string.access_foreground_notification_message,
                user = { signedInUserRepository.entity.value?.uuid }
            )
        }
    }

    /**
     * Initializes the logging library, then records an app-launch event only when a signed-in user
     * uuid is stored. With no stored user, nothing is logged.
     */
    private fun initLogger() {
        SharryLogger.init(context = this,
            apiToken = logApiToken,
            loggerFeatureAvailable = false,
            appVersionName = "4.0.6.4402-tower1-play-release",
            databaseEncryptionKey = loggerDatabaseEncryptionKey
        )

        signedInUserRepository.signedUserUuid?.let { userUuid ->
            SharryLogger.logEvent(userUuid, LogComponent.CORE, LogLevel.INFO, KibanaMessageType.AppLaunched)
        }
    }

    private fun createNotificationChannel() {
        // On Android O and later, registers a default-importance channel whose id and visible name
        // are the same string.
        if (isAtLeastAndroidO()) {
            NotificationChannel("SWP notifications", "SWP notifications", NotificationManager.IMPORTANCE_DEFAULT).let {
                getSystemService(NotificationManager::class.java).createNotificationChannel(it)
            }
        }
    }

    /**
     * Null settings are ignored. Non-null settings refresh the shortcuts and retry access setup.
     */
    private fun onSettingsChanged(it: Settings?) {
        it?.let { settings ->
            updateDynamicShortcuts(settings)
            initAccess()
        }
    }

    /**
     * The user parameter is unused because initAccess rereads the repository's current value.
     */
    private fun onUserChanged(user: User?) {
        initAccess()
    }

    /**
     * Rebuilds the whole dynamic shortcut list from the current settings and replaces the previous
     * set. A feature that is switched off loses its shortcut, and an empty list clears them all.
     * Example: community and forums enabled, reports off, and guestbook on in both settings and
     * config gives two shortcuts.
     */
    private fun updateDynamicShortcuts(appSettings: Settings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            val newShortcuts = arrayListOf<ShortcutInfo>()

            // Add "Create Post in Community" shortcut
            if (appSettings.communityEnabled && appSettings.forumsAndMarketEnabled) {
                newShortcuts.add(createDeepLinkShortcut(DeepLinkType.CREATE_FORUM_POST))
            }

            // Add "Submit a Facility Report" shortcut
            if (appSettings.facilityReportsEnabled) {
                newShortcuts.add(createDeepLinkShortcut(DeepLinkType.CREATE_FACILITY_REPORT))
            }

            // Add "Invite a Guest" shortcut
            if (appSettings.guestbookEnabled && BuildingConfig.guestbookFeatureAvailable) {
                newShortcuts.add(createDeepLinkShortcut(DeepLinkType.INVITE_GUEST))
            }

            shortcutManager.dynamicShortcuts = newShortcuts
        }
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun createDeepLinkShortcut(deepLinkType: DeepLinkType): ShortcutInfo {
        // The deep link type name is the shortcut id, so each type appears at most once. The
        // intent opens the matching deep link inside the app.
        return ShortcutInfo.Builder(this, deepLinkType.typeName)
            .setShortLabel(getString(deepLinkType.shortLabelResId))
            .setLongLabel(getString(deepLinkType.longLabelResId))
            .setIcon(Icon.createWithResource(this, deepLinkType.iconResId))
            .setIntent(createDeepLinkIntent(this, deepLinkType.typeName))
            .build()
    }

    /**
     * Returns the default Camera2-based configuration for CameraX.
     */
    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }

    /**
     * These external functions are implemented in the native library loaded by the companion
     * object; calling them before that load throws UnsatisfiedLinkError.
     */
    private external fun getNativeApiToken(): String

    private external fun getNativeApiSecret(): String

    private external fun getNativeSslCertificatePins(): String

    private external fun getNativeLogApiToken(): String

    private external fun getNativeLoggerDatabaseEncryptionKey(): String

    companion object {
        /**
         * Runs during class initialization, before the instance field initializers call the
         * external functions.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }
}
