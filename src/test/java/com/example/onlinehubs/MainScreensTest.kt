/*
 * Runs the screens reached from MainActivity against the local server. The tests check that each
 * main button opens its screen and that sharing carries the saved user's referral code. They also
 * check that the terms text comes from the server. The withdraw test checks the field and balance
 * rules, then makes a real withdrawal and asks the server for the new balance.
 */
package com.example.onlinehubs

import android.content.Intent
import android.widget.TextView
import com.example.onlinehubs.Api.ApiCall
import com.example.onlinehubs.Api.walletamt
import com.example.onlinehubs.activity.MainActivity
import com.example.onlinehubs.activity.ShareandEarn
import com.example.onlinehubs.activity.Termsandcond
import com.example.onlinehubs.activity.WithdrawActivuty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainScreensTest : AppTest() {
    @Test
    fun mainOpensEachScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicks each button in turn; every click's intent is taken and checked before the next
        // click.
        mapOf(R.id.shareandearn to ShareandEarn::class.java, R.id.terms to Termsandcond::class.java,
            R.id.withdraw to WithdrawActivuty::class.java).forEach { (button, screen) ->
            main.click(button)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun shareSendsReferralCode() {
        // Sharing reads the referral code from the saved user's pId, so it must be saved before
        // launch.
        saveUser("1", "9876543210", "1")
        val share = Robolectric.buildActivity(ShareandEarn::class.java).setup().get()
        share.click(R.id.share)
        // The started intent is a chooser, and the send intent itself sits inside it under
        // EXTRA_INTENT.
        val sent = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", sent.type)
        // The trailing space makes sure the code is exactly 1 and not the start of a longer code
        // such as 12.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Use Referal code 1 "))
    }

    @Test
    fun termsShownFromServer() {
        val terms = Robolectric.buildActivity(Termsandcond::class.java).setup().get()
        // The rest of the terms text comes from the server's data, so only the start is checked.
        waitFor { terms.findViewById<TextView>(R.id.tc).text.startsWith("Terms and Conditions") }
    }

    @Test
    fun withdrawChecksFieldsAndBalanceThenPays() {
        saveUser("1", "9876543210", "1")
        val withdraw = Robolectric.buildActivity(WithdrawActivuty::class.java).setup().get()
        val fields = listOf(R.id.editTextBank, R.id.editTextMobile, R.id.editTextAccNo, R.id.editTextIfsc,
            R.id.editTextHolderName, R.id.editTextUPI)
        fields.forEach { withdraw.type(it, "x") }
        withdraw.click(R.id.buttonSubmit)
        // Only the amount is left empty here, and that alone is enough to refuse the form.
        assertEquals("Please fill in all fields", ShadowToast.getTextOfLatestToast())
        // 9999999999 is above Int.MAX_VALUE (2147483647); it must still give the balance refusal.
        listOf("600", "9999999999").forEach {
            withdraw.type(R.id.editTextAmount, it)
            withdraw.click(R.id.buttonSubmit)
            assertEquals("Insufficient Balance", ShadowToast.getTextOfLatestToast())
        }
        // Until the wallet has loaded every amount is refused; once it has, the request goes out
        // and the button is off until the answer.
        withdraw.type(R.id.editTextAmount, "100")
        waitFor {
            // Clicks again on every pass; each click before the wallet loads is refused, and the
            // loop ends once a click disables the button.
            withdraw.click(R.id.buttonSubmit)
            !withdraw.findViewById<TextView>(R.id.buttonSubmit).isEnabled
        }
        waitFor { withdraw.isFinishing }
        // The toast shows the "message" value of the withdraw answer.
        assertEquals("Withdrawal of 100 requested", ShadowToast.getTextOfLatestToast())
        var wallet = ""
        // Asks the server directly, so the check shows the deduction was stored and not just
        // displayed.
        ApiCall().walletcheck("1", object : walletamt {
            override fun onSuccess(amt: String) { wallet = amt }
            override fun onFailure(fail: String) {}
        })
        // The balance must end at 400 once the 100 has been taken.
        waitFor { wallet == "400" }
    }
}
