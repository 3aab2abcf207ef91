/*
 * Requests a Google ID token through the Android Credential Manager and reports the outcome to
 * auth_bridge. start_sign_in first offers every Google account on the device. If that request
 * throws, the flow retries once with the Sign in with Google option, and a second failure becomes
 * an error. A credential is accepted only when it is a Google ID token that parses, and every
 * other outcome ends in on_error.
 */
package com.dalrano.google_sign_in_plugin

import android.content.Context
import android.util.Log

import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialUnsupportedException

import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class credential_manager(
    private var m_application_context: Context,
    private var m_activity_context: Context,
    private var m_web_client_id: String
) {
    /**
     * Built from the first constructor context, while the second context is the one passed to each
     * getCredential call.
     */
    private var m_credential_manager: CredentialManager = CredentialManager.create(m_application_context)
    private val m_log_tag = "google_credentials"

    fun start_sign_in() {
        val credential_request = GetCredentialRequest.Builder()
            .addCredentialOption(
                // this will send full list of all device accounts
                GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(false)
                    .setAutoSelectEnabled(false)
                    .setServerClientId(m_web_client_id)
                    .build()
            )
            .build()

        // false marks this as the first attempt, so a failure here falls through to start_sign_up.
        start_credential_request(credential_request, false)
    }

    private fun start_sign_up(){
        val credential_request = GetCredentialRequest.Builder()
            .addCredentialOption(
                // this will open default google sign-up activity
                GetSignInWithGoogleOption.Builder(m_web_client_id).build()
            )
            .build()

        // true ends the retry chain, so a failure here is reported instead of retried.
        start_credential_request(credential_request, true)
    }

    private fun start_credential_request(credential_request: GetCredentialRequest, is_sign_up: Boolean) {
        // if the credential request fails during user sign-in - try sign-up (only if it is not sign-up in progress)
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = m_credential_manager.getCredential(m_activity_context, credential_request)
                on_sign_in(result)
            }
            catch (e: GetCredentialException) {
                on_failure(e, is_sign_up)
            }
        }
    }

    private fun on_failure(e: GetCredentialException, is_sign_up: Boolean){
        if(is_sign_up) {
            // already in sign-up
            var error = "Credentials not received: \n"
            // An unsupported error adds only its message, and any other failure adds the full
            // stack trace.
            error += if(e is GetCredentialUnsupportedException) e.message else e.stackTraceToString()
            on_error(error)
        }
        else{
            // try sign-up
            start_sign_up()
        }
    }

    private fun on_sign_in(result: GetCredentialResponse){
        val credential: Credential = result.credential
        // Google ID tokens arrive as a CustomCredential identified by its type string, and any
        // other class or type is reported by its type name.
        if(credential is CustomCredential){
            // Accept only Google ID token credentials
            if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
                try {
                    val google_id = GoogleIdTokenCredential.createFrom(credential.data)
                    Log.e(m_log_tag, "Received google id token")
                    // Passing a null error with the token marks the attempt as successful in
                    // auth_bridge.
                    auth_bridge.set_token(google_id.idToken, null)
                } catch (e: GoogleIdTokenParsingException) {
                    on_error("Id token invalid!")
                }
            }
            else{
                on_error("Unknown credential type: ${credential.type}")
            }
        }
        else{
            on_error("Unknown credential type: ${credential.type}")
        }
    }

    private fun on_error(message: String){
        Log.e(m_log_tag, message)
        auth_bridge.set_token(null, message)
    }
}
