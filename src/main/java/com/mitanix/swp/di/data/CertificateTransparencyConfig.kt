/*
 * Sets up a certificate transparency interceptor builder by adding one wildcard host; the shared
 * instance can be passed anywhere a builder-configuring function is expected.
 */
package com.mitanix.swp.di.data

import com.appmattus.certificatetransparency.CTInterceptorBuilder

internal class CertificateTransparencyConfig : Function1<CTInterceptorBuilder, Unit> {

    companion object {
        val instance = CertificateTransparencyConfig()
    }

    override fun invoke(interceptorBuilder: CTInterceptorBuilder) =
        configure(interceptorBuilder)

    fun configure(interceptorBuilder: CTInterceptorBuilder) {
        // Inside the builder scope, the unary plus adds this host pattern.
        with(interceptorBuilder) {
            +"*.backend.example"
        }
    }

}
