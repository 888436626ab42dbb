/*
 * Holds the one app state as LiveData: appState reads and replaces it, and entity lets the UI
 * observe it.
 */
package com.mitanix.baseapp.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitanix.baseapp.domain.entity.AppState

class AppStateRepository {

    private val mutableEntity = MutableLiveData(AppState())

    val entity: LiveData<AppState> = mutableEntity

    /**
     * The getter's !! holds because the value starts as a default AppState and the setter takes
     * only non-null values.
     */
    var appState: AppState
        get() = mutableEntity.value!!
        set(value) {
            // setValue, so assign on the main thread.
            mutableEntity.value = value
        }
}
