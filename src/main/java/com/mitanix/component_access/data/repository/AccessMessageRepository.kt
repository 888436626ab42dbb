/*
 * Carries the access SDK's user messages to the UI as LiveData and answers whether the device
 * supports Bluetooth LE; its receiver only logs changes to hardware state.
 */
package com.mitanix.component_access.data.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import eu.sharry.sharryaccess.domain.entity.UserMessage

class AccessMessageRepository(private val context: Context) {

    /**
     * setValue delivers each message at once to active observers; an observer that becomes active
     * later receives only the latest one.
     */
    private val mutableUserMessage = MutableLiveData<UserMessage>()

    /**
     * The access messages to show the user.
     */
    val userMessage: LiveData<UserMessage> = mutableUserMessage

    /**
     * Notes each change of Bluetooth, NFC or network state that access depends on.
     */
    val hardwareServiceStateChangedBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.i(TAG, "Hardware service state changed: ${intent.action}")
        }
    }

    /**
     * True when the hardware has Bluetooth LE, whether or not Bluetooth is switched on.
     */
    fun isBleAccessUsed() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    fun postUserMessage(message: UserMessage) {
        // setValue, so call on the main thread.
        mutableUserMessage.value = message
    }

    private companion object {
        const val TAG = "AccessMessageRepository"
    }
}
