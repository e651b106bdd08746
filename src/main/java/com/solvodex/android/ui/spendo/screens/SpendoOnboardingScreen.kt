package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.model.OnboardingBankDraft
import com.solvodex.android.ui.spendo.theme.SpendoColor

/**
 * Six-step onboarding flow whose inputs live in remembered state here, so values typed on one step
 * are still there after going back. Amounts are whole units until confirm, when they are
 * multiplied by 100 into minor units.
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
    // Steps are 1-based and run 1..6; the progress header appears only from step 2 on.
    var currentStep by remember { mutableIntStateOf(1) }

    // User State Buffers
    var displayName by remember { mutableStateOf("") }
    var preferredCurrency by remember { mutableStateOf("INR") }
    var monthlyIncomeInput by remember { mutableStateOf("") }
    var incomeFrequency by remember { mutableStateOf("MONTHLY") }
    var additionalIncomeInput by remember { mutableStateOf("") }
    // A skipped income is sent as 0, and skipping also clears the typed income. Income input is
    // not digit-filtered, so non-numeric text also ends up as 0.
    var isIncomeSkipped by remember { mutableStateOf(false) }

    // A snapshot state list, so adding or removing drafts recomposes the list on step 4 and the
    // review. Confirm passes a copy made with toList.
    val bankDrafts = remember { mutableStateListOf<OnboardingBankDraft>() }
    var bankNameInput by remember { mutableStateOf("") }
    var nicknameInput by remember { mutableStateOf("") }
    var accountNumInput by remember { mutableStateOf("") }
    // Holds digits only, because the change handler filters it, so there is no sign or decimal
    // point. On add, 1500 becomes 150000 minor units; empty or unparsable text becomes 0.
    var openingBalInput by remember { mutableStateOf("") }
    // Editing the bank name or account number clears this message; nickname and balance edits
    // leave it.
    var bankErrorMessage by remember { mutableStateOf<String?>(null) }

    // Prefilled, so continuing without edits gives a limit of 2500, which is 250000 minor units.
    var dailyLimitInput by remember { mutableStateOf("2500") }
    // A skipped daily limit reaches the caller as null, meaning no limit, not 0. An empty
    // unskipped limit also becomes null because toLongOrNull fails.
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
                            // The guard keeps the step from dropping below 1, although the button
                            // only appears from step 2.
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
                    // Bars up to and including the current step are filled, and only the current
                    // bar is wide. On step 3, bars 1 to 3 are filled, bar 3 is 24dp and the rest
                    // are 8dp.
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
            // There is no else branch, so a step value outside 1..6 leaves the content area empty.
            when (currentStep) {
                // STEP 1: Intro
                1 -> StepWelcome(onNext = { currentStep = 2 })

                // STEP 2: Personal details
                2 -> StepPersonalDetails(
                    nameInput = displayName,
                    onNameChange = { displayName = it },
                    currencyInput = preferredCurrency,
                    onCurrencyChange = { preferredCurrency = it },
                    onNext = { currentStep = 3 }
                )

                // STEP 3: Income Information
                3 -> StepIncome(
                    incomeInput = monthlyIncomeInput,
                    onIncomeInputChange = { monthlyIncomeInput = it },
                    frequencyInput = incomeFrequency,
                    onFrequencyChange = { incomeFrequency = it },
                    additionalIncomeInput = additionalIncomeInput,
                    onAdditionalIncomeChange = { additionalIncomeInput = it },
                    onSkipIncome = {
                        isIncomeSkipped = true
                        monthlyIncomeInput = ""
                        currentStep = 4
                    },
                    onPrimaryNext = {
                        isIncomeSkipped = false
                        currentStep = 4
                    }
                )

                // STEP 4: Bank Accounts setup
                4 -> StepBankAccounts(
                    drafts = bankDrafts,
                    bankNameInput = bankNameInput,
                    onBankNameChange = {
                        bankNameInput = it
                        bankErrorMessage = null
                    },
                    nicknameInput = nicknameInput,
                    onNicknameChange = { nicknameInput = it },
                    accountNumInput = accountNumInput,
                    onAccountNumChange = {
                        val parsed = it.filter { char -> char.isDigit() }
                        accountNumInput = parsed
                        bankErrorMessage = null
                    },
                    openingBalInput = openingBalInput,
                    onOpeningBalChange = {
                        val parsed = it.filter { char -> char.isDigit() }
                        openingBalInput = parsed
                    },
                    errorMessage = bankErrorMessage,
                    onAddAccount = {
                        val b = bankNameInput.trim()
                        if (b.isBlank()) {
                            // Returning early keeps every input, so the user can correct the bank
                            // name without retyping the rest.
                            bankErrorMessage = "Bank name cannot be blank."
                            return@StepBankAccounts
                        }
                        val n = accountNumInput.filter { it.isDigit() }
                        val lastFour = if (n.length >= 4) n.takeLast(4) else n.padStart(4, '0')
                        val maskedNum = "•••• $lastFour"

                        // Check duplication logic
                        val isDuplicate = bankDrafts.any { it.bankName.equals(b, ignoreCase = true) && it.maskedAccountNumber.endsWith(lastFour) }
                        if (isDuplicate) {
                            // A duplicate is the same bank name, ignoring case, with the same last
                            // four digits. Short numbers are zero-padded first, so "12", "012" and
                            // "0012" all end in 0012 and clash, and an empty number becomes 0000.
                            bankErrorMessage = "Notice: An account with $b ending in $lastFour is already added."
                            return@StepBankAccounts
                        }

                        // Convert balance to minor units paise
                        val balMinor = openingBalInput.toLongOrNull()?.let { it * 100L } ?: 0L
                        bankDrafts.add(
                            OnboardingBankDraft(
                                bankName = b,
                                label = nicknameInput.trim().takeIf { it.isNotBlank() },
                                maskedAccountNumber = maskedNum,
                                openingBalance = balMinor
                            )
                        )
                        // Reset input controls
                        bankNameInput = ""
                        nicknameInput = ""
                        accountNumInput = ""
                        openingBalInput = ""
                        bankErrorMessage = null
                    },
                    onRemoveAccount = { draft -> bankDrafts.remove(draft) },
                    onContinueFinance = { currentStep = 5 }
                )

                // STEP 5: Daily limits / budget target
                5 -> StepDailyLimit(
                    budgetInput = dailyLimitInput,
                    onBudgetInputChange = {
                        val parsed = it.filter { char -> char.isDigit() }
                        dailyLimitInput = parsed
                    },
                    onSkipBudget = {
                        isDailyLimitSkipped = true
                        dailyLimitInput = ""
                        currentStep = 6
                    },
                    onPrimaryNext = {
                        isDailyLimitSkipped = false
                        currentStep = 6
                    }
                )

                // STEP 6: Summary review & complete
                6 -> StepReviewFinish(
                    name = displayName,
                    currency = preferredCurrency,
                    incomeMinor = if (!isIncomeSkipped) monthlyIncomeInput.toLongOrNull()?.let { it * 100L } ?: 0L else 0L,
                    frequency = incomeFrequency,
                    incomeSkipped = isIncomeSkipped,
                    drafts = bankDrafts,
                    limitMinor = if (!isDailyLimitSkipped) dailyLimitInput.toLongOrNull()?.let { it * 100L } else null,
                    onGoBack = { currentStep = it },
                    onConfirm = {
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
