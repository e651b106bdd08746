/*
 * Declares an empty marker interface that has no members for implementers to provide.
 */
package com.solvodex.android.domain.dedup

interface DeduplicatorPlaceholder
