/*
 * Four fixed tab choices, ordered by declaration and starting with ALL.
 */
package com.solvodex.android.ui.spendo.screens

enum class ActivityFilterTab { ALL, EXPENSES, INCOME, TRANSFERS }
