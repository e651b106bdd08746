/*
 * Renders a password-change form, runs local checks on the input, then passes it to the caller's
 * suspend function and maps the returned PasswordChangeResult onto per-field error text or a
 * success dialog. All form state is remembered Compose state inside this single composable: three
 * input strings, one nullable error per field, a saving flag and the dialog message. Data flows
 * from typed text into those strings, through the checks in the save button's click handler, and
 * into a coroutine that awaits onChangePassword. The result is written back into the error or
 * dialog state, which recomposes the fields. Leaving the screen happens only through the top bar
 * or the dialog, both via onNavigateBack.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.domain.security.PasswordChangeResult
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoPasswordField
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.theme.SpendoColor
import kotlinx.coroutines.launch

/**
 * Spendo change-password screen — update custom password or replace default 4892 PIN.
 */
@Composable
fun SpendoChangePasswordScreen(
    hasCustomPassword: Boolean,
    onChangePassword: suspend (String, String) -> PasswordChangeResult,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Scope tied to this composition; the save coroutine is launched from it, so it is cancelled
    // if the screen leaves composition before onChangePassword returns.
    val coroutineScope = rememberCoroutineScope()

    // Values are held with remember, not rememberSaveable, so they survive recomposition but start
    // empty again whenever this composable is recreated.
    var currentPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }

    // A non-null error both marks its field as in error and supplies the message shown; each
    // field's onValueChange resets it to null, so the message disappears as soon as that field is
    // edited.
    var currentPasswordError by remember { mutableStateOf<String?>(null) }
    var newPasswordError by remember { mutableStateOf<String?>(null) }
    var confirmPasswordError by remember { mutableStateOf<String?>(null) }

    // While true, the save button is disabled and relabelled, which blocks a second submission
    // during the suspend call.
    var isSaving by remember { mutableStateOf(false) }
    // Null hides the dialog; a non-null string both shows the AlertDialog below and becomes its
    // body text.
    var successDialogMessage by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background)
    ) {
        // The top bar gets onNavigateBack directly, so leaving this way submits nothing.
        SpendoTopBar(
            title = "Change Password",
            onNavigateBack = onNavigateBack,
            subtitle = "SECURITY"
        )

        // Scrolls vertically so both cards stay reachable when they are taller than the space
        // under the top bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Hero Card
            SpendoDarkCard {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    DotMatrixText(
                        text = "Credential Management",
                        fontSize = 11.sp,
                        color = SpendoColor.cardDarkTextSecondary
                    )
                    // Heading and body switch on hasCustomPassword: true means an existing
                    // personal password is being updated, false means the default PIN is being
                    // replaced.
                    Text(
                        text = if (hasCustomPassword) "Update Security Password" else "Set Custom Security Password",
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = SpendoColor.cardDarkText
                    )
                    Text(
                        text = if (hasCustomPassword) {
                            "Your security password protects concealed bank balances and prevents unauthorized balance reveals."
                        } else {
                            "You are currently using the default security PIN (4892). Replace it with a personal password."
                        },
                        fontSize = 12.sp,
                        color = SpendoColor.cardDarkTextSecondary
                    )
                }
            }

            // Password Fields Card
            SpendoCard(
                padding = 20.dp
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    // The placeholder follows the same flag, pointing at the default PIN when no
                    // custom password exists yet.
                    SpendoPasswordField(
                        value = currentPassword,
                        onValueChange = {
                            currentPassword = it
                            currentPasswordError = null
                        },
                        label = "CURRENT PASSWORD",
                        placeholder = if (hasCustomPassword) "Enter existing password" else "Enter default PIN (4892)",
                        isError = currentPasswordError != null,
                        errorMessage = currentPasswordError
                    )
                    
                    // The placeholder states the same minimum that the click handler enforces with
                    // newPassword.length < 4.
                    SpendoPasswordField(
                        value = newPassword,
                        onValueChange = {
                            newPassword = it
                            newPasswordError = null
                        },
                        label = "NEW PASSWORD",
                        placeholder = "Minimum 4 characters",
                        isError = newPasswordError != null,
                        errorMessage = newPasswordError
                    )
                    
                    SpendoPasswordField(
                        value = confirmPassword,
                        onValueChange = {
                            confirmPassword = it
                            confirmPasswordError = null
                        },
                        label = "CONFIRM NEW PASSWORD",
                        placeholder = "Re-enter new password",
                        isError = confirmPasswordError != null,
                        errorMessage = confirmPasswordError
                    )

                    Spacer(Modifier.height(8.dp))

                    // Checks
                    SpendoPrimaryButton(
                        text = if (isSaving) "Verifying & Saving..." else "Save Password",
                        onClick = {
                            var hasErrors = false
                            if (currentPassword.isEmpty()) {
                                // Every check runs even after an earlier one fails, so all invalid
                                // fields are flagged together; hasErrors only decides whether to
                                // submit.
                                currentPasswordError = "Current password is required"
                                hasErrors = true
                            }
                            if (newPassword.length < 4) {
                                // Length counts characters: "abc" (3) fails here and "abcd" (4)
                                // passes.
                                newPasswordError = "New password must be at least 4 characters"
                                hasErrors = true
                            }
                            if (newPassword != confirmPassword) {
                                // Exact string comparison; an empty new and confirm pair passes
                                // here but is already caught by the length rule.
                                confirmPasswordError = "Passwords do not match"
                                hasErrors = true
                            }
                            if (newPassword == currentPassword && currentPassword.isNotEmpty()) {
                                // Runs after the length check and overwrites its message when both
                                // apply, e.g. current and new both "ab" show only this message.
                                // The isNotEmpty guard keeps an empty current plus empty new from
                                // being reported as identical.
                                newPasswordError = "New password must be different from current password"
                                hasErrors = true
                            }

                            if (!hasErrors) {
                                // Set before launching so the button is disabled on the next
                                // recomposition, while the suspend call is still pending.
                                isSaving = true
                                coroutineScope.launch {
                                    // The caller's function does the real verification and storage
                                    // and may reject input that passed the local checks, hence the
                                    // failure branches below.
                                    val result = onChangePassword(currentPassword, newPassword)
                                    // Cleared before branching, so the button is enabled again
                                    // whichever result arrives.
                                    isSaving = false
                                    
                                    // Each non-success result writes into exactly one field's
                                    // error, so its message appears under the field it concerns;
                                    // no field text is cleared on failure, letting the user
                                    // correct and resubmit.
                                    when (result) {
                                        is PasswordChangeResult.Success -> {
                                            // Setting the message opens the dialog; the three
                                            // fields are then emptied so the passwords just
                                            // entered no longer sit in state.
                                            successDialogMessage = "Password successfully changed! Your new password is now active."
                                            // Clear fields
                                            currentPassword = ""
                                            newPassword = ""
                                            confirmPassword = ""
                                        }
                                        is PasswordChangeResult.InvalidCurrentPassword -> {
                                            // Only the current-password field is flagged; the new
                                            // and confirm values stay as typed.
                                            currentPasswordError = "Current password is incorrect"
                                        }
                                        is PasswordChangeResult.PasswordTooShort -> {
                                            // Mirrors the local length rule when the caller's
                                            // function applies its own minimum.
                                            newPasswordError = "Password must be at least 4 characters"
                                        }
                                        is PasswordChangeResult.SameAsCurrentPassword -> {
                                            // Same outcome as the local equality check, reported
                                            // when the caller's function decides the two match.
                                            newPasswordError = "New password cannot be the same as current"
                                        }
                                        is PasswordChangeResult.Error -> {
                                            // Generic failures reuse the current-password field to
                                            // show the message carried by the result.
                                            currentPasswordError = result.message
                                        }
                                    }
                                }
                            }
                        },
                        enabled = !isSaving
                    )
                }
            }

            Spacer(Modifier.height(24.dp))
        }
    }

    // Success Dialog
    if (successDialogMessage != null) {
        // Dismissing and pressing Done run the same two steps, hiding the dialog and then calling
        // onNavigateBack, so closing the dialog after a successful change also leaves this screen.
        AlertDialog(
            onDismissRequest = {
                successDialogMessage = null
                onNavigateBack()
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        successDialogMessage = null
                        onNavigateBack()
                    },
                    content = { Text("Done", fontWeight = FontWeight.Bold, color = SpendoColor.accentRed) }
                )
            },
            title = {
                Text(text = "Password Changed", fontWeight = FontWeight.Bold, color = SpendoColor.textPrimary)
            },
            text = {
                Text(
                    text = successDialogMessage ?: "",
                    fontSize = 13.sp,
                    color = SpendoColor.textSecondary
                )
            },
            shape = RoundedCornerShape(20.dp),
            containerColor = SpendoColor.surface
        )
    }
}
