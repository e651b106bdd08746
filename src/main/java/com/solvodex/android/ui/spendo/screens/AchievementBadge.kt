/*
 * Immutable display data for one achievement: texts, unlocked flag and icon.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class AchievementBadge(val title: String, val description: String, val isUnlocked: Boolean, val icon: ImageVector)
