/*
 * Keeps one shared sign-in state that callers poll. start_sign_in resets the token and error to
 * empty strings, raises the in-progress flag and launches credential_manager, whose asynchronous
 * callbacks end the attempt by calling set_token.
 */
package com.dalrano.google_sign_in_plugin

import android.content.Context
import android.util.Log

object auth_bridge {
    private val m_log_tag = "auth_bridge"

    private var m_id_token: String? = null
    private var m_error: String? = null
    private var m_is_signing_in: Boolean = false
    private var m_is_signed_in_successfully = false

    @JvmStatic
    fun get_token(): String? = m_id_token

    @JvmStatic
    fun get_error(): String? = m_error

    @JvmStatic
    fun is_signing_in(): Boolean = m_is_signing_in

    @JvmStatic
    fun is_signed_in_successfully(): Boolean = m_is_signed_in_successfully

    @JvmStatic
    fun set_token(token: String?, error: String?) {
        // Success needs a non-empty token, so a null or empty token counts as failure whatever the
        // error holds.
        m_is_signed_in_successfully = !token.isNullOrEmpty()
        m_id_token = token
        m_error = error
        m_is_signing_in = false
        Log.e(m_log_tag, "Sign in result: success=$m_is_signed_in_successfully error=$m_error")
    }

    @JvmStatic
    fun start_sign_in(web_client_id: String, context: Context) {
        m_id_token = ""
        m_error = ""
        m_is_signing_in = true

        credential_manager(context, context, web_client_id).start_sign_in()
    }
}
