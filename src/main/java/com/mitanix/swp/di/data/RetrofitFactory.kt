/*
 * Builds a Retrofit client whose base URL includes the app's selected locale, converting JSON with
 * Moshi and using the OkHttpClient resolved from the Koin scope.
 */
package com.mitanix.swp.di.data

import com.mitanix.base.device.BaseApp
import okhttp3.OkHttpClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

internal class RetrofitFactory(private val baseApp: BaseApp) : Function2<Scope, DefinitionParameters, Retrofit> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): Retrofit =
        Retrofit.Builder()
            .baseUrl("https://backend.example/${baseApp.selectedLocale}/api/v7/")
            .addConverterFactory(MoshiConverterFactory.create())
            .client(scope.get<OkHttpClient>())
            .build()
}
