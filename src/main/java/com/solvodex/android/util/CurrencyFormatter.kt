package com.solvodex.android.util

import java.math.BigDecimal
import java.util.Locale

object CurrencyFormatter {
    /**
     * Formats paise into Indian Rupee display format (e.g. ₹1,50,000.00)
     */
    fun formatPaise(paise: Long): String {
        val isNegative = paise < 0
        // Long.MIN_VALUE has no positive counterpart, so it is shown as Long.MAX_VALUE paise, one
        // paisa short.
        val absPaise = if (paise == Long.MIN_VALUE) Long.MAX_VALUE else Math.abs(paise)

        val rupees = absPaise / 100
        val paiseRemainder = absPaise % 100

        // Format in Indian numbering system (last three digits, then two digits each)
        val formattedRupees = formatIndianGrouping(rupees)
        // Pads the remainder to two digits, so 5 paise shows as "05".
        val paisePart = String.format(Locale.ROOT, "%02d", paiseRemainder)

        val sign = if (isNegative) "-" else ""
        return "$sign₹$formattedRupees.$paisePart"
    }

    /**
     * Paise as the rupee text an edit field starts with: paise kept, no trailing zeros, no symbol
     * or grouping (150075 -> "1500.75", 150000 -> "1500").
     */
    fun formatPaiseForInput(paise: Long): String =
        BigDecimal.valueOf(paise, 2).stripTrailingZeros().toPlainString()

    private fun formatIndianGrouping(rupees: Long): String {
        val rupeesStr = rupees.toString()
        if (rupeesStr.length <= 3) return rupeesStr

        val lastThree = rupeesStr.substring(rupeesStr.length - 3)
        val rest = rupeesStr.substring(0, rupeesStr.length - 3)

        val restFormatted = StringBuilder()
        var count = 0
        // This walks right to left and puts a comma after every second digit. For example,
        // "150000" splits into "150" and "000", and the result is "1,50,000".
        for (i in rest.length - 1 downTo 0) {
            restFormatted.append(rest[i])
            count++
            if (count % 2 == 0 && i > 0) {
                restFormatted.append(',')
            }
        }
        return restFormatted.reverse().toString() + "," + lastThree
    }
}
