/*
 * Builds a referral message from the stored user's pId and a download link, and hands it to the
 * system share chooser when the share button is tapped. The message is assembled once in onCreate,
 * and the click listener reuses it.
 */
package com.example.onlinehubs.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.onlinehubs.R
import com.example.onlinehubs.misc.CommonSharedPref
import com.example.onlinehubs.model.DataX
import com.google.android.material.button.MaterialButton

class ShareandEarn : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shareand_earn)
        val share = findViewById<MaterialButton>(R.id.share)
        val commonSharedPref : CommonSharedPref = CommonSharedPref(this)
        // Requires a user saved in CommonSharedPref, as RegisterActivity does after a successful
        // registration, before this screen opens.
        val user : DataX = commonSharedPref.getuser()!!
        val referralCode : String = user.pId
        val downloadLink = "https://app-download.example/"
        val message : String = getString(R.string.refernessage)+
                "Use Referal code "+
                referralCode +
                " Application ko Download is Link se kare "+
                downloadLink+
                " Add money and play Game."
        share.setOnClickListener {
            shareTextOnWhatsApp(message)
        }
    }

    /**
     * Despite the name, no target app is set, so the chooser lists every app that accepts
     * text/plain.
     */
    private fun shareTextOnWhatsApp(text: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        sendIntent.type = "text/plain"

        // A null title leaves the chooser with the system's default heading.
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }
}
