/*
 * Before each test the keystore provider is installed, and after each test Koin is stopped;
 * subclasses share typed Koin lookups and a main-looper drain.
 */
package com.mitanix.swp

import android.os.Looper
import androidkeystore.AndroidKeyStoreProvider
import com.mitanix.swp.device.App
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app as Robolectric starts it from the manifest, with the keystore stand-in installed.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    protected val app: App
        get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun installKeyStore() = AndroidKeyStoreProvider.install()

    @After
    fun stopApp() = stopKoin()

    protected inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /**
     * Runs the main-looper tasks that fall due within one second of Robolectric's simulated clock.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
