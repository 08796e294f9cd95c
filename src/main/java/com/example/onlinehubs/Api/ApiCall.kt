/*
 * Wraps each server endpoint in one call that takes a listener. Each method builds the Retrofit
 * call from RetrofitBuilder's shared service and passes it to the private enqueue. Where the
 * answer is a flat map, the method hands on only one key's value. The enqueue method turns each
 * outcome into either the success method or onFailure with a text, so a listener always gets
 * exactly one of the two.
 */
package com.example.onlinehubs.Api

import com.example.onlinehubs.model.Login_res
import com.example.onlinehubs.model.messagemodel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCall {
    /**
     * The lazily built service from RetrofitBuilder, so every ApiCall object shares one Retrofit
     * instance.
     */
    private val api = RetrofitBuilder.apiService

    interface otpresponse {
        fun onSiuccess(sessionId: String)
        fun onFailure(failure: String)
    }

    fun Login(mobile: String, callback: LoginRes) =
        enqueue(api.login(mobile), callback::onSucess, callback::onFailure)

    fun Register(referid: String, name: String, mobile: String, fid: String, password: String, callback: LoginRes) =
        enqueue(api.register(referid, name, mobile, fid, password), callback::onSucess, callback::onFailure)

    fun whatasapp(callback: whatsappRes) =
        enqueue(api.whatsapp(), { callback.onSucess(it["number"].orEmpty()) }, callback::onFailure)

    fun sendotp(mobile: String, callback: otpresponse) =
        enqueue(api.sendotp(mobile), { callback.onSiuccess(it["session_id"].orEmpty()) }, callback::onFailure)

    fun checkotp(sessionId: String, otp: String, callback: otpresponse) =
        enqueue(api.checkotp(sessionId, otp), { callback.onSiuccess(it["session_id"].orEmpty()) }, callback::onFailure)

    fun message(callback: messagemodelcall) =
        enqueue(api.message(), callback::onSiuccess, callback::onFailure)

    fun walletcheck(pId: String, callback: walletamt) =
        enqueue(api.wallet(pId), { callback.onSuccess(it["amount"].orEmpty()) }, callback::onFailure)

    fun withdraw_api(details: HashMap<String, String>, callback: message) =
        enqueue(api.withdraw(details), { callback.onSuccess(it["message"].orEmpty()) }, callback::onFailure)

    // Answers on the main thread: a body the server sent, else the server's refusal text, else the error.
    private fun <T> enqueue(call: Call<T>, ok: (T) -> Unit, fail: (String) -> Unit) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // A 2xx answer with no body, such as a 204, still goes to fail.
                if (response.isSuccessful && body != null) ok(body)
                else fail(response.errorBody()?.string().orEmpty().ifEmpty { "Server error ${response.code()}" })
            }

            // An exception that has no message, for example a bare IOException, is reported as
            // "Network error".
            override fun onFailure(call: Call<T>, t: Throwable) = fail(t.message ?: "Network error")
        })
    }
}

interface LoginRes {
    fun onSucess(LoginRes: Login_res)
    fun onFailure(Failure: String)
}

interface whatsappRes {
    fun onSucess(whatsapp: String)
    fun onFailure(Failure: String)
}

interface messagemodelcall {
    fun onSiuccess(messagemodel: messagemodel)
    fun onFailure(failure: String)
}

interface message {
    fun onSuccess(message: String)
    fun onFailure(fail: String)
}

interface walletamt {
    fun onSuccess(amt: String)
    fun onFailure(fail: String)
}
