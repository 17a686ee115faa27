/*
 * Lets the user steer a robot vacuum with an on-screen joystick and offers resume-clean and
 * spot-clean buttons. onCreate binds the views, resolves the appliance from the "device_id" extra,
 * and registers this activity as the click and direction listener. Each joystick direction is
 * forwarded as exactly one manual direction command. onDestroy unregisters every listener set in
 * onCreate.
 */
package com.philips.ph.homecare.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.philips.ph.homecare.R
import com.philips.ph.homecare.widget.JoystickView
import unnamed.AnalyticsTracker2
import unnamed.DeviceManager
import unnamed.RvcAppliance

class RvcManualControl : TrackActivity(), View.OnClickListener, JoystickView.DirectionListener {

    private val tag = "RVCManualControl"
    private lateinit var closeBtn: View
    private lateinit var resumeCleanBtn: TextView
    private lateinit var spotCleanBtn: TextView
    private lateinit var joystickView: JoystickView

    private var robot: RvcAppliance? = null

    /**
     * This is empty; onCreate calls it after all listeners are registered.
     */
    private fun setUpManualControls() {}

    /**
     * The robot is assigned in onCreate before this listener is registered, which is why the !!
     * calls hold. Each of the nine joystick values maps one-to-one to a command, and Zero stops
     * movement with OFF.
     */
    override fun onDirectionChanged(direction: JoystickView.Direction2) {
        when (direction) {
            JoystickView.Direction2.South -> robot!!.setManualDirection(RvcAppliance.ManualDirection.BACKWARD)
            JoystickView.Direction2.SouthEast -> robot!!.setManualDirection(RvcAppliance.ManualDirection.BACKWARD_RIGHT)
            JoystickView.Direction2.SouthWest -> robot!!.setManualDirection(RvcAppliance.ManualDirection.BACKWARD_LEFT)
            JoystickView.Direction2.East -> robot!!.setManualDirection(RvcAppliance.ManualDirection.RIGHT)
            JoystickView.Direction2.North -> robot!!.setManualDirection(RvcAppliance.ManualDirection.FORWARD)
            JoystickView.Direction2.NorthEast -> robot!!.setManualDirection(RvcAppliance.ManualDirection.FORWARD_RIGHT)
            JoystickView.Direction2.NorthWest -> robot!!.setManualDirection(RvcAppliance.ManualDirection.FORWARD_LEFT)
            JoystickView.Direction2.West -> robot!!.setManualDirection(RvcAppliance.ManualDirection.LEFT)
            JoystickView.Direction2.Zero -> robot!!.setManualDirection(RvcAppliance.ManualDirection.OFF)
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // Resume restores the clean mode and closes the screen. Spot clean starts, is tracked, and
        // the screen stays open. Close finishes without sending any command.
        if (id == R.id.vacuum_resume_clean_btn) {
            robot!!.restoreCleanMode()
            this.finish()
            return
        }
        if (id == R.id.vacuum_spot_clean_btn) {
            robot!!.startSpotClean()
            AnalyticsTracker2.trackSpotClean(robot)
            return
        }
        if (id == R.id.vacuum_manual_close_btn) {
            this.finish()
        }
    }

    public override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.vacuum_manual_control)

        closeBtn = findViewById(R.id.vacuum_manual_close_btn)
        resumeCleanBtn = findViewById(R.id.vacuum_resume_clean_btn)
        spotCleanBtn = findViewById(R.id.vacuum_spot_clean_btn)
        joystickView = findViewById(R.id.vacuum_manual_joystick)

        val deviceId = intent.getStringExtra("device_id")
        // The cast throws if the lookup returns null or an appliance that is not an RvcAppliance.
        robot = DeviceManager.getInstance().getAppliance(deviceId) as RvcAppliance

        closeBtn.setOnClickListener(this)
        resumeCleanBtn.setOnClickListener(this)
        spotCleanBtn.setOnClickListener(this)
        joystickView.setDirectionChangedListener(this)

        setUpManualControls()
        AnalyticsTracker2.trackPageView(tag)
    }

    public override fun onDestroy() {
        super.onDestroy()

        // All four lateinit views are assigned in onCreate, so they are initialised by the time
        // this runs. Clearing the listeners stops callbacks from reaching a destroyed activity.
        closeBtn.setOnClickListener(null)
        resumeCleanBtn.setOnClickListener(null)
        spotCleanBtn.setOnClickListener(null)
        joystickView.setDirectionChangedListener(null)
    }

    public override fun onStart() {
        super.onStart()

        AnalyticsTracker2.setPreviousPageName(tag)
    }

    companion object ManualControlLauncher {
        /**
         * Only the device id is passed, and onCreate reads it back under the same "device_id" key.
         */
        fun startManualControl(fragment: Fragment, stringExtra: String) {
            val intent = Intent(fragment.getContext(), RvcManualControl::class.java)
            intent.putExtra("device_id", stringExtra)
            fragment.startActivity(intent)
        }
    }
}
