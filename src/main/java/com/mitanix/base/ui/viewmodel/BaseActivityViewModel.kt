/*
 * Shared view-model base: a blocking-progress flag and an ordered queue of navigation requests
 * that BaseSwpActivity drains.
 */
package com.mitanix.base.ui.viewmodel

import androidx.annotation.IdRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel

abstract class BaseActivityViewModel : ViewModel() {

    /**
     * Has no value until first set.
     */
    val blockingProgressVisible = MutableLiveData<Boolean>()

    /**
     * Destinations asked for, in order; the activity navigates to each once it is started.
     */
    val navigationRequests = Channel<Int>(Channel.UNLIMITED)

    fun navigate(@IdRes destinationId: Int) {
        // trySend on an unlimited channel never suspends, so requests made while no screen is
        // started wait in order rather than being dropped.
        navigationRequests.trySend(destinationId)
    }
}
