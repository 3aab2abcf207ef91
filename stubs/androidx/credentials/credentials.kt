// Stand-in for androidx.credentials, which fronts Google's sign-in service: only the members that
// credential_manager.kt calls. It signs in with the device's Google accounts from AccountManager.
package androidx.credentials

import android.accounts.AccountManager
import android.content.Context
import android.os.Bundle
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.util.Base64

open class Credential(val type: String, val data: Bundle)

class CustomCredential(type: String, data: Bundle) : Credential(type, data)

open class CredentialOption(val serverClientId: String)

class GetCredentialRequest(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = mutableListOf<CredentialOption>()
        fun addCredentialOption(option: CredentialOption) = apply { options.add(option) }
        fun build() = GetCredentialRequest(options.toList())
    }
}

class GetCredentialResponse(val credential: Credential)

class CredentialManager private constructor() {
    companion object {
        fun create(context: Context) = CredentialManager()
    }

    /** Gives an ID token for the device's first Google account, for the request's server client id. */
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val client_id = request.credentialOptions.firstOrNull()?.serverClientId.orEmpty()
        if (client_id.isEmpty()) throw GetCredentialException("No server client id")
        // The real manager asks credential providers for a credential, where this stub reads
        // AccountManager.
        val account = AccountManager.get(context).getAccountsByType("com.google").firstOrNull()
            ?: throw GetCredentialException("No Google account on this device")
        val encoder = Base64.getUrlEncoder().withoutPadding()
        // Unlike a real Google ID token, which Google signs, this one has alg none and an empty
        // signature part.
        val header = encoder.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val payload = JSONObject().put("aud", client_id).put("email", account.name).toString()
        val data = Bundle()
        data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, "$header.${encoder.encodeToString(payload.toByteArray())}.")
        return GetCredentialResponse(CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data))
    }
}
