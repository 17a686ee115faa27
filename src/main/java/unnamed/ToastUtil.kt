/*
 * Every show, showToast, showMessage, showText, showRes, showError and error overload ends in
 * show(message, duration), so a toast is built in one place. Because the companion object is
 * itself a ToastUtil, INSTANCE, instance and getLogger() all return that one shared object.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.philips.ph.homecare.App

/**
 * Shows short toasts with the application context, on the main thread.
 * Reached as ToastUtil.show(..), ToastUtil.instance, ToastUtil.INSTANCE, ToastUtil.Companion or getLogger().
 */
open class ToastUtil {
    val defaultDuration: Int
        get() = Toast.LENGTH_SHORT

    fun show(message: String?, duration: Int) {
        // A null message returns before any thread check, so nothing is shown or posted.
        val text = message ?: return
        val context = App.instance
        // Off the main thread the toast is posted to the main looper, so it appears after show
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(context, text, duration).show() }
        }
    }

    fun show(message: String?) = show(message, defaultDuration)
    fun show(resId: Int) = show(App.instance.getString(resId))
    fun showToast(message: String?) = show(message)
    fun showToast(message: String?, duration: Int) = show(message, duration)
    fun showToast(resId: Int) = show(resId)
    fun showToastRes(resId: Int) = show(resId)
    fun showMessage(message: String?) = show(message)
    fun showMessage(resId: Int) = show(resId)
    fun showMessageRes(resId: Int) = show(resId)
    fun showText(message: String?) = show(message)
    fun showRes(resId: Int) = show(resId)
    fun showError(message: String?) = show(message)
    fun showError(resId: Int) = show(resId)
    fun error(message: String?) = show(message)

    companion object : ToastUtil() {
        @JvmField
        val INSTANCE: ToastUtil = this
        val instance: ToastUtil
            get() = this
        @JvmStatic
        fun getLogger(): ToastUtil = this
    }
}
