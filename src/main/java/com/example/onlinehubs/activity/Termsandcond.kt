/*
 * Requests server messages through ApiCall().message and shows the terms field of the first news
 * entry, rendered from HTML, in the tc TextView. On failure nothing happens and the view keeps its
 * layout text.
 */
package com.example.onlinehubs.activity

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.onlinehubs.Api.ApiCall
import com.example.onlinehubs.Api.messagemodelcall
import com.example.onlinehubs.R
import com.example.onlinehubs.model.messagemodel

class Termsandcond : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_termsandcond)
        val tc = findViewById<TextView>(R.id.tc)
        ApiCall().message(object : messagemodelcall {
            override fun onSiuccess(messagemodel: messagemodel) {
                // Only news[0] is read, so any later entries are ignored.
                tc.text = Html.fromHtml(messagemodel.news[0].terms)
            }

            override fun onFailure(failure: String) {

            }
        })
    }
}
