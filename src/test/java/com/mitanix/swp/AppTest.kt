/*
 * Robolectric tests of App's start and of the parts it wires through Koin, each checked by an
 * effect the test can read: Koin lookups, the notification channel, Logcat lines captured by
 * ShadowLog, dynamic shortcuts, outgoing request headers and bitmaps. Through AppTestBase the app
 * has already started when a test body runs, and Koin is stopped after it. Most tests change state
 * the app watches, such as settings, the signed-in user, the app state or BuildingConfig flags,
 * and then check how the app reacted.
 */
package com.mitanix.swp

import android.app.NotificationManager
import android.content.pm.ShortcutManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.LocaleList
import androidx.security.crypto.EncryptedSharedPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitanix.base.domain.BuildingConfig
import com.mitanix.baseapp.data.repository.AppStateRepository
import com.mitanix.baseapp.data.repository.SignedInUserRepository
import com.mitanix.baseapp.domain.entity.ApiToken
import com.mitanix.baseapp.domain.entity.AppState
import com.mitanix.baseapp.domain.entity.AuthState
import com.mitanix.baseapp.domain.entity.Permissions
import com.mitanix.baseapp.domain.entity.User
import com.mitanix.baseapp.domain.utils.Blur
import com.mitanix.baseapp.domain.utils.BlurFactor
import com.mitanix.component_access.data.repository.AccessMessageRepository
import com.mitanix.component_access.data.repository.BlackListedDeviceRepository
import com.mitanix.component_settings.data.repository.SettingsRepository
import com.mitanix.component_settings.domain.entity.Settings
import com.mitanix.swp.device.App
import com.mitanix.swp.ui.activity.AppActivity
import com.mitanix.swp.ui.viewmodel.AppActivityViewModel
import eu.sharry.sharryaccess.domain.entity.CardProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.Locale
import kotlin.reflect.KClass

class AppTest : AppTestBase() {

    @Test
    fun startFillsTheConfigurationAndStartsEveryPart() {
        // No test code sets these BuildingConfig values first, so this passes only if the app's
        // start filled them.
        assertEquals("Tower 1 Business Park", BuildingConfig.longBuildingName)
        assertEquals(listOf("cs_CZ", "en_GB"), BuildingConfig.supportedLanguages)
        // Koin's get throws for a type with no definition, so a type the start did not register
        // fails here with that exception.
        listOf(
            AppStateRepository::class, SignedInUserRepository::class, FirebaseAnalytics::class,
            SettingsRepository::class, AccessMessageRepository::class, BlackListedDeviceRepository::class,
            EncryptedSharedPreferences::class, OkHttpClient::class, Retrofit::class
        ).forEach {
            @Suppress("UNCHECKED_CAST")
            assertNotNull(GlobalContext.get().get(it as KClass<Any>))
        }
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("SWP notifications"))
        // SharryLogger.init writes this line under that tag, so its presence shows that the start
        // called init.
        assertTrue(ShadowLog.getLogsForTag("SharryLogger").any { it.msg.startsWith("Logger started") })

        val receiver = get<AccessMessageRepository>().hardwareServiceStateChangedBroadcastReceiver
        // Receivers are compared by identity, so only the repository's own receiver object counts.
        fun registered() = shadowOf(app).registeredReceivers.any { it.broadcastReceiver === receiver }
        assertTrue(registered())
        // Robolectric does not call onTerminate by itself, so the test calls it; the receiver must
        // be unregistered afterwards.
        app.onTerminate()
        assertFalse(registered())
    }

    @Test
    fun selectedLocaleIsExactThenSameLanguageThenUk() {
        // Replaces the system locale list and asks the app which supported locale to use; the
        // supported ones are cs_CZ and en_GB, as the first test checks.
        fun resolve(systemLocales: String): Locale {
            Resources.getSystem().configuration.setLocales(LocaleList.forLanguageTags(systemLocales))
            return app.resolveSelectedLocale()
        }
        // cs-SK has no exact match but en-GB does, so an exact match anywhere in the list beats a
        // language-only match that comes earlier.
        assertEquals(Locale("en", "GB"), resolve("cs-SK,en-GB"))
        // With no exact match, the first locale whose language is supported decides: cs-SK gives
        // cs_CZ.
        assertEquals(Locale("cs", "CZ"), resolve("de-DE,cs-SK"))
        assertEquals(Locale.UK, resolve("de-DE"))
    }

    @Test
    fun settingsPublishTheShortcutsTheyAllow() {
        val settingsRepository = get<SettingsRepository>()
        val shortcutManager = app.getSystemService(ShortcutManager::class.java)
        val all = Settings(communityEnabled = true, forumsAndMarketEnabled = true, facilityReportsEnabled = true, guestbookEnabled = true)
        settingsRepository.setSettings(all)
        val shortcuts = shortcutManager.dynamicShortcuts
        assertEquals(setOf("create_forum_post", "create_facility_report", "invite_guest"), shortcuts.map { it.id }.toSet())

        // The invite shortcut opens AppActivity, and handleDeepLinks turns its intent into a
        // navigation request; tryReceive does not wait, so getOrNull gives null if nothing was
        // queued.
        val intent = shortcuts.first { it.id == "invite_guest" }.intent
        assertEquals(AppActivity::class.java.name, intent.component!!.className)
        val viewModel = AppActivityViewModel()
        viewModel.handleDeepLinks(intent)
        assertEquals(R.id.nav_invite_guest, viewModel.navigationRequests.tryReceive().getOrNull())

        // Turning forums and market off drops create_forum_post, which ties that id to the flag.
        settingsRepository.setSettings(all.copy(forumsAndMarketEnabled = false))
        assertEquals(setOf("create_facility_report", "invite_guest"), shortcutManager.dynamicShortcuts.map { it.id }.toSet())
        // guestbookFeatureAvailable is a global build flag: with it false, invite_guest goes even
        // though guestbookEnabled is still true in the settings.
        BuildingConfig.guestbookFeatureAvailable = false
        // This copy of all has forums back on and facility reports off, so create_forum_post is
        // the only id left.
        settingsRepository.setSettings(all.copy(facilityReportsEnabled = false))
        assertEquals(listOf("create_forum_post"), shortcutManager.dynamicShortcuts.map { it.id })
    }

    @Test
    fun accessStartsOnceWhenFeatureSettingsAndPermissionAllowIt() {
        // Each SharryAccess.init call writes one line under this tag, so the list length counts
        // the starts.
        fun inits() = ShadowLog.getLogsForTag("SharryAccess").map { it.msg }
        val settingsRepository = get<SettingsRepository>()
        val userRepository = get<SignedInUserRepository>()
        val settings = Settings(accessEnabled = true, lockCodes = listOf("A1", "B2"))
        val user = User("u-1", Permissions(appAccess = true, cardProviders = listOf(CardProvider.SALTO)))

        // Settings and permission both allow access, yet nothing starts, because the app's start
        // did not make accessFeatureAvailable true; the test sets it below.
        settingsRepository.setSettings(settings)
        userRepository.setUser(user)
        assertEquals(emptyList<String>(), inits())

        BuildingConfig.accessFeatureAvailable = true
        // From here the feature is on, and each change leaves a condition unmet: permission off,
        // then settings off as well, then permission on without card providers while settings are
        // still off.
        userRepository.setUser(user.copy(permissions = Permissions(appAccess = false, cardProviders = listOf(CardProvider.SALTO))))
        settingsRepository.setSettings(settings.copy(accessEnabled = false))
        userRepository.setUser(user.copy(permissions = Permissions(appAccess = true)))
        assertEquals(emptyList<String>(), inits())

        // Full permission, but the settings still have access disabled.
        userRepository.setUser(user)
        assertEquals(emptyList<String>(), inits())
        // Both calls leave every condition met, yet only one init line appears, so a second
        // qualifying change does not start access again.
        settingsRepository.setSettings(settings)
        userRepository.setUser(user)
        assertEquals(1, inits().size)
        // The line itself is the failure message; its tail carries the lock codes, card providers
        // and user id that were handed to init.
        assertTrue(inits()[0], inits()[0].endsWith("lockCodes=[A1, B2] cardProviders=[SALTO] user=u-1"))
    }

    @Test
    fun accessTokenGoesOutOnlyWhileSignedInWithAToken() {
        // The interceptor is not public, so it is fetched by reflection through its getter name;
        // renaming it in App makes this throw NoSuchMethodException.
        val interceptor = App::class.java.getDeclaredMethod("getAccessTokenInterceptor")
            .apply { isAccessible = true }.invoke(app) as Interceptor
        fun sentToken(): String? {
            var sent: Request? = null
            // The app's interceptor runs first; the second one records the request it passes on
            // and answers 204 itself, so nothing leaves the process.
            OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor { chain ->
                sent = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204).message("")
                    .body("".toResponseBody()).build()
            }.build().newCall(Request.Builder().url("https://backend.example/").build()).execute()
            return sent!!.header("Access-Token")
        }
        val appStateRepository = get<AppStateRepository>()
        // A token without a sign-in, then a sign-in without a token, both send no header; only
        // both together send T-1.
        appStateRepository.appState = AppState(apiToken = ApiToken("T-1"))
        assertNull(sentToken())
        appStateRepository.appState = AppState(AuthState(isSignedIn = true))
        assertNull(sentToken())
        appStateRepository.appState = AppState(AuthState(isSignedIn = true), ApiToken("T-1"))
        assertEquals("T-1", sentToken())
    }

    @Test
    fun appLaunchedIsLoggedForAKnownSignedInUser() {
        fun launches() = ShadowLog.getLogsForTag("SharryLogger").map { it.msg }.filter { "AppLaunched" in it }
        assertEquals(emptyList<String>(), launches())
        get<SignedInUserRepository>().setUser(User("u-7"))
        // initLogger runs again by reflection once a user is set; the expected line follows
        // SharryLogger.logEvent's format of component, type and user.
        App::class.java.getDeclaredMethod("initLogger").apply { isAccessible = true }.invoke(app)
        assertEquals(listOf("CORE AppLaunched user=u-7"), launches())
    }

    @Test
    fun splashIsTheAboutImageBlurredAtItsSize() {
        val about = BitmapFactory.decodeResource(app.resources, R.drawable.bg_about)
        val splash = (app.blurrySplashBitmap as BitmapDrawable).bitmap
        assertEquals(about.width to about.height, splash.width to splash.height)

        // An 8 by 2 image in which, in both rows, columns 0 to 3 are black and 4 to 7 are white.
        val halves = Bitmap.createBitmap(IntArray(16) { if (it % 8 < 4) Color.BLACK else Color.WHITE }, 8, 2, Bitmap.Config.ARGB_8888)
        val blurred = Blur.of(app, halves, BlurFactor().apply { width = 8; height = 2; radius = 1 })
        // The values fit averaging each pixel with one neighbour on each side: column 3 gives
        // (0+0+255)/3 = 85, column 4 gives (0+255+255)/3 = 170, and columns 0 and 7 sit among
        // their own colour.
        assertEquals(listOf(Color.BLACK, Color.rgb(85, 85, 85), Color.rgb(170, 170, 170), Color.WHITE),
            listOf(0, 3, 4, 7).map { blurred.getPixel(it, 1) })
    }

    @Test
    fun diHelpersGiveTheLocaleBaseUrlAndCertificateTransparency() {
        assertEquals("https://backend.example/en_GB/api/v7/", get<Retrofit>().baseUrl().toString())
        // The match is by simple class name among network interceptors, not application
        // interceptors.
        assertTrue(get<OkHttpClient>().networkInterceptors.any { it.javaClass.simpleName == "CertificateTransparencyInterceptor" })
    }

    @Test
    fun blackListedDevicesLoadAndStayWhenALoadFails() {
        MockWebServer().use { server ->
            val client = OkHttpClient()
            val repository = BlackListedDeviceRepository(Retrofit.Builder().baseUrl(server.url("/")).client(client)
                .addConverterFactory(MoshiConverterFactory.create()).build())
            // takeRequest blocks until the call arrives; the loop then waits for OkHttp's
            // dispatcher to finish the asynchronous call, and idle runs the main-looper work it
            // queued, so entity is read after the result has landed.
            fun fetch(response: MockResponse) {
                server.enqueue(response)
                repository.autoFetch()
                assertEquals("/blacklisted-devices", server.takeRequest().path)
                while (client.dispatcher.runningCallsCount() > 0) Thread.sleep(10)
                idle()
            }
            fetch(MockResponse().setBody("[\"d-1\",\"d-2\"]"))
            assertEquals(listOf("d-1", "d-2"), repository.entity.value)
            // A 500 leaves the previously loaded list in place.
            fetch(MockResponse().setResponseCode(500))
            assertEquals(listOf("d-1", "d-2"), repository.entity.value)
        }
    }
}
