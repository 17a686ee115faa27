/*
 * Robolectric checks of two screens and a bottom sheet, each built through its own launcher or
 * constructor. The learn-more launcher's intent has its extras asserted by key and is then fed
 * back in to build the activity, so the same intent is checked both as sent and as rendered. A
 * text sheet is shown, tapped, shown again and tapped again. The family screen's fragment is
 * detached and reattached to force a new view. The class runs on a plain Application with
 * Conscrypt off, and the family test alone switches to the app's own application class.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import unnamed.TextBottomSheet

/** Rules the built screens rest on, through their own launchers and onCreate. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ScreenRulesTest {

    @Test
    fun learnMoreLauncherPutsTheExtrasTheScreenReads() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val steps = intArrayOf(R.string.Pair24_Error_checkSignal_step_1, R.string.Pair24_Error_checkSignal_step_2, R.string.Pair24_Error_checkSignal_step_3)
        LearnMoreActivity.start(caller, R.string.Pair24_Error_checkSignal_title, R.string.Pair24_Error_checkSignal_desc, steps, 0, true)

        // The start is only recorded on the caller's shadow, so the intent is read from there
        // rather than from a running activity.
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(LearnMoreActivity::class.java.name, intent.component!!.className)
        assertEquals(R.string.Pair24_Error_checkSignal_title, intent.getIntExtra("title", 0))
        assertEquals(R.string.Pair24_Error_checkSignal_desc, intent.getIntExtra("text", 0))
        // Steps travel as an int array of string resource ids under the instruction key and must
        // come back in the same order.
        assertEquals(steps.toList(), intent.getIntArrayExtra("instruction")!!.toList())

        // The screen built from that intent shows the title, the message, the three steps and the
        // Wi-Fi signal row.
        val screen = Robolectric.buildActivity(LearnMoreActivity::class.java, intent).setup().get()
        // Expected texts are resolved from the same string resources the screen uses, so the
        // checks compare the resolved strings rather than the resource ids.
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.Pair24_Error_checkSignal_title), screen.findViewById<TextView>(R.id.learn_more_title).text.toString())
        assertEquals(app.getString(R.string.Pair24_Error_checkSignal_desc), screen.findViewById<TextView>(R.id.learn_more_msg).text.toString())
        // Only the third step's text is checked, which also shows the array's order survived the
        // trip through the intent.
        assertEquals(app.getString(steps[2]), screen.findViewById<TextView>(R.id.learn_more_instruction3_text).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.learn_more_instruction1_views).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.learn_more_wifi_signal).visibility)
    }

    @Test
    fun textSheetShownAgainAnswersItsButtonAgain() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        var taps = 0
        // The listener receives a which code with each tap, and only BUTTON_POSITIVE is counted,
        // so any other code leaves taps unchanged.
        val sheet = TextBottomSheet(ContextThemeWrapper(caller, R.style.AppTheme), null, null, R.string.Text_GotIt, null) { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) taps++
        }
        sheet.show()
        sheet.okView!!.performClick()
        // The same sheet, shown again after a tap, answers its button again.
        sheet.show()
        sheet.okView!!.performClick()
        // A count of two means the second show left the OK view still reaching the listener.
        assertEquals(2, taps)
    }

    @Test
    @Config(application = App::class)
    fun familyScreenKeepsItsMembersListWhenTheFragmentViewIsRecreated() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TuyaFamilyActivity::class.java).putExtra("name", "Home")
        val screen = Robolectric.buildActivity(TuyaFamilyActivity::class.java, intent).setup().get()
        val manager = screen.supportFragmentManager
        // The fragment is looked up by the tag the activity gives it during creation, and the !!
        // fails the test at once if no fragment has that tag.
        val family = manager.findFragmentByTag("Family")!!
        // Detached and attached again, the fragment stays attached but gets a new view.
        manager.beginTransaction().detach(family).commitNow()
        manager.beginTransaction().attach(family).commitNow()
        // The reattached fragment has a new RecyclerView, so a non-null adapter shows the adapter
        // is set on the recreated view and not only on the first one.
        assertNotNull(family.requireView().findViewById<RecyclerView>(R.id.tuya_family_members).adapter)
    }
}
