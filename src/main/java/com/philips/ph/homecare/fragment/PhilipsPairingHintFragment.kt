/*
 * Shows a pairing hint made of a title, a message and a back button. Callers pass string resource
 * ids through setTitleAndMessage at any point. The ids are stored, applied at once if the views
 * exist, and applied again in onViewCreated, so a call made before the view is built still takes
 * effect. The back button forwards to the activity's back handling.
 */
package com.philips.ph.homecare.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.philips.ph.homecare.R

class PhilipsPairingHintFragment : BasicFragment(), View.OnClickListener {
    val pageName = "PairFactoryMode"

    override fun getScreenName(): String {
        return pageName
    }

    private var rootView: View? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var backButton: View? = null
    /**
     * Null until setTitleAndMessage is called; while null, onViewCreated leaves the layout's own
     * texts.
     */
    private var titleRes: Int? = null
    private var messageRes: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated once per view cycle and reused while rootView is set.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_hint, container, false)
            titleView = rootView!!.findViewById<View>(R.id.philips_pairing_hint_title) as TextView
            messageView = rootView!!.findViewById<View>(R.id.philips_pairing_hint_message) as TextView
            backButton = rootView!!.findViewById(R.id.philips_pairing_hint_back)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the views cleared, setTitleAndMessage only stores the ids until the next view is
        // created.
        titleView = null
        messageView = null
        rootView = null
    }

    /**
     * The resources are kept so that they are applied again once the views exist.
     */
    fun setTitleAndMessage(title: Int, message: Int) {
        titleRes = title
        messageRes = message
        if (titleView != null) {
            titleView!!.setText(title)
        }
        if (titleView != null) {
            messageView!!.setText(message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies ids stored before the view existed, or re-applies them after the view was
        // rebuilt.
        if (titleRes != null) {
            titleView!!.setText(titleRes!!)
        }
        if (messageRes != null) {
            messageView!!.setText(messageRes!!)
        }
        backButton!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.philips_pairing_hint_back -> requireActivity().onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the activity title while this hint is showing.
        requireActivity().setTitle("")
    }
}
