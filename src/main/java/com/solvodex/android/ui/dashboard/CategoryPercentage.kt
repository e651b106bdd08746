/*
 * Wraps a category summary as a lambda that returns its share of the total as a fraction.
 */
package com.solvodex.android.ui.dashboard

import com.solvodex.android.domain.model.CategorySpendSummary

internal class CategoryPercentage(
    private val categorySummary: CategorySpendSummary,
) : () -> Float {
    /**
     * Example: 25 becomes 0.25f.
     */
    override fun invoke(): Float = categorySummary.percentageOfTotal / 100f
}
