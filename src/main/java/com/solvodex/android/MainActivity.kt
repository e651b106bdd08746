package com.solvodex.android

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solvodex.android.notification.SpendoNotificationHelper
import com.solvodex.android.notification.SpendoReminderScheduler
import com.solvodex.android.ui.spendo.SpendoApp
import com.solvodex.android.ui.spendo.model.SpendoViewModel
import com.solvodex.android.ui.spendo.screens.SpendoSplashScreen
import com.solvodex.android.ui.spendo.theme.SpendoTheme

class MainActivity : ComponentActivity() {

    /** Non-null when launched from a notification tap with a target route. */
    private val pendingRouteState = mutableStateOf<String?>(null)
    // Decides whether to render the splash (intro) screen. True until the splash has been
    // shown once in this activity instance; it is a plain field, so it is not persisted.
    private var isColdLaunch = true

    /** Notification permission launcher (API 33+); the result is ignored. */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { _ -> }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Switch to the normal app theme before super.onCreate().
        setTheme(R.style.Theme_SolvoDex)
        super.onCreate(savedInstanceState)

        // Draw edge-to-edge so the app views show up underneath the status/navigation bar insets.
        enableEdgeToEdge()

        // Create notification channel (required before any notification can be posted)
        SpendoNotificationHelper.createNotificationChannel(this)

        // Schedule the morning and evening review reminders
        SpendoReminderScheduler.scheduleAll(this)

        // Request POST_NOTIFICATIONS if needed (API 33+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // This runs on every onCreate, including recreation. When the permission is already
            // granted, the launcher returns without showing a prompt.
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        // Handle notification tap navigation
        handleIntent(intent)

        // handleIntent runs before setContent so the initial showSplash value below already sees a
        // route from the launching notification.
        setContent {
            // Scoped to this activity, so the same instance survives configuration changes.
            val viewModel: SpendoViewModel = viewModel { SpendoViewModel(application) }
            val uiState by viewModel.uiState.collectAsState()

            // Show the splash only on a cold launch AND when we don't have a deep-link
            // route to honor (notification tap should jump straight to the target screen).
            // rememberSaveable so recomposition and state restoration do not replay the splash.
            var showSplash by rememberSaveable {
                // Evaluated only on first composition. After recreation, rememberSaveable restores
                // the saved flag instead, so the reset isColdLaunch field is not consulted.
                mutableStateOf(isColdLaunch && pendingRouteState.value.isNullOrBlank())
            }

            SpendoTheme(themeMode = uiState.themeMode) {
                // Crossfade between the splash and the app; the splash screen reports when it is done.
                Crossfade(
                    targetState = showSplash,
                    animationSpec = tween(durationMillis = 300),
                    label = "SpendoSplashTransition",
                ) { splashVisible ->
                    if (splashVisible) {
                        SpendoSplashScreen(
                            onSplashComplete = {
                                showSplash = false
                                isColdLaunch = false
                            },
                        )
                    } else {
                        SpendoApp(
                            viewModel = viewModel,
                            initialRoute = pendingRouteState.value,
                            onRouteConsumed = { pendingRouteState.value = null },
                        )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The activity is already running, so setting the state recomposes SpendoApp with the new
        // route. The splash is not shown again because showSplash keeps its current value.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val navigateTo = intent.getStringExtra(SpendoNotificationHelper.EXTRA_NAVIGATE_TO)
        // A missing or blank extra leaves any route that is still pending untouched instead of
        // clearing it.
        if (!navigateTo.isNullOrBlank()) {
            pendingRouteState.value = navigateTo
        }
    }
}
