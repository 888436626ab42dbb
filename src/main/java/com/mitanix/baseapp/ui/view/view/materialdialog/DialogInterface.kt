/*
 * The one dialog action, dismissing it, that click handlers receive.
 */
package com.mitanix.baseapp.ui.view.view.materialdialog

interface DialogInterface {
    fun dismiss()
}
