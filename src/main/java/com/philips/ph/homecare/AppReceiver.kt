/*
 * Turns push-service broadcasts and in-app broadcasts into shown notifications or screen
 * navigation, dispatching on the intent action in onReceive. Push payloads are rewritten into
 * bundles using the push library's TITLE, MESSAGE, EXTRA and MSG_ID keys before NotificationHelper
 * shows them. The open events go through handleNotificationOpen, handleDeviceNotificationOpen or
 * handleWidgetOpen and end in openDevice. openDevice shows a device screen directly when the app
 * is in the foreground, and otherwise routes through the MainActivity launcher.
 */
package com.philips.ph.homecare

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.philips.ph.homecare.activity.WebActivity
import com.philips.ph.homecare.fragment.HomeFragment
import org.json.JSONException
import org.json.JSONObject
import unnamed.AnalyticsTracker2 as AnalyticsTracker
import unnamed.HomeCareDatabase
import unnamed.Logger
import unnamed.NotificationHelper
import unnamed.Utils

class AppReceiver : BroadcastReceiver() {

    val tag = "AppReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        when {
            "cn.jpush.android.intent.REGISTRATION" == action -> {
                val bundle = intent.extras
                // The id is only logged here, and it is null when the intent carries no extras.
                val registerId = bundle?.getString("cn.jpush.android.REGISTRATION_ID")
                Logger.log(tag, "接收Registration Id : $registerId")
            }
            "cn.jpush.android.intent.MESSAGE_RECEIVED" == action -> {
                Logger.log(tag, "接受到推送下来的自定义消息")
                val bundle = intent.extras
                if (bundle != null) {
                    NotificationHelper.INSTANCE.showPushMessage(context, bundle)
                }
            }
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED_PROXY" == action -> {
                Logger.log(tag, "接收到推送下来的通知的-PROXY")
                val bundle = intent.extras
                if (bundle != null) {
                    val msgBundle = buildNotificationBundle(context, bundle)
                    // A null result means the payload did not parse, so the broadcast is not
                    // aborted and other receivers still get it.
                    if (msgBundle != null) {
                        //丢弃广播消息
                        abortBroadcast()
                        NotificationHelper.INSTANCE.showPushMessage(context, msgBundle)
                    }
                }
            }
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED" == action -> {
                Logger.log(tag, "接收到推送下来的通知的")
                val bundle = intent.extras
                if (bundle != null) {
                    // getInt returns 0 when the key is absent, so in that case the reshown
                    // notification gets id -1.
                    val id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                    NotificationHelper.INSTANCE.cancelNotification(context, id)
                    // Moves the title and alert into the same keys that buildNotificationBundle
                    // fills, so showPushMessage gets one bundle shape from every branch.
                    bundle.putString("cn.jpush.android.TITLE", bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"))
                    bundle.putString("cn.jpush.android.MESSAGE", bundle.getString("cn.jpush.android.ALERT"))
                    // 取消原通知后，用相邻的id重新显示
                    bundle.putInt("cn.jpush.android.NOTIFICATION_ID", id - 1)
                    NotificationHelper.INSTANCE.showPushMessage(context, bundle)
                }
            }
            // 处理推送通知打开
            "cn.jpush.android.intent.NOTIFICATION_OPENED" == action -> {
                // 上报通知点击
                val msgId = intent.extras?.getString("cn.jpush.android.MSG_ID", null)
                // The open is reported only when a message id exists, but navigation below runs
                // either way.
                if (msgId != null) {
                    JPushInterface.reportNotificationOpened(context, msgId)
                }
                handleNotificationOpen(context, intent.extras)
            }
            "com.philips.ph.homecare.DEVICE_NOTIFICATION_OPEN" == action -> handleDeviceNotificationOpen(context, intent.extras)
            "com.philips.ph.homecare.APPWIDGET_OPEN" == action ->
                // 桌面widget点击处理事件
                handleWidgetOpen(context, intent.extras)
            "com.philips.ph.homecare.LAUNCH" == action -> MainActivity.launcher.launch(context)
        }
    }

    /**
     * Parses the JSON string under "message" and turns its m_content object into a notification
     * bundle, using the app name when n_title is empty. For example,
     * {"m_content":{"n_content":"Hi"}} yields the app name as title, "Hi" as message and an empty
     * extra. Any JSONException, including a missing m_content, gives null.
     */
    fun buildNotificationBundle(context: Context, bundle: Bundle): Bundle? {
        try {
            val message = bundle.getString("message")
            val msgId = bundle.getString("msg_id")
            val jMessage = JSONObject(message)
            val jContent = jMessage.getJSONObject("m_content")
            val extras = jContent.optString("n_extras")
            val content = jContent.optString("n_content")
            var title = jContent.optString("n_title")
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.app_name)
            }

            val notifyBundle = Bundle()
            notifyBundle.putString("cn.jpush.android.TITLE", title)
            notifyBundle.putString("cn.jpush.android.MESSAGE", content)
            notifyBundle.putString("cn.jpush.android.EXTRA", extras)
            notifyBundle.putString("cn.jpush.android.MSG_ID", msgId)
            return notifyBundle
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return null
    }

    fun handleDeviceNotificationOpen(context: Context, bundle: Bundle?) {
        // A device_id passed directly takes priority over the one inside the notification extras.
        var deviceId = bundle?.getString("device_id")

        //拿不到设备id的时候，从通知的extra字段获取
        if ((deviceId == null || deviceId.isEmpty()) && bundle != null && bundle.containsKey("cn.jpush.android.EXTRA")) {
            val extras = bundle.getString("cn.jpush.android.EXTRA")
            try {
                val jsonObject = JSONObject(extras)
                // optString gives an empty string when cppId is absent, and openDevice then falls
                // back to launching the main screen.
                deviceId = jsonObject.optString("cppId")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        openDevice(context, deviceId)
        //统计推送信息
        AnalyticsTracker.trackPushNotificationOpen(bundle?.getString("text"))
    }

    /**
     * With no EXTRA string, this opens the app normally; otherwise it opens the device named by
     * cppId in the EXTRA JSON. Because the catch covers the whole block, malformed EXTRA JSON
     * skips both navigation and the analytics report.
     */
    fun handleNotificationOpen(context: Context, bundle: Bundle?) {
        try {
            val extras = bundle?.getString("cn.jpush.android.EXTRA")
            if (TextUtils.isEmpty(extras)) {
                // 如果没有extra，走默认的打开App的逻辑
                MainActivity.launcher.launch(context)
            } else {
                val jsonObject = JSONObject(extras)
                val deviceId = jsonObject.optString("cppId")
                openDevice(context, deviceId)
            }
            //统计推送信息
            AnalyticsTracker.trackPushNotificationOpen(bundle?.getString("cn.jpush.android.ALERT"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * An empty or null id launches the main screen. In the foreground, the device is looked up in
     * the local database, and nothing opens if it is not found. In the background, the launcher
     * gets the id with the fixed type "purifier"; the !! there is reached only after the emptiness
     * check.
     */
    fun openDevice(context: Context, deviceId: String?) {
        if (TextUtils.isEmpty(deviceId)) {
            MainActivity.launcher.launch(context)
        } else {
            if (Utils.INSTANCE.isAppInForeground(context)) {
                HomeCareDatabase.getInstance(context).getDevice(deviceId)?.let { HomeFragment.openDevice(context, it) }
            } else {
                MainActivity.launcher.openDevice(context, deviceId!!, "purifier")
            }
        }
    }

    fun handleWidgetOpen(context: Context, bundle: Bundle?) {
        // A null bundle leaves type null and so falls through to the plain launch at the end.
        val type = bundle?.getString("type")

        if ("URL" == type) {
            // A URL widget with no url does nothing at all instead of launching the app.
            val url = bundle!!.getString("url") ?: return

            if (Utils.INSTANCE.isAppInForeground(context)) {
                WebActivity.open(context, url)
            } else {
                MainActivity.launcher.openUrl(context, url)
            }

        } else if("purifier" == type) {
            openDevice(context, bundle!!.getString("device_id"))
        } else {
            MainActivity.launcher.launch(context)
        }
    }
}
