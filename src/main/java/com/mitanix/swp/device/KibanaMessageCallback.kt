/*
 * Forwards each log callback from the access SDK to SharryLogger as an event of the access
 * component, passing its level and type through unchanged.
 */
package com.mitanix.swp.device

import android.content.Context
import eu.sharry.sharryaccess.KibanaCallback
import eu.sharry.sharrylogger.SharryLogger
import eu.sharry.sharrylogger.entity.KibanaMessageType
import eu.sharry.sharrylogger.entity.LogComponent
import eu.sharry.sharrylogger.entity.LogLevel

/**
 * Hands the access SDK's log messages to the logger as access events.
 */
class KibanaMessageCallback(context: Context) : KibanaCallback {
    override fun onKibanaMessage(userUuid: String?, level: LogLevel, type: KibanaMessageType) {
        // A null user uuid is logged as an empty string.
        SharryLogger.logEvent(userUuid ?: "", LogComponent.ACCESS, level, type)
    }
}
