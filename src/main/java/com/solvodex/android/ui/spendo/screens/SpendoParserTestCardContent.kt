/*
 * Draws the body of a card where pasted notification text can be run through the transaction
 * parser and the extracted fields inspected. The text field reads and writes the caller's
 * testInputText. Run Parser Test sends its current value to onTestParse, and Clear calls
 * onClearTestResult. The result panel is drawn from uiState.testParseResult, and uiState is fixed
 * when the object is built, so a new result appears only once the caller builds a new instance
 * with the updated state. Typing recomposes through the MutableState alone. The panel shows a
 * header line for any result, then either each non-null extracted field on success or an error
 * message on failure.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor
import java.util.Locale

/**
 * Card content drawn by calling the object inside the card. The caller owns testInputText and the
 * result in uiState. This class only reads them and reports button presses through the two
 * callbacks.
 */
internal class SpendoParserTestCardContent(
    private val uiState: SpendoUiState,
    private val testInputText: MutableState<String>,
    private val onTestParse: (String) -> Unit,
    private val onClearTestResult: () -> Unit
) {
    /**
     * The operator makes an instance callable like a function inside the card's content lambda.
     */
    @Composable
    operator fun invoke(cardScope: BoxScope) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(
                text = "Test Financial Parser (Safe Sandbox)",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = SpendoColor.textPrimary
            )
            Text(
                text = "Paste any notification text to verify field extraction without modifying your financial records.",
                fontSize = 12.sp,
                color = SpendoColor.textSecondary
            )
            // Both value and onValueChange go through testInputText, so the typed text lives in
            // the caller's state and lasts as long as that state does. maxLines = 4 caps the
            // field's height; longer text scrolls inside it.
            OutlinedTextField(
                value = testInputText.value,
                onValueChange = { testInputText.value = it },
                placeholder = { Text("Paste notification text here") },
                textStyle = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 12.sp,
                    color = SpendoColor.textPrimary,
                    fontFamily = FontFamily.Monospace
                ),
                modifier = Modifier.fillMaxWidth(),
                maxLines = 4,
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.colors(
                    unfocusedContainerColor = SpendoColor.surface,
                    focusedContainerColor = SpendoColor.surface,
                    focusedIndicatorColor = SpendoColor.textPrimary,
                    unfocusedIndicatorColor = SpendoColor.surfaceVariant,
                    cursorColor = SpendoColor.textPrimary
                )
            )
            // Run reads testInputText.value at the moment it is pressed, so it always sends the
            // latest text. An empty field is sent as an empty string.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The weight makes Run take the width that remains, while Clear sizes to its own
                // label.
                SpendoPrimaryButton(
                    text = "Run Parser Test",
                    onClick = { onTestParse(testInputText.value) },
                    modifier = Modifier.weight(1f)
                )
                // Clear appears only while a result exists, since there is nothing to clear
                // otherwise.
                if (uiState.testParseResult != null) {
                    SpendoOutlinedButton(
                        text = "Clear",
                        onClick = onClearTestResult
                    )
                }
            }
            // Meticulous Live Test Diagnostic Dashboard
            val result = uiState.testParseResult
            // The result is read once into a local, so the null check narrows its type and every
            // row below reads from the same result object.
            if (result != null) {
                // clip, then background, then padding give a shaded panel with rounded corners,
                // with the rows inset from its edge.
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(SpendoColor.surfaceVariant)
                        .padding(12.dp)
                ) {
                    // Header: Parser Used + Direction Tag
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The parser name appears only on success; a failure shows a fixed label
                        // instead.
                        Text(
                            text = if (result.isSuccess) "PARSER MATCH: ${result.parserUsed}" else "PARSING FAILED",
                            fontFamily = FontFamily.Monospace,
                            fontSize = 11.sp,
                            color = if (result.isSuccess) SpendoColor.successGreen else SpendoColor.accentRed,
                            fontWeight = FontWeight.Bold
                        )
                        // A null direction reads "N/A". The colour is green only for the exact
                        // string "CREDIT"; any other value, "N/A" included, is red. For example,
                        // "DEBIT" shows in red.
                        Text(
                            text = result.direction ?: "N/A",
                            fontFamily = FontFamily.Monospace,
                            fontSize = 11.sp,
                            color = if (result.direction == "CREDIT") SpendoColor.successGreen else SpendoColor.accentRed,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // On success each extracted field is optional, and a null field drops its row,
                    // so the panel height varies with what was found.
                    if (result.isSuccess) {
                        // Paise are divided by 100.0 and formatted with grouping and two decimals.
                        // Locale.ENGLISH fixes the separators whatever the device locale is. For
                        // example, 123456 shows as "₹1,234.56 (123456 paise)".
                        val amt = result.amountPaise
                        if (amt != null) {
                            Text(
                                text = "Amount: ₹${String.format(Locale.ENGLISH, "%,.2f", amt / 100.0)} ($amt paise)",
                                color = SpendoColor.textPrimary,
                                fontSize = 12.sp,
                                fontFamily = FontFamily.Monospace,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                        
                        // The balance uses the same rupee format as the amount, so 5000000 paise
                        // reads "₹50,000.00 (5000000 paise)". It is drawn in the secondary colour.
                        val bal = result.reportedBalancePaise
                        if (bal != null) {
                            Text(
                                text = "Available Balance: ₹${String.format(Locale.ENGLISH, "%,.2f", bal / 100.0)} ($bal paise)",
                                color = SpendoColor.textSecondary,
                                fontSize = 12.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }

                        // Merchant
                        val merchant = result.merchant
                        // The merchant text is shown exactly as extracted, with no trimming or
                        // truncation.
                        if (merchant != null) {
                            Text(
                                text = "Payee/Merchant: $merchant",
                                color = SpendoColor.textPrimary,
                                fontSize = 12.sp
                            )
                        }

                        // Extracted Account details
                        val bank = result.bankName
                        // Like the other optional fields, the bank row is skipped entirely when
                        // the parser found no bank, rather than showing a blank value.
                        if (bank != null) {
                            Text(
                                text = "Bank Detected: $bank",
                                color = SpendoColor.textPrimary,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }
                        // The suffix is printed after four mask dots without further masking. For
                        // example, "1234" reads "•••• 1234".
                        val suffix = result.accountSuffix
                        if (suffix != null) {
                            Text(
                                text = "Account Suffix Extracted: •••• $suffix",
                                color = SpendoColor.textSecondary,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }

                        // Matched Account
                        val matchedName = result.matchedAccountName
                        // This row names a saved account matched to the message, and it is the
                        // only optional field always drawn in green.
                        if (matchedName != null) {
                            Text(
                                text = "Matched Saved Account: $matchedName",
                                color = SpendoColor.successGreen,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace,
                                fontWeight = FontWeight.SemiBold
                            )
                        }

                        // Match Status & Ambiguity Handling
                        val status = result.matchingStatus
                        // Only the exact status "EXACT_MATCH" is green; every other status string
                        // is shown in amber.
                        if (status != null) {
                            Text(
                                text = "Matching Status: $status",
                                color = if (status == "EXACT_MATCH") SpendoColor.successGreen else SpendoColor.warningAmber,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }
                        // The ambiguity reason is checked on its own, apart from the status, so
                        // both rows can appear together.
                        val ambiguity = result.ambiguousReason
                        if (ambiguity != null) {
                            Text(
                                text = "Reason for Ambiguity: $ambiguity",
                                color = SpendoColor.warningAmber,
                                fontSize = 11.sp
                            )
                        }

                        // Confidence & Reference tracking
                        val conf = result.confidence
                        // The confidence is multiplied by 100 and formatted with no decimals, and
                        // %% prints a literal percent sign. For example, 0.876 becomes 87.6 and
                        // shows as "88%".
                        if (conf != null) {
                            Text(
                                text = "Parser Confidence: ${String.format(Locale.ENGLISH, "%.0f%%", conf * 100)}",
                                color = SpendoColor.textSecondary,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }
                        // The reference is shown as extracted, with no formatting or masking.
                        val ref = result.referenceNumber
                        if (ref != null) {
                            Text(
                                text = "Reference / UTR: $ref",
                                color = SpendoColor.textSecondary,
                                fontSize = 11.sp,
                                fontFamily = FontFamily.Monospace
                            )
                        }
                    } else {
                        // When the failed result carries no message, a generic no-match text is
                        // shown.
                        Text(
                            text = result.errorMessage ?: "Alert does not match any recognized financial transaction patterns.",
                            color = SpendoColor.accentRed,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}
