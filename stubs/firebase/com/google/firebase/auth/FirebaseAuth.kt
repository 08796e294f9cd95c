// Stand-in for Firebase Authentication, which is not served here: a plain local sign-in with only the
// members the app calls. A Google credential signs in at once, as a user whose uid follows from its id
// token; nothing leaves the device.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<FirebaseUser> {
        val user = FirebaseUser(UUID.nameUUIDFromBytes(credential.idToken.toByteArray()).toString())
        currentUser = user
        return Tasks.forResult(user)
    }

    companion object {
        private val instance = FirebaseAuth()

        fun getInstance() = instance
    }
}

class FirebaseUser(val uid: String)

class AuthCredential(val idToken: String)

object GoogleAuthProvider {
    fun getCredential(idToken: String, accessToken: String?) = AuthCredential(idToken)
}
