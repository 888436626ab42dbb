/*
 * Deep-link intents into AppActivity, and inflation of the app's navigation graph.
 */
package com.mitanix.swp.ui.nav

import android.content.Context
import android.content.Intent
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import com.mitanix.swp.R
import com.mitanix.swp.ui.activity.AppActivity

/**
 * Key of the extra from which AppActivityViewModel.handleDeepLinks reads the type name.
 */
const val EXTRA_DEEP_LINK_TYPE = "deepLinkType"

/**
 * Opens AppActivity at the destination of the deep-link type with this name.
 */
fun createDeepLinkIntent(context: Context, typeName: String): Intent =
    Intent(context, AppActivity::class.java)
        .setAction(Intent.ACTION_VIEW)
        .putExtra(EXTRA_DEEP_LINK_TYPE, typeName)

/**
 * Only inflates the graph; it does not set it on this controller.
 */
fun NavController.createSwpGraph(): NavGraph = navInflater.inflate(R.xml.nav_graph)
