/*
 * Lists the AI services the app can select from, each pairing a display label with a default model
 * identifier.
 */
package com.solvodex.android.ui.spendo.model

enum class AiProvider(val displayName: String, val defaultModel: String) {
    GROQ("Groq", "llama-3.3-70b-versatile"),
    CEREBRAS("Cerebras", "llama3.1-70b"),
    GEMINI("Google Gemini", "gemini-1.5-flash"),
    SARVAM("Sarvam AI", "sarvam-2b-v0.5"),
    OPENAI("OpenAI", "gpt-4o-mini"),
    META("Meta AI (Hosted)", "meta-llama-3.1-405b");
}
