/*
 * Shows the last diagnosis screen, whose close button forwards to the host's onTurnOffConfirmed.
 * The host must implement TurnOffCallback, which is checked in onAttach. The listener is set in
 * onViewCreated and cleared in onDestroyView, which also drops the callback.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton

import com.philips.ph.homecare.R

import unnamed.CastErrors

class DiagnosisStep3Fragment : BasicFragment(), View.OnClickListener {
    var rootView: View? = null
    var closeButton: AppCompatButton? = null
    var callback: TurnOffCallback? = null
    override fun getScreenName(): String? {
        return "DiagnosisStep3"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as TurnOffCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(context, " must implement TurnOffCallback")
        }
    }

    /**
     * Only the close button gets this listener, so any click means turn-off confirmed.
     */
    override fun onClick(v: View) {
        callback!!.onTurnOffConfirmed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_diagnosis_step3, container, false)
        closeButton = rootView!!.findViewById(R.id.diagnosis_step3_close_btn)
        return rootView
    }

    /**
     * The view must have been created, because closeButton is asserted non-null here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        closeButton!!.setOnClickListener(null)
        closeButton = null
        rootView = null
        callback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeButton!!.setOnClickListener(this)
    }

    interface TurnOffCallback {
        fun onTurnOffConfirmed()
    }

    companion object {
        @Synchronized
        fun newInstance(): DiagnosisStep3Fragment {
            return DiagnosisStep3Fragment()
        }
    }
}
