/*
 * A service offering no binding: onBind returns null, so a bind attempt gets no IBinder.
 */
package com.mitanix.swp.device

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The app's service for the actions that the access SDK runs in the background; it offers no binding.
 */
class ActionService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
