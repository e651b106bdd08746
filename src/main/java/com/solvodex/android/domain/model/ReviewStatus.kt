/*
 * Lists three review states: confirmed, pending review and ignored.
 */
package com.solvodex.android.domain.model

enum class ReviewStatus {
    CONFIRMED,
    PENDING_REVIEW,
    IGNORED
}
