// Stand-in for Google's googleid library, which fronts Google's sign-in service: only the members
// that credential_manager.kt calls.
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.CredentialOption

class GetGoogleIdOption(serverClientId: String) : CredentialOption(serverClientId) {
    class Builder {
        private var server_client_id = ""
        /**
         * Both flags are ignored here, while the real builder uses them to limit the accounts
         * offered and to allow sign-in without a prompt.
         */
        fun setFilterByAuthorizedAccounts(filter: Boolean) = this
        fun setAutoSelectEnabled(enabled: Boolean) = this
        fun setServerClientId(id: String) = apply { server_client_id = id }
        fun build() = GetGoogleIdOption(server_client_id)
    }
}

class GetSignInWithGoogleOption(serverClientId: String) : CredentialOption(serverClientId) {
    class Builder(private val server_client_id: String) {
        fun build() = GetSignInWithGoogleOption(server_client_id)
    }
}

class GoogleIdTokenParsingException : Exception()

class GoogleIdTokenCredential(val idToken: String) {
    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        const val BUNDLE_KEY_ID_TOKEN = "id_token"

        /** Reads the ID token from a credential's data; it must be a JWT of three parts. */
        fun createFrom(data: Bundle): GoogleIdTokenCredential {
            val token = data.getString(BUNDLE_KEY_ID_TOKEN)
            if (token == null || token.split('.').size != 3) throw GoogleIdTokenParsingException()
            return GoogleIdTokenCredential(token)
        }
    }
}
