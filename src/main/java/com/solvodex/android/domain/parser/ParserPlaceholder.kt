/*
 * Declares an empty interface with no members in the parser package.
 */
package com.solvodex.android.domain.parser

interface ParserPlaceholder
