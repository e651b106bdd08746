/*
 * A chat screen built from a message list, a voice status line and an input row. Typed text flows
 * out through onInputChange and comes back as uiState.chatInputText. Voice input keeps one
 * SpeechRecognizer in remembered state, and the listener callbacks move voiceState between IDLE,
 * LISTENING, PROCESSING and ERROR. The recognizer is released before each new start, on error, on
 * a result, when the user stops and when the screen leaves composition. ChatMessageItem draws each
 * message along with any pending-expense card it carries.
 */
package com.solvodex.android.ui.spendo.screens

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.DeleteSweep
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoOutlinedButton
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.components.SpendoTextField
import com.solvodex.android.ui.spendo.components.SpendoTopBar
import com.solvodex.android.ui.spendo.model.PendingExpenseConfirmation
import com.solvodex.android.ui.spendo.model.SpendoChatMessage
import com.solvodex.android.ui.spendo.model.SpendoUiState
import com.solvodex.android.ui.spendo.theme.SpendoColor
import com.solvodex.android.widget.startSpeechRecognizer

/**
 * The Spendo AI conversation. onSendMessage(null) sends the typed input; the microphone starts
 * Android's SpeechRecognizer and sends the recognised text instead. A reply carrying a pending
 * expense shows a card whose buttons confirm or dismiss it by the message's id.
 */
@Composable
fun SpendoAiChatScreen(
    uiState: SpendoUiState,
    onNavigateBack: () -> Unit,
    onInputChange: (String) -> Unit,
    onSendMessage: (String?) -> Unit,
    onConfirmPendingExpense: (PendingExpenseConfirmation, String) -> Unit,
    onDismissPendingExpense: (String) -> Unit,
    onClearChat: () -> Unit
) {
    val context = LocalContext.current
    // The voice state drives both the status line and the microphone icon, and it starts IDLE.
    // ERROR stays on screen until another state replaces it.
    val voiceState = remember { mutableStateOf(VoiceInputState.IDLE) }
    // Holds the running recognizer; null means none is active.
    val speechRecognizer = remember { mutableStateOf<SpeechRecognizer?>(null) }
    // The listener is remembered once, so it calls through this state to reach the latest
    // onSendMessage rather than the one from the first composition.
    val currentOnSendMessage by rememberUpdatedState(onSendMessage)

    // With no recognizer this does nothing, since both calls are null-safe. It never changes
    // voiceState, so each caller sets the state it needs.
    fun stopListening() {
        // The recognizer is dropped even if stop or destroy throws.
        try { speechRecognizer.value?.stopListening(); speechRecognizer.value?.destroy() } catch (_: Exception) {}
        finally { speechRecognizer.value = null }
    }

    // Created once for as long as the screen stays composed. It captures voiceState and the local
    // stopListening.
    val listener = remember {
        object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) { voiceState.value = VoiceInputState.LISTENING }
            override fun onBeginningOfSpeech() {}
            override fun onRmsChanged(rmsdB: Float) {}
            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEndOfSpeech() { voiceState.value = VoiceInputState.PROCESSING }
            /**
             * Any error code ends in the same ERROR state, and the recognizer is released.
             */
            override fun onError(error: Int) {
                voiceState.value = VoiceInputState.ERROR
                stopListening()
            }
            override fun onResults(results: Bundle?) {
                // The first result is the recogniser's best guess; it goes out as the message.
                val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                // The state returns to IDLE and the recognizer is released whether or not any text
                // came back.
                voiceState.value = VoiceInputState.IDLE
                stopListening()
                // Missing or blank text sends nothing, so a silent recording only clears the
                // status line.
                if (!text.isNullOrBlank()) currentOnSendMessage(text)
            }
            override fun onPartialResults(partialResults: Bundle?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        }
    }

    // The previous recognizer is stopped first, so two never run at once.
    fun startListening() {
        stopListening()
        // If startSpeechRecognizer returns null, also is skipped: nothing is stored and voiceState
        // keeps its previous value.
        speechRecognizer.value = startSpeechRecognizer(context, listener)?.also { voiceState.value = VoiceInputState.LISTENING }
    }

    // Denying the microphone permission sets ERROR, which shows the failure line under the list.
    val audioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) startListening() else voiceState.value = VoiceInputState.ERROR
    }

    // The Unit key runs this once; onDispose releases any recognizer still running when the screen
    // leaves composition.
    DisposableEffect(Unit) {
        onDispose { stopListening() }
    }

    val listState = rememberLazyListState()
    // Keyed on the message count, so only adds and removals scroll, not edits to existing
    // messages. With three messages it scrolls to index 2. An empty list is skipped because there
    // is no last item to scroll to.
    LaunchedEffect(uiState.chatMessages.size) {
        if (uiState.chatMessages.isNotEmpty()) listState.animateScrollToItem(uiState.chatMessages.size - 1)
    }

    // imePadding keeps the input row above the on-screen keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(SpendoColor.background)
            .navigationBarsPadding()
            .imePadding()
    ) {
        SpendoTopBar(
            title = "Spendo AI",
            subtitle = "ASK • LOG • TRACK",
            onNavigateBack = onNavigateBack
        ) {
            IconButton(onClick = onClearChat) {
                Icon(Icons.Outlined.DeleteSweep, contentDescription = "Clear chat", tint = SpendoColor.textPrimary)
            }
        }

        // weight(1f) gives the list all the height left between the top bar and the bottom rows.
        LazyColumn(
            state = listState,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The hint is an unkeyed item shown only while the chat is empty.
            if (uiState.chatMessages.isEmpty()) {
                item {
                    Text(
                        "Tell Spendo what you spent, e.g. \"spent 250 on coffee at Starbucks\", or ask about your balance.",
                        color = SpendoColor.textSecondary,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(vertical = 24.dp)
                    )
                }
            }
            // Keying by id keeps each row's identity when messages are added. The ids must be
            // unique within the list, because LazyColumn rejects duplicate keys.
            items(uiState.chatMessages, key = { it.id }) { message ->
                ChatMessageItem(message, onConfirmPendingExpense, onDismissPendingExpense)
            }
        }

        // IDLE shows no status line. LISTENING and PROCESSING track the recognizer's progress.
        when (voiceState.value) {
            VoiceInputState.LISTENING -> DotMatrixText("Listening…", modifier = Modifier.padding(horizontal = 20.dp), color = SpendoColor.successGreen)
            VoiceInputState.PROCESSING -> DotMatrixText("Processing…", modifier = Modifier.padding(horizontal = 20.dp))
            VoiceInputState.ERROR -> DotMatrixText("Voice input failed. Try again or type.", modifier = Modifier.padding(horizontal = 20.dp), color = SpendoColor.accentRed)
            else -> {}
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(modifier = Modifier.weight(1f)) {
                SpendoTextField(
                    value = uiState.chatInputText,
                    onValueChange = onInputChange,
                    label = "Message",
                    placeholder = "spent 250 on coffee…"
                )
            }
            // Only LISTENING counts as listening. A tap during PROCESSING therefore goes to
            // startListening, which stops the old recognizer, so its pending result is lost.
            val isListening = voiceState.value == VoiceInputState.LISTENING
            IconButton(onClick = {
                if (isListening) {
                    stopListening()
                    voiceState.value = VoiceInputState.IDLE
                } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    startListening()
                } else {
                    audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }) {
                Icon(
                    if (isListening) Icons.Outlined.Stop else Icons.Outlined.Mic,
                    contentDescription = if (isListening) "Stop voice input" else "Voice input",
                    tint = if (isListening) SpendoColor.accentRed else SpendoColor.textPrimary
                )
            }
            // Send is disabled for blank input. Voice results skip this check because they are
            // sent directly.
            IconButton(
                onClick = { onSendMessage(null) },
                enabled = uiState.chatInputText.isNotBlank()
            ) {
                Icon(Icons.AutoMirrored.Outlined.Send, contentDescription = "Send", tint = SpendoColor.textPrimary)
            }
        }
    }
}

/**
 * A bubble, on the right for the user's own messages; a pending expense adds its confirm card.
 */
@Composable
private fun ChatMessageItem(
    message: SpendoChatMessage,
    onConfirmPendingExpense: (PendingExpenseConfirmation, String) -> Unit,
    onDismissPendingExpense: (String) -> Unit
) {
    // Only the exact sender "USER" counts as the user; any other sender is shown by name on the
    // left.
    val isUser = message.sender == "USER"
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = if (isUser) Alignment.End else Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        DotMatrixText(if (isUser) "You" else message.sender, fontSize = 9.sp, color = SpendoColor.textMuted)
        // Bubbles are at most 300 dp wide, and user bubbles swap the text and background colours.
        Box(
            modifier = Modifier
                .widthIn(max = 300.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (isUser) SpendoColor.textPrimary else SpendoColor.surface)
                .padding(horizontal = 14.dp, vertical = 10.dp)
        ) {
            Text(
                message.text,
                color = if (isUser) SpendoColor.background else SpendoColor.textPrimary,
                fontSize = 14.sp
            )
        }
        // The confirm card appears only when the message carries a pending expense.
        message.pendingExpense?.let { pending ->
            SpendoCard(modifier = Modifier.widthIn(max = 300.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    DotMatrixText("Pending Entry", fontSize = 10.sp, color = SpendoColor.textMuted)
                    Text(
                        pending.formattedAmount,
                        color = SpendoColor.textPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace
                    )
                    // Merchant, category and bank are joined with bullets, in that order.
                    Text(
                        "${pending.merchant} • ${pending.category} • ${pending.bankName}",
                        color = SpendoColor.textSecondary,
                        fontSize = 12.sp
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Dismiss passes only the message id, while Confirm passes the pending
                        // data together with the id.
                        SpendoOutlinedButton(
                            text = "Dismiss",
                            onClick = { onDismissPendingExpense(message.id) },
                            modifier = Modifier.weight(1f),
                            height = 44.dp
                        )
                        SpendoPrimaryButton(
                            text = "Confirm",
                            onClick = { onConfirmPendingExpense(pending, message.id) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
    }
}
