/*
 * Koin module list for the app: one shared instance each of the repositories, analytics, encrypted
 * preferences, an OkHttp client with a certificate-transparency check, and Retrofit. Each single
 * is built on first request, and later requests return the same object.
 */
package com.mitanix.swp.di

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.appmattus.certificatetransparency.certificateTransparencyInterceptor
import com.google.firebase.analytics.FirebaseAnalytics
import com.mitanix.base.device.BaseApp
import com.mitanix.baseapp.data.repository.AppStateRepository
import com.mitanix.baseapp.data.repository.SignedInUserRepository
import com.mitanix.component_access.data.repository.AccessMessageRepository
import com.mitanix.component_access.data.repository.BlackListedDeviceRepository
import com.mitanix.component_settings.data.repository.SettingsRepository
import com.mitanix.swp.di.data.CertificateTransparencyConfig
import com.mitanix.swp.di.data.RetrofitFactory
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

fun getListOfModules(): List<Module> = listOf(
    module {
        single { AppStateRepository() }
        single { SignedInUserRepository() }
        single { SettingsRepository() }
        single { AccessMessageRepository(androidContext()) }
        // get() resolves the Retrofit defined below.
        single { BlackListedDeviceRepository(get()) }
        single { FirebaseAnalytics.getInstance(androidContext()) }
        single {
            // Keys are encrypted deterministically with AES-SIV so stored names can still be
            // looked up, values with AES-GCM, under a master key kept in the Android Keystore.
            // create returns SharedPreferences, so the cast registers it under the
            // EncryptedSharedPreferences type.
            EncryptedSharedPreferences.create(
                androidContext(),
                "encrypted_preferences",
                MasterKey.Builder(androidContext()).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            ) as EncryptedSharedPreferences
        }
        single {
            // A network interceptor runs for each request that goes over the wire, checking the
            // server's certificates against certificate-transparency logs.
            OkHttpClient.Builder()
                .addNetworkInterceptor(certificateTransparencyInterceptor(CertificateTransparencyConfig.instance))
                .build()
        }
        // BaseApp.instance is read as soon as getListOfModules runs, so that call must come after
        // BaseApp.onCreate.
        single(definition = RetrofitFactory(BaseApp.instance))
    }
)
