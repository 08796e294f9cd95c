/*
 * Runs LoginActivity against the local server. The tests cover the first screen and the help
 * number, the refusal messages, a successful login, the switch to registration for an unknown
 * mobile, automatic login from a saved user, a cancelled Google sign-in and OTP checking. Input
 * checks show their toast at once. Anything that depends on a server answer is awaited with
 * waitFor.
 */
package com.example.onlinehubs

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.example.onlinehubs.activity.LoginActivity
import com.example.onlinehubs.activity.MainActivity
import com.example.onlinehubs.activity.RegisterActivity
import com.example.onlinehubs.misc.CommonSharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {
    private fun launch(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        // Starts the activity from the package's launcher intent. The !! fails the test if the app
        // declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() moves the activity through create, start and resume.
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun LoginActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun launcherShowsLoginFormAndHelpNumberFromServer() {
        val login = launch()
        assertEquals(View.VISIBLE, login.visibility(R.id.loginll))
        assertEquals(View.GONE, login.visibility(R.id.otpll))
        assertEquals(View.GONE, login.visibility(R.id.progrssbar))
        // The number arrives through the asynchronous whatsapp call, so the test waits for it
        // instead of asserting it.
        waitFor { login.findViewById<TextView>(R.id.whatsappNumber).text.toString() == "919800000000" }
    }

    @Test
    fun helpCardOpensWhatsAppWithServerNumber() {
        val login = launch()
        waitFor { login.findViewById<TextView>(R.id.whatsappNumber).text.isNotEmpty() }
        login.click(R.id.whatsapp_help)
        // The help card is expected to open a WhatsApp send link with the server's number as the
        // phone.
        assertEquals("https://api.whatsapp.com/send?phone=919800000000", shadowOf(login).nextStartedActivity.dataString)
    }

    @Test
    fun loginRefusals() {
        val login = launch()
        // Each empty-field check raises its toast before any request goes out, so the assertion
        // needs no wait.
        login.login("", "asha123")
        assertEquals("Please enter number", ShadowToast.getTextOfLatestToast())
        login.login("9876543210", "")
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast())
        login.login("9123456789", "ravi123")
        // This mobile is expected to belong to a blocked account. The refusal comes after the
        // server answers.
        waitForToast("Your Account is blocked")
        login.login("9876543210", "wrong")
        waitForToast("Wrong password")
        // None of the refused attempts may leave a user saved.
        assertEquals(null, CommonSharedPref(login).getuser())
    }

    @Test
    fun rightPasswordSavesUserAndOpensMain() {
        val login = launch()
        login.login("9876543210", "asha123")
        waitForStart(login, MainActivity::class.java)
        assertEquals("1", CommonSharedPref(login).getuser()!!.pId)
        // After a successful login, the login screen finishes so that Main replaces it.
        assertEquals(true, login.isFinishing)
    }

    @Test
    fun unknownMobileOpensRegister() {
        val login = launch()
        login.login("9000000001", "secret")
        val register = waitForStart(login, RegisterActivity::class.java)
        // The typed mobile is passed to registration both as the "fid" extra and as the "mobile"
        // extra.
        assertEquals("9000000001", register.getStringExtra("fid"))
        assertEquals("9000000001", register.getStringExtra("mobile"))
    }

    @Test
    fun savedUserLogsInAtStartUnlessBlockedOrGone() {
        // The saved id is unknown to the server. This launch is only checked to start without
        // error; no answer is awaited.
        saveUser("9", "9000000001", "1")
        launch()
        saveUser("1", "9876543210", "1")
        waitForStart(launch(), MainActivity::class.java)
        // Status "0" marks the saved user as blocked, which the launch is expected to report.
        saveUser("2", "9123456789", "0")
        launch()
        waitForToast("Your Account is blocked")
    }

    @Test
    fun cancelledGoogleSignInKeepsLoginOpen() {
        val login = launch()
        login.login("9000000001", "secret")
        // Read without any wait, so the sign-in request must already be recorded when login()
        // returns.
        val signIn = shadowOf(login).nextStartedActivityForResult
        assertEquals(9001, signIn.requestCode)
        // A cancel with no data must not close the login screen.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertFalse(login.isFinishing)
    }

    @Test
    fun otpVerifyNeedsPinAndShowsServerRefusal() {
        val login = launch()
        // With an empty pin the check stops before any request is sent.
        login.click(R.id.verifyOtp)
        assertEquals("Please Enter Otp", ShadowToast.getTextOfLatestToast())
        login.type(R.id.pinview, "1234")
        login.click(R.id.verifyOtp)
        // The progress bar shows while the request is still pending.
        assertEquals(View.VISIBLE, login.visibility(R.id.progrssbar))
        // The server's refusal text reaches the toast through the error-body path in
        // ApiCall.enqueue.
        waitForToast("Invalid OTP")
        assertEquals(View.VISIBLE, login.visibility(R.id.verifyOtp))
        assertEquals(View.GONE, login.visibility(R.id.progrssbar))
    }
}
