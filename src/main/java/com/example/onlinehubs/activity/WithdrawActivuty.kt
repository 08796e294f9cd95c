/*
 * Takes withdrawal details, checks the amount against a wallet balance fetched when the screen
 * opens, and posts the request through ApiCall().withdraw_api. onCreate reads the stored user,
 * asks walletcheck for that pId's balance and keeps the result in a local variable shared with the
 * submit listener. On submit, all fields must be filled and the amount must not exceed the
 * balance. Then a map of the details is sent, with the button disabled until the server answers.
 */
package com.example.onlinehubs.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.onlinehubs.Api.ApiCall
import com.example.onlinehubs.Api.message
import com.example.onlinehubs.Api.walletamt
import com.example.onlinehubs.R
import com.example.onlinehubs.misc.CommonSharedPref
import com.example.onlinehubs.model.DataX
import java.time.LocalDate

class WithdrawActivuty : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_activuty)
        val editTextBank : EditText = findViewById(R.id.editTextBank)
        val editTextMobile : EditText = findViewById(R.id.editTextMobile)
        val editTextAmount : EditText = findViewById(R.id.editTextAmount)
        val editTextAccNo: EditText = findViewById(R.id.editTextAccNo)
        val editTextIfsc: EditText = findViewById(R.id.editTextIfsc)
        val editTextHolderName: EditText = findViewById(R.id.editTextHolderName)
        val upiid : EditText = findViewById(R.id.editTextUPI)

        // Captured by both the walletcheck callback and the click listener. Until onSuccess runs,
        // any amount compares greater than Int.MIN_VALUE; for example, 100.0 > -2147483648 gives
        // "Insufficient Balance".
        var wallet : Int = Int.MIN_VALUE

        val commonSharedPref: CommonSharedPref = CommonSharedPref(this)
        val user: DataX = commonSharedPref.getuser()!!
        ApiCall().walletcheck(user.pId,object : walletamt{
            override fun onSuccess(amt: String) {
                // Parsed as a whole number, so "250" becomes 250. If onFailure runs instead,
                // wallet keeps Int.MIN_VALUE and every submit reports insufficient balance.
                wallet = amt.toInt()
            }

            override fun onFailure(fail: String) {

            }
        })


        val buttonSubmit = findViewById<Button>(R.id.buttonSubmit)
        buttonSubmit.setOnClickListener {
            val bank = editTextBank.text.toString()
            val mobile = editTextMobile.text.toString()
            val amount = editTextAmount.text.toString()
            val accNo = editTextAccNo.text.toString()
            val ifsc = editTextIfsc.text.toString()
            val holderName = editTextHolderName.text.toString()
            val upi = upiid.text.toString()
            // All seven fields, including bank details and UPI id, must be non-empty.
            if (bank.isNotEmpty() && mobile.isNotEmpty() && amount.isNotEmpty() && accNo.isNotEmpty() && ifsc.isNotEmpty() && holderName.isNotEmpty() && upi.isNotEmpty()) {
                // All fields are filled, handle the submission
                if(amount.toDouble() > wallet){
                    // Reached only when the amount, parsed as a Double, is strictly greater than
                    // wallet. Against 250, an amount of 250.5 lands here, while exactly 250 goes
                    // on to submit.
                    Toast.makeText(this,"Insufficient Balance", Toast.LENGTH_SHORT).show()
                }else {
                    val commonSharedPref: CommonSharedPref = CommonSharedPref(this)
                    // The user is read again at submit time. Its pId becomes p_id and its pFName
                    // becomes name in the request.
                    val user: DataX = commonSharedPref.getuser()!!
                    val id = user.pId
                    // Taken from the device clock in its default time zone at the moment of
                    // submit.
                    val date = LocalDate.now()
                    val name = user.pFName
                    // The amount is sent as the typed string rather than the parsed number. The date
                    // uses LocalDate's yyyy-MM-dd form.
                    val transactionDetails = hashMapOf(
                        "date" to date.toString(),
                        "p_id" to id,
                        "name" to name,
                        "bank" to bank,
                        "mobile" to mobile,
                        "amount" to amount,
                        "acc_no" to accNo,
                        "ifsc" to ifsc,
                        "upi_id" to upi,
                        "holder_name" to holderName
                    )
                    // Disabled before the call so extra taps cannot send a second request while
                    // one is pending. onFailure turns it back on, and onSuccess closes the screen
                    // instead.
                    buttonSubmit.isEnabled = false
                    ApiCall().withdraw_api(transactionDetails, object : message {
                        override fun onSuccess(message: String) {
                            Toast.makeText(this@WithdrawActivuty, message, Toast.LENGTH_SHORT)
                                .show()
                            // Returns to the previous screen after showing the server's message,
                            // so the form is not left open for a repeat submit.
                            finish()
                        }

                        override fun onFailure(fail: String) {
                            Toast.makeText(this@WithdrawActivuty, fail, Toast.LENGTH_SHORT).show()
                            buttonSubmit.isEnabled = true
                        }
                    })
                }
            } else {
                // Some fields are empty, show an error message
                Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show()
            }
        }

    }

}
