/*
 * Tags where a bank balance came from; SpendoBank defaults to CALCULATED.
 */
package com.solvodex.android.ui.spendo.model

enum class BalanceSource { REPORTED, CALCULATED, ESTIMATED }
