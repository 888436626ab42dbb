/*
 * Base Application for the app: subclasses supply per-app settings, keys and activity and service
 * classes, and onCreate publishes the object through the companion's instance so code without a
 * Context can reach it.
 */
package com.mitanix.base.device

import android.app.Application
import android.graphics.drawable.Drawable
import java.util.Locale

abstract class BaseApp : Application() {

    abstract var permissionDialogAlreadyDisplayed: Boolean
    abstract val appActivityClass: Class<*>
    abstract val actionServiceClass: Class<*>
    abstract val selectedLocale: Locale
    abstract val blurrySplashBitmap: Drawable?
    abstract val apiToken: String
    abstract val apiSecret: String
    abstract val logApiToken: String
    abstract val certificatePins: List<String>
    abstract val loggerDatabaseEncryptionKey: String

    abstract fun resolveSelectedLocale(): Locale

    override fun onCreate() {
        // Set before super.onCreate so that anything run from there already sees the instance.
        instance = this
        super.onCreate()
    }

    companion object {
        /**
         * Reading it before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApp
    }
}
