/*
 * Turns a UTF-8 CSV stream into transaction entities. parseCsvDetailed reads every line and builds
 * a map from lowercased header names to column indexes. Each non-blank data row is split by
 * parseCsvLine and passed to mapRowToEntity, which reads columns by name through fieldValue and
 * converts the date through parseTimestamp. A row that maps to null or throws is counted as
 * rejected rather than ending the import. The two date formats are shared by every call.
 */
package com.solvodex.android.util

import com.solvodex.android.data.db.entity.TransactionEntity
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Locale

object CsvImporter {
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)

    /**
     * Keeps only the entries and drops the rejected-row count.
     */
    fun parseCsv(inputStream: InputStream): List<TransactionEntity> {
        return parseCsvDetailed(inputStream).first
    }

    /**
     * Parses a CSV stream, returning the parsed entries and the count of rejected rows.
     * The stream is not closed.
     */
    fun parseCsvDetailed(inputStream: InputStream): Pair<List<TransactionEntity>, Int> {
        val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
        val lines = mutableListOf<String>()
        while (true) {
            val line = reader.readLine() ?: break
            lines.add(line)
        }
        if (lines.isEmpty()) return Pair(emptyList(), 0)

        // A leading UTF-8 byte-order mark, as spreadsheet exports write, is not part of the first name.
        val headerTokens = parseCsvLine(lines.first().removePrefix("\uFEFF"))
        // Names are trimmed and lowercased, so a header of "Amount " matches "amount". If a name
        // repeats, toMap keeps the last index.
        val headerMap = headerTokens.mapIndexed { index, colName ->
            colName.trim().lowercase(Locale.ROOT) to index
        }.toMap()

        val parsedTransactions = mutableListOf<TransactionEntity>()
        var rejectedRows = 0

        // Iterate data rows
        for (i in 1 until lines.size) {
            // Blank lines are skipped and are not counted as rejected.
            val line = lines[i].takeIf { it.isNotBlank() } ?: continue
            val tokens = parseCsvLine(line)
            if (tokens.isEmpty()) continue

            try {
                val mappedTxn = mapRowToEntity(tokens, headerMap)
                if (mappedTxn != null) {
                    parsedTransactions.add(mappedTxn)
                } else {
                    rejectedRows++
                }
            } catch (e: Exception) {
                // A row that throws is counted the same way as one that maps to null.
                rejectedRows++
            }
        }

        return Pair(parsedTransactions, rejectedRows)
    }

    /**
     * Returns null when the column is absent or the row is shorter than the header. A present but
     * empty cell gives "".
     */
    private fun fieldValue(headerMap: Map<String, Int>, tokens: List<String>, col: String): String? {
        val idx = headerMap[col] ?: return null
        return if (idx < tokens.size) tokens[idx].trim() else null
    }

    private fun mapRowToEntity(
        tokens: List<String>,
        headerMap: Map<String, Int>
    ): TransactionEntity? {
        // Fetch amount. Try "amount" column, then "amount_inr".
        val amountRaw = fieldValue(headerMap, tokens, "amount") ?: fieldValue(headerMap, tokens, "amount_inr") ?: return null
        // For example, "₹1,500.75" becomes "1500.75", then 1500.75, then 150075 paise.
        val cleanedAmount = amountRaw.replace(",", "").replace("₹", "").replace("rs", "", ignoreCase = true).trim()
        val amountDouble = cleanedAmount.toDoubleOrNull() ?: return null
        val amountInPaise = Math.round(amountDouble * 100)
        // Zero and negative amounts reject the row, so a minus sign cannot carry direction.
        // Direction comes only from the columns below.
        if (amountInPaise <= 0L) return null

        // Fetch date and time
        val dateStr = fieldValue(headerMap, tokens, "date") ?: return null
        val timeStr = fieldValue(headerMap, tokens, "time")
        // A missing date column, or a date that fails both formats, rejects the row.
        val timestamp = parseTimestamp(dateStr, timeStr) ?: return null

        // Fetch direction
        val directionRaw = fieldValue(headerMap, tokens, "debit_credit") ?: fieldValue(headerMap, tokens, "direction") ?: "DEBIT"
        val txType = fieldValue(headerMap, tokens, "transaction_type") ?: ""
        // The result is CREDIT when debit_credit or direction says CREDIT, or when
        // transaction_type is income or refund. Every other case, including absent columns, gives
        // DEBIT.
        val finalDirection = if (
            directionRaw.equals("CREDIT", ignoreCase = true) ||
            txType.equals("income", ignoreCase = true) ||
            txType.equals("refund", ignoreCase = true)
        ) "CREDIT" else "DEBIT"

        // Without an id, one is built from the timestamp and the paise, such as "imp_1000_150075".
        // Two rows with the same time and amount therefore get the same id.
        val transactionId = fieldValue(headerMap, tokens, "transaction_id")?.takeIf { it.isNotBlank() }
            ?: "imp_${timestamp}_${Math.abs(amountInPaise)}"

        val merchant = fieldValue(headerMap, tokens, "merchant")?.takeIf { it.isNotBlank() } ?: "Unspecified Payee"
        val category = fieldValue(headerMap, tokens, "category")?.takeIf { it.isNotBlank() } ?: "Other"
        val bankAccount = fieldValue(headerMap, tokens, "bank_account")?.takeIf { it.isNotBlank() } ?: "Primary Account"
        // Unlike the fields above, notes has no default and may be null, or "" for an empty cell.
        val notes = fieldValue(headerMap, tokens, "notes") ?: fieldValue(headerMap, tokens, "note") ?: fieldValue(headerMap, tokens, "description")

        return TransactionEntity(
            id = transactionId,
            amountPaise = amountInPaise,
            currencyCode = "INR",
            direction = finalDirection,
            merchantName = merchant,
            note = notes,
            categoryId = category,
            occurredAtEpochMs = timestamp,
            sourceType = "CSV_IMPORT",
            sourcePackage = "com.solvodex.android.csv",
            confidence = 1.0f,
            reviewStatus = "CONFIRMED",
            bankAccountName = bankAccount
        )
    }

    /**
     * Date and time are joined and parsed as "yyyy-MM-dd HH:mm:ss". If that throws or gives null,
     * the date alone is parsed to midnight in the formatter's time zone. The method returns null
     * if both fail.
     */
    private fun parseTimestamp(dateStr: String, timeStr: String?): Long? {
        if (!timeStr.isNullOrBlank()) {
            try {
                val dateTimeStr = "$dateStr $timeStr"
                val parsedDate = dateTimeFormat.parse(dateTimeStr)
                if (parsedDate != null) return parsedDate.time
            } catch (_: Exception) {
                // Ignore, fallback to just date
            }
        }
        return try {
            val parsedDate = dateFormat.parse(dateStr)
            parsedDate?.time
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Manual state-machine parsing of double-quoted comma-separated values.
     * Commas inside quotes are kept, doubled quotes become one quote, and each value is trimmed.
     */
    fun parseCsvLine(line: String): List<String> {
        // Quote characters toggle the state and are not kept. For example, a,"b, c",d gives [a, b,
        // c as one value, d]. A doubled quote counts only inside quotes.
        val results = mutableListOf<String>()
        val buffer = StringBuilder()
        var insideQuotes = false
        var i = 0
        while (i < line.length) {
            val char = line[i]
            when {
                char == '"' -> {
                    // Handle double-quotes escaping (e.g. "Walmart ""Whitefield""")
                    if (insideQuotes && i + 1 < line.length && line[i + 1] == '"') {
                        buffer.append('"')
                        i++ // Skip next character
                    } else {
                        insideQuotes = !insideQuotes
                    }
                }
                char == ',' && !insideQuotes -> {
                    // Trimming runs after unquoting, so spaces at the edges of a quoted value are
                    // removed too.
                    results.add(buffer.toString().trim())
                    buffer.setLength(0)
                }
                else -> buffer.append(char)
            }
            i++
        }
        // The last value is always added, so n unquoted commas give n+1 values. An empty line
        // gives [""], and a trailing comma adds "".
        results.add(buffer.toString().trim())
        return results
    }
}
