/*
 * Declares an empty interface with no members.
 */
package com.solvodex.android.notification

interface NotificationAccessPlaceholder
