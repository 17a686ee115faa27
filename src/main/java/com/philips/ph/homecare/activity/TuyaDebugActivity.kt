/*
 * A debug screen that drives the Tuya home SDK by hand: every button goes through onClick to one
 * SDK call, and the result comes back in a callback that logs it, shows a toast or appends text to
 * the status view. homeId is set only in onActivityResult, after the home list screen returns.
 * Until then it is 0, and the Bluetooth scan and invitation-code calls still pass it.
 * queryHomeDevices fills deviceMap with device handles and registers a listener on each. The power
 * and light toggles then loop over that map, and onDestroy unregisters every listener still in it.
 */
package com.philips.ph.homecare.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.collection.ArrayMap
import com.tuya.sdk.home.bean.InviteMessageBean
import com.tuya.smart.android.ble.api.ITuyaBleConfigListener
import com.tuya.smart.android.ble.api.ScanType
import com.tuya.smart.android.device.bean.SchemaBean
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.api.IDevListener
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken
import com.tuya.smart.sdk.api.ITuyaDataCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.bean.DeviceBean
import unnamed.Logger2 as Logger
import unnamed.ToastUtil as ToastUtils

class TuyaDebugActivity : BasicActivity(), View.OnClickListener {

    companion object {
        /**
         * Shared log tag for logDebug and logInfo, so every message from this screen can be
         * filtered together.
         */
        private const val TAG = "DEV-TuyaDebug"
    }

    /**
     * Kept as fields, unlike the other buttons, because the queryHomeDevices callback makes them
     * visible later.
     */
    private var powerButton: View? = null
    private var lightButton: View? = null

    private var deviceStatusView: TextView? = null
    /**
     * Starts at 0 and is replaced only by a successful result from the home list screen; a result
     * intent without "home_id" sets it to -1.
     */
    private var homeId: Long = 0L

    /**
     * Passed to TuyaHomeListActivity.launchAp and compared in onActivityResult, so only results
     * from that launch update homeId.
     */
    private val requestCode = 1
    /**
     * Keyed by devId and written only by queryHomeDevices, so a second query with the same device
     * replaces its entry; the toggles and onDestroy read it.
     */
    private val deviceMap = ArrayMap<String, ITuyaDevice>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.philips.ph.homecare.R.layout.a_dev_tuya_layout)
        setupToolbar()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        // 注销注册的设备监听
        for (entry in deviceMap) {
            entry.value.unRegisterDevListener()
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_toolbar_id) as Toolbar
        setSupportActionBar(toolbar)
        // The non-null assertion relies on setSupportActionBar just above having installed the
        // toolbar as the action bar.
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }
        title = "Tuya Debug"
    }

    /**
     * Every button is wired to this activity as its click listener, so onClick picks the action by
     * view id.
     */
    private fun initViews() {
        // Account
        val deleteAccountButton =
            findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_account_delete_btn)

        // Bluetooth
        val bleScanButton =
            findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_bluetooth_scan_btn)

        // Home
        val createHomeButton =
            findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_home_create_btn)
        val deleteHomeButton =
            findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_home_delete_btn)
        val queryHomeButton =
            findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_query_home_btn)

        // Home Member
        val joinHomeButton = findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_home_join_btn)
        val getInvitationCodeButton =
            findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_home_invitation_code_btn)

        // Device
        val getDeviceButton = findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_query_device_btn)
        val connectButton = findViewById<View>(com.philips.ph.homecare.R.id.dev_tuya_connect_btn)

        powerButton = findViewById(com.philips.ph.homecare.R.id.dev_tuya_power_btn)
        lightButton = findViewById(com.philips.ph.homecare.R.id.dev_tuya_light_btn)

        deviceStatusView = findViewById(com.philips.ph.homecare.R.id.dev_tuya_device_status_view)

        // Listener
        deleteAccountButton.setOnClickListener(this)
        bleScanButton.setOnClickListener(this)
        createHomeButton.setOnClickListener(this)
        deleteHomeButton.setOnClickListener(this)
        queryHomeButton.setOnClickListener(this)
        joinHomeButton.setOnClickListener(this)
        getInvitationCodeButton.setOnClickListener(this)
        getDeviceButton.setOnClickListener(this)
        connectButton.setOnClickListener(this)
        powerButton!!.setOnClickListener(this)
        lightButton!!.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The parameter shadows the field of the same name, so this.requestCode is needed to
        // compare against the code used at launch.
        if (resultCode == RESULT_OK && this.requestCode == requestCode) {
            homeId = data!!.getLongExtra("home_id", -1L)
            logDebug("Home Id = $homeId")
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.philips.ph.homecare.R.id.dev_tuya_bluetooth_scan_btn -> {
                startBluetoothScan(homeId)
            }
            com.philips.ph.homecare.R.id.dev_tuya_power_btn -> {
                togglePower()
            }
            com.philips.ph.homecare.R.id.dev_tuya_light_btn -> {
                toggleLight()
            }
            com.philips.ph.homecare.R.id.dev_tuya_home_create_btn -> {
                // The create and query buttons open the same screen with the same request code, so
                // either one can end with homeId being set.
                TuyaHomeListActivity.launchAp(this, requestCode)
            }
            com.philips.ph.homecare.R.id.dev_tuya_home_delete_btn -> {
                // The delete-home button opens the account management screen; no home is deleted
                // here.
                TuyaAccountActivity.startManage(this)
            }
            com.philips.ph.homecare.R.id.dev_tuya_home_join_btn -> {
                showJoinHomeDialog()
            }
            com.philips.ph.homecare.R.id.dev_tuya_account_delete_btn -> {
                deleteAccount()
            }
            com.philips.ph.homecare.R.id.dev_tuya_home_invitation_code_btn -> {
                getInvitationCode()
            }
            com.philips.ph.homecare.R.id.dev_tuya_query_device_btn -> {
                queryDeviceList()
            }
            com.philips.ph.homecare.R.id.dev_tuya_connect_btn -> {
                queryHomeDevices()
            }
            com.philips.ph.homecare.R.id.dev_tuya_query_home_btn -> {
                TuyaHomeListActivity.launchAp(this, requestCode)
            }
        }
    }

    /** 弹出输入邀请码加入家庭的对话框 */
    private fun showJoinHomeDialog() {
        // The edit text comes from a layout resource, so it is looked up on the shown dialog
        // inside the positive callback rather than kept in a variable.
        val builder = AlertDialog.Builder(this)
        builder.setTitle("输入邀请码加入家庭")
        builder.setView(com.philips.ph.homecare.R.layout.dialog_edittext_layout)
        builder.setNegativeButton(com.philips.ph.homecare.R.string.Common_Cancel, null)
        builder.setPositiveButton(com.philips.ph.homecare.R.string.Common_OK) { dialog, which ->
            val editText = (dialog as Dialog).findViewById<AppCompatEditText>(com.philips.ph.homecare.R.id.dialogEdit_edittext_id).text.toString()
            logInfo("Invitation Code = $editText")
            TuyaHomeSdk.getHomeManagerInstance()
                .joinHomeByInviteCode(editText, object : IResultCallback {
                    override fun onError(code: String, error: String) {
                        ToastUtils.show("Join Failed：$error ($code)")
                    }

                    override fun onSuccess() {
                        ToastUtils.show("Join Success")
                    }
                })
        }

        builder.show()
    }

    /** 获取邀请码 */
    private fun getInvitationCode() {
        // Uses the homeId field, so it asks for the home picked in the list screen, or for home 0
        // if none was picked yet.
        TuyaHomeSdk.getMemberInstance()
            .getInvitationMessage(homeId, object : ITuyaDataCallback<InviteMessageBean> {
                override fun onSuccess(code: InviteMessageBean) {
                    logInfo("Obtain Invitation Code Success. Code = ${code.invitationCode}, ${code.invitationMsgContent}")
                }

                override fun onError(code: String, message: String) {
                    logInfo("Obtain Invitation Code Error, $message($code)")
                }
            })
    }

    /** 查询设备列表 */
    private fun queryDeviceList() {
        // 1 获取家庭
        TuyaHomeSdk.getHomeManagerInstance()
            .queryHomeList(object : ITuyaGetHomeListCallback {
                // One getHomeDetail request is made per home. Nothing here orders their callbacks,
                // so status lines from different homes can arrive in any order.
                override fun onSuccess(homes: List<HomeBean>) {
                    logInfo("home list = ${homes.size}")

                    for (bean in homes) {
                        // 2 获取家庭详情 -> 设备列表
                        val homeInstance = TuyaHomeSdk.newHomeInstance(bean.homeId)
                        homeInstance.getHomeDetail(object : ITuyaHomeResultCallback {
                            // This bean is the detailed home and shadows the loop variable of the
                            // same name.
                            override fun onSuccess(bean: HomeBean) {
                                val list = bean.deviceList
                                // A null device list logs "null" and appends nothing to the status
                                // view.
                                logInfo("device list = ${list?.size ?: "null"}")

                                list?.forEach {
                                    appendStatus("Device: ${it.devId}, ${it.productId}")
                                    appendStatus(getDeviceSchemaText(it))
                                }
                            }

                            override fun onError(errorCode: String, errorMsg: String) {
                                logInfo("query device list failed：$errorMsg ($errorCode)")
                            }
                        })
                    }
                }

                override fun onError(errorCode: String, error: String) {
                    logInfo("query home list failed：$error ($errorCode)")
                }
            })
    }

    /** 查询设备列表，并注册设备监听 */
    private fun queryHomeDevices() {
        // 1 获取家庭
        TuyaHomeSdk.getHomeManagerInstance()
            .queryHomeList(object : ITuyaGetHomeListCallback {
                // Same home and detail walk as queryDeviceList, but each device also gets a handle
                // and a listener that are kept in deviceMap.
                override fun onSuccess(homes: List<HomeBean>) {
                    logInfo("home list = ${homes.size}")

                    for (bean in homes) {
                        // 2 获取家庭详情 -> 设备列表
                        val homeInstance = TuyaHomeSdk.newHomeInstance(bean.homeId)
                        homeInstance.getHomeDetail(object : ITuyaHomeResultCallback {
                            override fun onSuccess(bean: HomeBean) {
                                val list = bean.deviceList
                                logInfo("device list = ${list?.size ?: "null"}")

                                // This return leaves only this onSuccess callback, so for such a
                                // home the control buttons are not shown by this call.
                                if (list == null) {
                                    return
                                }

                                list.forEach {
                                    // 3 注册设备监听
                                    val devListener = DeviceListener()
                                    val device = TuyaHomeSdk.newDeviceInstance(it.devId)
                                    device.registerDevListener(devListener)
                                    // An entry already stored for this devId is overwritten by the
                                    // new handle.
                                    deviceMap[it.devId] = device

                                    appendStatus("Device: ${it.devId}, ${it.productId}, ${it.verSw}")
                                    appendStatus(getDeviceSchemaText(it))
                                }

                                // 显示电源和灯光控制按钮
                                powerButton!!.visibility = View.VISIBLE
                                lightButton!!.visibility = View.VISIBLE
                            }

                            override fun onError(errorCode: String, errorMsg: String) {
                                logInfo("query device list failed：$errorMsg ($errorCode)")
                            }
                        })
                    }
                }

                override fun onError(errorCode: String, error: String) {
                    logInfo("query home list failed：$error ($errorCode)")
                }
            })
    }

    /** 切换电源开关 */
    private fun togglePower() {
        // Reads each device's current value from the SDK's cached device bean, not from the device
        // itself, and then sends the inverse.
        for (entry in deviceMap) {
            val devId = entry.key
            val device = entry.value

            // 1 获取设备当前 power dp 值
            val dpValue = TuyaHomeSdk.getDataInstance().getDeviceBean(devId) ?: continue
            // dps keys are datapoint ids as strings; a device whose datapoint "1" is missing
            // or not a Boolean is skipped, and the loop goes on with later devices.
            val currentPower = dpValue.dps?.get("1") as? Boolean ?: continue

            // 2 拼接指令，并对设备进行控制
            val msg = "{\"%s\": %s}".format("1", !currentPower)
            // The outcome of each command is only logged and toasted. The cached value is not
            // changed here, so it updates only if the SDK refreshes it.
            device.publishDps(msg, object : IResultCallback {
                override fun onError(code: String, error: String) {
                    logDebug("power command failed：$error ($code)")
                }

                override fun onSuccess() {
                    logDebug("power command success")
                }
            })
        }
    }

    /** 切换灯光开关 */
    private fun toggleLight() {
        // Same flow as togglePower, but for datapoint "8".
        for (entry in deviceMap) {
            val devId = entry.key
            val device = entry.value

            // 1 获取设备当前 Light dp 值
            val dpValue = TuyaHomeSdk.getDataInstance().getDeviceBean(devId)!!
            val currentLight = dpValue.dps["8"] as Boolean

            // 2 拼接指令，并对设备进行控制
            val msg = "{\"%s\": %s}".format("8", !currentLight)
            device.publishDps(msg, object : IResultCallback {
                override fun onError(code: String, error: String) {
                    logDebug("light command failed：$error ($code)")
                }

                override fun onSuccess() {
                    logDebug("light command success")
                }
            })
        }
    }

    /**
     * 启动蓝牙扫描。可以获取到设备的 Id、UUID 等信息，用于后续配网
     *
     * Note：这里只取了 bean.id 用作后续配网
     */
    @SuppressLint("MissingPermission")
    private fun startBluetoothScan(homeId: Long) {
        // Scans with a timeout of 6000 and ScanType.SINGLE. Each scan result starts its own token
        // request and pairing attempt.
        TuyaHomeSdk.getBleOperator().startLeScan(6000, ScanType.SINGLE) { bean ->
            // 获取 ActivatorToken
            logInfo("startBluetoothScan-onResult: $bean")

            TuyaHomeSdk.getActivatorInstance()
                .getActivatorToken(homeId, object : ITuyaActivatorGetToken {
                    override fun onSuccess(token: String) {
                        // 开始配网
                        startBleConfig("WALL.E", "password_123", token, homeId, bean.id)
                        // logDebug also shows a toast, so the token appears on screen.
                        logDebug("获取 ActivatorToken 成功 = $token")
                    }

                    override fun onFailure(code: String, error: String) {
                        logDebug("获取 ActivatorToken 失败，code($code), error($error)")
                    }
                })
        }
    }

    /**
     * Packs the Wi-Fi name, password and activator token into the parameter map that
     * startBleConfig takes, next to the target home and device id.
     */
    private fun startBleConfig(ssid: String, password: String, token: String, homeId: Long, devUuid: String) {
        val builder = HashMap<String, Any>()
        builder["ssid"] = ssid
        builder["password"] = password
        builder["token"] = token

        TuyaHomeSdk.getBleManager().startBleConfig(homeId, devUuid, builder, object : ITuyaBleConfigListener {
            // handle is not used; only the message and code are reported.
            override fun onFail(code: String, msg: String, handle: Any) {
                // msg：错误信息
                logDebug("蓝牙配网失败，$msg ($code)")
            }

            override fun onSuccess(bean: DeviceBean) {
                logDebug("蓝牙配网成功")
            }
        })
    }

    /**
     * Combines the device's schema with its current datapoint values into the readable block that
     * is appended to the status view.
     */
    private fun getDeviceSchemaText(bean: DeviceBean): String {
        val schemaMap = bean.schemaMap
        val dpValue = bean.dps

        return buildSchemaText(schemaMap, dpValue)
    }

    /**
     * Each schema entry looks up its value by schema id. For example, a schema with code "switch",
     * name "Power" and id "1", and dps {"1": true}, gives "\nswitch / Power(1):      true". An id
     * missing from dps prints null.
     */
    private fun buildSchemaText(schemaMap: Map<String, SchemaBean>, dpValue: Map<String, Any>): String {
        val builder = StringBuilder()
        for (entry in schemaMap) {
            val bean = entry.value
            val value = dpValue[bean.id]
            builder.append("\n%s / %s(%s):      %s".format(bean.code, bean.name, bean.id, value))
        }

        // The three trailing newlines separate one device's block from the next in the status
        // view.
        return builder.append("\n\n\n").toString()
    }

    /**
     * 设备监听
     */
    inner class DeviceListener : IDevListener {

        override fun onDevInfoUpdate(devId: String) {
            logInfo("onDevInfoUpdate - Device Id: $devId")
        }

        override fun onDpUpdate(devId: String, dpStr: String) {
            appendStatus("\n\nnonDpUpdate JSON - Device Id: $devId, dp: $dpStr")
        }

        override fun onNetworkStatusChanged(devId: String, status: Boolean) {
            logInfo("onNetworkStatusChanged - Device Id: $devId, status: $status")
        }

        override fun onRemoved(devId: String) {
            logInfo("onRemoved - Device Id: $devId")
        }

        override fun onStatusChanged(devId: String, online: Boolean) {
            logInfo("onStatusChanged - Device Id: $devId, online: $online")
        }
    }

    /** 删除用户 */
    private fun deleteAccount() {
        // On success the screen is closed with finish(); on error only the message and code are
        // shown.
        TuyaHomeSdk.getUserInstance().cancelAccount(object : IResultCallback {
            override fun onError(code: String, error: String) {
                logDebug("$error ($code)")
            }

            override fun onSuccess() {
                // logDebug shows the toast before finish() closes the screen.
                logDebug("账号在一周后才会永久停用并删除。在此之前重新登录，删除请求将被取消。")
                finish()
            }
        })
    }

    /** 添加信息到状态栏 */
    private fun appendStatus(message: String) {
        // Appends without adding separators, so callers put their own leading newlines in the
        // message. Each message is also written to the log.
        deviceStatusView!!.append(message)
        logInfo(message)
    }

    /**
     * logDebug logs and shows a toast; logInfo below only logs. Both use the same log level.
     */
    private fun logDebug(message: String) {
        Logger.logInfo(TAG, message)
        ToastUtils.show(message)
    }

    private fun logInfo(message: String) {
        Logger.logInfo(TAG, message)
    }
}
