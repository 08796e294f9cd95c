/*
 * Gson matches these property names to a login answer's user keys.
 */
package com.example.onlinehubs.model

data class DataX(
    val pId: String,
    val pFName: String,
    val pMobile: String,
    val password: String,
    val status: String
)
