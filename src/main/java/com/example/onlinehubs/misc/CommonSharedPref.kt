/*
 * Keeps a single logged-in user as JSON in private preferences. Each save replaces the previous
 * one.
 */
package com.example.onlinehubs.misc

import android.content.Context
import com.example.onlinehubs.model.DataX
import com.google.gson.Gson

class CommonSharedPref(context: Context) {
    private val prefs = context.getSharedPreferences("onlinehubs", Context.MODE_PRIVATE)

    fun saveuser(user: DataX) = prefs.edit().putString("user", Gson().toJson(user)).apply()

    /**
     * Gives null when nothing has been saved yet.
     */
    fun getuser(): DataX? = prefs.getString("user", null)?.let { Gson().fromJson(it, DataX::class.java) }
}
