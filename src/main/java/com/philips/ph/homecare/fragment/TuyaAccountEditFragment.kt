/*
 * Runs a phone-number account form in one of two modes, registering a new account or resetting a
 * password, through the Tuya user SDK. The host activity supplies the loading dialog and receives
 * the outcome through AccountEditCallback. A code request starts CountDownHandler, which keeps the
 * code button disabled and counts down on its label. InputWatcher re-checks all four fields on
 * every edit and enables the buttons from them. The mode must be set before the view is created,
 * because onViewCreated chooses the title from it.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.philips.ph.homecare.R
import com.tuya.smart.android.user.api.IRegisterCallback
import com.tuya.smart.android.user.api.IResetPasswordCallback
import com.tuya.smart.android.user.api.IValidateCallback
import com.tuya.smart.android.user.bean.User
import com.tuya.smart.home.sdk.TuyaHomeSdk
import unnamed.TextWatcherAdapter as SimpleTextWatcher
import unnamed.ToastUtil as ToastUtils

class TuyaAccountEditFragment : Fragment(), View.OnClickListener {
    /**
     * The host activity must implement this interface, or onAttach throws a RuntimeException.
     */
    interface AccountEditCallback {
        fun showLoadingDialog()

        fun dismissLoadingDialog()

        fun onAccountRegistered(user: User, phoneNumber: String, password: String)

        fun onPasswordReset()
    }

    /**
     * This same value is passed as the country code to the code, register and reset SDK calls.
     */
    private val countryCode = "86"
    private val registerMode = 1
    private val resetPasswordMode = 2
    /**
     * Defaults to registration; submit and the title in onViewCreated both read it.
     */
    private var mode: Int = registerMode

    private var phoneInput: EditText? = null
    private var passwordInput: EditText? = null
    private var confirmPasswordInput: EditText? = null
    private var codeInput: EditText? = null

    private var codeHint: TextView? = null
    private var codeButton: TextView? = null
    private var registerButton: AppCompatButton? = null

    private var countDownHandler: CountDownHandler? = null

    private var callback: AccountEditCallback? = null
    private var inputWatcher: InputWatcher? = null

    private var views: MutableMap<Int, View> = mutableMapOf()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AccountEditCallback) {
            callback = context
        } else {
            throw RuntimeException(context.toString() + " must implement AccountEditCallback")
        }
    }

    /**
     * The code button is disabled before the request so repeated taps cannot send again; if the
     * request fails, only a later edit re-enables it, through InputWatcher.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tuya_register_btn -> submit()
            R.id.tuya_register_code_btn -> {
                codeButton!!.isEnabled = false
                sendCode()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every later method dereferences these fields with !!, so the layout must contain all
        // seven ids.
        return inflater.inflate(R.layout.fragment_tuya_register, container, false).apply {
            phoneInput = findViewById(R.id.tuya_register_phone_id)
            codeInput = findViewById(R.id.tuya_register_code)
            codeHint = findViewById(R.id.tuya_register_code_hint)
            codeButton = findViewById(R.id.tuya_register_code_btn)
            passwordInput = findViewById(R.id.tuya_register_password1)
            confirmPasswordInput = findViewById(R.id.tuya_register_password2)
            registerButton = findViewById(R.id.tuya_register_btn)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending ticks so the handler stops writing to a button that is being released.
        countDownHandler?.stop()

        phoneInput = null
        codeInput = null
        passwordInput = null
        confirmPasswordInput = null
        codeButton = null
        registerButton = null

        countDownHandler = null
        callback = null
        inputWatcher = null
    }

    /**
     * The handler instance is kept here and only its messages are removed, so secondsLeft survives
     * until the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        phoneInput!!.removeTextChangedListener(inputWatcher)
        codeInput!!.removeTextChangedListener(inputWatcher)
        passwordInput!!.removeTextChangedListener(inputWatcher)
        confirmPasswordInput!!.removeTextChangedListener(inputWatcher)

        registerButton!!.setOnClickListener(null)
        codeButton!!.setOnClickListener(null)

        countDownHandler?.stop()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        inputWatcher = InputWatcher()
        phoneInput!!.addTextChangedListener(inputWatcher)
        codeInput!!.addTextChangedListener(inputWatcher)
        passwordInput!!.addTextChangedListener(inputWatcher)
        confirmPasswordInput!!.addTextChangedListener(inputWatcher)

        registerButton!!.setOnClickListener(this)
        codeButton!!.setOnClickListener(this)
        // Resumes a countdown interrupted by onDestroyView from its remaining seconds instead of
        // restarting at 60.
        if (countDownHandler?.isCounting() == true) {
            codeButton!!.isEnabled = false
            countDownHandler!!.sendEmptyMessage(1)
        }
        ViewCompat.setBackgroundTintList(
            registerButton!!, resources
                .getColorStateList(R.color.btn_philipsblue_selector)
        )

        requireActivity().setTitle(if (resetPasswordMode == mode) R.string.Login_ForgotPassword else R.string.Login_Register)
    }

    private fun clearViews() {
        views.clear()
    }

    // Counts down the seconds until another verification code may be requested.
    internal inner class CountDownHandler : Handler() {
        private var secondsLeft = 0

        fun start() {
            secondsLeft = 60
            sendEmptyMessage(1)
        }

        /**
         * The label shows the value before it is decremented: after start, the first tick shows
         * "(60 s)" and leaves 59, and the tick showing "(1 s)" leaves 0. The next tick, one second
         * later, re-enables the button about 60 seconds after start.
         */
        override fun handleMessage(msg: Message) {
            when {
                0 == secondsLeft -> {
                    codeButton!!.isEnabled = true
                    codeButton!!.setText(R.string.Login_GetCode)
                }
                else -> {
                    codeButton!!.text = "(" + secondsLeft--.toString() + " s)"
                    sendEmptyMessageDelayed(1, 1000)
                }
            }
        }

        /**
         * This is false once the "(1 s)" label has been shown, because secondsLeft is already 0
         * during that final second.
         */
        fun isCounting(): Boolean = secondsLeft > 0

        fun stop() {
            removeMessages(1)
        }
    }

    /**
     * Clears the previous hint so an old confirmation is not shown while a new request is pending.
     */
    private fun sendCode() {
        callback!!.showLoadingDialog()
        codeHint!!.text = null
        val phoneNumber: String = phoneInput!!.text.toString()
        TuyaHomeSdk.getUserInstance().getValidateCode(countryCode, phoneNumber, object : IValidateCallback {
            override fun onSuccess() {
                // The fragment may have been destroyed while the request was pending, so the early
                // return skips the view updates.
                if (callback == null) return
                startCountDown()
                codeHint!!.text = getString(R.string.Login_CodeSentToNumber, phoneNumber)
                callback!!.dismissLoadingDialog()
            }

            override fun onError(code: String, error: String) {
                callback?.dismissLoadingDialog()
                ToastUtils.instance.showMessage("$error ($code)")
            }
        })
    }

    /**
     * The confirm field is not sent, because InputWatcher enables the submit button only while the
     * two passwords match.
     */
    private fun submit() {
        val phoneNumber = phoneInput!!.text.toString()
        val password = passwordInput!!.text.toString()
        val code = codeInput!!.text.toString()
        if (resetPasswordMode == mode) {
            resetPassword(phoneNumber, password, code)
        } else {
            registerAccount(phoneNumber, password, code)
        }
    }

    /**
     * On success, the phone number and password are passed to the host together with the SDK user.
     */
    private fun registerAccount(phoneNumber: String, password: String, code: String) {
        callback!!.showLoadingDialog()
        TuyaHomeSdk.getUserInstance().registerAccountWithPhone(
            countryCode, phoneNumber,
            password, code, object : IRegisterCallback {
                override fun onSuccess(user: User) {
                    callback?.dismissLoadingDialog()
                    callback?.onAccountRegistered(user, phoneNumber, password)
                    ToastUtils.instance.showMessageRes(R.string.Philips_TuyaRegisterDone)
                }

                override fun onError(code: String, error: String) {
                    callback?.dismissLoadingDialog()
                    ToastUtils.instance.showMessage("$error ($code)")
                }
            }
        )
    }

    private fun resetPassword(phoneNumber: String, password: String, code: String) {
        callback!!.showLoadingDialog()
        // The argument order here is code before password, unlike registerAccountWithPhone.
        TuyaHomeSdk.getUserInstance().resetPhonePassword(
            countryCode, phoneNumber, code, password, object : IResetPasswordCallback {
                override fun onSuccess() {
                    callback?.dismissLoadingDialog()
                    callback?.onPasswordReset()
                    ToastUtils.instance.showMessageRes(R.string.Philips_TuyaPasswordResetDone)
                }

                override fun onError(code: String, error: String) {
                    callback?.dismissLoadingDialog()
                    ToastUtils.instance.showMessage("$error ($code)")
                }
            }
        )
    }

    /**
     * Each successful code request replaces the handler reference with a fresh instance at 60
     * seconds.
     */
    private fun startCountDown() {
        countDownHandler = CountDownHandler()
        countDownHandler!!.start()
    }

    /**
     * Affects the title only if called before onViewCreated, but affects submit at any time.
     */
    fun setResetPasswordMode() {
        mode = resetPasswordMode
    }

    fun setRegisterMode() {
        mode = registerMode
    }

    /**
     * Every one of the four inputs shares one instance, so it ignores its arguments and re-reads
     * all fields on each change.
     */
    private inner class InputWatcher : SimpleTextWatcher() {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val phoneNumberLength = phoneInput!!.text.length
            val codeLength = codeInput!!.text.length
            val password = passwordInput!!.text
            val confirmPassword = confirmPasswordInput!!.text
            val passwordLength = password.length

            val isPhoneNumberLegal = phoneNumberLength > 0
            val isCountDownStarted = countDownHandler?.isCounting() ?: false
            // While a countdown runs, the code button is left to the handler; otherwise it is
            // enabled just when the phone field is non-empty.
            if (!isCountDownStarted) {
                codeButton!!.isEnabled = isPhoneNumberLegal
            }

            // The password must be 6 to 20 characters, so 5 or 21 characters leave the button
            // disabled even when both password fields match, and the phone and code fields must
            // also be non-empty.
            val passwordAreValid = isPhoneNumberLegal && codeLength > 0 && passwordLength > 5 && passwordLength < 21
                    && TextUtils.equals(password, confirmPassword)

            registerButton!!.isEnabled = passwordAreValid

        }
    }
}
