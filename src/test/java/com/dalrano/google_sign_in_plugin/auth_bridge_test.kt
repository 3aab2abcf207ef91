/*
 * Robolectric tests of the shared auth_bridge object: each sign-in starts on a fresh activity,
 * lets the main looper run the queued work, then reads the outcome through the bridge's getters.
 * Google accounts added to the shadowed AccountManager decide whether the credential stub succeeds
 * or fails.
 */
package com.dalrano.google_sign_in_plugin

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.os.Looper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64

// auth_bridge is one object for the whole sandbox: names sort so that the fresh state is seen first.
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class auth_bridge_test {
    private fun sign_in(account_name: String?) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (account_name != null) shadowOf(AccountManager.get(activity)).addAccount(Account(account_name, "com.google"))
        auth_bridge.start_sign_in("web-client", activity)
        assertTrue(auth_bridge.is_signing_in())
        // Sign-in finishes only after queued main-looper work runs, hence the busy check before
        // idle() and the idle check after.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(auth_bridge.is_signing_in())
    }

    @Test
    fun a_fresh_bridge_is_not_signing_in() {
        assertFalse(auth_bridge.is_signing_in())
    }

    @Test
    fun sign_in_with_a_google_account_gives_its_token() {
        sign_in("player@example.com")
        assertTrue(auth_bridge.is_signed_in_successfully())
        val payload = JSONObject(String(Base64.getUrlDecoder().decode(auth_bridge.get_token()!!.split('.')[1])))
        assertEquals("web-client", payload.getString("aud"))
        assertEquals("player@example.com", payload.getString("email"))
        assertNull(auth_bridge.get_error())
    }

    @Test
    fun sign_in_and_sign_up_without_an_account_report_the_error() {
        sign_in(null)
        assertFalse(auth_bridge.is_signed_in_successfully())
        assertNull(auth_bridge.get_token())
        // With no account the stub throws, and the bridge must report that failure under this
        // prefix.
        assertTrue(auth_bridge.get_error()!!.startsWith("Credentials not received:"))
    }

    @Test
    fun set_token_counts_a_null_or_empty_token_as_failure() {
        // An empty token counts as failure even with a null error, and a null token keeps the
        // error text passed with it.
        auth_bridge.set_token("", null)
        assertFalse(auth_bridge.is_signed_in_successfully())
        auth_bridge.set_token(null, "failed")
        assertFalse(auth_bridge.is_signed_in_successfully())
        assertEquals("failed", auth_bridge.get_error())
    }
}
