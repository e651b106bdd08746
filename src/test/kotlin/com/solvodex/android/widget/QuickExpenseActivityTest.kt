package com.solvodex.android.widget

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.solvodex.android.data.db.AppDatabase
import com.solvodex.android.data.db.entity.TransactionEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class QuickExpenseActivityTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun closeDatabase() {
        ReflectionHelpers.setStaticField(AppDatabase::class.java, "INSTANCE", null)
    }

    private fun launch(action: String) =
        Robolectric.buildActivity(QuickExpenseActivity::class.java, Intent(context, QuickExpenseActivity::class.java).setAction(action)).setup().get()

    private fun storedExpenses(): List<TransactionEntity> =
        runBlocking { AppDatabase.getInstance(context).transactionDao().getConfirmedTransactionsDirect() }

    @Test
    fun manualEntryStoresTheExpenseAndZeroIsRefused() {
        val activity = launch(QuickExpenseActivity.ACTION_MANUAL)
        composeRule.onNodeWithText("Amount (INR)").performTextInput("0")
        composeRule.onNodeWithText("Save Expense").assertIsNotEnabled().performClick()
        composeRule.waitForIdle()
        assertFalse(activity.isFinishing)
        assertEquals(emptyList<TransactionEntity>(), storedExpenses())

        composeRule.onNodeWithText("Amount (INR)").performTextInput(".5")
        composeRule.onNodeWithText("Merchant").performTextInput("Chai Point")
        composeRule.onNodeWithText("Save Expense").performClick()
        composeRule.waitUntil(5_000) { activity.isFinishing }
        val stored = storedExpenses().single()
        assertEquals(50L, stored.amountPaise)
        assertEquals("Chai Point", stored.merchantName)
        assertEquals("DEBIT", stored.direction)
    }

    @Test
    fun recognisedSpeechIsConfirmedAndStored() {
        val recognizer = ComponentName("com.example.speech", "com.example.speech.Recognizer")
        shadowOf(context.packageManager).apply {
            addServiceIfNotPresent(recognizer)
            addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        }
        val activity = launch(QuickExpenseActivity.ACTION_VOICE)
        composeRule.onNodeWithText("Listening…").assertExists()
        shadowOf(Looper.getMainLooper()).idle()

        val results = Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("spent 120 on lunch at Subway"))
        }
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results)
        composeRule.onNodeWithText("₹120.00").assertExists()
        composeRule.onNodeWithText("Food & Drink").assertExists()
        composeRule.onNodeWithText("Confirm").performClick()
        composeRule.waitUntil(5_000) { activity.isFinishing }

        val stored = storedExpenses().single()
        assertEquals(12000L, stored.amountPaise)
        assertEquals("Food & Drink", stored.categoryId)
        assertTrue(stored.merchantName!!.contains("Subway", ignoreCase = true))
    }
}
