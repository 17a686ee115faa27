/*
 * Shows why device pairing failed and offers ways to recover: retry, support, a mode-change or
 * factory-reset guide, device info, and sending logs by email. onCreate reads the PairError, extra
 * error text, expected Wi-Fi name, MAC address and a log flag from the arguments, falling back to
 * saved state. onCreateView inflates the layout once and caches the views, and onViewCreated fills
 * the text, compares the connected SSID with the expected one and wires the buttons case by case.
 * Actions the fragment cannot complete itself go to the host through OnErrorCallback, which
 * onAttach requires. After logs are sent, a flag set by the feedback listener makes onResume show
 * a confirmation dialog.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.content.DialogInterface
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.PhilipsDeviceInfoActivity
import com.philips.ph.homecare.activity.PhilipsPairingActivity
import com.philips.ph.homecare.activity.PhilipsSupportActivity
import com.philips.ph.homecare.bean.AppConfig
import com.philips.ph.homecare.kit.LogEmailSender
import unnamed.AnalyticsTracker
import unnamed.AnalyticsTracker2
import unnamed.CastErrors
import unnamed.Logger2
import unnamed.PairError
import unnamed.PairRetryDialog
import unnamed.ProgressDialogHelper
import unnamed.Utils

class PhilipsPairingErrorFragment : BasicFragment(), View.OnClickListener {

    private var rootView: View? = null
    private var imageView: ImageView? = null
    private var messageView: TextView? = null
    private var titleView: TextView? = null
    private var instructionView: TextView? = null

    private var step1Text: TextView? = null
    private var step2Text: TextView? = null
    private var step3Text: TextView? = null
    private var step4Text: TextView? = null

    private var step1Views: View? = null
    private var step2Views: View? = null
    private var step3Views: View? = null
    private var step4Views: View? = null

    private var modeButton: TextView? = null
    private var infoButton: TextView? = null
    private var supportButton: View? = null
    private var retryButton: View? = null

    /**
     * Only dismissed here, on every resume and whenever the fragment is hidden.
     */
    private var pendingTask: ProgressDialogHelper? = null
    private var dialogHelper: PairRetryDialog? = null

    private var error: PairError? = null
    private var errorText: String? = null
    private var wifiName: String? = null
    private var macAddress: String? = null
    /**
     * When true, onViewCreated opens the retry dialog as soon as the view is ready.
     */
    private var pairLog = false

    /**
     * Set by PairingFeedbackListener when an email target is picked; onResume consumes it once, so
     * the sent-check dialog appears on the next resume and not while the fragment is paused.
     */
    private var showDialogOnResume = false

    /**
     * Host activity, set in onAttach and cleared in onDetach; the non-null assertions on it assume
     * the fragment is attached.
     */
    private var callback: OnErrorCallback? = null

    override fun getScreenName(): String = logTag

    /**
     * Serves as both the analytics screen name and the log tag.
     */
    private val logTag = "PairError"

    fun requestRetry() {
        callback!!.onRetry()
    }

    /**
     * Does nothing when no error was supplied. With errorText "timeout" the message reads
     * "[Error]: <title> (timeout)", and without it "[Error]: <title>"; the composed line is also
     * written to the log before the rest is filled.
     */
    fun populateError() {
        val localError = error ?: return
        if (errorText == null)
            messageView!!.text = java.lang.String.format("[Error]: %s", loadString(localError.title))
        else
            messageView!!.text = java.lang.String.format(
                "[Error]: %s (%s)",
                loadString(localError.title),
                errorText
            )
        Logger2.logInfo(logTag, messageView!!.text.toString())
        setResourceText(instructionView!!, localError.instruction)

        // The first three steps are always filled when steps exist, so a steps value must hold at
        // least three entries; the fourth row is shown only when there are more than three, and
        // rows keep their layout visibility when there are no steps.
        val steps = localError.steps
        if (steps != null) {
            step1Views!!.visibility = View.VISIBLE
            step2Views!!.visibility = View.VISIBLE
            step3Views!!.visibility = View.VISIBLE

            setResourceText(step1Text!!, steps[0])
            setResourceText(step2Text!!, steps[1])
            setResourceText(step3Text!!, steps[2])

            if (steps.size > 3) {
                step4Views!!.visibility = View.VISIBLE
                setResourceText(step4Text!!, steps[3])
            }
        }

        titleView!!.setText(localError.title)
        imageView!!.setImageResource(localError.image)
    }

    /**
     * Renders the HTML and swaps only the first clickable span for an EmptyClickableSpan over the
     * same range, so that text still looks like a link but tapping it does nothing; any later
     * links keep their original spans. The builder holds a copy of the parsed spans, which is why
     * the old span is removed from the builder rather than from tempText.
     */
    fun setHtmlWithLink(textView: TextView, htmlStr: String) {
        val tempText = Html.fromHtml(htmlStr)
        val builder = SpannableStringBuilder(tempText)
        val spanArray =
            tempText.getSpans(0, tempText.length, ClickableSpan::class.java)
        if (spanArray != null && spanArray.isNotEmpty()) {
            val spanStart = tempText.getSpanStart(spanArray[0])
            val spanEnd = tempText.getSpanEnd(spanArray[0])
            builder.setSpan(
                EmptyClickableSpan(),
                spanStart,
                spanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.removeSpan(spanArray[0])
        }
        textView.text = builder
        // Without a link movement method, clickable spans in a TextView do not react to touches.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    // Plain strings are set as is; markup is rendered as HTML, and an about:blank link gets a no-op span.
    fun setResourceText(views: TextView, resId: Int) {
        val text = loadString(resId)
        // Any "<" or "/>" counts as markup; the about:blank test looks for the href with a literal
        // backslash before each quote, as the text must contain it.
        if (text.contains("<") || text.contains("/>")) {
            if (text.contains("<a href=\\\"about:blank\\\">"))
                setHtmlWithLink(views, text)
            else {
                // FROM_HTML_SEPARATOR_LINE_BREAK_DIV ends each div with a single line break
                // instead of the legacy blank line.
                views.text = Html.fromHtml(text, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)
                views.movementMethod = LinkMovementMethod.getInstance()
            }
        } else
            views.text = text
    }

    /**
     * The neutral button retries through the host; the positive button emails the logs with a
     * fixed subject and body header, and the PairingFeedbackListener passed along arms the
     * sent-check dialog. Any other button does nothing here.
     */
    fun showRetryDialog() {
        PairRetryDialog(requireActivity()) { _, which ->
            when (which) {
                DialogInterface.BUTTON_NEUTRAL -> callback?.onRetry()
                DialogInterface.BUTTON_POSITIVE -> {
                    val title = loadString(R.string.Pair24_RetryDialog_mail_subject)
                    val body = loadString(R.string.Pair24_RetryDialog_mail_bodyHeader)
                    val listener = PairingFeedbackListener(this@PhilipsPairingErrorFragment)
                    LogEmailSender(requireActivity(), title, body, null, null, listener).sendLogs()
                }
            }
        }.show()
    }

    /**
     * The analytics title and button labels come from Utils.INSTANCE.getEnglishString on the
     * application context, apart from the displayed strings. Both buttons record which label was
     * pressed, and only the positive one also closes the retry dialog and finishes the activity.
     */
    private fun showSentCheckDialog() {
        val context = requireActivity()
        val applicationContext = context.applicationContext
        val title = Utils.INSTANCE.getEnglishString(applicationContext, R.string.HMC_DiagSentCheckTitle)
        val builder =
            AlertDialog.Builder(context, R.style.AlertDialogTheme).apply {
                setTitle(R.string.HMC_DiagSentCheckTitle)
                setNegativeButton(R.string.HMC_DiagSentCheckButton2) { _, _ ->
                    AnalyticsTracker2.trackInAppNotification(
                        title,
                        Utils.INSTANCE.getEnglishString(
                            requireContext().applicationContext,
                            R.string.HMC_DiagSentCheckButton2
                        )
                    )
                }
                setPositiveButton(R.string.HMC_DiagSentCheckButton1) { _, _ ->
                    AnalyticsTracker2.trackInAppNotification(
                        title,
                        Utils.INSTANCE.getEnglishString(
                            requireContext().applicationContext,
                            R.string.HMC_DiagSentCheckButton1
                        )
                    )
                    dialogHelper?.dismiss()
                    requireActivity().finish()
                }
            }
        val create = builder.create()
        // Taps outside the dialog do not dismiss it.
        create.setCanceledOnTouchOutside(false)
        create.show()
        AnalyticsTracker2.trackScreenView(title)
    }

    /**
     * The host must implement OnErrorCallback; otherwise CastErrors.throwClassCastException is
     * called with the context and a message, and the return leaves callback as it was if that call
     * comes back.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = try {
            context as OnErrorCallback
        } catch (e: ClassCastException) {
            CastErrors.throwClassCastException(
                context,
                " must implement OnErrorCallback"
            )
            return
        }
    }

    /**
     * onViewCreated registers this listener only on buttons it shows. For the mode button,
     * FusionIncorrectStatus asks the host for a reset, matching the relabeled button, and any
     * other error asks for a mode change.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.philips_pairing_error_retry_btn -> {
                requestRetry()
                AnalyticsTracker.instance.logPairingRetry()
            }
            R.id.philips_pairing_error_support_btn -> PhilipsSupportActivity.start(requireActivity())
            R.id.philips_pairing_error_mode_btn -> if (error == PairError.FusionIncorrectStatus) callback!!.onResetRequested() else callback!!.onModeChangeRequested()
            // Reached only when macAddress is non-null, since the info button is hidden and
            // unbound otherwise.
            R.id.philips_pairing_error_info_btn -> PhilipsDeviceInfoActivity.launchWithMac(requireActivity(), macAddress)
        }
    }

    /**
     * Arguments take priority; saved state fills only fields the arguments left null or empty, and
     * the MAC address and PairLog come only from the arguments. An Error entry must be present in
     * the arguments, because casting a null result to the non-null PairError fails.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            errorText = getString("text")
            wifiName = getString("WiFi")
            macAddress = getString("Mac")
            pairLog = getBoolean("PairLog")
            error = getSerializable("Error") as PairError
        }
        if (savedInstanceState != null) {
            if (wifiName.isNullOrEmpty())
                wifiName = savedInstanceState.getString("WiFi")
            if (errorText.isNullOrEmpty())
                errorText = savedInstanceState.getString("text")
            if (error == null)
                error = savedInstanceState.getSerializable("Error") as PairError
        }
    }

    /**
     * The inflated view is kept in rootView and returned again while it is non-null; once
     * onDestroyView clears it, the next call inflates fresh views and rebinds every view field.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pairing_error, container, false)
                .apply {
                    imageView = findViewById(R.id.philips_pairing_error_img)
                    titleView = findViewById(R.id.philips_pairing_error_title)
                    messageView = findViewById(R.id.philips_pairing_error_message)
                    instructionView = findViewById(R.id.philips_pairing_error_instruction)

                    step1Text = findViewById(R.id.philips_pairing_error_step1_text)
                    step2Text = findViewById(R.id.philips_pairing_error_step2_text)
                    step3Text = findViewById(R.id.philips_pairing_error_step3_text)
                    step4Text = findViewById(R.id.philips_pairing_error_step4_text)

                    step1Views = findViewById(R.id.philips_pairing_error_step1_views)
                    step2Views = findViewById(R.id.philips_pairing_error_step2_views)
                    step3Views = findViewById(R.id.philips_pairing_error_step3_views)
                    step4Views = findViewById(R.id.philips_pairing_error_step4_views)

                    modeButton = findViewById(R.id.philips_pairing_error_mode_btn)
                    infoButton = findViewById(R.id.philips_pairing_error_info_btn)
                    supportButton = findViewById(R.id.philips_pairing_error_support_btn)
                    retryButton = findViewById(R.id.philips_pairing_error_retry_btn)
                }
        }
        return rootView
    }

    /**
     * Detaches this fragment as listener from the mode, info and retry buttons and drops rootView
     * so onCreateView inflates anew.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        modeButton!!.setOnClickListener(null)
        infoButton!!.setOnClickListener(null)
        retryButton!!.setOnClickListener(null)
        rootView = null
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * The progress dialog is dismissed only on hiding, but the activity title is cleared on both
     * hiding and showing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) pendingTask?.dismissDialog()
        requireActivity().title = ""
    }

    override fun onResume() {
        super.onResume()
        pendingTask?.dismissDialog()
        requireActivity().title = ""
        // The flag is reset before the dialog is shown, so a later resume does not show it again.
        if (showDialogOnResume) {
            showDialogOnResume = false
            showSentCheckDialog()
        }
    }

    /**
     * Stores the same keys onCreate reads back; PairLog is not stored, as it is read from the
     * arguments each time.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putSerializable("Error", error)
            putString("WiFi", wifiName)
            putString("Mac", macAddress)
            putString("text", errorText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateError()
        val wifiManager = requireContext().applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        if (wifiInfo != null) {
            var ssid = wifiInfo.ssid
            // The platform reports a UTF-8 SSID wrapped in double quotes, so they are stripped
            // before comparing; for example "\"HomeNet\"" becomes "HomeNet".
            if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length - 1)
            }
            // A mismatch appends both network names to the message and logs the whole message
            // again; a null wifiName while an SSID is known counts as a mismatch.
            if (!TextUtils.equals(ssid, wifiName)) {
                messageView!!.append(java.lang.String.format("\n[Connected Wi-Fi]: %s", ssid))
                messageView!!.append(
                    java.lang.String.format(
                        "\n[Should connected Wi-Fi]: %s",
                        wifiName
                    )
                )
                Logger2.logInfo(logTag, messageView!!.text.toString())
            }
        }
        if (macAddress == null) {
            infoButton!!.visibility = View.GONE
        } else infoButton!!.setOnClickListener(this)

        // FusionIncorrectStatus hides the message and turns the mode button into a factory-reset
        // guide. Otherwise the mode button appears only when the brand config has a non-empty
        // ewsHelpUrl, and a null brand counts as empty.
        val philipsBrand = AppConfig.getInstance().philipsBrand
        if (error === PairError.FusionIncorrectStatus) {
            messageView!!.visibility = View.GONE
            modeButton!!.setText(R.string.PhilipsPair_FactoryResetHowTo)
            modeButton!!.setOnClickListener(this)
        } else if (TextUtils.isEmpty(philipsBrand?.ewsHelpUrl)) {
            modeButton!!.visibility = View.GONE
        } else modeButton!!.setOnClickListener(this)

        supportButton!!.setOnClickListener(this)
        retryButton!!.setOnClickListener(this)
        if (pairLog) showRetryDialog()
    }

    /**
     * Implemented by the host activity: onRetry comes from the retry button and the retry dialog,
     * and onResetRequested or onModeChangeRequested from the mode button.
     */
    interface OnErrorCallback {
        fun onRetry()
        fun onResetRequested()
        fun onModeChangeRequested()
    }

    /**
     * Casts the host to the pairing activity. onPrepare unbinds its lifecycle before logs are
     * sent; onTargetSelected binds it again and sets showDialogOnResume so the sent-check dialog
     * opens on the next resume.
     */
    class PairingFeedbackListener(private val fragment: PhilipsPairingErrorFragment) :
        LogEmailSender.LogSendListener {
        override fun onPrepare() {
            (fragment.requireActivity() as PhilipsPairingActivity).unbindLifecycle()
        }

        override fun onTargetSelected() {
            fragment.apply {
                showDialogOnResume = true
                (requireActivity() as PhilipsPairingActivity).bindLifecycle()
            }
        }

    }

    // Stands in for the first link of a message so that tapping it does nothing.
    class EmptyClickableSpan : ClickableSpan() {
        override fun onClick(view: View) {
        }
    }

}
