/*
 * Renders the app's main screen and both home-screen widgets to PNG files, using Robolectric's
 * native graphics mode so that real pixels are drawn. The test waits for Compose to settle and
 * captures the activity's decor view. It then creates one widget per provider, runs that
 * provider's onUpdate, and captures the view the shadow manager built for the widget. save does
 * all the measuring, drawing and writing.
 */
package com.example.twojeodliczanie

import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: Robolectric stands in for the phone. Launches MainActivity as the launcher does and
 * draws it and both widgets to target/screenshots/ (main.png, widget.png, widget_compact.png).
 * Not part of the test run: mvn test -Dtest=Screenshot
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp-mdpi")
class Screenshot {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun save(name: String, view: View) {
        // Widget views from the shadow manager are never attached to a window, so their width is
        // zero. They get a fixed 360×200 px layout here, because createBitmap rejects a zero size.
        if (view.width == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 360, 200)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory. parentFile is non-null because the path
        // names a folder, and mkdirs creates target/screenshots when it is missing.
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality argument has no effect. use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    @Test fun start() {
        // Drawing before Compose is idle could capture an empty or half-composed screen.
        rule.waitForIdle()
        save("main", rule.activity.window.decorView)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val manager = AppWidgetManager.getInstance(context)
        // Returns an array holding one new widget id, which the provider then fills.
        val widget = shadowOf(manager).createWidgets(CountdownWidgetProvider::class.java, R.layout.widget_countdown, 1)
        CountdownWidgetProvider().onUpdate(context, manager, widget)
        save("widget", shadowOf(manager).getViewFor(widget[0]))
        val compact = shadowOf(manager).createWidgets(CountdownCompactWidgetProvider::class.java, R.layout.widget_countdown_compact, 1)
        CountdownCompactWidgetProvider().onUpdate(context, manager, compact)
        save("widget_compact", shadowOf(manager).getViewFor(compact[0]))
    }
}
