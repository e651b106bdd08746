/*
 * Turns transaction lists into CSV text in two layouts: a seven-column layout for domain
 * Transaction objects, and a thirteen-column layout shared by Room entities and Spendo UI models.
 * Each generator builds the whole document in a StringBuilder, with the header first and then one
 * newline-terminated row per input, in list order. Each write method calls its generator and
 * writes the finished string to the stream as UTF-8. All rows use the same helpers: paise become
 * unsigned rupee strings, free text goes through CSV quoting, and account names yield a four-digit
 * suffix.
 */
package com.solvodex.android.util

import com.solvodex.android.data.db.entity.TransactionEntity
import com.solvodex.android.domain.model.Transaction
import com.solvodex.android.ui.spendo.model.SpendoTransaction
import com.solvodex.android.ui.spendo.model.TransactionType
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object CsvExporter {
    /**
     * Legacy CSV column header for domain transactions.
     */
    private const val CSV_HEADER_LEGACY = "date,direction,amount_inr,merchant,category,note,source"

    /**
     * CSV header consisting of full transaction details.
     */
    const val CSV_HEADER_FULL = "transaction_id,date,time,description,merchant,amount,transaction_type,category,payment_method,bank_account,account_last4,debit_credit,notes"

    /**
     * No time zone is set, so dates and times use the JVM default zone, and the same epoch millis
     * can give a different date on another device. Locale.ROOT keeps the digits ASCII.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ROOT)

    /**
     * Generates a CSV representation of the given list of transactions.
     */
    fun generateCsv(transactions: List<Transaction>): String {
        // An empty list still produces the header line.
        val sb = StringBuilder()
        sb.append(CSV_HEADER_LEGACY).append("\n")

        for (tx in transactions) {
            val dateStr = dateFormat.format(Date(tx.occurredAtEpochMillis))
            val directionStr = tx.direction.name
            // The amount is always unsigned, so the direction column alone tells debits from
            // credits.
            val amountStr = formatAmountForCsv(tx.amountPaise)
            val merchantStr = escapeCsvField(tx.merchant)
            val categoryStr = tx.category.name
            // A null note becomes an empty field, not the text "null".
            val noteStr = escapeCsvField(tx.note ?: "")
            val sourceStr = tx.sourceType.name

            sb.append(dateStr).append(",")
                .append(directionStr).append(",")
                .append(amountStr).append(",")
                .append(merchantStr).append(",")
                .append(categoryStr).append(",")
                .append(noteStr).append(",")
                .append(sourceStr)
                .append("\n")
        }

        return sb.toString()
    }

    /**
     * Writes the CSV representation of the given list of transactions to the provided OutputStream.
     */
    fun writeCsvToStream(transactions: List<Transaction>, outputStream: OutputStream) {
        // The entire CSV is held in memory as one string before anything is written.
        val csvContent = generateCsv(transactions)
        // use() closes the writer, which also closes the caller's stream, so nothing more can be
        // written to it afterwards.
        OutputStreamWriter(outputStream, StandardCharsets.UTF_8).use { writer ->
            writer.write(csvContent)
            writer.flush()
        }
    }

    /**
     * Generates a full CSV representation from a list of Room entities.
     */
    fun generateFullCsvFromEntities(transactions: List<TransactionEntity>): String {
        val sb = StringBuilder()
        sb.append(CSV_HEADER_FULL).append("\n")

        for (tx in transactions) {
            val dateObj = Date(tx.occurredAtEpochMs)
            val dateStr = dateFormat.format(dateObj)
            val timeStr = timeFormat.format(dateObj)
            // The description falls back to the merchant (or "Transaction") plus the direction
            // when there is no note. For example, a null note, merchant "Cafe" and direction
            // "DEBIT" give "Cafe DEBIT".
            val descStr = escapeCsvField(tx.note ?: "${tx.merchantName ?: "Transaction"} ${tx.direction}")
            val merchantStr = escapeCsvField(tx.merchantName ?: "Unspecified")
            val amountStr = formatAmountForCsv(tx.amountPaise)
            // Only "CREDIT", in any letter case, counts as income. Every other direction string,
            // including unexpected ones, is exported as expense.
            val typeStr = if (tx.direction.equals("CREDIT", ignoreCase = true)) "income" else "expense"
            val categoryStr = escapeCsvField(tx.categoryId)
            // This is an exact, case-sensitive match: only "NOTIFICATION" maps to UPI, and every
            // other source type becomes Manual.
            val methodStr = if (tx.sourceType == "NOTIFICATION") "UPI" else "Manual"
            val bankStr = escapeCsvField(tx.bankAccountName ?: "Primary Account")
            // The suffix comes from the stored name, so a null name gives "" even though the bank
            // column shows "Primary Account".
            val last4Str = extractLast4(tx.bankAccountName)
            // The stored direction string is written as-is, with no case normalisation, unlike the
            // derived type column.
            val debitCreditStr = tx.direction
            val notesStr = escapeCsvField(tx.note ?: "")

            sb.append(tx.id).append(",")
                .append(dateStr).append(",")
                .append(timeStr).append(",")
                .append(descStr).append(",")
                .append(merchantStr).append(",")
                .append(amountStr).append(",")
                .append(typeStr).append(",")
                .append(categoryStr).append(",")
                .append(methodStr).append(",")
                .append(bankStr).append(",")
                .append(last4Str).append(",")
                .append(debitCreditStr).append(",")
                .append(notesStr)
                .append("\n")
        }
        return sb.toString()
    }

    /**
     * Generates a full CSV representation from a list of Spendo UI models.
     */
    fun generateFullCsvFromSpendoTransactions(transactions: List<SpendoTransaction>): String {
        val sb = StringBuilder()
        sb.append(CSV_HEADER_FULL).append("\n")

        for (tx in transactions) {
            val dateObj = Date(tx.occurredAtEpochMs)
            val dateStr = dateFormat.format(dateObj)
            val timeStr = timeFormat.format(dateObj)
            // With no note, the description becomes the merchant plus the enum name, e.g. "Cafe
            // INCOME".
            val descStr = escapeCsvField(tx.note ?: "${tx.merchant} ${tx.type.name}")
            val merchantStr = escapeCsvField(tx.merchant)
            val amountStr = formatAmountForCsv(tx.amountPaise)
            val typeStr = if (tx.type == TransactionType.INCOME) "income" else "expense"
            val categoryStr = escapeCsvField(tx.category)
            // Every row from this source reports UPI as the payment method.
            val methodStr = "UPI"
            val bankStr = escapeCsvField(tx.bankAccountName)
            val last4Str = extractLast4(tx.bankAccountName)
            // Derived from the type: INCOME gives CREDIT, and every other type gives DEBIT.
            val debitCreditStr = if (tx.type == TransactionType.INCOME) "CREDIT" else "DEBIT"
            val notesStr = escapeCsvField(tx.note ?: "")

            sb.append(tx.id).append(",")
                .append(dateStr).append(",")
                .append(timeStr).append(",")
                .append(descStr).append(",")
                .append(merchantStr).append(",")
                .append(amountStr).append(",")
                .append(typeStr).append(",")
                .append(categoryStr).append(",")
                .append(methodStr).append(",")
                .append(bankStr).append(",")
                .append(last4Str).append(",")
                .append(debitCreditStr).append(",")
                .append(notesStr)
                .append("\n")
        }
        return sb.toString()
    }

    /**
     * Writes full transactions to an output stream.
     */
    fun writeFullEntitiesToStream(transactions: List<TransactionEntity>, outputStream: OutputStream) {
        val csvContent = generateFullCsvFromEntities(transactions)
        // The stream is closed here as well, once the full-layout text has been written.
        OutputStreamWriter(outputStream, StandardCharsets.UTF_8).use { writer ->
            writer.write(csvContent)
            writer.flush()
        }
    }

    /**
     * Writes full Spendo UI model transactions to an output stream.
     */
    fun writeSpendoTransactionsToStream(transactions: List<SpendoTransaction>, outputStream: OutputStream) {
        val csvContent = generateFullCsvFromSpendoTransactions(transactions)
        // The stream is closed here as well, once the Spendo rows have been written.
        OutputStreamWriter(outputStream, StandardCharsets.UTF_8).use { writer ->
            writer.write(csvContent)
            writer.flush()
        }
    }

    /**
     * Extracts last four digits from bank account names.
     */
    private fun extractLast4(accountName: String?): String {
        // With no account name, the column is empty.
        if (accountName == null) return ""
        // Digits are collected from anywhere in the name. For example, "Card 12-3456" gives
        // "123456", and the last four are "3456".
        val digits = accountName.filter { it.isDigit() }
        // Names with fewer than four digits give an empty string instead of a shorter suffix.
        return if (digits.length >= 4) digits.takeLast(4) else ""
    }

    /**
     * Converts paise values to rupees format (e.g. 2500100 -> "25001.00").
     */
    fun formatAmountForCsv(paise: Long): String {
        // The sign is dropped: -2500100 gives 2500100, then 25001 rupees and 0 paise, so
        // "25001.00".
        val absPaise = abs(paise)
        val rupees = absPaise / 100
        val remainingPaise = absPaise % 100
        // %02d pads the paise, so 5 paise becomes "0.05". Locale.ROOT keeps the decimal point as
        // '.' whatever the device locale.
        return String.format(Locale.ROOT, "%d.%02d", rupees, remainingPaise)
    }

    /**
     * Escapes fields containing commas, quotes, or newlines.
     */
    fun escapeCsvField(field: String): String {
        // Fields with no comma, double quote, CR or LF pass through unquoted.
        if (!field.contains(",") && !field.contains("\"") && !field.contains("\n") && !field.contains("\r")) {
            return field
        }
        // Escape existing quotes by doubling them
        val escaped = field.replace("\"", "\"\"")
        // The field is wrapped in quotes after doubling inner quotes, so say "hi", ok becomes "say
        // ""hi"", ok".
        return "\"$escaped\""
    }
}
