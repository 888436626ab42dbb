/*
 * Version checks: isAtLeastAndroidO, and pendingIntentFlag, which ORs FLAG_IMMUTABLE into the
 * flags on API 23 and later and returns them unchanged below that.
 */
package com.mitanix.base.data.extension

import android.app.PendingIntent
import android.os.Build

fun isAtLeastAndroidO() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

/**
 * These flags with FLAG_IMMUTABLE added, which Android 12 and later require of a PendingIntent.
 */
val Int.pendingIntentFlag: Int
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) this or PendingIntent.FLAG_IMMUTABLE else this
