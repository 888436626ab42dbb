/*
 * RecyclerView adapter for the central menu: each item becomes a TextView with its title, start
 * icon and click action, and DiffUtil compares items by their title and icon.
 */
package com.mitanix.swp.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mitanix.swp.R

/**
 * One row of the central menu: its label, its icon and what a tap does.
 */
class MenuItemItem(@StringRes val titleResId: Int, @DrawableRes val iconResId: Int, val onClick: () -> Unit)

class MenuItemAdapter : ListAdapter<MenuItemItem, MenuItemAdapter.ViewHolder>(DIFF_CALLBACK) {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The row layout's root must be a TextView, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.menu_item_row, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.textView.setText(item.titleResId)
        /**
         * The icon goes on the start side, which is the left in left-to-right layouts.
         */
        holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconResId, 0, 0, 0)
        /**
         * Set on every bind, so a recycled row runs its current item's action.
         */
        holder.textView.setOnClickListener { item.onClick() }
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<MenuItemItem>() {
            // Rows are matched by title resource, so two items with the same title count as the
            // same item.
            override fun areItemsTheSame(oldItem: MenuItemItem, newItem: MenuItemItem) =
                oldItem.titleResId == newItem.titleResId

            // Only the icon is compared: when title and icon are unchanged, a row is not rebound
            // and keeps the click action from its last bind.
            override fun areContentsTheSame(oldItem: MenuItemItem, newItem: MenuItemItem) =
                oldItem.iconResId == newItem.iconResId
        }
    }
}
