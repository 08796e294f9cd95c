/*
 * Runs RegisterActivity against the local server. One test follows a new mobile from the login
 * screen through registration to MainActivity and checks the saved user. The other checks the
 * order in which the input checks are made, and then the server's refusal of a mobile that is
 * already registered.
 */
package com.example.onlinehubs

import android.content.Intent
import com.example.onlinehubs.activity.LoginActivity
import com.example.onlinehubs.activity.MainActivity
import com.example.onlinehubs.activity.RegisterActivity
import com.example.onlinehubs.misc.CommonSharedPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class RegisterActivityTest : AppTest() {
    /**
     * The intent supplies the "fid" and "mobile" extras that registration reads.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()

    /**
     * Fills the form, submits it and returns the latest toast. This catches only the synchronous
     * checks; server answers need waitForToast.
     */
    private fun RegisterActivity.register(mobile: String, name: String, password: String, repass: String): CharSequence? {
        type(R.id.mobile_number, mobile)
        type(R.id.fullName, name)
        type(R.id.password, password)
        type(R.id.passwordre, repass)
        click(R.id.next_number)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun newMobileFromLoginRegistersAndOpensMain() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.login("9000000001", "secret")
        // Reuses the intent that login started, so registration gets the same extras a real user
        // would.
        val register = open(waitForStart(login, RegisterActivity::class.java))
        register.register("9000000001", "Neha", "secret", "secret")
        waitForStart(register, MainActivity::class.java)
        // The test expects the server to give the new user the id "3".
        assertEquals("3", CommonSharedPref(register).getuser()!!.pId)
    }

    @Test
    fun checksRunInOrderThenServerRefusal() {
        val noFid = open(Intent().putExtra("fid", ""))
        assertEquals("Mobile Number is Empty", noFid.register("", "", "", ""))
        assertEquals("Name is Empty", noFid.register("9876543210", "", "", ""))
        // With an empty fid, registration fails before either password check runs.
        assertEquals("Failed To Register", noFid.register("9876543210", "Asha", "", ""))
        val register = open(Intent().putExtra("fid", "9876543210"))
        assertEquals("Please enter password", register.register("9876543210", "Asha", "", ""))
        assertEquals("Please enter re-password", register.register("9876543210", "Asha", "pw", ""))
        // "pw " does not match "pw", so trailing spaces are not trimmed before the comparison.
        assertEquals("Password is not matching", register.register("9876543210", "Asha", "pw", "pw "))
        register.register("9876543210", "Asha", "pw", "pw")
        // This mobile is already registered, so only the server can refuse it.
        waitForToast("Mobile number already registered")
    }
}
