/*
 * Lists the voice input stages: idle, listening, processing, review and error.
 */
package com.solvodex.android.ui.spendo.screens

enum class VoiceInputState {
    IDLE,
    LISTENING,
    PROCESSING,
    REVIEW,
    ERROR
}
