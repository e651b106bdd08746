/*
 * Carries a detected bank name, confidence, supporting evidence and ambiguity flag.
 */
package com.solvodex.android.domain.banking

data class BankIdentificationResult(
    val bankName: String?,
    val confidence: Float,
    val evidence: List<String>,
    val isAmbiguous: Boolean
)
