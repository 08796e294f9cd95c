/*
 * Collects registration details, checks them on the device and sends them to the server through
 * ApiCall().Register. The mobile number and fid arrive as intent extras in onCreate, and the
 * button click walks the fields in a fixed order and shows only the first problem through the
 * Toast helper. Once both passwords match, registerOnServer hands the values on. A "success" reply
 * stores the first returned user record with CommonSharedPref and opens MainActivity, while any
 * other reply or failure text is shown as a toast.
 */
package com.example.onlinehubs.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.onlinehubs.Api.ApiCall
import com.example.onlinehubs.Api.ApiService
import com.example.onlinehubs.Api.LoginRes
import com.example.onlinehubs.Api.RetrofitBuilder
import com.example.onlinehubs.R
import com.example.onlinehubs.misc.CommonSharedPref
import com.example.onlinehubs.model.Login_res
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class RegisterActivity : AppCompatActivity() {

    private lateinit var apiService: ApiService
    private lateinit var mobileNumberEditText: TextInputEditText
    private lateinit var fullNameEditText: TextInputEditText
    private lateinit var referralEditText: TextInputEditText
    private lateinit var registerButton: MaterialButton
    private lateinit var passwordEditText:TextInputEditText
    private lateinit var repassEditText:TextInputEditText
    /**
     * Set from the "fid" intent extra in onCreate, and the click handler treats an empty value as
     * a failed registration.
     */
    var fid: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initializeViews()
        apiService = RetrofitBuilder.apiService // For Api Call
        fid = intent.getStringExtra("fid")
        val mobile = intent.getStringExtra("mobile")
        mobileNumberEditText.setText(mobile)
        registerButton.setOnClickListener {
            // The referral code is never checked, so an empty field is sent as "".
            val referid: String = referralEditText.text.toString()
            // The checks run in order: mobile, name, fid, password, re-password. If both the name
            // and the password are empty, only "Name is Empty" appears.
            if (mobileNumberEditText.text.toString().isEmpty())
                Toast("Mobile Number is Empty")
            else if (fullNameEditText.text.toString().isEmpty())
                Toast("Name is Empty")
            else if (fid!!.isEmpty()) {
                Toast("Failed To Register")
            } else if(passwordEditText.text.toString().isEmpty()){
                Toast("Please enter password")
            }else if(repassEditText.text.toString().isEmpty()){
                Toast("Please enter re-password")
            }else{
                val password = passwordEditText.text.toString()
                val repass = repassEditText.text.toString()
                // Exact string comparison, so "abc" and "abc " count as different and show the
                // mismatch message.
                if(password != repass){
                    Toast("Password is not matching")
                }else {
                    val name = fullNameEditText.text.toString()
                    val mobile = mobileNumberEditText.text.toString()
                    registerOnServer(fid!!, referid, name, mobile,password)
                }
            }
        }
    }

    private fun registerOnServer(
        fid: String,
        referid: String,
        name: String,
        mobile: String,
        password: String
    ) {
         // Register takes referid first and fid fourth, which differs from this method's own
         // parameter order. Keep the positions aligned when adding or moving arguments.
         ApiCall().Register(referid,name,mobile,fid,password, object : LoginRes {
             override fun onSucess(LoginRes: Login_res) {
                 // Case-sensitive match. Any other res value, such as a server error text, falls
                 // to the else branch and is shown to the user as-is.
                 if (LoginRes.res.equals("success")) {
                     val csp : CommonSharedPref = CommonSharedPref(this@RegisterActivity)
                     // Only the first element of data is stored as the logged-in user, which later
                     // screens read back with getuser().
                     csp.saveuser(LoginRes.data.get(0)) // Saving login data in shared pref
                     gotomain() // Sending to main activity
                 }else{
                     Toast(LoginRes.res)
                 }
             }

             override fun onFailure(Failure: String) {
                     Toast(Failure)
             }
         })

        Log.d("referid", fid)


    }

    /**
     * Inside, Toast.makeText is a qualified call and resolves to the Android widget class. The
     * bare Toast("...") calls elsewhere in this class reach this helper instead.
     */
    private fun Toast(message: String) {
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show()
    }

    private fun gotomain() {
        val intent : Intent = Intent(this, MainActivity::class.java)
        // This activity is not finished, so it stays on the back stack behind MainActivity.
        startActivity(intent)
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. Touching
     * any lateinit view field before this call throws.
     */
    private fun initializeViews() {
                mobileNumberEditText = findViewById(R.id.mobile_number)
                fullNameEditText = findViewById(R.id.fullName)
                referralEditText = findViewById(R.id.referall)
                passwordEditText = findViewById(R.id.password)
                repassEditText = findViewById(R.id.passwordre)
                registerButton = findViewById(R.id.next_number)
            }

}
