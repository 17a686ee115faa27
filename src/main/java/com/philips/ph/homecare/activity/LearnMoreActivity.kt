/*
 * Shows a static help screen whose title, message, image, up to three instruction lines and a
 * signal view are chosen by intent extras that start puts in. onCreate reads the extras, inflates
 * the layout, pads the scroll view by the system bar insets, and reveals each optional part only
 * when its extra is present or nonzero. The toolbar shows a close icon that acts as back.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.philips.ph.homecare.R

class LearnMoreActivity : AppCompatActivity() {

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.learn_more_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close)
    }

    /**
     * Needs at least three resource IDs; ins[0] to ins[2] are read directly, so a shorter array
     * throws, and any extra entries are ignored.
     */
    fun showInstructions(ins: IntArray) {
        val text1 = findViewById<View>(R.id.learn_more_instruction1_text) as TextView
        val text2 = findViewById<View>(R.id.learn_more_instruction2_text) as TextView
        val text3 = findViewById<View>(R.id.learn_more_instruction3_text) as TextView
        val v1 = findViewById<View>(R.id.learn_more_instruction1_views)
        val v2 = findViewById<View>(R.id.learn_more_instruction2_views)
        val v3 = findViewById<View>(R.id.learn_more_instruction3_views)
        v1.visibility = View.VISIBLE
        v2.visibility = View.VISIBLE
        v3.visibility = View.VISIBLE
        text1.setText(ins[0])
        text2.setText(ins[1])
        text3.setText(ins[2])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val intent = intent
        val titleId = intent.getIntExtra("title", 0)
        // For text and image, 0 means absent, and the matching view is left untouched.
        val msgId = intent.getIntExtra("text", 0)
        val imgId = intent.getIntExtra("image", 0)
        val showSignalView = intent.getBooleanExtra("signal", false)
        val instruction = intent.getIntArrayExtra("instruction")
        setContentView(R.layout.activity_learn_more)
        // With edge-to-edge enabled, content would draw under the system bars without this
        // padding.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.learn_more_scroll), Companion::applyWindowInsets)
        setupToolbar()
        val title = findViewById<View>(R.id.learn_more_title) as TextView
        title.setText(titleId)
        if (msgId != 0) {
            val msg = findViewById<View>(R.id.learn_more_msg) as TextView
            msg.setText(msgId)
        }
        // All three instruction rows are made visible together; no partial display exists.
        if (instruction != null) showInstructions(instruction)
        if (imgId != 0) {
            val img = findViewById<View>(R.id.learn_more_img) as ImageView
            img.setImageResource(imgId)
            img.visibility = View.VISIBLE
        }
        if (showSignalView) {
            val signal = findViewById<View>(R.id.learn_more_wifi_signal)
            signal.visibility = View.VISIBLE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        /**
         * Pads the view by the system bar sizes and returns the insets unconsumed, so child views
         * still receive them.
         */
        fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            return insets
        }

        /**
         * The instruction extra is added only when it is non-null, so onCreate gets null and skips
         * the instruction rows. Passing 0 for msg or image leaves those parts hidden.
         */
        fun start(activity: Activity, title: Int, msg: Int, instruction: IntArray?, image: Int, showSignal: Boolean?) {
            val intent = Intent(activity.applicationContext, LearnMoreActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("text", msg)
            intent.putExtra("signal", showSignal)
            if (instruction != null) {
                intent.putExtra("instruction", instruction)
            }
            intent.putExtra("image", image)
            activity.startActivity(intent)
        }
    }
}
