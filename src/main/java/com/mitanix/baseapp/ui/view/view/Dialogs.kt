/*
 * Builds a Material alert dialog and wraps it in MaterialDialog, so the caller gets an object it
 * can show and click handlers get one they can dismiss.
 */
package com.mitanix.baseapp.ui.view.view

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.mitanix.baseapp.ui.view.view.materialdialog.DialogInterface
import com.mitanix.baseapp.ui.view.view.materialdialog.MaterialDialog

/**
 * A message dialog; the positive button is its text, its icon and what a click does.
 */
fun Context.createDialog(
    title: String,
    message: String,
    cancelable: Boolean,
    positiveButton: Triple<String, Int, (DialogInterface?) -> Unit>? = null
): MaterialDialog {
    // lateinit because the click handler must pass the wrapper, which exists only after the
    // builder has created the dialog; a click can come only after it is shown, which is after the
    // assignment.
    lateinit var dialog: MaterialDialog
    val builder = MaterialAlertDialogBuilder(this).setTitle(title).setMessage(message).setCancelable(cancelable)
    // Without positiveButton the dialog has no positive button.
    positiveButton?.let { (text, iconResId, onClick) ->
        builder.setPositiveButton(text) { _, _ -> onClick(dialog) }
            .setPositiveButtonIcon(ContextCompat.getDrawable(this, iconResId))
    }
    dialog = MaterialDialog(builder.create())
    return dialog
}
