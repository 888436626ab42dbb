/*
 * Base activity that hosts the Navigation component: subclasses give the nav host id and a view
 * model, and onCreate starts relaying the view model's navigation channel to the NavController.
 * Requests queue in the channel while the activity is stopped and are delivered in order on the
 * next start.
 */
package com.mitanix.baseapp.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.mitanix.base.ui.viewmodel.BaseActivityViewModel
import kotlinx.coroutines.launch

abstract class BaseSwpActivity : AppCompatActivity() {

    abstract val navHostId: Int
    abstract val viewModel: BaseActivityViewModel

    abstract fun setupBottomNavigation()

    abstract fun navigateToSignIn()

    /**
     * Throws if navHostId does not name a NavHostFragment in this activity's fragment manager.
     */
    fun swpNavController(): NavController =
        (supportFragmentManager.findFragmentById(navHostId) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model's navigation requests reach the NavController here, and only while the
        // screen is started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Suspends between requests; the loop ends only when the stop cancels it or the
                // channel closes.
                for (destinationId in viewModel.navigationRequests) {
                    swpNavController().navigate(destinationId)
                }
            }
        }
    }
}
