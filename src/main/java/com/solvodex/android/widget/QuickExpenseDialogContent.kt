/*
 * Drives the widget's quick-add dialog as a four-state screen: RECORDING, CONFIRMATION,
 * MANUAL_ENTRY and ERROR. One remembered RecognitionListener moves the dialog between states by
 * writing Compose state from the speech callbacks. The caller starts and stops recognition through
 * the passed functions. Both the confirmed voice path and the manual path end in saveExpense,
 * which stores the expense, refreshes the widgets and then dismisses.
 */
package com.solvodex.android.widget

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.solvodex.android.SolvoDexApplication
import com.solvodex.android.domain.voice.VoiceFinancialParser
import com.solvodex.android.domain.voice.VoiceIntent
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoSecondaryButton
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.theme.SpendoColor
import com.solvodex.android.ui.spendo.theme.SpendoTheme
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The widget's quick-add dialog. Voice starts listening at once; a recognised expense is shown for
 * confirmation, and a recognition error (or speech that is not an expense) falls back to the manual
 * form. A confirmed expense is stored through the Application's repository, the widgets are
 * refreshed, and the dialog closes.
 */
@Composable
fun QuickExpenseDialogContent(
    shouldStartVoice: Boolean,
    onDismiss: () -> Unit,
    onStartListening: (RecognitionListener) -> Unit,
    onStopListening: () -> Unit,
) {
    val context = LocalContext.current
    // Tied to this composition, so leaving it cancels any save still running.
    val scope = rememberCoroutineScope()
    // Chosen once. A later change to shouldStartVoice does not move the state.
    var screenState by remember {
        mutableStateOf(if (shouldStartVoice) QuickExpenseScreenState.RECORDING else QuickExpenseScreenState.MANUAL_ENTRY)
    }
    // Filled by partial results while listening and replaced by the final result.
    var heardText by remember { mutableStateOf("") }
    var recognisedExpense by remember { mutableStateOf<VoiceIntent.AddExpense?>(null) }
    var amountInput by remember { mutableStateOf("") }
    var merchantInput by remember { mutableStateOf("") }

    // The steps run in order: store, then refresh the widgets, then dismiss. If addExpense throws,
    // the later steps do not run.
    fun saveExpense(merchant: String, amountPaise: Long, category: String, bankAccountName: String) {
        scope.launch {
            val repository = (context.applicationContext as SolvoDexApplication).spendoFinancialRepository
            repository.addExpense(
                merchant = merchant,
                amountPaise = amountPaise,
                category = category,
                bankAccountName = bankAccountName
            )
            SpendoWidgetProvider.updateAllWidgets(context)
            onDismiss()
        }
    }

    // Remembered without keys, so the same listener object is passed to the recogniser. Its writes
    // to the delegated state variables trigger recomposition.
    val recognitionListener = remember {
        object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {}
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() {}
            override fun onEvent(eventType: Int, params: Bundle?) {}

            /**
             * Every error code leads to the same manual form with the error message.
             */
            override fun onError(error: Int) {
                screenState = QuickExpenseScreenState.ERROR
            }

            override fun onPartialResults(partialResults: Bundle?) {
                // Shows the first partial candidate live. A bundle without candidates leaves the
                // text as it was.
                partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.let { heardText = it }
            }

            override fun onResults(results: Bundle?) {
                // Falls back to the last partial text when the final bundle has no candidate. Only
                // an AddExpense intent leads to confirmation; any other parse shows the manual
                // form.
                heardText = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull() ?: heardText
                val intent = VoiceFinancialParser.parseSpeech(heardText)
                if (intent is VoiceIntent.AddExpense) {
                    recognisedExpense = intent
                    screenState = QuickExpenseScreenState.CONFIRMATION
                } else {
                    screenState = QuickExpenseScreenState.ERROR
                }
            }
        }
    }

    // Keyed on Unit, so listening starts once per entry into composition and not on every
    // recomposition.
    LaunchedEffect(Unit) {
        if (shouldStartVoice) onStartListening(recognitionListener)
    }

    SpendoTheme {
        SpendoCard(modifier = Modifier.fillMaxWidth()) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                when (screenState) {
                    QuickExpenseScreenState.RECORDING -> {
                        Text("Listening…", color = SpendoColor.textPrimary)
                        Text(heardText.ifBlank { "Say something like \"spent 120 on lunch\"" }, color = SpendoColor.textSecondary)
                        // Stops recognition before switching, so no late result can overwrite the
                        // manual form.
                        SpendoSecondaryButton(
                            text = "Type instead",
                            onClick = {
                                onStopListening()
                                screenState = QuickExpenseScreenState.MANUAL_ENTRY
                            },
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                    QuickExpenseScreenState.CONFIRMATION -> {
                        // With no recognised expense stored, the card's column is left empty.
                        val expense = recognisedExpense ?: return@Column
                        Text("\"$heardText\"", color = SpendoColor.textSecondary)
                        // Paise are divided by 100 and grouped in English style. For example,
                        // 1234567 paise shows as "₹12,345.67".
                        Text("₹%,.2f".format(Locale.ENGLISH, expense.amountPaise / 100.0), color = SpendoColor.textPrimary)
                        Text(expense.merchant, color = SpendoColor.textPrimary)
                        Text(expense.category, color = SpendoColor.textSecondary)
                        SpendoPrimaryButton(
                            text = "Confirm",
                            onClick = { saveExpense(expense.merchant, expense.amountPaise, expense.category, expense.bankName) },
                            modifier = Modifier.fillMaxWidth()
                        )
                        SpendoSecondaryButton(text = "Cancel", onClick = onDismiss, modifier = Modifier.fillMaxWidth())
                    }
                    // Both states share the form, and typed values survive a switch between them.
                    QuickExpenseScreenState.MANUAL_ENTRY, QuickExpenseScreenState.ERROR -> {
                        if (screenState == QuickExpenseScreenState.ERROR) {
                            Text("Couldn't catch an expense. Enter it below.", color = SpendoColor.accentRed)
                        }
                        SpendoTextField(
                            value = amountInput,
                            onValueChange = { amountInput = it },
                            label = "Amount (INR)",
                            placeholder = "0.00",
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                        )
                        SpendoTextField(
                            value = merchantInput,
                            onValueChange = { merchantInput = it },
                            label = "Merchant"
                        )
                        // Enabled for any positive parse. For example, "0.004" enables the button
                        // but rounds to 0 paise, so nothing is saved. "0.126" becomes 12.6 and
                        // rounds to 13 paise.
                        SpendoPrimaryButton(
                            text = "Save Expense",
                            onClick = {
                                // Rounded to paise as on the add screen; an amount that rounds to
                                // zero is not saved.
                                val amountPaise = Math.round((amountInput.toDoubleOrNull() ?: 0.0) * 100)
                                if (amountPaise > 0L) {
                                    // The category comes from the lower-cased merchant text, and
                                    // the bank name is the fixed "Primary Bank". The merchant is
                                    // passed untrimmed and may be empty.
                                    saveExpense(
                                        merchantInput,
                                        amountPaise,
                                        VoiceFinancialParser.classifyCategory(merchantInput.lowercase()),
                                        "Primary Bank"
                                    )
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            enabled = (amountInput.toDoubleOrNull() ?: 0.0) > 0.0
                        )
                        // Cancel closes without storing anything, just as on the confirmation
                        // view.
                        SpendoSecondaryButton(text = "Cancel", onClick = onDismiss, modifier = Modifier.fillMaxWidth())
                    }
                }
            }
        }
    }
}
