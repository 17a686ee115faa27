/*
 * Handles an incoming link that carries an authorization code and a state. A web page with the
 * code opens only if the timestamp decoded from the state equals the one App holds; otherwise
 * nothing else happens. onRestart finishes the activity, so returning to it closes it.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.os.Bundle
import android.util.Base64
import com.philips.ph.homecare.App
import unnamed.Logger2

class AlexaActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = this.intent.data
        if (uri == null) {
            onBackPressed()
        } else {
            val code = uri.getQueryParameter("code")
            val state = uri.getQueryParameter("state")
            if (null != state && null != code) {
                // The state is Base64 text whose second '#'-separated part has to match the app's timestamp
                try {
                    val bytes = Base64.decode(state, Base64.NO_WRAP)
                    val rawState = String(bytes, Charsets.UTF_8)
                    val parts = rawState.split("#")
                    // For example, a state that decodes to "x#1700" gives 1700. A missing second
                    // part or a non-numeric value throws, the catch handles it, and no page opens.
                    val stateTimestamp = parts[1].toLong()
                    val globalTimestamp: Long? = App.getInstance().timestamp
                    if (globalTimestamp != null && stateTimestamp == globalTimestamp) {
                        val url = "https://service.example/accountlink/alexa/authorize?code=$code&type=applinking"
                        // The code is masked in the logged URL.
                        Logger2.logDebug("AlexaActivity", "url = " + url.replace(code, "***"))
                        WebActivity.open(this, url, forceDark = false)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        Logger2.logDebug("AlexaActivity", "onRestart --- ")
        finish()
    }
}
