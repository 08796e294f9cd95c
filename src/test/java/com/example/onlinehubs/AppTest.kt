/*
 * Base class for the Robolectric tests. Before each test it starts the local HTTP server on port
 * 8085, the port BASE_URL points to, and it stops the server afterwards. Retrofit posts its
 * answers to the main looper, so tests call waitFor, which runs that looper until a condition
 * holds. The other helpers build on waitFor to wait for a toast or a started screen. Extension
 * helpers fill in and click views by id, and saveUser stores a logged-in user directly in the
 * app's preferences.
 */
package com.example.onlinehubs

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.example.onlinehubs.activity.LoginActivity
import com.example.onlinehubs.misc.CommonSharedPref
import com.example.onlinehubs.model.DataX
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Server

// Each test runs against a fresh server stand-in loaded from stubs/server/data.properties.
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Set in startServer before every test and stopped after it.
     */
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Must match the port in RetrofitBuilder.BASE_URL, or every call ends in onFailure.
        server = Server.start(8085)
    }

    /**
     * A zero delay closes the server at once, so the next test can bind port 8085 again.
     */
    @After
    fun stopServer() = server.stop(0)

    /**
     * Stores the user as a completed login would, with a fixed name and the password "asha123".
     * Only the id, mobile and status vary between tests.
     */
    fun saveUser(pId: String, mobile: String, status: String) =
        CommonSharedPref(RuntimeEnvironment.getApplication()).saveuser(DataX(pId, "Asha Verma", mobile, "asha123", status))

    // Runs the main thread until the condition holds: server answers arrive there.
    fun waitFor(condition: () -> Boolean) {
        // Five-second limit; once it passes, assertTrue fails the test.
        val end = System.currentTimeMillis() + 5000
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            // Runs the callbacks posted so far. The sleep that follows gives the network thread
            // time to answer.
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Looks only at the latest toast, so a match can come from a toast shown before this call.
     */
    fun waitForToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    // Waits until the activity has opened a screen of the given class; gives its intent.
    fun waitForStart(activity: Activity, screen: Class<*>): Intent {
        var started: Intent? = null
        waitFor {
            // Drains every intent queued since the last read; each intent of another class is
            // consumed and lost to later checks.
            generateSequence { shadowOf(activity).nextStartedActivity }.forEach {
                if (it.component?.className == screen.name) started = it
            }
            started != null
        }
        // Cannot be null here, because waitFor returns only once started is set.
        return started!!
    }

    /**
     * EditText extends TextView, so this helper also fills input fields.
     */
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * performClick runs the click listener at once, on the test thread.
     */
    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun LoginActivity.login(mobile: String, password: String) {
        type(R.id.mobile_number, mobile)
        type(R.id.password, password)
        click(R.id.next_number)
    }
}
