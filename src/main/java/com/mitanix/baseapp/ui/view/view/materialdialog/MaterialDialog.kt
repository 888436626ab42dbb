/*
 * Wraps an AlertDialog, exposing show and the interface's dismiss.
 */
package com.mitanix.baseapp.ui.view.view.materialdialog

import androidx.appcompat.app.AlertDialog

class MaterialDialog(private val dialog: AlertDialog) : DialogInterface {

    fun show() = dialog.show()

    override fun dismiss() = dialog.dismiss()
}
