/*
 * Starts the app to look at it rather than to check anything. A FactoryServer is started on a
 * loopback port, the stored server address is pointed at it and switched on, and ApiClient is
 * given the same address. Only then is MainActivity launched under Robolectric, so the activity
 * starts with the address already in place. Once the composition is idle, the text of every
 * semantics node is printed and the window's decor view is drawn into a PNG file.
 */
package com.example.dpp_lite_mobile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.dpp_lite_mobile.data.ServerAddress
import com.example.dpp_lite_mobile.data.ServerAddressStore
import com.example.dpp_lite_mobile.network.ApiClient
import com.example.dpp_lite_mobile.stubs.FactoryServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (not a test; README "Start"): the factory server stand-in on a loopback port,
 * the server address setting pointed at it, then MainActivity launched under Robolectric, the
 * app's host here. Prints the texts of the first screen and writes its screenshot to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * An empty compose rule owns no activity of its own; the activity comes from ActivityScenario
     * below, and the rule is used only to wait for idle and to query nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val server = FactoryServer().apply { start() }
        val context: Context = ApplicationProvider.getApplicationContext()
        val address = ServerAddress("http", "127.0.0.1", server.port)
        ServerAddressStore.saveAddress(context, address)
        ServerAddressStore.setEnabled(context, true)
        ApiClient.setServerAddress(address)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            // useUnmergedTree reads each text node on its own; a node's Text property is a list,
            // so flatMap flattens them all in node order.
            val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.map { it.text }
            println("Server stand-in: http://127.0.0.1:${server.port}/\nFirst screen:\n" + texts.joinToString("\n") { "  $it" })
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap takes the decor view's laid-out size; under GraphicsMode NATIVE,
                // drawing onto the Canvas produces real pixels.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // The path is relative to the working directory, and outputStream throws if the
                // target folder does not exist.
                val file = File("target/start.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${file.absolutePath}")
            }
        }
        server.shutdown()
    }
}
