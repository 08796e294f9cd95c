/*
 * Shows the main screen and wires three buttons to the ShareandEarn, Termsandcond and
 * WithdrawActivuty screens. This activity stays open underneath each screen it starts.
 */
package com.example.onlinehubs.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.example.onlinehubs.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        open(R.id.shareandearn, ShareandEarn::class.java)
        open(R.id.terms, Termsandcond::class.java)
        open(R.id.withdraw, WithdrawActivuty::class.java)
    }

    /**
     * Takes a view id and an activity class. The click starts that class with an explicit intent.
     */
    private fun open(button: Int, screen: Class<*>) {
        findViewById<Button>(button).setOnClickListener { startActivity(Intent(this, screen)) }
    }
}
