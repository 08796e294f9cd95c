/*
 * Holds a login answer: a result text and the matching users.
 */
package com.example.onlinehubs.model

data class Login_res(val res: String, val data: List<DataX>)
