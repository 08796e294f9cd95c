/*
 * Runs a login screen that checks a mobile number and password against the server and then opens
 * the main screen or the registration screen. On start, a user already stored in CommonSharedPref
 * is checked again, and the app moves on unless the server marks the account blocked. Pressing
 * next starts the Google account picker and, without waiting for its result, asks the server for
 * the account by mobile number. The Google result comes back through onActivityResult and is
 * passed to Firebase. An OTP path shares sessionid_ between sendotp, which sets it, and verifotp,
 * which sends it back and then repeats the server login.
 */
package com.example.onlinehubs.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.chaos.view.PinView
import com.example.onlinehubs.Api.ApiCall
import com.example.onlinehubs.Api.ApiService
import com.example.onlinehubs.Api.LoginRes
import com.example.onlinehubs.Api.RetrofitBuilder
import com.example.onlinehubs.Api.whatsappRes
import com.example.onlinehubs.R
import com.example.onlinehubs.misc.CommonSharedPref
import com.example.onlinehubs.model.Login_res
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

class LoginActivity : AppCompatActivity() {

    private lateinit var progress: ProgressBar
    private lateinit var imgLogo: ImageView
    private lateinit var titleText: TextView
    private lateinit var loginll: LinearLayout
    private lateinit var mobileNumberEditText: TextInputEditText
    private lateinit var passwordEditText: TextInputEditText
    private lateinit var nextButton: MaterialButton
    private lateinit var whatsappHelpCard: MaterialCardView
    private lateinit var whatsappNumber: TextView

    private lateinit var otpll: LinearLayout
    private lateinit var mobileNumberOtp: TextView
    private lateinit var verifyll: LinearLayout
    private lateinit var otpLinearLayout: LinearLayout
    private lateinit var pinView: PinView
    private lateinit var verifyOtpButton: MaterialButton

    private lateinit var googleSignInClient: GoogleSignInClient
    lateinit var auth: FirebaseAuth
    /**
     * Holds the mobile number read when next was last pressed. The OTP success path and the
     * "mobile" extra for registration both read it.
     */
    var number: String = ""
    /**
     * Stays empty until sendotp succeeds, and verifotp sends whatever value it holds at that
     * moment.
     */
    private var sessionid_: String = ""
    /**
     * Request code that onActivityResult uses to pick out the Google sign-in result from other
     * activity results.
     */
    private val RC_SIGN_IN = 9001

    private lateinit var apiService: ApiService
    private lateinit var apiCall: ApiCall
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before anything else, because verifotp later reads auth.currentUser from this
        // instance.
        auth = FirebaseAuth.getInstance()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        initview()

        apiCall = ApiCall()

        val commonSharedPref = CommonSharedPref(this)
        if (commonSharedPref.getuser() != null) {
            // Automatic login for a stored user. A "failure" reply or a transport failure does
            // nothing, so the form stays on screen. A success reply is expected to carry at least
            // one data entry.
            apiCall.Login(commonSharedPref.getuser()!!.pMobile, object : LoginRes {
                override fun onSucess(LoginRes: Login_res) {
                    if (LoginRes.res == "failure") return
                    // A status of "0" marks a blocked account. In that case the app only shows a
                    // message and stays here; any other status goes straight to MainActivity.
                    if (LoginRes.data[0].status == "0") {
                        Toast.makeText(this@LoginActivity, "Your Account is blocked", Toast.LENGTH_SHORT).show()
                    } else {
                        gotomain()
                    }
                }
                override fun onFailure(Failure: String) {}
            })
        }

        // Asking for the ID token with the web client id makes the signed-in account carry the
        // idToken that firebaseAuthWithGoogle needs.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)

        nextButton.setOnClickListener {
            number = mobileNumberEditText.text.toString()
            val password = passwordEditText.text.toString()
            if (number.isEmpty()) {
                Toast.makeText(this, "Please enter number", Toast.LENGTH_SHORT).show()
            } else if (password.isEmpty()) {
                Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show()
            } else {
                // The picker and the server login start together. The server reply alone decides
                // where the user goes, whatever the Google picker returns.
                val signInIntent = googleSignInClient.signInIntent
                startActivityForResult(signInIntent, RC_SIGN_IN)
                loginOnServer(number)
            }
        }

        verifyOtpButton.setOnClickListener {
            val otp = pinView.text.toString()
            if (otp.isNotEmpty()) {
                // Hides the entry controls while the check runs so the code cannot be sent twice.
                // verifotp's failure branch shows them again.
                verifyOtpButton.visibility = View.GONE
                pinView.visibility = View.GONE
                progress.visibility = View.VISIBLE
                verifotp()
            } else {
                Toast("Please Enter Otp")
            }
        }

        // Fills the help number once per screen creation. On failure the TextView keeps its layout
        // text.
        apiCall.whatasapp(object : whatsappRes {
            override fun onSucess(whatsapp: String) {
                whatsappNumber.text = whatsapp
            }
            override fun onFailure(Failure: String) {}
        })

        whatsappHelpCard.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            // Builds the chat link from whatever text the number view shows when tapped, so it
            // uses the fetched number only after that call has returned.
            intent.data = Uri.parse("https://api.whatsapp.com/send?phone=${whatsappNumber.text}")
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when the picker fails or is cancelled. That case
                // is only logged, and the server login already under way is not affected.
                val account = task.getResult(ApiException::class.java)
                firebaseAuthWithGoogle(account.idToken!!)
            } catch (e: ApiException) {
                Log.w("Login", "Google sign in failed", e)
            }
        }
    }

    private fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Log.d("Login", "signInWithCredential:success")
                    FirebaseAuth.getInstance().currentUser
                    // On success only the number field is read again. Nothing from the Firebase
                    // user is stored.
                    number = mobileNumberEditText.text.toString()
                } else {
                    Log.w("Login", "signInWithCredential:failure", task.exception)
                }
            }
    }

    private fun verifotp() {
        apiCall.checkotp(sessionid_, pinView.text.toString(), object : ApiCall.otpresponse {
            override fun onSiuccess(sessionId: String) {
                // The !! requires a Firebase sign-in to have completed before the OTP is checked.
                val user_f_id = auth.currentUser!!.uid
                Log.d("Otp_verified", user_f_id)
                loginOnServer(number)
            }

            override fun onFailure(failure: String) {
                Toast.makeText(applicationContext, failure, Toast.LENGTH_SHORT).show()
                verifyOtpButton.visibility = View.VISIBLE
                pinView.visibility = View.VISIBLE
                progress.visibility = View.GONE
            }
        })
    }

    private fun sendotp(number: String) {
        Log.d("otp", "send_otp")
        apiCall.sendotp(number, object : ApiCall.otpresponse {
            override fun onSiuccess(sessionId: String) {
                // Keeps the session id for verifotp, shows the code-entry layout and hides the
                // verify layout.
                sessionid_ = sessionId
                otpLinearLayout.visibility = View.VISIBLE
                verifyll.visibility = View.GONE
            }

            override fun onFailure(failure: String) {
                Toast.makeText(applicationContext, failure, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun loginOnServer(mobile: String) {
        val password = passwordEditText.text.toString()
        ApiCall().Login(mobile, object : LoginRes {
            override fun onSucess(LoginRes: Login_res) {
                // A "failure" reply means no account exists for this mobile, so the user is sent
                // to registration instead of being shown an error.
                if (LoginRes.res == "failure") {
                    gotoRegister(mobile)
                } else {
                    val csp = CommonSharedPref(this@LoginActivity)
                    val dataX = LoginRes.data[0]
                    // A blocked account resets the screen to the plain login form and hides both
                    // OTP layouts and the progress bar.
                    if (dataX.status == "0") {
                        Toast.makeText(this@LoginActivity, "Your Account is blocked", Toast.LENGTH_SHORT).show()
                        loginll.visibility = View.VISIBLE
                        otpll.visibility = View.GONE
                        verifyll.visibility = View.GONE
                        otpLinearLayout.visibility = View.GONE
                        progress.visibility = View.GONE
                    } else {
                        // The password is read from the field when loginOnServer is called, not
                        // when the reply arrives. For example, typed "abc" against stored "abd"
                        // shows the toast and returns before anything is saved.
                        if (dataX.password != password) {
                            Toast.makeText(this@LoginActivity, "Wrong password", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Saving the user here is what lets the next onCreate log in
                        // automatically.
                        csp.saveuser(dataX)
                        gotomain()
                    }
                }
            }

            override fun onFailure(Failure: String) {
                Toast(Failure)
            }
        })
    }

    private fun gotomain() {
        val i = Intent(this, MainActivity::class.java)
        startActivity(i)
        // Finishing removes the login screen, so Back from MainActivity does not return here.
        finish()
    }

    private fun gotoRegister(user_f_id: String) {
        val i = Intent(this, RegisterActivity::class.java)
        // The "fid" extra carries the mobile passed to loginOnServer, while "mobile" reads the
        // number field at the moment of the call.
        i.putExtra("fid", user_f_id)
        i.putExtra("mobile", number)
        startActivity(i)
    }

    /**
     * Toast("...") with a single string calls this helper rather than the platform class. It shows
     * a short toast and logs the same text.
     */
    private fun Toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        Log.d("Message", message)
    }

    private fun initview() {
        // Must run before any listener is set or any reply arrives, because every view field is
        // lateinit and would throw if read unset.
        progress = findViewById(R.id.progrssbar)
        imgLogo = findViewById(R.id.imgLogo)
        titleText = findViewById(R.id.titleText)
        loginll = findViewById(R.id.loginll)
        mobileNumberEditText = findViewById(R.id.mobile_number)
        passwordEditText = findViewById(R.id.password)
        nextButton = findViewById(R.id.next_number)
        whatsappHelpCard = findViewById(R.id.whatsapp_help)
        whatsappNumber = findViewById(R.id.whatsappNumber)

        otpll = findViewById(R.id.otpll)
        mobileNumberOtp = findViewById(R.id.mobile_number_otp)
        verifyll = findViewById(R.id.verifyll)
        otpLinearLayout = findViewById(R.id.otpllmain)
        pinView = findViewById(R.id.pinview)
        verifyOtpButton = findViewById(R.id.verifyOtp)

        apiService = RetrofitBuilder.getApiService()
    }
}
