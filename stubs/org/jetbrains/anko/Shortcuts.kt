// Stand-in for anko's Context.shortcutManager, which no registry serves.
package org.jetbrains.anko

import android.content.Context
import android.content.pm.ShortcutManager

val Context.shortcutManager: ShortcutManager
    get() = getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
