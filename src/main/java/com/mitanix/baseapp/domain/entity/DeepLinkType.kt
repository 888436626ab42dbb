/*
 * Quick actions that can be opened by name from an intent extra, each with its short and long
 * labels, icon and navigation destination.
 */
package com.mitanix.baseapp.domain.entity

import com.mitanix.swp.R

enum class DeepLinkType(
    val typeName: String,
    val shortLabelResId: Int,
    val longLabelResId: Int,
    val iconResId: Int,
    val destinationId: Int
) {
    CREATE_FORUM_POST(
        "create_forum_post", R.string.deep_link_create_forum_post_short,
        R.string.deep_link_create_forum_post_long, R.drawable.ic_deep_link_forum_post, R.id.nav_create_forum_post
    ),
    CREATE_FACILITY_REPORT(
        "create_facility_report", R.string.deep_link_create_facility_report_short,
        R.string.deep_link_create_facility_report_long, R.drawable.ic_deep_link_facility_report,
        R.id.nav_create_facility_report
    ),
    INVITE_GUEST(
        "invite_guest", R.string.deep_link_invite_guest_short, R.string.deep_link_invite_guest_long,
        R.drawable.ic_deep_link_invite_guest, R.id.nav_invite_guest
    );

    companion object {
        /**
         * Exact, case-sensitive match on typeName: "invite_guest" gives INVITE_GUEST, while null
         * or an unknown name gives null. Renaming a typeName stops intents that carry the old name
         * from matching.
         */
        fun fromTypeName(typeName: String?) = values().firstOrNull { it.typeName == typeName }
    }
}
