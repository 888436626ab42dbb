/*
 * Fetches the ids of blacklisted devices from the API through Retrofit and exposes them as
 * LiveData that starts as an empty list.
 */
package com.mitanix.component_access.data.repository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET

class BlackListedDeviceRepository(retrofit: Retrofit) {

    internal interface Api {
        /**
         * A relative path, resolved against the Retrofit base URL.
         */
        @GET("blacklisted-devices")
        fun getBlackListedDevices(): Call<List<String>>
    }

    private val api = retrofit.create(Api::class.java)

    /**
     * Starts empty, so observers see no blacklisted devices until a fetch succeeds.
     */
    private val mutableEntity = MutableLiveData<List<String>>(emptyList())

    /**
     * The ids of the devices that may not open doors.
     */
    val entity: LiveData<List<String>> = mutableEntity

    /**
     * Loads the list in the background. When that fails, the last list stays.
     */
    fun autoFetch() {
        // Each call sends a new request; when two overlap, the later response to arrive wins.
        api.getBlackListedDevices().enqueue(object : Callback<List<String>> {
            override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
                // Retrofit leaves the body null for non-2xx responses, and a 2xx body can also be
                // null, so both are checked.
                val devices = response.body()
                if (response.isSuccessful && devices != null) {
                    // postValue may be called from any thread.
                    mutableEntity.postValue(devices)
                } else {
                    Log.w(TAG, "Black-listed devices not loaded: HTTP ${response.code()}")
                }
            }

            // Called for transport errors and unreadable responses; the list keeps its last value.
            override fun onFailure(call: Call<List<String>>, t: Throwable) {
                Log.w(TAG, "Black-listed devices not loaded", t)
            }
        })
    }

    private companion object {
        const val TAG = "BlackListedDeviceRepo"
    }
}
