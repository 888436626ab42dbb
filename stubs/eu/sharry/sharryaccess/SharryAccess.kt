// Stand-in for the access SDK's entry point, which no registry serves: it notes that it is set up
// and writes the configuration it is given to Logcat; no door is opened and no server is called.
package eu.sharry.sharryaccess

import android.content.SharedPreferences
import android.util.Log
import eu.sharry.sharryaccess.domain.entity.CardProvider
import eu.sharry.sharrylogger.entity.KibanaMessageType
import eu.sharry.sharrylogger.entity.LogLevel
import okhttp3.Interceptor

/**
 * What the SDK reports for the logger.
 */
interface KibanaCallback {
    fun onKibanaMessage(userUuid: String?, level: LogLevel, type: KibanaMessageType)
}

object SharryAccess {

    private var initialized = false

    fun isAccessInitialized() = initialized

    fun init(
        apiToken: String,
        accessFeatureAvailable: Boolean,
        apiBaseUrl: String,
        apiDomain: String,
        isBleAccessUsed: Boolean,
        lockCodes: List<String>,
        cardProviders: List<CardProvider>,
        buildingName: String,
        appVersionName: String,
        appVersionCode: Int,
        interceptors: List<Interceptor>,
        kibanaMessageCallback: KibanaCallback,
        encryptedPreferences: SharedPreferences,
        androidNotificationChannelName: String,
        androidNotificationChannelDescription: String,
        androidNotificationIconResource: Int,
        saltoOpenDoorShortcutTitleResource: Int,
        androidNotificationContentTextResource: Int,
        user: () -> String?
    ) {
        initialized = true
        Log.i("SharryAccess", "init $apiBaseUrl lockCodes=$lockCodes cardProviders=$cardProviders user=${user()}")
    }
}
