package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

// State holders of the onboarding screen: the current step, the profile, income,
// bank account, and daily limit inputs and flags.

@Composable
fun SpendoOnboardingScreen(
    isPreview: Boolean = false,
    onComplete: () -> Unit,
    viewModel: OnboardingViewModel = androidx.hilt.navigation.compose.hiltViewModel()
) {
    // Steps count from 1. State uses remember, not rememberSaveable, so the step and every input
    // below reset to defaults when the activity is recreated, such as on rotation.
    var currentStep by remember { mutableIntStateOf(1) }

    // Step State Accumulations (RAM only)
    var displayName by remember { mutableStateOf("") }
    var preferredCurrency by remember { mutableStateOf("INR") }
    
    var monthlyIncomeInput by remember { mutableStateOf("") }
    var incomeFrequency by remember { mutableStateOf("MONTHLY") }
    var additionalIncomeInput by remember { mutableStateOf("") }
    // Skipping is its own flag rather than being inferred from an empty income field.
    var isIncomeSkipped by remember { mutableStateOf(false) }
    
    var bankNameInput by remember { mutableStateOf("") }
    var nicknameInput by remember { mutableStateOf("") }
    var accountNumInput by remember { mutableStateOf("") }
    var openingBalInput by remember { mutableStateOf("") }
    var bankErrorMessage by remember { mutableStateOf("") }
    
    var dailyLimitInput by remember { mutableStateOf("") }
    // The daily limit tracks skipping the same way.
    var isDailyLimitSkipped by remember { mutableStateOf(false) }
}
