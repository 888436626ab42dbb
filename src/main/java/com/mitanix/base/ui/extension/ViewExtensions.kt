/*
 * Visibility shorthands; GONE frees the view's layout space, INVISIBLE keeps it.
 */
package com.mitanix.base.ui.extension

import android.view.View

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}
