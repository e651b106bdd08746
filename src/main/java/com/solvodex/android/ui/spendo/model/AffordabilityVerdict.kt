/*
 * Lists the three possible verdicts an AffordabilityEvaluation can carry.
 */
package com.solvodex.android.ui.spendo.model

enum class AffordabilityVerdict {
    AFFORDABLE,
    CAUTION,
    RISKY
}
