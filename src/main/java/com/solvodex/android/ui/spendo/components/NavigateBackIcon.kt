/*
 * Defines a shared back-arrow icon tinted with the primary text colour.
 */
package com.solvodex.android.ui.spendo.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Stored as a lambda so callers can pass it straight into a composable slot parameter.
 */
val navigateBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Navigate back",
        tint = SpendoColor.textPrimary
    )
}
