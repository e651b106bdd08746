package com.solvodex.android.ui.spendo.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solvodex.android.ui.spendo.components.DotMatrixText
import com.solvodex.android.ui.spendo.components.SpendoCard
import com.solvodex.android.ui.spendo.components.SpendoNeuralMonogram
import com.solvodex.android.ui.spendo.components.SpendoPrimaryButton
import com.solvodex.android.ui.spendo.theme.SpendoColor

// Welcome step: a scrollable column with the neural monogram, the title and
// intro copy, a feature card, and the start button.
@Composable
private fun StepWelcome(onStart: () -> Unit) {
    // Padding comes before verticalScroll, so the 24/20 dp inset stays fixed while the content
    // scrolls inside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With the 20 dp outer padding and the 20 dp spacedBy gap, the monogram starts 60 dp
            // below the top edge.
            Spacer(modifier = Modifier.height(20.dp))
            SpendoNeuralMonogram(size = 76.dp)
            // This nested column keeps the label, title and body on tight 6 and 8 dp gaps instead
            // of the parent's 20 dp spacing.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                DotMatrixText("WELCOME TO SPENDO", fontSize = 12.sp, color = SpendoColor.accentRed)
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = "Your AI Money Agent",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    color = SpendoColor.textPrimary,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Track expenses, master your daily safe limits, and build financial discipline with complete on-device privacy.",
                    fontSize = 14.sp,
                    color = SpendoColor.textSecondary,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
            }
            SpendoCard(padding = 18.dp) {
                Column(verticalArrangement = Arrangement.spacedBy(11.dp)) {
                    StepFeature("✅", "Secret Lock — Biometric / PIN access")
                    StepFeature("✅", "AI Notifications — Smart adaptive limits")
                    StepFeature("✅", "Goals & Reports — Chart performance metrics")
                    StepFeature("✅", "Privacy First — Stored locally inside your phone")
                }
            }
        }
        Column(modifier = Modifier.padding(top = 24.dp), horizontalAlignment = Alignment.Start) {
            SpendoPrimaryButton(
                text = "Get Started",
                onClick = onStart,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
