/*
 * Builds the heading and body text for each Spendo notification, with the wording chosen by a
 * personality tone. Each function formats its numbers into rupee strings once, then a when over
 * the three tones picks a NotificationMessageCopy: the short heading first and the longer text
 * second. For transaction copy, the direction string also switches between income and expense
 * wording. The object holds no state, so its functions can be called in any order.
 */
package com.solvodex.android.notification

import java.util.Locale

object SpendoNotificationPersonality {

    fun getTransactionQueuedCopy(
        tone: NotificationPersonalityTone,
        merchant: String,
        amountRupees: Double,
        direction: String
    ): NotificationMessageCopy {
        // Locale.ENGLISH fixes the grouping comma and decimal point whatever the device locale is,
        // so 1234.5 becomes "₹1,234.50" and never uses a comma as the decimal mark.
        val formattedAmount = String.format(Locale.ENGLISH, "₹%,.2f", amountRupees)
        // A blank merchant, or "Unknown Payee" in any letter case, becomes "Merchant", so the body
        // never shows an empty name or that placeholder.
        val cleanMerchant = merchant.takeIf { it.isNotBlank() && !it.equals("Unknown Payee", ignoreCase = true) }
            ?: "Merchant"

        // This when has no else branch and its value is returned, so it must cover every tone for
        // the function to compile.
        return when (tone) {
            NotificationPersonalityTone.WITTY -> {
                // Only the exact string "CREDIT" gets income wording; any other value, including
                // "credit" in lower case or an empty string, gets the expense wording.
                if (direction == "CREDIT") {
                    NotificationMessageCopy(
                        "Money inbound! 💰",
                        "$formattedAmount received from $cleanMerchant. Confirm it to update your balance."
                    )
                } else {
                    NotificationMessageCopy(
                        "A new expense is ready",
                        "$formattedAmount at $cleanMerchant was detected. Review it before adding it to Spendo."
                    )
                }
            }
            NotificationPersonalityTone.FRIENDLY -> {
                if (direction == "CREDIT") {
                    NotificationMessageCopy(
                        "Credit detected",
                        "Received $formattedAmount from $cleanMerchant. Tap to review and confirm."
                    )
                } else {
                    NotificationMessageCopy(
                        "New expense detected",
                        "$formattedAmount at $cleanMerchant is ready for review in your verification queue."
                    )
                }
            }
            // Minimal tone uses one body for both directions, so only the heading tells a credit
            // from an expense; for example, "₹500.00 · Merchant".
            NotificationPersonalityTone.MINIMAL -> {
                NotificationMessageCopy(
                    if (direction == "CREDIT") "Credit Pending Review" else "Expense Pending Review",
                    "$formattedAmount · $cleanMerchant"
                )
            }
        }
    }

    fun getMorningReminderCopy(
        tone: NotificationPersonalityTone,
        pendingCount: Int
    ): NotificationMessageCopy {
        // Only exactly 1 takes the singular, so a count of 0 reads "0 expenses".
        val pendingText = if (pendingCount == 1) "expense" else "expenses"
        return when (tone) {
            NotificationPersonalityTone.WITTY -> {
                NotificationMessageCopy(
                    "Your transactions are waiting backstage",
                    "$pendingCount $pendingText waiting for your approval. A clear ledger brings peaceful coffee ☕"
                )
            }
            NotificationPersonalityTone.FRIENDLY -> {
                NotificationMessageCopy(
                    "Start your day with a clear ledger",
                    "You have $pendingCount $pendingText waiting for review. Take a moment to confirm them."
                )
            }
            NotificationPersonalityTone.MINIMAL -> {
                NotificationMessageCopy(
                    "Pending Queue Review",
                    "$pendingCount $pendingText awaiting approval."
                )
            }
        }
    }

    fun getEveningReminderCopy(
        tone: NotificationPersonalityTone,
        pendingCount: Int
    ): NotificationMessageCopy {
        // Uses the same singular rule as the morning copy, but the noun is "transaction" here.
        val pendingText = if (pendingCount == 1) "transaction" else "transactions"
        return when (tone) {
            NotificationPersonalityTone.WITTY -> {
                NotificationMessageCopy(
                    "Your budget called. It's tired.",
                    "You still have $pendingCount $pendingText to review. Clear your queue before calling it a day."
                )
            }
            NotificationPersonalityTone.FRIENDLY -> {
                NotificationMessageCopy(
                    "Your expense queue is waiting",
                    "You still have $pendingCount $pendingText to review. Clear your queue before calling it a day."
                )
            }
            NotificationPersonalityTone.MINIMAL -> {
                NotificationMessageCopy(
                    "Evening Ledger Verification",
                    "$pendingCount $pendingText remaining in review queue."
                )
            }
        }
    }

    fun getBudgetApproachingCopy(
        tone: NotificationPersonalityTone,
        percentUsed: Int,
        remainingRupees: Long
    ): NotificationMessageCopy {
        // %,d prints whole rupees with grouping and no decimals, unlike the transaction amount, so
        // 2500 becomes "₹2,500".
        val remainingFormatted = String.format(Locale.ENGLISH, "₹%,d", remainingRupees)
        return when (tone) {
            NotificationPersonalityTone.WITTY -> {
                NotificationMessageCopy(
                    "Easy there, big spender",
                    "You've used $percentUsed% of today's budget. $remainingFormatted left to play with."
                )
            }
            NotificationPersonalityTone.FRIENDLY -> {
                NotificationMessageCopy(
                    "Daily Budget Update",
                    "You have reached $percentUsed% of your daily ceiling. $remainingFormatted remaining for today."
                )
            }
            NotificationPersonalityTone.MINIMAL -> {
                // percentUsed is inserted as given, with no clamping; for example, 85 gives
                // "Budget at 85%".
                NotificationMessageCopy(
                    "Budget at $percentUsed%",
                    "Remaining: $remainingFormatted"
                )
            }
        }
    }

    fun getBudgetLimitReachedCopy(
        tone: NotificationPersonalityTone,
        totalSpentRupees: Long
    ): NotificationMessageCopy {
        // Uses the same whole-rupee format as the remaining budget, so 12000 becomes "₹12,000".
        val spentFormatted = String.format(Locale.ENGLISH, "₹%,d", totalSpentRupees)
        return when (tone) {
            NotificationPersonalityTone.WITTY -> {
                NotificationMessageCopy(
                    "Your wallet is feeling adventurous",
                    "You've reached today's limit ($spentFormatted). Maybe give it a little break before the next purchase?"
                )
            }
            NotificationPersonalityTone.FRIENDLY -> {
                NotificationMessageCopy(
                    "Daily Limit Reached",
                    "Today's expenses have reached your set ceiling ($spentFormatted). Disciplined spending pays off!"
                )
            }
            NotificationPersonalityTone.MINIMAL -> {
                NotificationMessageCopy(
                    "Daily Limit Reached",
                    "Total today: $spentFormatted"
                )
            }
        }
    }
}
