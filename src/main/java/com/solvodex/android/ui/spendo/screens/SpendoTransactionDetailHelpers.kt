/*
 * Wraps each edit-field MutableState in a pair of one-line functions that get or set its value, so
 * callers pass the state holder itself rather than a delegated property. No helper validates,
 * trims or transforms anything: a write replaces the value whole, and Compose then recomposes
 * whatever read that state. The caller owns every state; these functions keep none of their own.
 * DetailRow does not touch any of the states and takes plain strings, so its label and value can
 * come from the read helpers or from any other source.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.model.TransactionType
import com.solvodex.android.ui.spendo.theme.SpendoColor

// Small state read and write helpers for the screen's edit fields, and the DetailRow
// composable that draws a labelled value with an optional coloured badge.

private fun readShowDeleteConfirmDialog(showDeleteConfirmDialog: MutableState<Boolean>): Boolean {
    return showDeleteConfirmDialog.value
}

/**
 * Stores the flag exactly as given; nothing here clears it, so dismissing the dialog needs an
 * explicit write of false.
 */
fun writeShowDeleteConfirmDialog(showDeleteConfirmDialog: MutableState<Boolean>, value: Boolean) {
    showDeleteConfirmDialog.value = value
}

private fun readIsEditing(isEditing: MutableState<Boolean>): Boolean {
    return isEditing.value
}

fun writeIsEditing(isEditing: MutableState<Boolean>, value: Boolean) {
    isEditing.value = value
}

fun readEditAmountText(editAmountText: MutableState<String>): String {
    return editAmountText.value
}

fun writeEditAmountText(editAmountText: MutableState<String>, value: String) {
    editAmountText.value = value
}

fun readEditMerchantText(editMerchantText: MutableState<String>): String {
    return editMerchantText.value
}

fun writeEditMerchantText(editMerchantText: MutableState<String>, value: String) {
    editMerchantText.value = value
}

fun readEditCategoryText(editCategoryText: MutableState<String>): String {
    return editCategoryText.value
}

fun writeEditCategoryText(editCategoryText: MutableState<String>, value: String) {
    editCategoryText.value = value
}

fun readEditBankName(editBankName: MutableState<String>): String {
    return editBankName.value
}

fun writeEditBankName(editBankName: MutableState<String>, value: String) {
    editBankName.value = value
}

/**
 * Bank id and bank name live in separate states, and writing one leaves the other unchanged, so a
 * bank change needs both writes to keep them matched.
 */
fun readEditBankId(editBankId: MutableState<String>): String {
    return editBankId.value
}

fun writeEditBankId(editBankId: MutableState<String>, value: String) {
    editBankId.value = value
}

fun readEditNoteText(editNoteText: MutableState<String>): String {
    return editNoteText.value
}

fun writeEditNoteText(editNoteText: MutableState<String>, value: String) {
    editNoteText.value = value
}

fun readEditType(editType: MutableState<TransactionType>): TransactionType {
    return editType.value
}

fun writeEditType(editType: MutableState<TransactionType>, value: TransactionType) {
    editType.value = value
}

private fun readEditValidationWarning(editValidationWarning: MutableState<String>): String {
    return editValidationWarning.value
}

/**
 * An empty string is stored like any other value; this function gives it no special meaning.
 */
fun writeEditValidationWarning(editValidationWarning: MutableState<String>, value: String) {
    editValidationWarning.value = value
}

@Composable
private fun DetailRow(label: String, value: String, badgeColor: Color? = null) {
    // SpaceBetween on a full-width row pushes the label to the left edge and the value to the
    // right edge, whatever their lengths.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = SpendoColor.textSecondary,
            fontSize = 13.sp
        )
        // A non-null badgeColor turns the value into a tinted pill; for example, opaque red text
        // sits on the same red at 0.15 alpha, at 12sp instead of 13sp.
        if (badgeColor != null) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(badgeColor.copy(alpha = 0.15f))
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            ) {
                Text(
                    text = value,
                    color = badgeColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        } else {
            // Without a badge, the value matches the label's 13sp but uses the primary text colour
            // and semibold weight.
            Text(
                text = value,
                color = SpendoColor.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
