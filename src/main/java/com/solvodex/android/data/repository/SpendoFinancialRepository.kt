package com.solvodex.android.data.repository

import com.solvodex.android.data.db.entity.BankAccountEntity
import com.solvodex.android.data.db.entity.IncomeSourceEntity
import com.solvodex.android.data.db.entity.NotificationRecordEntity
import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.domain.banking.TransactionReviewMetadata
import com.solvodex.android.ui.spendo.model.SpendoBank
import com.solvodex.android.ui.spendo.model.SpendoIncomeItem
import com.solvodex.android.ui.spendo.model.SpendoNotificationItem
import com.solvodex.android.ui.spendo.model.SpendoTransaction
import com.solvodex.android.ui.spendo.model.TransactionSource
import com.solvodex.android.ui.spendo.model.TransactionType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun TransactionEntity.toSpendoTransaction(): SpendoTransaction {
    // Any direction other than "CREDIT", including null, maps to an expense.
    val txType = if (direction == "CREDIT") TransactionType.INCOME else TransactionType.EXPENSE
    val txSource = if (sourceType == "NOTIFICATION") TransactionSource.NOTIFICATION else TransactionSource.MANUAL
    val meta = TransactionReviewMetadata.parse(note)
    // A linked bankAccountId wins, and the account id stored in the note metadata is only the
    // fallback.
    val effectiveAccountId = bankAccountId ?: meta.matchedAccountId
    
    return SpendoTransaction(
        id = id,
        merchant = merchant ?: "Unspecified Payee",
        amountPaise = amountPaise,
        type = txType,
        categoryId = categoryId,
        timestamp = occurredAtEpochMillis,
        bankName = bankAccountName ?: "Primary Bank",
        source = txSource,
        note = meta.cleanNote ?: note,
        reviewStatus = reviewStatus,
        reviewReason = meta.explanation ?: note,
        matchedAccountId = effectiveAccountId,
        detectedBankName = meta.detectedBank,
        extractedAccountSuffix = meta.extractedSuffix,
        matchStatus = meta.matchStatus,
        referenceNumber = meta.referenceNumber,
        parserConfidence = confidence ?: meta.parserConfidence,
        matchConfidence = meta.matchConfidence
    )
}

fun BankAccountEntity.toSpendoBank(): SpendoBank {
    return SpendoBank(
        id = id,
        bankName = bankName,
        accountType = accountType,
        maskedAccountNumber = maskedAccountNumber,
        balancePaise = balancePaise,
        isPrimary = isPrimary,
        accountNickname = accountNickname,
        notes = notes
    )
}

fun IncomeSourceEntity.toSpendoIncomeItem(): SpendoIncomeItem {
    val locale = Locale.getDefault()
    // A new formatter is made on each call because SimpleDateFormat isn't thread-safe. It uses the
    // default locale and time zone, as "dd MMM yyyy".
    val sdf = SimpleDateFormat("dd MMM yyyy", locale)
    val nextDateFormatted = sdf.format(Date(nextPayDateEpochMs))
    
    return SpendoIncomeItem(
        id = id,
        title = title,
        amountPaise = amountPaise,
        isRecurring = isRecurring,
        frequency = frequency,
        nextPayDateFormatted = nextDateFormatted
    )
}

fun NotificationRecordEntity.toSpendoNotificationItem(): SpendoNotificationItem {
    // A future postedAt gives a negative diff, which falls into the first branch and shows "1m
    // ago". Division truncates: 5,400,000 ms gives "1h ago" and 90,000 ms gives "1m ago".
    val diff = System.currentTimeMillis() - postedAtEpochMs
    val timeAgo = when {
        diff < 3600_000 -> "${(diff / 60_000).coerceAtLeast(1)}m ago"
        diff < 86_400_000 -> "${diff / 3_600_000}h ago"
        else -> "${diff / 86_400_000}d ago"
    }
    
    return SpendoNotificationItem(
        id = id,
        title = title,
        message = message,
        category = category,
        timeAgo = timeAgo,
        progress = progress,
        isUnread = isUnread
    )
}
