/*
 * Two Material 3 outlined text fields that share one look: each fills the width, stays on one
 * line, uses a 14 dp rounded shape and takes its colours from spendoTextFieldColors. Both are
 * controlled fields. They show value and report edits through onValueChange, so the text on screen
 * changes only when the caller passes the new value back in. The password variant adds masking, a
 * password keyboard and an error state.
 */
package com.solvodex.android.ui.spendo.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Single-line full-width text field with a floating label and an optional placeholder.
 */
@Composable
fun SpendoTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    // A null placeholder makes the let yield null, so no placeholder slot is passed at all, rather
    // than an empty Text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it, color = SpendoColor.textMuted) } },
        keyboardOptions = keyboardOptions,
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = spendoTextFieldColors()
    )
}

/**
 * Masked text field with a password keyboard. errorMessage, when not null, shows under the field.
 */
@Composable
fun SpendoPasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    isError: Boolean,
    errorMessage: String?
) {
    // isError and errorMessage work separately. isError alone turns the border and label red, and
    // the line under the field appears only when errorMessage is non-null. So isError true with a
    // null message gives red styling with no text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = { Text(placeholder, color = SpendoColor.textMuted) },
        isError = isError,
        supportingText = errorMessage?.let { { Text(it) } },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = spendoTextFieldColors()
    )
}

/**
 * This is composable because OutlinedTextFieldDefaults.colors is. The error colours show only
 * where isError is set, and of these two fields only the password field passes it.
 */
@Composable
private fun spendoTextFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = SpendoColor.textPrimary,
    unfocusedTextColor = SpendoColor.textPrimary,
    cursorColor = SpendoColor.textPrimary,
    focusedBorderColor = SpendoColor.textPrimary,
    unfocusedBorderColor = SpendoColor.borderSubtle,
    focusedLabelColor = SpendoColor.textPrimary,
    unfocusedLabelColor = SpendoColor.textSecondary,
    errorBorderColor = SpendoColor.accentRed,
    errorLabelColor = SpendoColor.accentRed,
    errorSupportingTextColor = SpendoColor.accentRed
)
