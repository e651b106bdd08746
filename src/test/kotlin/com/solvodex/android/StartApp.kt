package com.solvodex.android

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: launches the app as Android would, under Robolectric (which stands in for the
 * device): the real SolvoDexApplication and MainActivity, the splash let finish, then prints the
 * screen's text tree and saves a PNG of it under target/.
 *
 *     mvn -q test -Dtest=StartApp -Droute=spendo_banks
 *
 * The route is handed to MainActivity as the "navigate_to" extra that the widget and notifications use.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val route = System.getProperty("route").orEmpty()
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        if (route.isNotBlank()) intent.putExtra("navigate_to", route)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        compose.mainClock.advanceTimeBy(5_000)
        compose.waitForIdle()
        val tree = compose.onRoot(useUnmergedTree = false).printToString(maxDepth = Int.MAX_VALUE)
        println(tree)
        val file = File("target/start-${route.ifBlank { "launch" }}.png")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${file.absolutePath}")
    }
}
