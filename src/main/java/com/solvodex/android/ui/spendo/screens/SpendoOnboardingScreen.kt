/*
 * Runs a six-step onboarding wizard in Compose and hands the collected answers to the caller when
 * the user finishes. SpendoOnboardingScreen holds every input as remembered state, and a `when` on
 * currentStep picks which private step composable to draw. Each step only renders the values it is
 * given and reports edits and button presses back through lambdas, so the answers stay in the
 * parent while the user moves between steps. Rupee amounts stay as typed text until the review and
 * finish actions multiply them by 100 into paise. The review step can send the user back to steps
 * 2–5 through onEditStep.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.AccountBalance
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoDarkCard
import com.solvodex.android.ui.spendo.components.SpendoNeuralMonogram
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.model.OnboardingBankDraft
import com.solvodex.android.ui.spendo.theme.SpendoColor
import java.util.Locale

/**
 * Root of the wizard: owns all onboarding state and routes it into one step at a time.
 * onFinishOnboarding gets the display name (or "User" when blank), the income in paise (0 when
 * skipped or not a whole number), the frequency key, the daily limit in paise (null when skipped
 * or not a whole number) and a snapshot copy of the bank drafts. The state is held with plain
 * `remember`, so it lasts only while this composable stays in the composition.
 */
@Composable
fun SpendoOnboardingScreen(
    onFinishOnboarding: (
        name: String,
        monthlyIncome: Long,
        incomeFrequency: String,
        dailySpendLimit: Long?,
        drafts: List<OnboardingBankDraft>
    ) -> Unit,
    modifier: Modifier = Modifier
) {
    // Runs from 1 to 6. Step 1 is the welcome page and hides the header. Every transition below
    // assigns a value in that range, so the `when` always finds a branch.
    var currentStep by remember { mutableIntStateOf(1) }

    // User State Buffers
    var displayName by remember { mutableStateOf("") }
    // Holds one of the option keys "INR" or "USD" from StepPersonalDetails, not the display label,
    // so the chip whose key equals this value is drawn as selected.
    var preferredCurrency by remember { mutableStateOf("INR") }
    // Kept exactly as typed, because neither StepIncome nor its onIncomeChange strips characters.
    // toLongOrNull at review and finish therefore turns text such as "75,000" or "75000.5" into 0.
    var monthlyIncomeInput by remember { mutableStateOf("") }
    // Holds one of the keys "MONTHLY", "BIWEEKLY" or "WEEKLY" offered by StepIncome. It is passed
    // unchanged to onFinishOnboarding and lowercased only for display on the review card.
    var incomeFrequency by remember { mutableStateOf("MONTHLY") }
    // Kept in the parent so the additional income text is still in its field when the user leaves
    // step 3 and comes back.
    var additionalIncomeInput by remember { mutableStateOf("") }
    // Set by Skip and cleared by Continue on step 3. While it is true, income counts as 0 whatever
    // the text holds. For example, "75000" with Continue gives 75000 × 100 = 7,500,000 paise, and
    // the same text after Skip gives 0.
    var isIncomeSkipped by remember { mutableStateOf(false) }

    // A snapshot state list, so adding or removing a draft recomposes the step 4 list and the
    // review card. The same list object is passed to both, and it is copied with toList() only
    // when finishing.
    val bankDrafts = remember { mutableStateListOf<OnboardingBankDraft>() }
    var bankNameInput by remember { mutableStateOf("") }
    var nicknameInput by remember { mutableStateOf("") }
    var accountNumInput by remember { mutableStateOf("") }
    var openingBalInput by remember { mutableStateOf("") }
    // null hides the warning line in step 4. It is cleared when the bank name or account number
    // changes, or after a successful add, but not when the nickname or balance changes.
    var bankErrorMessage by remember { mutableStateOf<String?>(null) }

    // Starts as "2500", which equals one of the preset strings in StepDailyLimit, so that chip
    // shows as selected on the first visit.
    var dailyLimitInput by remember { mutableStateOf("2500") }
    // Set by Skip and cleared by Continue on step 5. When it is true the limit is null; when it is
    // false the limit is the digit text times 100, or null if the text is empty. For example,
    // "2500" gives 250,000 paise.
    var isDailyLimitSkipped by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(SpendoColor.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Dynamic Progress Header Bar
        if (currentStep > 1) {
            // Built only from step 2 onward, so the welcome page has no back button or progress
            // bar.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Back Button
                IconButton(
                    onClick = {
                        if (currentStep > 1) {
                            // The header exists only when currentStep > 1, so this guard always
                            // passes. Going back from step 2 lands on the welcome page, and the
                            // header disappears with it.
                            currentStep--
                        }
                    },
                    modifier = Modifier.size(36.dp)
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
                        contentDescription = "Back",
                        tint = SpendoColor.textMuted,
                        modifier = Modifier.size(24.dp)
                    )
                }

                // Progress bar tracks
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Draws six segments, one per step. Segments up to and including the current
                    // step are filled, and only the current one is wide. For example, at step 3,
                    // segments 1–3 are textPrimary, segment 3 is 24dp wide, and segments 4–6 are
                    // 8dp and surfaceVariant.
                    for (i in 1..6) {
                        val isCompleted = i <= currentStep
                        val barWidth = if (i == currentStep) 24.dp else 8.dp
                        Box(
                            modifier = Modifier
                                .size(width = barWidth, height = 4.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(if (isCompleted) SpendoColor.textPrimary else SpendoColor.surfaceVariant)
                        )
                    }
                }

                // Numeric step text format
                DotMatrixText(
                    text = "STEP ${currentStep}/6",
                    fontSize = 11.sp,
                    color = SpendoColor.textSecondary
                )
            }
        }

        // Content area
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // There is no `else`, so a value outside 1..6 would draw an empty content area. Step 6
            // also receives income and limit values already converted for display, but its
            // onFinish recomputes them from the same state with the same rules before calling
            // onFinishOnboarding.
            when (currentStep) {
                // STEP 1: Intro
                1 -> StepWelcome(onStart = { currentStep = 2 })

                // STEP 2: Personal details
                2 -> StepPersonalDetails(
                    name = displayName,
                    onNameChange = { displayName = it },
                    currency = preferredCurrency,
                    onCurrencyChange = { preferredCurrency = it },
                    onNext = { currentStep = 3 }
                )

                // STEP 3: Income Information
                3 -> StepIncome(
                    incomeInput = monthlyIncomeInput,
                    onIncomeChange = { monthlyIncomeInput = it },
                    frequency = incomeFrequency,
                    onFrequencyChange = { incomeFrequency = it },
                    additionalIncome = additionalIncomeInput,
                    onAdditionalIncomeChange = { additionalIncomeInput = it },
                    onSkip = {
                        isIncomeSkipped = true
                        monthlyIncomeInput = ""
                        currentStep = 4
                    },
                    onNext = {
                        isIncomeSkipped = false
                        currentStep = 4
                    }
                )

                // STEP 4: Bank Accounts setup
                4 -> StepBankAccounts(
                    drafts = bankDrafts,
                    bankName = bankNameInput,
                    onBankNameChange = {
                        bankNameInput = it
                        bankErrorMessage = null
                    },
                    nickname = nicknameInput,
                    onNicknameChange = { nicknameInput = it },
                    accountNumber = accountNumInput,
                    onAccountNumberChange = {
                        accountNumInput = it.filter { char -> char.isDigit() }
                        bankErrorMessage = null
                    },
                    openingBalance = openingBalInput,
                    onOpeningBalanceChange = {
                        openingBalInput = it.filter { char -> char.isDigit() }
                    },
                    errorMessage = bankErrorMessage,
                    onAddDraft = {
                        val bankName = bankNameInput.trim()
                        if (bankName.isBlank()) {
                            // A bank name that is blank after trimming stops the add and keeps the
                            // other fields as they are.
                            bankErrorMessage = "Bank name cannot be blank."
                            // The label returns from the onAddDraft lambda given to
                            // StepBankAccounts, not from the screen composable. It skips the rest
                            // of the add, so nothing is appended or reset.
                            return@StepBankAccounts
                        }
                        val accountDigits = accountNumInput.filter { it.isDigit() }
                        val lastFour = if (accountDigits.length >= 4) accountDigits.takeLast(4) else accountDigits.padStart(4, '0')
                        val maskedNum = "•••• $lastFour"

                        // Check duplication logic
                        val isDuplicate = bankDrafts.any { it.bankName.equals(bankName, ignoreCase = true) && it.maskedAccountNumber.endsWith(lastFour) }
                        if (isDuplicate) {
                            // A draft counts as a duplicate when the bank name matches ignoring
                            // case and its masked number ends with the same four digits. lastFour
                            // is the last four digits, or the digits left-padded with '0':
                            // "123456789" gives "6789", "12" gives "0012", and empty gives "0000".
                            // So "hdfc" ending 6789 clashes with "HDFC" ending 6789 even if the
                            // full numbers differ.
                            bankErrorMessage = "Notice: An account with $bankName ending in $lastFour is already added."
                            // Returning here also skips the opening balance conversion that runs
                            // next. That conversion treats the digit-only balance as whole rupees
                            // times 100, so "15000" becomes 1,500,000 paise and an empty field
                            // becomes 0.
                            return@StepBankAccounts
                        }

                        // Convert balance to minor units paise
                        val balMinor = openingBalInput.toLongOrNull()?.let { it * 100L } ?: 0L
                        bankDrafts.add(
                            OnboardingBankDraft(
                                bankName = bankName,
                                nickname = nicknameInput.trim().takeIf { it.isNotBlank() },
                                maskedAccountNumber = maskedNum,
                                initialBalancePaise = balMinor
                            )
                        )
                        // Reset input controls
                        bankNameInput = ""
                        nicknameInput = ""
                        accountNumInput = ""
                        openingBalInput = ""
                        bankErrorMessage = null
                    },
                    onRemoveDraft = { draft -> bankDrafts.remove(draft) },
                    onNext = { currentStep = 5 }
                )

                // STEP 5: Daily limits / budget target
                5 -> StepDailyLimit(
                    limitInput = dailyLimitInput,
                    onLimitChange = {
                        dailyLimitInput = it.filter { char -> char.isDigit() }
                    },
                    onSkip = {
                        isDailyLimitSkipped = true
                        dailyLimitInput = ""
                        currentStep = 6
                    },
                    onNext = {
                        isDailyLimitSkipped = false
                        currentStep = 6
                    }
                )

                // STEP 6: Summary review & complete
                6 -> StepReviewFinish(
                    name = displayName,
                    currency = preferredCurrency,
                    incomePaise = if (!isIncomeSkipped) monthlyIncomeInput.toLongOrNull()?.let { it * 100L } ?: 0L else 0L,
                    frequency = incomeFrequency,
                    isIncomeSkipped = isIncomeSkipped,
                    banks = bankDrafts,
                    dailyLimitPaise = if (!isDailyLimitSkipped) dailyLimitInput.toLongOrNull()?.let { it * 100L } else null,
                    // The review sends 1-4 for profile, income, banks and limit, which are steps 2-5 here.
                    onEditStep = { currentStep = it + 1 },
                    onFinish = {
                        // Hand the collected onboarding values to the caller
                        val finalIncomeMinor = if (!isIncomeSkipped) monthlyIncomeInput.toLongOrNull()?.let { it * 100L } ?: 0L else 0L
                        val finalLimitMinor = if (!isDailyLimitSkipped) dailyLimitInput.toLongOrNull()?.let { it * 100L } else null
                        val finalName = displayName.takeIf { it.isNotBlank() } ?: "User"
                        
                        onFinishOnboarding(
                            finalName,
                            finalIncomeMinor,
                            incomeFrequency,
                            finalLimitMinor,
                            bankDrafts.toList()
                        )
                    }
                )
            }
        }
    }
}

// Welcome step: a scrollable column with the neural monogram, the title and
// intro copy, a feature card, and the start button.
@Composable
private fun StepWelcome(onStart: () -> Unit) {
    // verticalScroll comes after fillMaxSize, so the children are measured with unbounded height.
    // SpaceBetween therefore has no spare space to share out, and the gap above the button comes
    // only from its own top padding. The same layout is used by every step below.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Adds a top gap before the monogram, on top of the column's 20dp vertical padding.
            Spacer(modifier = Modifier.height(20.dp))
            // The monogram is the only graphic on this page, fixed at 76dp.
            SpendoNeuralMonogram(size = 76.dp)
            // Centers the label, title and intro text under the monogram. The outer column aligns
            // to Start, but this inner column centers its own children.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                DotMatrixText("WELCOME TO SPENDO", fontSize = 12.sp, color = SpendoColor.accentRed)
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Your AI Money Agent",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    color = SpendoColor.textPrimary,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Track expenses, master your daily safe limits, and build financial discipline with complete on-device privacy.",
                    fontSize = 14.sp,
                    color = SpendoColor.textSecondary,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }
            // Lists the app's features on a card with fixed text.
            SpendoCard(padding = 18.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(11.dp)) {
                    // Each row passes the same check mark as the icon string and a fixed feature
                    // line to StepFeature.
                    StepFeature("✅", "Secret Lock — Biometric / PIN access")
                    StepFeature("✅", "AI Notifications — Smart adaptive limits")
                    StepFeature("✅", "Goals & Reports — Chart performance metrics")
                    StepFeature("✅", "Privacy First — Stored locally inside your phone")
                }
            }
        }
        // The start button's only action is onStart, which the parent maps to moving to step 2.
        Column(modifier = Modifier.padding(top = 24.dp), horizontalAlignment = Alignment.Start) {
            SpendoPrimaryButton(
                text = "Get Started",
                onClick = onStart,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

// One line of the welcome card: the mark, then the feature text.
@Composable
private fun StepFeature(icon: String, text: String) {
    // Row with a 10dp gap. The icon is drawn as plain text, so any string or emoji can be passed.
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text = icon, fontSize = 14.sp)
        Text(text = text, color = SpendoColor.textPrimary, fontSize = 13.sp)
    }
}

// Shows one part of the onboarding screen: the personal preferences step,
// with the name field, the currency choice and the continue button.
@Composable
private fun StepPersonalDetails(
    name: String,
    onNameChange: (String) -> Unit,
    currency: String,
    onCurrencyChange: (String) -> Unit,
    onNext: () -> Unit
) {
    // Same scroll and SpaceBetween layout as the welcome page. The name and currency values come
    // from the parent, and changes go back through the callbacks.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Heading block: section label, question and privacy note, stacked with fixed spacers.
            Column {
                DotMatrixText(
                    text = "PERSONAL PREFERENCES",
                    color = SpendoColor.successGreen,
                    fontSize = 11.sp
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "What should we call you?",
                    color = SpendoColor.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Enter your preferred display name. No email, phone number, or unnecessary personal info is collected.",
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }

            // Free text with no length or character rule. A blank name shows as "User" on the
            // review card and is sent as "User" on finish.
            SpendoTextField(
                value = name,
                onValueChange = onNameChange,
                label = "Your Name / Preferred Nickname",
                placeholder = "e.g. Alex"
            )

            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = "PREFERRED CURRENCY",
                    color = SpendoColor.textSecondary,
                    fontSize = 10.sp,
                    fontFamily = FontFamily.Monospace,
                    letterSpacing = 1.sp
                )
                
                // Holds the currency chips: each option pairs the key stored in state with the
                // label shown on the chip.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    val options = listOf(
                        "INR" to "₹ Indian Rupee (INR)",
                        "USD" to "$ US Dollar (USD)"
                    )
                    // A chip is active when its key equals the current value exactly, so at most
                    // one chip is highlighted at a time.
                    options.forEach { (value, description) ->
                        val isActive = currency == value
                        // clip comes before background, border and clickable, so the fill and the
                        // ripple follow the rounded shape. padding comes after clickable, so the
                        // whole padded chip is tappable.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .then(
                                    if (isActive) {
                                        // The active chip is inverted: filled and bordered with
                                        // textPrimary, with its label drawn in the background
                                        // color.
                                        Modifier.background(SpendoColor.textPrimary)
                                            .border(1.dp, SpendoColor.textPrimary, RoundedCornerShape(12.dp))
                                    } else {
                                        // An inactive chip keeps the surface fill and a
                                        // divider-colored border.
                                        Modifier.background(SpendoColor.surface)
                                            .border(1.dp, SpendoColor.divider, RoundedCornerShape(12.dp))
                                    }
                                )
                                .clickable { onCurrencyChange(value) }
                                .padding(horizontal = 14.dp, vertical = 10.dp)
                        ) {
                            Text(
                                text = description,
                                color = if (isActive) SpendoColor.background else SpendoColor.textPrimary,
                                fontSize = 12.sp,
                                fontWeight = if (isActive) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }

        // Continue only calls onNext. The name is not checked here, since a blank name falls back
        // to "User" later.
        Column(modifier = Modifier.padding(top = 32.dp)) {
            SpendoPrimaryButton(
                text = "Continue",
                onClick = onNext,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

// Income step of the onboarding screen: salary and additional income fields,
// the payment frequency chips and the action buttons.
@Composable
private fun StepIncome(
    incomeInput: String,
    onIncomeChange: (String) -> Unit,
    frequency: String,
    onFrequencyChange: (String) -> Unit,
    additionalIncome: String,
    onAdditionalIncomeChange: (String) -> Unit,
    onSkip: () -> Unit,
    onNext: () -> Unit
) {
    // Same layout as the other steps. All three values and their setters belong to the parent, so
    // the fields keep their text when the user goes back and forth.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DotMatrixText(
                    text = "INCOME PREFERENCES",
                    fontSize = 11.sp,
                    color = SpendoColor.successGreen
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "Monthly Salary & Income",
                    color = SpendoColor.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Declare your recurring earnings to calculate savings rate and safe spend limits. This information is private and optional.",
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }

            // KeyboardType.Number only asks for a numeric keyboard. Pasted or typed non-digit text
            // still reaches the parent unfiltered.
            SpendoTextField(
                value = incomeInput,
                onValueChange = onIncomeChange,
                label = "Primary Monthly Income (₹)",
                placeholder = "e.g. 75000",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            // Frequency Selector
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Header for the frequency chips, drawn in monospace.
                Text(
                    text = "PAYMENT FREQUENCY",
                    color = SpendoColor.textSecondary,
                    fontSize = 10.sp,
                    fontFamily = FontFamily.Monospace
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each pair is the state key and the chip label. The key is what reaches
                    // onFrequencyChange, and the review card shows it lowercased, for example
                    // "biweekly".
                    listOf("MONTHLY" to "Monthly", "BIWEEKLY" to "Bi-Weekly", "WEEKLY" to "Weekly").forEach { (freqKey, label) ->
                        val isSelected = frequency == freqKey
                        // Same chip styling as the currency picker: inverted when selected, with a
                        // clip before click and padding inside the tap area.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(12.dp))
                                .background(if (isSelected) SpendoColor.textPrimary else SpendoColor.surface)
                                .border(1.dp, if (isSelected) SpendoColor.textPrimary else SpendoColor.divider, RoundedCornerShape(12.dp))
                                .clickable { onFrequencyChange(freqKey) }
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Text(
                                text = label,
                                color = if (isSelected) SpendoColor.background else SpendoColor.textPrimary,
                                fontSize = 12.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }

            // Shares the numeric keyboard hint and the lack of filtering with the primary income
            // field.
            SpendoTextField(
                value = additionalIncome,
                onValueChange = onAdditionalIncomeChange,
                label = "Additional Income / Freelance (Optional)",
                placeholder = "e.g. 15000",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            // Note card with fixed text and no inputs.
            SpendoDarkCard(padding = 14.dp) {
                Text(
                    text = "Evaluating your income rhythm is key to setting up safe spending bands. You can add more sources of income inside the app later.",
                    color = SpendoColor.textSecondary,
                    fontSize = 11.sp,
                    lineHeight = 15.sp
                )
            }
        }
        Column(
            modifier = Modifier.padding(top = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The parent's onNext clears the skip flag, so income entered here is used even after
            // an earlier Skip.
            SpendoPrimaryButton(text = "Continue", onClick = onNext, modifier = Modifier.fillMaxWidth())
            // The parent's onSkip also empties the income text, so returning to this step after
            // skipping shows an empty field.
            SpendoOutlinedButton(text = "Skip Income Details", onClick = onSkip, modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Bank account step: quick-pick chips, the draft form, the error line, the add button and the list
 * of added drafts. It keeps no state of its own except the scroll position. Each edit and action
 * goes through the parent's lambdas, which filter digits, validate, add and remove, and drafts is
 * read from the parent's live list.
 */
@Composable
private fun StepBankAccounts(
    drafts: List<OnboardingBankDraft>,
    bankName: String, onBankNameChange: (String) -> Unit,
    nickname: String, onNicknameChange: (String) -> Unit,
    accountNumber: String, onAccountNumberChange: (String) -> Unit,
    openingBalance: String, onOpeningBalanceChange: (String) -> Unit,
    errorMessage: String?,
    onAddDraft: () -> Unit,
    onRemoveDraft: (OnboardingBankDraft) -> Unit,
    onNext: () -> Unit
) {
    // Scroll position is remembered per entry into this step, so it resets when the user leaves
    // and comes back.
    val scrollState = rememberScrollState()
    
    // Shortlist of common banks offered for quick selection
    val quickBanks = listOf("HDFC", "SBI", "ICICI", "Axis", "Kotak", "KVB")

    // Scroll layout matches the earlier steps, but here the scroll state is kept in a named
    // variable.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Groups everything above the continue button with 14dp between items.
        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Column {
                // Section heading and explanation for the bank form.
                DotMatrixText("PAYMENT ACCOUNTS", fontSize = 11.sp, color = SpendoColor.successGreen)
                Spacer(modifier = Modifier.height(4.dp))
                Text("Add Bank Accounts", fontWeight = FontWeight.Bold, color = SpendoColor.textPrimary, style = MaterialTheme.typography.titleLarge)
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Distinguish accounts by bank name and the last 4 digits of each account. Multiple accounts from the same bank remain completely separate.",
                    color = SpendoColor.textSecondary, fontSize = 13.sp, lineHeight = 18.sp
                )
            }

            // Option chips for quick bank selection
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Tapping a chip writes its name through onBankNameChange, which also clears the
                // error. The selected check ignores case, so typing "hdfc" highlights the HDFC
                // chip.
                items(quickBanks) { bank ->
                    val selected = bankName.equals(bank, ignoreCase = true)
                    // OutlinedButton gives each quick-pick chip tap handling and a border whose
                    // color shows whether it is selected.
                    OutlinedButton(
                        onClick = { onBankNameChange(bank) },
                        shape = RoundedCornerShape(4.dp),
                        border = BorderStroke(1.dp, if (selected) SpendoColor.successGreen else SpendoColor.textSecondary)
                    ) {
                        Text(
                            bank,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace,
                            fontWeight = FontWeight.Bold,
                            color = if (selected) SpendoColor.textPrimary else SpendoColor.textSecondary
                        )
                    }
                }
            }

            // Typing here and tapping a chip both go through the same callback, so the text field
            // always shows the chosen bank.
            SpendoTextField(
                value = bankName,
                onValueChange = onBankNameChange,
                label = "Bank Name",
                placeholder = "e.g. KVB, HDFC, SBI"
            )

            // Puts the account number and balance fields side by side at equal weight.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                Box(modifier = Modifier.weight(1f)) {
                    // The parent keeps only digits from this field. A full account number may be
                    // typed, but only its last four digits, or the digits padded to four, end up
                    // in the draft.
                    SpendoTextField(
                        value = accountNumber,
                        onValueChange = onAccountNumberChange,
                        label = "Last 4 Digits or Account #",
                        placeholder = "e.g. 9362",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                }
                Box(modifier = Modifier.weight(1f)) {
                    // Digits only, so decimals cannot be typed and the balance is whole rupees
                    // before the ×100 conversion.
                    SpendoTextField(
                        value = openingBalance,
                        onValueChange = onOpeningBalanceChange,
                        label = "Opening Bal (₹)",
                        placeholder = "e.g. 15000",
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )
                }
            }

            // Optional; it is trimmed on add, and a blank value becomes a null nickname, so no
            // subtitle line is drawn.
            SpendoTextField(
                value = nickname,
                onValueChange = onNicknameChange,
                label = "Account Nickname (Optional)",
                placeholder = "e.g. Salary Account, Emergency Fund"
            )

            // Shows the parent's blank-name or duplicate message until a relevant field changes or
            // an add succeeds.
            if (errorMessage != null) {
                Text(text = "⚠️ $errorMessage", color = SpendoColor.warningAmber, fontSize = 12.sp)
            }

            // Calls the parent's onAddDraft, which validates, appends and clears the form.
            SpendoOutlinedButton(
                text = "+ Add This Account",
                onClick = onAddDraft,
                modifier = Modifier.fillMaxWidth()
            )

            // The added-accounts header and list appear only once at least one draft exists.
            if (drafts.isNotEmpty()) {
                Text("ADDED ACCOUNTS (${drafts.size})", fontFamily = FontFamily.Monospace, color = SpendoColor.textSecondary, fontSize = 10.sp, modifier = Modifier.padding(top = 8.dp))
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A plain forEach inside the scrolling column rather than a lazy list, so
                    // every draft is composed at once.
                    drafts.forEach { draft ->
                        SpendoCard(shape = RoundedCornerShape(12.dp)) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                                    Icon(
                                        Icons.Outlined.AccountBalance,
                                        contentDescription = null,
                                        tint = SpendoColor.textPrimary,
                                        modifier = Modifier.size(20.dp)
                                    )
                                    Column {
                                        // Shows the bank name followed by the masked number built
                                        // on add, for example "HDFC •••• 6789".
                                        Text(text = "${draft.bankName} ${draft.maskedAccountNumber}", color = SpendoColor.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                                        // The nickname line is drawn only when the draft has one.
                                        draft.nickname?.let { nick ->
                                            Text(text = nick, color = SpendoColor.textSecondary, fontSize = 11.sp)
                                        }
                                    }
                                }
                                // Calls bankDrafts.remove(draft), which removes the first element
                                // equal to this draft by its equals method.
                                IconButton(
                                    onClick = { onRemoveDraft(draft) },
                                    modifier = Modifier.size(28.dp)
                                ) {
                                    Icon(
                                        Icons.Default.Close,
                                        contentDescription = "Remove account",
                                        tint = SpendoColor.textPrimary,
                                        modifier = Modifier.size(16.dp)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        Column(modifier = Modifier.padding(top = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The label reflects the live draft count. Continue is allowed with zero drafts.
            SpendoPrimaryButton(
                text = if (drafts.isEmpty()) "Continue Without Accounts" else "Continue (${drafts.size} Accounts)",
                onClick = onNext,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/*
 * Daily spending limit step of the Spendo onboarding: it shows preset amount
 * choices, a limit input, a preview card and the continue and skip buttons.
 */
@Composable
private fun StepDailyLimit(
    limitInput: String,
    onLimitChange: (String) -> Unit,
    onSkip: () -> Unit,
    onNext: () -> Unit
) {
    // Presets are compared as strings to the limit text, so "2500" highlights but "02500" does
    // not.
    val presets = listOf("1000", "2500", "5000", "10000")

    // Same scrolling layout as the other steps. The limit text and its setter belong to the
    // parent.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // Heading block with the section label, title and explanation.
            Column {
                DotMatrixText(
                    "DAILY BUDGET CEILING",
                    fontSize = 11.sp,
                    color = SpendoColor.successGreen
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Daily Spending Limit",
                    style = MaterialTheme.typography.titleLarge,
                    color = SpendoColor.textPrimary,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "Configure your daily budget ceiling. The home-screen widget uses this target to display your spending progress and track your disciplined streaks.",
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }

            // Preset limits options
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Tapping a preset goes through the same digit filter as typing and simply
                // replaces the text.
                presets.forEach { preset ->
                    val active = limitInput == preset
                    // Each preset chip uses the same inverted style as the other chip rows when it
                    // matches the current text.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (active) SpendoColor.textPrimary else SpendoColor.surface)
                            .border(
                                width = 1.dp,
                                color = if (active) SpendoColor.textPrimary else SpendoColor.divider,
                                shape = RoundedCornerShape(12.dp)
                            )
                            .clickable { onLimitChange(preset) }
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = "₹$preset",
                            color = if (active) SpendoColor.background else SpendoColor.textPrimary,
                            fontSize = 13.sp,
                            fontWeight = if (active) FontWeight.Bold else FontWeight.Normal
                        )
                    }
                }
            }

            // The parent strips non-digits, so this text is either empty or a run of digits.
            SpendoTextField(
                value = limitInput,
                onValueChange = onLimitChange,
                label = "Target Daily Limit in ₹",
                placeholder = "e.g. 2500",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            // Mock home widget preview area
            SpendoDarkCard(padding = 16.dp) {
                // Widget preview card: fixed text, a flat meter and a line built from the limit.
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    DotMatrixText(
                        "HOME SCREEN WIDGET PREVIEW",
                        fontSize = 10.sp,
                        color = SpendoColor.successGreen
                    )
                    
                    // Preview only: empty text, or digits too long for a Long, fall back to 2500.
                    // The value sent on finish is computed separately and becomes null instead.
                    val limitVal = limitInput.toLongOrNull() ?: 2500L
                    // The spent amount is fixed at zero, since this card is only a preview.
                    Text("₹0.00 spent today", color = SpendoColor.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    
                    // Mock meter
                    Box(modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)).background(SpendoColor.surfaceVariant))
                    
                    // With Locale.ENGLISH, %,.0f groups thousands with commas and drops decimals.
                    // A limit of 10000 reads "₹10,000 left of ₹10,000 safe daily ceiling", because
                    // nothing has been spent, so both numbers are the same.
                    Text(
                        text = String.format(Locale.ENGLISH, "₹%,.0f left of ₹%,.0f safe daily ceiling", limitVal.toDouble(), limitVal.toDouble()), 
                        color = SpendoColor.textSecondary, 
                        fontSize = 11.sp, 
                        fontFamily = FontFamily.Monospace
                    )
                }
            }
        }

        // Bottom buttons
        Column(
            modifier = Modifier.padding(top = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The parent's onNext clears the skip flag and moves to step 6, keeping the text as
            // entered.
            SpendoPrimaryButton(
                text = "Continue",
                onClick = onNext,
                modifier = Modifier.fillMaxWidth()
            )
            // The parent's onSkip empties the limit text as well, so the field is blank when the
            // user comes back.
            SpendoOutlinedButton(
                text = "Skip Limit (Configure Later)",
                onClick = onSkip,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

// Review step: lays out the setup summary cards and the finish button.
@Composable
private fun StepReviewFinish(
    name: String,
    currency: String,
    incomePaise: Long,
    frequency: String,
    isIncomeSkipped: Boolean,
    banks: List<OnboardingBankDraft>,
    dailyLimitPaise: Long?,
    onEditStep: (Int) -> Unit,
    onFinish: () -> Unit
) {
    // Read-only summary built from the parent's values. Its only actions are the Edit jumps and
    // the finish button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Heading block for the review page.
            Column {
                DotMatrixText("REVIEW SETUP", fontSize = 11.sp, color = SpendoColor.successGreen)
                Spacer(Modifier.height(4.dp))
                Text(
                    "You're All Set!",
                    color = SpendoColor.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    "Verify your preferences below. You can update these anytime from the app Settings.",
                    color = SpendoColor.textSecondary,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }

            // Card item 1: Profile
            SpendoCard(padding = 14.dp) {
                // Each card uses the same layout: summary on the left, Edit on the right.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        DotMatrixText("PERSONAL PROFILE", fontSize = 9.sp, color = SpendoColor.textSecondary)
                        // Uses the same "User" fallback that onFinish applies, so the review shows
                        // the name that will be sent.
                        Text(name.ifBlank { "User" }, color = SpendoColor.textPrimary, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        Text("Currency: $currency", color = SpendoColor.textSecondary, fontSize = 12.sp)
                    }
                    // The parent adds 1, so 1 returns to step 2 (personal details).
                    TextButton(onClick = { onEditStep(1) }) { Text("Edit", color = SpendoColor.successGreen) }
                }
            }

            // Card item 2: Salary Info
            SpendoCard(padding = 14.dp) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        DotMatrixText("SALARY & INCOME (PRIVATE)", fontSize = 9.sp, color = SpendoColor.textSecondary)
                        // Shows "Skipped" when the user skipped, and also when the amount is 0,
                        // which covers empty or unparseable text.
                        if (isIncomeSkipped || incomePaise <= 0L) {
                            Text(
                                "Skipped (Not configured)", 
                                color = SpendoColor.textMuted, 
                                fontSize = 13.sp
                            )
                        } else {
                            // Paise are divided by 100.0 and shown with grouping and two decimals.
                            // For example, 7,500,000 paise and "MONTHLY" read "₹75,000.00
                            // (monthly)".
                            Text(
                                String.format(Locale.ENGLISH, "₹%,.2f (%s)", incomePaise / 100.0, frequency.lowercase()),
                                color = SpendoColor.textPrimary, 
                                fontWeight = FontWeight.Bold, 
                                fontSize = 14.sp
                            )
                        }
                    }
                    // 2 maps to step 3, the income step.
                    TextButton(onClick = { onEditStep(2) }) { Text("Edit", color = SpendoColor.successGreen) }
                }
            }

            // Card item 3: Bank Accounts
            SpendoCard(padding = 14.dp) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        DotMatrixText("BANK ACCOUNTS", fontSize = 9.sp, color = SpendoColor.textSecondary)
                        // With no drafts the card says manual tracking; otherwise it shows a count
                        // and names.
                        if (banks.isEmpty()) {
                            Text("None added (Manual tracking mode)", color = SpendoColor.textMuted, fontSize = 13.sp)
                        } else {
                            Text("${banks.size} Account(s) Configured", color = SpendoColor.textPrimary, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                            // Joins only the bank names, so two HDFC accounts read "HDFC • HDFC".
                            // maxLines = 2 limits how much of a long list is shown.
                            val summary = banks.joinToString(" • ") { it.bankName }
                            Text(
                                summary,
                                color = SpendoColor.textSecondary, 
                                fontSize = 11.sp,
                                maxLines = 2
                            )
                        }
                    }
                    // 3 maps to step 4, the bank accounts step.
                    TextButton(onClick = { onEditStep(3) }) { Text("Edit", color = SpendoColor.successGreen) }
                }
            }

            // Card item 4: Daily Budget
            SpendoCard(padding = 14.dp) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Column {
                        DotMatrixText("DAILY SPENDING CEILING", fontSize = 9.sp, color = SpendoColor.textSecondary)
                        // null or non-positive values show as "Skipped". For example, 250,000
                        // paise reads "₹2,500.00 / day".
                        if (dailyLimitPaise != null && dailyLimitPaise > 0L) {
                            Text(
                                text = String.format(Locale.ENGLISH, "₹%,.2f / day", dailyLimitPaise / 100.0),
                                color = SpendoColor.textPrimary, 
                                fontWeight = FontWeight.Bold, 
                                fontSize = 14.sp
                            )
                        } else {
                            Text(
                                text = "Skipped", 
                                color = SpendoColor.textMuted, 
                                fontSize = 13.sp
                            )
                        }
                    }
                    // 4 maps to step 5, the daily limit step.
                    TextButton(onClick = { onEditStep(4) }) { Text("Edit", color = SpendoColor.successGreen) }
                }
            }
        }

        Column(Modifier.padding(top = 24.dp)) {
            // onFinish is the parent's lambda, which recomputes every value from its own state
            // rather than from this function's parameters.
            SpendoPrimaryButton("✓ Finish Setup & Enter Spendo", onFinish, Modifier.fillMaxWidth())
        }
    }
}
