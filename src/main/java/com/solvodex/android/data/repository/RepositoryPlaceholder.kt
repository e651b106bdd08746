package com.solvodex.android.data.repository

/**
 * Marker interface for the data layer.
 */
@Suppress("unused")
internal interface RepositoryPlaceholder
