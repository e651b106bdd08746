/*
 * Hosts a Compose quick-expense screen and lets it drive speech recognition through callbacks. The
 * launching intent's action decides whether voice input is requested at start. The callbacks reach
 * startListening and stopListening, which share the single speechRecognizer field, so at most one
 * recognizer exists at a time. The recognizer is released when the screen is dismissed and again
 * when the activity is destroyed.
 */
package com.solvodex.android.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.util.Locale

class QuickExpenseActivity : ComponentActivity() {

    /**
     * Non-null only between a successful start and the next stopListening call.
     */
    private var speechRecognizer: SpeechRecognizer? = null

    companion object {
        const val ACTION_VOICE  = "com.solvodex.android.widget.ACTION_VOICE"
        const val ACTION_MANUAL = "com.solvodex.android.widget.ACTION_MANUAL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other action, including ACTION_MANUAL or a missing intent, gives false.
        val startVoice = intent?.action == ACTION_VOICE
        setContent {
            QuickExpenseDialogContent(
                shouldStartVoice = startVoice,
                onDismiss = { finish() },
                onStartListening = { listener -> startListening(listener) },
                onStopListening = { stopListening() },
            )
        }
    }

    fun startListening(listener: RecognitionListener) {
        // Destroys any previous recognizer first, so at most one is held; on a failed start the
        // field stays null.
        stopListening()
        speechRecognizer = startSpeechRecognizer(this, listener)
    }

    fun stopListening() {
        // Exceptions from stopping or destroying are ignored, and finally always clears the field,
        // so calling this again is harmless.
        try { speechRecognizer?.stopListening(); speechRecognizer?.destroy() } catch (_: Exception) {}
        finally { speechRecognizer = null }
    }

    /**
     * Releases any recognizer still held, even if the screen never stopped listening.
     */
    override fun onDestroy() { stopListening(); super.onDestroy() }
}

/**
 * Starts Android's recognizer with [listener] and returns it. Unavailable recognition is reported
 * through the same listener error as a failed start, ERROR_CLIENT, and then null is returned, so
 * callers handle one path.
 */
internal fun startSpeechRecognizer(context: Context, listener: RecognitionListener): SpeechRecognizer? {
    if (!SpeechRecognizer.isRecognitionAvailable(context)) {
        listener.onError(SpeechRecognizer.ERROR_CLIENT)
        return null
    }
    return try {
        val recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        recognizer.setRecognitionListener(listener)
        // Free-form model in the device's default locale as a language tag, with partial results
        // and at most 3 hypotheses per result.
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
        }
        recognizer.startListening(intent)
        recognizer
    } catch (e: Exception) {
        listener.onError(SpeechRecognizer.ERROR_CLIENT)
        null
    }
}
