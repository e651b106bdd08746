package com.solvodex.android.widget

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import java.util.Locale

class QuickExpenseActivity : ComponentActivity() {

    private var speechRecognizer: SpeechRecognizer? = null

    companion object {
        const val ACTION_VOICE  = "com.solvodex.android.widget.ACTION_VOICE"
        const val ACTION_MANUAL = "com.solvodex.android.widget.ACTION_MANUAL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any action other than ACTION_VOICE, including ACTION_MANUAL or a missing intent, opens
        // the dialog without starting voice input.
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
        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            // Unavailable recognition is reported through the same listener error as a failed
            // start, so the dialog handles one path.
            listener.onError(SpeechRecognizer.ERROR_CLIENT)
            return
        }
        try {
            // Destroys any previous recognizer first, so at most one is held.
            stopListening()
            val recognizer = SpeechRecognizer.createSpeechRecognizer(this)
            recognizer.setRecognitionListener(listener)
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
                putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            }
            recognizer.startListening(intent)
            // Stored only after startListening returns; on an exception the field stays null.
            speechRecognizer = recognizer
        } catch (e: Exception) {
            listener.onError(SpeechRecognizer.ERROR_CLIENT)
        }
    }

    fun stopListening() {
        // The field is cleared even if stop or destroy throws.
        try { speechRecognizer?.stopListening(); speechRecognizer?.destroy() } catch (_: Exception) {}
        finally { speechRecognizer = null }
    }

    override fun onDestroy() { stopListening(); super.onDestroy() }
}
