/*
 * Holds the signed-in user as LiveData; null means nobody is signed in, and signedUserUuid is then
 * null too.
 */
package com.mitanix.baseapp.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mitanix.baseapp.domain.entity.User

class SignedInUserRepository {

    private val mutableEntity = MutableLiveData<User?>(null)

    val entity: LiveData<User?> = mutableEntity

    val signedUserUuid: String?
        get() = mutableEntity.value?.uuid

    fun setUser(user: User?) {
        // setValue, so call on the main thread.
        mutableEntity.value = user
    }
}
