// Stand-in for the logger SDK, which no registry serves: it writes each event to Logcat and
// uploads nothing.
package eu.sharry.sharrylogger

import android.content.Context
import android.util.Log
import eu.sharry.sharrylogger.entity.KibanaMessageType
import eu.sharry.sharrylogger.entity.LogComponent
import eu.sharry.sharrylogger.entity.LogLevel

object SharryLogger {

    private const val TAG = "SharryLogger"

    fun init(context: Context, apiToken: String, loggerFeatureAvailable: Boolean, appVersionName: String, databaseEncryptionKey: String) {
        Log.i(TAG, "Logger started for $appVersionName, upload ${if (loggerFeatureAvailable) "on" else "off"}")
    }

    fun logEvent(userUuid: String, component: LogComponent, level: LogLevel, type: KibanaMessageType) {
        val priority = when (level) {
            LogLevel.INFO -> Log.INFO
        }
        Log.println(priority, TAG, "$component $type user=$userUuid")
    }
}
