package com.solvodex.android.domain.budget

/**
 * Placeholder for budget calculators.
 */
interface BudgetCalculatorPlaceholder
