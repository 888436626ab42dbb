/*
 * Holds the server settings as LiveData; the value is null until set, and the menu treats null as
 * every feature off.
 */
package com.mitanix.component_settings.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitanix.component_settings.domain.entity.Settings

class SettingsRepository {

    private val mutableEntity = MutableLiveData<Settings?>(null)

    val entity: LiveData<Settings?> = mutableEntity

    fun setSettings(settings: Settings?) {
        mutableEntity.value = settings
    }
}
