/*
 * Launches the app as a launcher would and asserts only that the screen reaches RESUMED;
 * everything else is printed for reading. Koin is stopped after the test, because the app's start
 * brings it up.
 */
package com.mitanix.swp

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.core.view.forEach
import androidx.lifecycle.Lifecycle
import androidkeystore.AndroidKeyStoreProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mitanix.swp.ui.activity.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: Robolectric hosts the app as its manifest declares it, the package's launcher intent
 * opens its screen, and this prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        // This test has no base class, so it installs the provider itself; install adds it only
        // once per JVM.
        AndroidKeyStoreProvider.install()
        val app = RuntimeEnvironment.getApplication()
        // The double-bang operator fails here if the manifest declares no launcher activity for
        // the package.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
        // setup drives the activity through create, start and resume; the cast fails if the
        // launcher activity is not AppActivity.
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get() as AppActivity
        // Runs the work the activity posted while starting, so the destination and visibility read
        // below reflect the settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)

        val bottomNavigation = activity.binding.bottomNavigation as BottomNavigationView
        val titles = mutableListOf<String>()
        bottomNavigation.menu.forEach { if (it.isVisible && it.title!!.isNotEmpty()) titles += it.title.toString() }
        println("App: ${app.javaClass.name}, screen: ${activity.javaClass.simpleName}")
        println("Destination on screen: ${activity.swpNavController().currentDestination?.label}")
        println("Bottom navigation visible: ${bottomNavigation.visibility == View.VISIBLE}")
        println("Central button visible: ${activity.binding.fabMenu.visibility == View.VISIBLE}")
        println("Bottom navigation titles: ${titles.joinToString()}")
    }
}
