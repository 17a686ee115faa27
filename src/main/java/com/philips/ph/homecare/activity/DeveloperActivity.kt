/*
 * Hosts a developer screen that swaps fragments into one container for choosing backends and
 * regions, showing diagnostics and injecting simulated appliances. Its buttons also bind
 * appliances by id, refresh or delete the account, set a process-wide proxy and drive BLE pairing
 * and log capture. Backend and region picks are written to App or AppPreferences and set
 * envSwitched. Once envSwitched is set, pressing back from the root screen offers a dialog that
 * finishes every activity and kills the process. Binding always runs initDeviceService, then logs
 * in if needed, then binds, saves the result and broadcasts an added-device intent. BLE pairing
 * hands off to WifiConnectCallback and then WifiSendResultCallback, and both read deviceService
 * from this activity.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.jpush.android.api.JPushInterface
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice
import com.valtedor.locklib.service.LogCallback
import com.valtedor.locklib.service.ScanCallback
import com.valtedor.locklib.utils.Code
import com.valtedor.manager.PhilipsBleManager
import com.google.android.material.switchmaterial.SwitchMaterial
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import com.philips.ph.homecare.bean.AppConfig
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import org.json.JSONObject
import unnamed.ApiError
import unnamed.ApiResponse
import unnamed.ApplianceBase
import unnamed.ApplianceManager
import unnamed.AppPreferences
import unnamed.BaseAirPurifierModel
import unnamed.BindCallback
import unnamed.CloudApi
import unnamed.CloudResponse
import unnamed.DeviceContext
import unnamed.DeviceHolder
import unnamed.DeviceManager
import unnamed.DeviceRegistry
import unnamed.HomeCareDatabase
import unnamed.Logger2
import unnamed.MxchipCloudClient
import unnamed.RegionEntry
import unnamed.RegionInfo
import unnamed.RegionListAdapter
import unnamed.TextListAdapter
import unnamed.ToastUtil
import unnamed.Utils

/**
 * Acts as its own click and checked-change listener. onClick and onCheckedChanged branch on the
 * view id, so a control only reaches its branch once onCreate has registered this activity as its
 * listener.
 */
class DeveloperActivity : TrackActivity(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Assigned together with deviceService by initDeviceService. The bind success callbacks
     * dereference it with !!, so initDeviceService must run before any bind request.
     */
    private var deviceRepository: ApplianceManager? = null
    /**
     * Not private because WifiConnectCallback reads the app id, client id and app secret from it
     * while building the Wi-Fi payload. It stays null until initDeviceService runs, so pairing
     * calls initDeviceService first.
     */
    var deviceService: MxchipCloudClient? = null

    private var toolbar: Toolbar? = null

    private var infoButton: TextView? = null
    private var philipsEnvButton: TextView? = null
    private var bravoTiaEnvButton: TextView? = null
    private var homeIdEnvButton: TextView? = null
    private var fusionEnvButton: TextView? = null
    private var simulatorButton: TextView? = null
    private var bindDeviceButton: TextView? = null
    private var refreshTokenButton: TextView? = null

    private var backupDatabaseButton: TextView? = null
    private var regionButton: TextView? = null
    private var testDeviceButton: TextView? = null
    private var testDeviceGroupButton: TextView? = null
    private var trueEngageButton: TextView? = null
    private var accountDeleteButton: TextView? = null
    private var tuyaButton: TextView? = null
    private var tuyaLoginButton: TextView? = null
    private var pair6069Switch: SwitchMaterial? = null
    private var mujiButton: TextView? = null
    private var proxySwitch: SwitchMaterial? = null
    private var tuyaBleSwitch: SwitchMaterial? = null
    private var pairBleLogButton: TextView? = null
    private var connectBleLogButton: TextView? = null
    private var debugModeSwitch: SwitchMaterial? = null
    private var fakeAccountResetSwitch: SwitchMaterial? = null

    /**
     * These three are created on first use in onClick and then reused, so the same instance is put
     * back into the container on every later press. BackendFragment is instead created anew for
     * each press.
     */
    private var regionsFragment: RegionsFragment? = null
    private var devInfoFragment: DevInfoFragment? = null
    private var simulatorFragment: SimulatorFragment? = null

    // Touches are ignored until the handler clears this flag shortly after creation
    private var touchBlocked: Boolean = true
    /**
     * Handles only one message: what 1, posted from onCreate with an 800 ms delay, which clears
     * touchBlocked. onDestroy removes any pending message and nulls this field, so the flag is
     * never cleared after the activity is gone.
     */
    private var handler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            touchBlocked = false
        }
    }

    /**
     * Set by the item clicks in BackendFragment and RegionsFragment. When it is true and the back
     * stack is empty, onBackPressed shows the reboot dialog instead of leaving.
     */
    private var envSwitched: Boolean = false

    /**
     * Fixed ids written by the two test buttons in onClick. Both go through setTestDeviceId, so
     * whichever button was pressed last decides the stored id.
     */
    private val testDeviceId = "3bcc3ecf2d09743c536414752efb30d8"
    private val testDeviceGroupId = "0a5361b83d8b1b0d07731d4c7eb7f110"
    /**
     * Kept in one field so that showProxyDialog sets, and clearProxySettings clears, the same
     * system property key.
     */
    private val proxyHostKey = "https.proxyHost"

    /**
     * Lists the backends for one service, chosen by the fragment tag: "Philips", "Fusion",
     * "HomeId" or "BravoTia". The tag must be set through showFragment, or the Philips list is
     * used.
     */
    class BackendFragment : Fragment(), AdapterView.OnItemClickListener {
        /**
         * backends is picked once in onCreate from the fragment tag. The adapter wrapping it is
         * built in onViewCreated and released in onDestroy.
         */
        private var listView: ListView? = null
        private var backends: ArrayList<RegionInfo>? = null
        private var adapter: TextListAdapter? = null

        /**
         * Two entries, staging then production, each built with a null first argument. Each call
         * returns a new list, so every fragment instance holds its own copy. The default list and
         * the fourth tag both use it.
         */
        private fun stagingAndProductionBackends(): ArrayList<RegionInfo> {
            val staging = RegionInfo(null, "Staging", "Staging")
            val prod = RegionInfo(null, "Production", "Production")
            val result = ArrayList<RegionInfo>()
            result.add(staging)
            result.add(prod)
            return result
        }

        /**
         * Four entries: staging and production for UK, then staging and production for CN.
         * onCreate uses this list for the first tag and for any unrecognised or missing tag.
         */
        private fun regionalBackends(): ArrayList<RegionInfo> {
            val staging = RegionInfo("UK", "Staging", "ROW - Staging")
            val prod = RegionInfo("UK", "Production", "ROW - Production")
            val stagingCN = RegionInfo("CN", "Staging", "China - Staging")
            val prodCN = RegionInfo("CN", "Production", "China - Production")
            val result = ArrayList<RegionInfo>()
            result.add(staging)
            result.add(prod)
            result.add(stagingCN)
            result.add(prodCN)
            return result
        }

        /**
         * Three entries: a testing entry placed ahead of staging and production. Rows are numbered
         * from 0 in this order when selectCurrentBackend checks a row.
         */
        private fun refBoxBackends(): ArrayList<RegionInfo> {
            val testing = RegionInfo(null, "Testing", "Ref Box")
            val staging = RegionInfo(null, "Staging", "Staging")
            val prod = RegionInfo(null, "Production", "Production")

            val result = ArrayList<RegionInfo>()
            result.add(testing)
            result.add(staging)
            result.add(prod)
            return result
        }

        /**
         * Delegates to stagingAndProductionBackends, so the third and fourth tags show the same
         * two rows.
         */
        private fun defaultBackends(): ArrayList<RegionInfo> {
            return stagingAndProductionBackends()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // tag is the string showFragment passed to replace. It is already set here because
            // onCreate runs after the transaction has added the fragment under that tag. For
            // example, tag "HomeId" gives the two-entry list and tag "Fusion" the three-entry
            // list.
            backends = when (tag) {
                "Philips" -> regionalBackends()
                "Fusion" -> refBoxBackends()
                "HomeId" -> defaultBackends()
                "BravoTia" -> stagingAndProductionBackends()
                else -> regionalBackends()
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            // Uses the same layout and list id as SimulatorFragment, so both fragments fill the
            // same kind of single list.
            val view = inflater.inflate(R.layout.developer_backends_layout, container, false)
            listView = view.findViewById(R.id.developer_env_list)
            return view
        }

        /**
         * Undoes what onViewCreated set up: the context-menu registration, the click listener and
         * the adapter. It then calls release on the adapter and drops both references.
         */
        override fun onDestroy() {
            super.onDestroy()
            unregisterForContextMenu(listView!!)
            listView!!.onItemClickListener = null
            listView!!.adapter = null
            adapter?.release()
            adapter = null
            listView = null
        }

        /**
         * For the current tag, reads the stored environment and checks the first row whose code
         * equals it; every branch returns after the first match. If no row matches, nothing is
         * checked. For example, with the three-entry list, a stored value equal to the second
         * entry's code checks row 1.
         */
        private fun selectCurrentBackend() {
            var backendName = ""
            when (tag) {
                "Philips" -> {
                    // An empty stored country code returns at once, so no row is checked for this
                    // tag until a region has been chosen.
                    backendName = AppPreferences.getInstance(context).getCountryCode()
                    if (TextUtils.isEmpty(backendName)) {
                        return
                    }
                    val environment = App.getInstance().backendName
                    // Unlike the other tags, a row must match on two values at once: the country
                    // code from preferences and App.backendName.
                    for ((index, backend) in backends!!.withIndex()) {
                        if (TextUtils.equals(backend.country, backendName)
                            && TextUtils.equals(backend.code, environment)
                        ) {
                            listView!!.setItemChecked(index, true)
                            return
                        }
                    }
                }
                "Fusion" -> {
                    backendName = AppPreferences.getInstance(context).getDaEnvironment()
                    for ((index, backend) in backends!!.withIndex()) {
                        if (TextUtils.equals(backend.code, backendName)) {
                            listView!!.setItemChecked(index, true)
                            return
                        }
                    }
                }
                "HomeId" -> {
                    backendName = AppPreferences.getInstance(context).getEhiEnvironment()
                    for ((index, backend) in backends!!.withIndex()) {
                        if (TextUtils.equals(backend.code, backendName)) {
                            listView!!.setItemChecked(index, true)
                            return
                        }
                    }
                }
                "BravoTia" -> {
                    backendName = AppPreferences.getInstance(context).getAmEnvironment()
                    for ((index, backend) in backends!!.withIndex()) {
                        if (TextUtils.equals(backend.code, backendName)) {
                            listView!!.setItemChecked(index, true)
                            return
                        }
                    }
                }
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Registered here and unregistered in onDestroy.
            registerForContextMenu(listView!!)

            // The adapter wraps the same list object that onCreate built, so the row positions
            // match the indexes used in selectCurrentBackend.
            adapter = TextListAdapter(requireActivity(), backends!!)
            listView!!.adapter = adapter
            listView!!.onItemClickListener = this
            // Runs only after the adapter and listener are attached, so the checked state applies
            // to the rows of this new adapter.
            selectCurrentBackend()
        }

        /**
         * Casts the host to DeveloperActivity, so this fragment only works inside that activity.
         * envSwitched is set before the choice is saved. The first and fourth tags save through
         * App setters, and the other two save through AppPreferences. For any other tag nothing is
         * written, but envSwitched is still set.
         */
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            val activity = activity as DeveloperActivity
            activity.envSwitched = true
            // The RegionInfo at the tapped position of the list built in onCreate.
            val backend = adapter!!.getItem(position) as RegionInfo
            when (tag) {
                "Philips" -> {
                    val app = App.getInstance()
                    app.setBackendInfo(backend)
                }
                "Fusion" -> {
                    AppPreferences.getInstance(context).setDaEnvironment(backend)
                }
                "BravoTia" -> {
                    val app = App.getInstance()
                    app.setBackend(backend)
                }
                "HomeId" -> {
                    AppPreferences.getInstance(context).setEhiEnvironment(backend)
                }
            }
        }
    }

    /**
     * Lists built-in simulated appliances. Tapping one saves it to the store that matches its
     * class, broadcasts it as an added device and finishes the activity.
     */
    class SimulatorFragment : Fragment(), AdapterView.OnItemClickListener {
        private var listView: ListView? = null
        private var devices: ArrayList<ApplianceBase>? = null
        private var adapter: TextListAdapter? = null

        /**
         * The two entries here are parsed as DeviceHolder in buildDeviceList. They use a different
         * set of field names from the list in apolloDeviceJsons, which is parsed as DeviceContext.
         */
        private fun mujiDeviceJsons(): ArrayList<String> {
            val result = ArrayList<String>()
            result.add("{\"type\": \"MujiPlus\", \"id\":\"c3298ca1-f220-4e99-9dbc-ede0d39f716a\",\"macAddress\":\"7c:df:a1:d7:c1:98\",\"thingName\":\"da-c3298ca1-f220-4e99-9dbc-ede0d39f716a\",\"ctn\":\"AC0651\",\"friendlyName\":\"Muji Plus\",\"isOwner\":true,\"role\":\"OWNER\"}")
            result.add("{\"type\": \"Pico\", \"id\":\"c3626ac0-cc8e-4736-ba71-4b66e3b3c9cd\",\"macAddress\":\"7c:df:a1:d7:c1:98\",\"thingName\":\"da-c3626ac0-cc8e-4736-ba71-4b66e3b3c9cd\",\"ctn\":\"AC0720\",\"friendlyName\":\"Pico\",\"isOwner\":true,\"role\":\"OWNER\"}")
            return result
        }

        /**
         * Parsed as DeviceContext in buildDeviceList. Several entries share a type or a model and
         * differ only in device_id and name, so each one shows as its own row.
         */
        private fun apolloDeviceJsons(): ArrayList<String> {
            val result = ArrayList<String>()
            result.add("{\"type\": \"Apollo\", \"device_id\": \"55113A84-DA5B-4BB7-97E9-B920052F1C32\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"CX5120/11\", \"name\": \"Apollo\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Babel\", \"device_id\": \"6d57fd27-1ffg-abk2-b50c-30c29d6cb7op7\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"CX7550/10\", \"name\": \"Babel\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Cobra\", \"device_id\": \"0d57fd23-1fff-aae2-b59c-0c29d6cb7627\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC5678/10\", \"name\": \"Cobra\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Comfort\", \"device_id\": \"55524850136511eb88b3566710c937d5\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC2889/10\", \"name\": \"Comfort\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"LavenderLite\", \"device_id\": \"96a61b69-709c-d04d-f7df-828a5328b91e\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC3360/10\", \"name\": \"LavenderLite\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"LavenderLite\", \"device_id\": \"96u51b69-719g-d07d-f7dh-828r5322b91p\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC3360/80\", \"name\": \"LavenderLite EU\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Marigold\", \"device_id\": \"76h61b60-709c-d06d-f7df-828e5358b91k\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC3600/10\", \"name\": \"Marigold\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Pegasus\", \"device_id\": \"909d3bbe031811ed90fbf25d6de15c95\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AMF765/10\", \"name\": \"Pegasus\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Pegasus\", \"device_id\": \"78u51b69-719g-d07d-f7dh-828r5322b91d\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AMF970/01\", \"name\": \"Pegasus 4In1\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Pluto\", \"device_id\": \"ad27d7d2947111ecb933fab753364480\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC0850/11\", \"name\": \"Pluto\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Pluto\", \"device_id\": \"895dd8920f3a11ee884463e5db45badf\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC0850/11\", \"name\": \"Pluto PG\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Trident\", \"device_id\": \"8DAC95A9-3D7A-439E-97B2-D3938829A740\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"CX3550/01\", \"name\": \"Trident\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Unicorn\", \"device_id\": \"60b6f0c63b1011ee87f1232fc805f0b1\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC3600/10\", \"name\": \"Unicorn Mono\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Unicorn\", \"device_id\": \"ae08d42f82cc11eeb538bf1cd8f4cf28\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC4220/11\", \"name\": \"Unicorn Mono Pro\", \"swversion\": \"0.1.6\"}")
            result.add("{\"type\": \"Unicorn\", \"device_id\": \"6c7d676d8d5211f093d159bb3b800961\", \"mac\": \"B0F89396FB0E\", \"modelid\": \"AC3420/10\", \"name\": \"Unicorn 2in1\", \"swversion\": \"0.1.6\"}")
            return result
        }

        /**
         * Puts the apolloDeviceJsons entries first, then the mujiDeviceJsons entries, and marks
         * each one as a simulator. A malformed string makes the JSONObject constructor throw
         * JSONException, which is not caught here, so it propagates out of onCreate.
         */
        private fun buildDeviceList(): ArrayList<ApplianceBase> {
            val devices = ArrayList<ApplianceBase>()
            apolloDeviceJsons().forEach {
                val device = DeviceContext(JSONObject(it))
                device.simulator = true
                devices.add(device)
            }
            mujiDeviceJsons().forEach {
                val device = DeviceHolder(JSONObject(it))
                device.simulator = true
                devices.add(device)
            }
            return devices
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            devices = buildDeviceList()
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            val view = inflater.inflate(R.layout.developer_backends_layout, container, false)
            listView = view.findViewById(R.id.developer_env_list)
            return view
        }

        /**
         * Clears the listener and adapter set in onViewCreated, then calls release on the adapter.
         */
        override fun onDestroy() {
            super.onDestroy()
            listView!!.onItemClickListener = null
            listView!!.adapter = null
            adapter?.release()
            adapter = null
            listView = null
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            registerForContextMenu(listView!!)

            adapter = TextListAdapter(requireActivity(), devices!!)
            listView!!.adapter = adapter
            listView!!.onItemClickListener = this
        }

        /**
         * Chooses the store by runtime class: DeviceContext is saved to the record store and
         * DeviceHolder to the auth provider. Any other ApplianceBase is saved nowhere but is still
         * broadcast. The activity is finished either way.
         */
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            val device = adapter!!.getItem(position) as ApplianceBase
            if (device is DeviceContext) {
                val registry = DeviceRegistry.getInstance()!!
                val repository = registry.getRecordStore(requireContext())
                repository.saveAppliance(device)
            } else if (device is DeviceHolder) {
                val registry = DeviceRegistry.getInstance()!!
                val repository = registry.getAuthProvider()
                repository.saveApplianceInfo(device)
            }
            // Uses the same action and device_id extra as addDevices and addApplianceById, so a
            // simulated appliance is announced the same way as a cloud-bound one.
            val intent = Intent("com.philips.ph.homecare.MXCHIP_ADDED")
            intent.putExtra("device_id", device.deviceId)
            requireContext().sendBroadcast(intent)
            requireActivity().finish()
        }
    }

    /**
     * Shows a region list loaded from an asset, together with a label for the chosen region. The
     * view, list and adapter are kept across view re-creation, and they are dropped only in
     * onDetach.
     */
    class RegionsFragment : Fragment(), AdapterView.OnItemClickListener {
        private var rootView: View? = null
        private var regionText: TextView? = null
        private var regionList: ListView? = null

        private var selectedRegion: String? = null
        private var regions: ArrayList<RegionEntry>? = null
        private var regionAdapter: RegionListAdapter? = null

        /**
         * Reads the whole asset in chunks of up to 65536 bytes into a byte stream and decodes it
         * as UTF-8. Each top-level key becomes a RegionEntry of that key and its getString value.
         * Any exception is printed and whatever was collected so far is returned, so a missing
         * asset yields an empty list. Row order is the order JSONObject.keys() yields.
         */
        private fun loadRegionsFromAssets(): ArrayList<RegionEntry> {
            val result = ArrayList<RegionEntry>()
            var input: InputStream? = null
            var bis: BufferedInputStream? = null
            var bos: ByteArrayOutputStream? = null
            try {
                input = requireContext().assets.open("regions.json")
                bis = BufferedInputStream(input)
                bos = ByteArrayOutputStream()
                val data = ByteArray(65536)
                var len = bis.read(data)
                while (len != -1) {
                    bos.write(data, 0, len)
                    len = bis.read(data)
                }
                bos.flush()
                val json = String(bos.toByteArray(), Charsets.UTF_8)
                val obj = JSONObject(json)
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = obj.getString(key)
                    result.add(RegionEntry(key, value))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closes the streams in the reverse of the order they were opened. Each close is
                // guarded by the same catch, so an IOException from an earlier close skips the
                // later ones.
                try {
                    bos?.close()
                    bis?.close()
                    input!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return result
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Read once when the fragment is created. onResume uses it to pick the row to
            // highlight.
            selectedRegion = App.getInstance().regionCode
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View? {
            // The view is inflated only on the first call. Later calls, such as after returning
            // from the back stack, get the cached root view, which keeps the label and the list
            // state.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.developer_philips_regions, container, false)
                regionText = rootView!!.findViewById(R.id.developer_region_text)
                regionList = rootView!!.findViewById(R.id.developer_region_list)
            }
            return rootView
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            regionList!!.onItemClickListener = this

            // The asset is read only while the list is empty, so a cached instance does not reload
            // it each time its view is created.
            if (regions == null) {
                regions = ArrayList()
            }
            if (regions!!.isEmpty()) {
                regions!!.addAll(loadRegionsFromAssets())
            }
            // The first view creation builds the adapter. Later creations hand the same list to
            // the existing adapter through setItems.
            if (regionAdapter == null) {
                regionAdapter = RegionListAdapter(requireActivity(), regions!!)
                regionList!!.adapter = regionAdapter
            } else {
                regionAdapter!!.setItems(regions)
            }
        }

        /**
         * Only the click listener is cleared here. The list and adapter survive until onDetach
         * because the cached root view is reused.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            regionList!!.onItemClickListener = null
        }

        /**
         * Releases the adapter and drops every cached view reference, so the next attach inflates
         * a fresh view and builds a new adapter.
         */
        override fun onDetach() {
            super.onDetach()
            regionList!!.emptyView = null
            regionList!!.adapter = null
            regionAdapter!!.release()
            regionAdapter = null
            regionList = null
            rootView = null
        }

        override fun onResume() {
            super.onResume()

            // Only runs when a list and adapter exist. It stops at the first entry whose code
            // equals selectedRegion: that entry's name goes into the label, and its row is checked
            // and scrolled to the top. For example, a match at index 5 puts row 5 at the top. With
            // no match, the label is left as it was.
            if (regionList != null && regionAdapter != null) {
                for ((index, region) in regions!!.withIndex()) {
                    if (TextUtils.equals(region.getCode(), selectedRegion)) {
                        regionText!!.text = region.getName()
                        regionList!!.setItemChecked(index, true)
                        regionList!!.setSelectionFromTop(index, 0)
                        break
                    }
                }
            }
        }

        /**
         * Updates the label, App.regionCode and the stored country code, then sets envSwitched.
         * code!! throws if there is no adapter or the item is null, and that happens after the
         * label has already changed.
         */
        override fun onItemClick(parent: AdapterView<*>, v: View, position: Int, id: Long) {
            val region = regionAdapter?.getItem(position) as RegionEntry?
            regionText?.text = region?.getName()
            val code = region?.getCode()

            val app = App.getInstance()
            app.regionCode = code!!

            val pref = AppPreferences.getInstance(context)
            pref.setCountryCode(code)

            val activity = activity as DeveloperActivity
            activity.envSwitched = true
        }
    }

    /**
     * Shows a plain-text diagnostics report. Tapping or long-pressing the text copies the report
     * to the clipboard, and the report is also logged.
     */
    class DevInfoFragment : Fragment() {
        private var infoText: TextView? = null

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
        ): View {
            val view: View = inflater.inflate(R.layout.developer_info, container, false)
            infoText = view.findViewById(R.id.developer_appInfo_id)
            return view
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val info = buildAppInfo()
            infoText!!.text = info
            infoText!!.setOnClickListener { copyToClipboard(info) }
            // The long-click lambda returns copyToClipboard's true, which consumes the event so no
            // further long-click handling runs.
            infoText!!.setOnLongClickListener { copyToClipboard(info) }
            Logger2.logInfo("DeveloperActivity", info)
        }

        /**
         * Builds the report line by line, ending each line with a comma and a blank line. The
         * backend line prints ROW when the country code is "UK" and prints the raw code otherwise.
         * The environment line prints null while the country code is empty. For example, country
         * "CN" prints CN followed by the stored environment.
         */
        private fun buildAppInfo(): String {
            val app = App.getInstance()
            val pref = AppPreferences.getInstance()
            val backend = pref.getCountryCode()
            val config = AppConfig.getInstance()

            val sb = StringBuilder()
            sb.append("Device = " + Build.BRAND + " - " + Build.MODEL + " - " + Build.PRODUCT + ", \n\n")
            sb.append("Version = " + app.versionName + " (" + app.versionCode + "), \n\n")
            sb.append("AppId = " + app.idfv + ", \n\n")
            // The account line has no label. With no signed-in user, the safe call gives null and
            // the line reads "null".
            sb.append("${app.userInfo?.toPhAccount()}" + ", \n\n")
            sb.append(
                "JPushRegistrationId = " + JPushInterface.getRegistrationID(requireContext()) + ", \n\n"
            )
            sb.append("FCMToken = " + pref.getFcmt() + ", \n\n")
            sb.append("Standard = " + config.getDefaultStandard() + ", \n\n")
            sb.append("Language = " + app.getLanguageCode() + "(" + app.mLocale.getDisplayLanguage(Locale.ENGLISH) + "), \n\n")
            sb.append("AppCountry = " + app.mLocale.country + ", \n\n")
            sb.append("CustomCountry = " + pref.getTestRegionCode() + ", \n\n")
            sb.append("DefaultCountry = " + Utils.INSTANCE.getCountryCode() + ", \n\n")
            sb.append("SystemLocal = " + app.mSystemLocale.toLanguageTag() + ", \n\n")
            if ("UK" == backend) {
                sb.append("PhilipsBackend = ROW" + ", \n\n")
            } else {
                sb.append("PhilipsBackend = $backend" + ", \n\n")
            }
            if (TextUtils.isEmpty(backend)) {
                sb.append("PhilipsEnvironment = null" + ", \n\n")
            } else {
                sb.append("PhilipsEnvironment = " + pref.getPhilipsEnvironment() + ", \n\n")
            }
            sb.append("FusionEnvironment = " + fusionEnvironmentName() + ", \n\n")
            sb.append("HomeIdEnvironment = " + pref.getEhiEnvironment() + ", \n\n")
            sb.append("BravoTiaEnvironment = " + pref.getAmEnvironment() + ", \n\n")

            // The appliance section appears only when DeviceManager has an instance. Each
            // appliance line is appended with no separator, so several appliances run together on
            // one line.
            val repository = DeviceManager.getInstance()
            if (repository != null) {
                sb.append("Philips App EUI64 = " + repository.getAppEui64() + ", \n\n")
                sb.append("------------------ Philips Device EUI64 ------------------\n")
                val devices = repository.getDevices()
                devices.forEach {
                    sb.append(
                        "${it.name}(${it.getNetworkNode().pairedState}) - ${it.getDeviceId()}, EUI64 = ${it.getCppId()}"
                    )
                }
            }

            return sb.toString()
        }

        /**
         * Passes Staging and Production through unchanged. Any other stored value, including null,
         * is reported as the fixed ref-box label.
         */
        private fun fusionEnvironmentName(): String {
            val name = AppPreferences.getInstance().getDaEnvironment()
            if ("Staging" == name || "Production" == name) {
                return name
            }
            return "Ref-Box Config"
        }

        /**
         * Always returns true so it can serve directly as the long-click result.
         */
        private fun copyToClipboard(text: String): Boolean {
            val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(null, text)
            cm.setPrimaryClip(clipData)
            ToastUtil.showToast("Copied to Pasteboard", Toast.LENGTH_SHORT)
            return true
        }
    }

    /**
     * Touching outside the dialog does not dismiss it. Its only button finishes every activity in
     * the task and then kills this process.
     */
    private fun showRebootDialog() {
        val dialog = AlertDialog.Builder(this).setMessage(R.string.settings_reboot_content)
            .setPositiveButton(R.string.Text_GotIt) { dialog, which ->
                this@DeveloperActivity.finishAffinity()
                android.os.Process.killProcess(android.os.Process.myPid())
            }.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * When fragments are on the back stack, back pops them as usual. The reboot dialog only
     * appears at the root screen, and only after a backend or region was changed.
     */
    override fun onBackPressed() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount == 0 && envSwitched) {
            showRebootDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Binds every view, but registers this activity as listener only for the four backend buttons,
     * the info, bind-device and account-delete buttons, and the fake-account-reset switch. It then
     * starts the timer that lifts the touch block.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer_layout)
        toolbar = findViewById(R.id.developer_toolbar_id)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        title = "Developer Options"


        infoButton = findViewById(R.id.developer_info_btn)
        refreshTokenButton = findViewById(R.id.developer_refresh_account_token_btn)
        regionButton = findViewById(R.id.developer_region_btn)
        bravoTiaEnvButton = findViewById(R.id.developer_am_env_btn)
        homeIdEnvButton = findViewById(R.id.developer_homeid_env_btn)
        fusionEnvButton = findViewById(R.id.developer_fusion_env_btn)
        philipsEnvButton = findViewById(R.id.developer_philips_env_btn)
        simulatorButton = findViewById(R.id.developer_simulator_btn)
        bindDeviceButton = findViewById(R.id.developer_bind_device_btn)
        backupDatabaseButton = findViewById(R.id.developer_backup_database_btn)
        testDeviceButton = findViewById(R.id.developer_test_device_btn)
        testDeviceGroupButton = findViewById(R.id.developer_test_device_group_btn)
        accountDeleteButton = findViewById(R.id.developer_account_delete_btn)
        trueEngageButton = findViewById(R.id.developer_true_engage_btn)
        mujiButton = findViewById(R.id.developer_muji_btn)
        tuyaBleSwitch = findViewById(R.id.developer_tuya_ble_btn)
        pair6069Switch = findViewById(R.id.developer_6069_pair_btn)
        debugModeSwitch = findViewById(R.id.developer_debug_mode_btn)
        fakeAccountResetSwitch = findViewById(R.id.developer_fake_account_reset_btn)
        proxySwitch = findViewById(R.id.developer_proxy_btn)
        pairBleLogButton = findViewById(R.id.developer_pair_ble_log_btn)
        connectBleLogButton = findViewById(R.id.developer_connect_ble_log_btn)
        tuyaButton = findViewById(R.id.developer_tuya_button)
        tuyaLoginButton = findViewById(R.id.developer_tuya_login_button)



        philipsEnvButton!!.setOnClickListener(this)
        fusionEnvButton!!.setOnClickListener(this)
        homeIdEnvButton!!.setOnClickListener(this)
        bravoTiaEnvButton!!.setOnClickListener(this)
        infoButton!!.setOnClickListener(this)

        // isChecked is set before the listener is attached, so loading the stored value does not
        // trigger onCheckedChanged and write it back.
        fakeAccountResetSwitch!!.isChecked = AppPreferences.getInstance().isFakeAccountReset()
        fakeAccountResetSwitch!!.setOnCheckedChangeListener(this)

        bindDeviceButton!!.setOnClickListener(this)
        // Forces the bind button to be visible whatever the layout declares.
        bindDeviceButton!!.visibility = View.VISIBLE
        accountDeleteButton!!.setOnClickListener(this)

        // Message what 1 matches the removeMessages(1) call in onDestroy. Until this message runs,
        // dispatchTouchEvent drops every touch.
        handler!!.sendEmptyMessageDelayed(1, 800)
    }

    /**
     * Clears the click listeners, cancels a pending unblock message and drops the handler, so no
     * message is handled after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        infoButton?.setOnClickListener(null)
        mujiButton?.setOnClickListener(null)
        philipsEnvButton?.setOnClickListener(null)
        fusionEnvButton?.setOnClickListener(null)
        homeIdEnvButton?.setOnClickListener(null)
        bravoTiaEnvButton?.setOnClickListener(null)
        bindDeviceButton?.setOnClickListener(null)
        simulatorButton?.setOnClickListener(null)
        refreshTokenButton!!.setOnClickListener(null)
        testDeviceButton?.setOnClickListener(null)
        testDeviceGroupButton?.setOnClickListener(null)
        tuyaButton?.setOnClickListener(null)
        tuyaLoginButton?.setOnClickListener(null)

        handler?.removeMessages(1)
        handler = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, so it gets the same reboot prompt
            // as the back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null fragment is ignored. The tag given to replace is what BackendFragment reads in
     * onCreate to choose its list. With showAnimation set, the transaction also gets an open
     * transition and a back-stack entry named by the tag. commitAllowingStateLoss lets the commit
     * go through after the state has been saved, at the cost of that transaction not being
     * restored.
     */
    private fun showFragment(fragment: Fragment?, tag: String, showAnimation: Boolean) {
        if (fragment == null) return
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.developer_container_id, fragment, tag)
        if (showAnimation) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.addToBackStack(tag)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * While touchBlocked is true, this returns false without calling super, so the whole touch
     * event is dropped before any view sees it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return !touchBlocked && super.dispatchTouchEvent(ev)
    }

    /**
     * Each switch writes one flag to AppPreferences or App. The proxy switch also applies the
     * proxy settings or clears them.
     */
    override fun onCheckedChanged(btn: CompoundButton, checked: Boolean) {
        when (btn.id) {
            R.id.developer_fake_account_reset_btn -> {
                val pref = AppPreferences.getInstance()
                pref.setFakeAccountReset(checked)
            }
            R.id.developer_tuya_ble_btn -> {
                AppPreferences.getInstance().setTyBleEnabled(checked)
            }
            R.id.developer_6069_pair_btn -> {
                AppPreferences.getInstance().setCompatible6069(checked)
            }
            R.id.developer_debug_mode_btn -> {
                App.getInstance().setDebugMode(checked)
            }
            R.id.developer_proxy_btn -> {
                val pref = AppPreferences.getInstance()
                // The proxy flag is saved before the dialog opens, so cancelling the dialog leaves
                // the flag true with no proxy properties set.
                pref.setProxy(checked)
                if (checked) {
                    showProxyDialog()
                } else {
                    clearProxySettings()
                }
            }
        }
    }

    private fun showProxyDialog() {
        // The OK lambda captures this variable, which is assigned after show. The lambda can only
        // run once the dialog is shown, so the variable is set by the time it is read.
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(this)
        builder.setTitle("IP Address")
        builder.setView(R.layout.dialog_edittext_layout)
        builder.setNegativeButton(R.string.Common_Cancel, null)
        builder.setPositiveButton(
            R.string.Common_OK
        ) { dialog1, which ->
            val editText = dialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)
            // If the edit text is not found, the safe call yields null, and toString turns it into
            // the text "null", which is then used as the host. Empty input gives an empty host.
            val hostName = editText?.text.toString()
            // These are the standard java.net system properties for HTTP, HTTPS and SOCKS proxies.
            // They apply process-wide, to connections that rely on the default proxy selection.
            System.setProperty("http.proxyHost", hostName)
            System.setProperty("http.proxyPort", "6152")
            System.setProperty(this.proxyHostKey, hostName)
            System.setProperty("https.proxyPort", "6152")
            System.setProperty("socks.proxyHost", hostName)
            System.setProperty("socks.proxyPort", "6153")
            System.setProperty("socksProxyHost", hostName)
            System.setProperty("socksProxyPort", "6153")
        }
        dialog = builder.show()
    }

    /**
     * Removes the proxy system properties named here, so later connections that use the default
     * selection no longer see those values.
     */
    private fun clearProxySettings() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        System.clearProperty(proxyHostKey)
        System.clearProperty("https.proxyPort")
        System.clearProperty("socksProxyHost")
        System.clearProperty("socksProxyPort")
    }

    private fun deleteAccount() {
        // The delete request runs on a new thread. Without a signed-in user the thread returns
        // without any toast. On success it clears the local user data and App.userInfo, and a
        // failed request leaves both untouched.
        object : Thread() {
            override fun run() {
                val app = App.getInstance()
                val user = app.userInfo
                if (user == null) {
                    return
                }
                val api = CloudApi.getInstance(app)
                val response = api.deleteAccount(user.getAuthToken())
                if (response.isSuccess()) {
                    val database = HomeCareDatabase.getInstance(app)
                    database.clearUserData()
                    app.userInfo = null
                }
                // The toast is posted back to the UI thread because the request ran on this worker
                // thread.
                runOnUiThread { logDeleteResult(response) }
            }

            private fun logDeleteResult(response: ApiResponse) {
                if (response.isSuccess()) {
                    ToastUtil.showText("Delete Success")
                } else {
                    ToastUtil.showText("Delete Failed " + response.getMessage())
                }
            }
        }.start()
    }

    /**
     * Branches on the view id. The info, region and simulator screens reuse their cached
     * fragments. Each backend button creates a new BackendFragment, and the tag it passes selects
     * that fragment's list. The two test buttons only write a preference.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.developer_info_btn -> {
                if (devInfoFragment == null) {
                    devInfoFragment = DevInfoFragment()
                }
                showFragment(devInfoFragment, "Info", true)
            }
            R.id.developer_refresh_account_token_btn -> {
                this.refreshAccountToken()
            }
            R.id.developer_test_device_btn -> {
                val pref = AppPreferences.getInstance()
                pref.setTestDeviceId(testDeviceId)
            }
            R.id.developer_test_device_group_btn -> {
                val pref = AppPreferences.getInstance()
                pref.setTestDeviceId(testDeviceGroupId)
            }
            R.id.developer_region_btn -> {
                if (regionsFragment == null) {
                    regionsFragment = RegionsFragment()
                }
                showFragment(regionsFragment, "regions", true)
            }
            R.id.developer_philips_env_btn -> showFragment(BackendFragment(), "Philips", true)
            R.id.developer_homeid_env_btn -> showFragment(BackendFragment(), "HomeId", true)
            R.id.developer_fusion_env_btn -> showFragment(BackendFragment(), "Fusion", true)
            R.id.developer_am_env_btn -> showFragment(BackendFragment(), "BravoTia", true)
            R.id.developer_backup_database_btn -> {
                val database = HomeCareDatabase.getInstance(applicationContext)
                database.backupDb()
            }
            R.id.developer_pair_ble_log_btn -> {
                // Pairing starts only when the permission check passes. Otherwise the press does
                // nothing.
                if (Utils.INSTANCE.hasBluetoothOrLocationPermission(this)) {
                    pairBleDevice()
                }
            }
            R.id.developer_connect_ble_log_btn -> {
                connectBleLog()
            }
            R.id.developer_bind_device_btn -> {
                // Service setup runs before the dialog opens, so deviceService and
                // deviceRepository are both set by the time OK is pressed.
                initDeviceService()
                showBindDeviceDialog()
            }
            R.id.developer_simulator_btn -> {
                if (simulatorFragment == null) {
                    simulatorFragment = SimulatorFragment()
                }
                showFragment(simulatorFragment, "simulator", true)
            }
            R.id.developer_muji_btn -> {
                startActivity(Intent(this, MujiControlActivity::class.java))
            }
            R.id.developer_true_engage_btn -> {
                ContactUsActivity.start(this)
            }
            R.id.developer_account_delete_btn -> {
                deleteAccount()
            }
        }
    }

    /**
     * Takes a fresh sync client and record store from the registry on every call, replacing the
     * previous ones. It requires a DeviceRegistry instance to exist.
     */
    private fun initDeviceService() {
        val app = App.getInstance()
        val registry = DeviceRegistry.getInstance()!!
        deviceService = registry.getSyncClient(app)
        deviceRepository = registry.getRecordStore(app)
    }

    /**
     * Binds every id in one batch request. On success it saves all the returned appliances, but
     * the broadcast carries only the first one's id, so an empty result list throws at index 0. On
     * error it shows the error text, or a pairing-failed string when the error is null.
     */
    private fun addDevices(keys: Array<String>) {
        val app = App.getInstance()
        val service = deviceService!!
        service.batchBindDevices(keys, app.pushPlatform, app.pushRegistrationId, object : BindCallback<ArrayList<DeviceContext>>() {
            override fun onSuccess(devices: ArrayList<DeviceContext>) {
                val repository = deviceRepository!!
                repository.restoreAppliances(devices)
                val intent = Intent("com.philips.ph.homecare.MXCHIP_ADDED")
                intent.putExtra("device_id", devices[0].deviceId)
                sendBroadcast(intent)
                ToastUtil.showMessage("Done")
            }

            override fun onError(error: ApiError?) {
                val message =
                    error?.toString() ?: getString(R.string.PhilipsPairErrorPairFailedInstruction)
                ToastUtil.showMessage(message)
            }
        })
    }

    /**
     * Binds a single id and, on success, saves the appliance and broadcasts its id. Errors are
     * reported the same way as in addDevices.
     */
    private fun addApplianceById(key: String) {
        val app = App.getInstance()
        val service = deviceService!!
        service.bindDeviceV2(key, app.pushPlatform, app.pushRegistrationId, object : BindCallback<DeviceContext>() {
            override fun onSuccess(entry: DeviceContext) {
                val repository = deviceRepository!!
                repository.saveAppliance(entry)
                val intent = Intent("com.philips.ph.homecare.MXCHIP_ADDED")
                intent.putExtra("device_id", entry.deviceId)
                sendBroadcast(intent)
                ToastUtil.showMessage("Done")
            }

            override fun onError(error: ApiError?) {
                val message =
                    error?.toString() ?: getString(R.string.PhilipsPairErrorPairFailedInstruction)
                ToastUtil.showMessage(message)
            }
        })
    }

    /**
     * Binds at once when the client is already logged in; otherwise it logs in first and binds
     * only if the login succeeds. A failed login with a null error shows nothing.
     */
    private fun addApplianceWhenReady(key: String) {
        val service = deviceService!!
        if (service.isLoggedIn()) {
            addApplianceById(key)
        } else {
            val service = deviceService!!
            service.login(object : BindCallback<CloudResponse>() {
                override fun onSuccess(value: CloudResponse) {
                    addApplianceById(key)
                }

                override fun onError(error: ApiError?) {
                    if (error != null) {
                        ToastUtil.showMessage(error.toString())
                    }
                }
            })
        }
    }

    /**
     * Follows the same login-then-bind order as addApplianceWhenReady, but sends the whole batch
     * to addDevices.
     */
    private fun addDevicesWhenReady(keys: Array<String>) {
        val service = deviceService!!
        if (service.isLoggedIn()) {
            addDevices(keys)
        } else {
            val service = deviceService!!
            service.login(object : BindCallback<CloudResponse>() {
                override fun onSuccess(value: CloudResponse) {
                    addDevices(keys)
                }

                override fun onError(error: ApiError?) {
                    if (error != null) {
                        ToastUtil.showMessage(error.toString())
                    }
                }
            })
        }
    }

    /**
     * Chooses a bind path from the entered text: empty text binds the first fixed batch of 14 ids,
     * "1" binds the second batch of 7 ids, and any other text is bound as a single id. For
     * example, clearing the prefilled field and pressing OK sends the 14-id batch.
     */
    private fun showBindDeviceDialog() {
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Bind Device Id")
        builder.setView(R.layout.dialog_edittext_layout)
        builder.setNegativeButton(R.string.Common_Cancel, null)
        builder.setPositiveButton(R.string.Common_OK) { _, _ ->
            val editText = dialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)
            val id = editText?.text.toString()
            if (id.isEmpty()) {
                addDevicesWhenReady(
                    arrayOf(
                        "21ff5d5a0bce11ec9a3506ab9ffe675f", "862b7e1d660611f0b8f92182fea390e0",
                        "dae1e41856f011f0a7cc65156fee207a", "2fe1902cd91811ed8c0b030a8cb46bbb",
                        "42af712f598411edbe336f9956a14509", "baad34ea3d9411eea50b1936caa67c2f",
                        "c8f815c9175211ef93b3d1205527f292", "97ba96b3110911ef977acd4f1fa424d7",
                        "bddb3c0c3b5111eeb09fadd4982f8f88", "ebd96269bb4911eebf6899d6674af2fb",
                        "4bb8ad75be5211eeb353971f42b7b651", "2c701617ecde11eeaaa1f17e84b7a01c",
                        "727d1502ec6d11e8a50b02539fbc60ac", "c1f97ac6c0bc11ee9b57af7d2522cbb9"
                    )
                )
            } else if (id == "1") {
                addDevicesWhenReady(
                    arrayOf(
                        "271073ba5a0211ef883d1d28684e52d4", "f7429f3e2d1e11efb0872db028429e50",
                        "452be8a029f811efb42f8d8da5e47b11", "17b2be8327a211efa16897adccc39e96",
                        "970be3101cdf11ef88bf81bc827ae4ad", "87cc575d289f11ef921b3d37c897262e",
                        "e5f5ccbd224911ef933dc7d334abbdbc"
                    )
                )
            } else {
                addApplianceWhenReady(id)
            }
        }
        dialog = builder.show()
        val editText = dialog.findViewById<EditText>(R.id.dialogEdit_edittext_id)
        // Prefilled only after show, because the dialog's views do not exist before that. Pressing
        // OK without editing binds this single id.
        editText?.setText("f4aa78af83d711f0ab24b91b26fb26c9")
    }

    /**
     * Does nothing unless there is a signed-in user, a registry and an auth client.
     * AccountRefreshCallback then handles the refreshed account.
     */
    private fun refreshAccountToken() {
        val app = App.getInstance()
        val account = app.userInfo
        if (account != null) {
            val registry = DeviceRegistry.getInstance()
            registry?.let {
                val client = registry.getOneIdAuth()
                client?.let {
                    val phAccount = account.toPhAccount()
                    val callback = AccountRefreshCallback(app, this)
                    client.refreshToken(phAccount, callback)
                }
            }
        }
    }

    /**
     * Runs only when preferences hold a non-empty id. It looks up the appliance by that id and
     * sends it a command, then leaves a worker thread to connect for logs 3 seconds later. The
     * cast throws if the lookup returns null or an appliance that is not a BaseAirPurifierModel.
     */
    private fun connectBleLog() {
        val pref = App.getInstance().preferences
        val wifiMac = pref.getDdId()
        if (!wifiMac.isNullOrEmpty()) {
            initDeviceService()
            PhilipsBleManager.init(this, object : LogCallback {
                override fun log(message: String?) {
                    Logger2.logDebug(
                        localClassName,
                        "DEBUG---Philips - Pair - MXChip BLE log result =  $message"
                    )
                }
            })
            val registry = DeviceRegistry.getInstance()!!
            val repository = registry.getRecordStore(this@DeveloperActivity)
            val device = repository.getApplianceById(wifiMac) as BaseAirPurifierModel
            device.sendCommand("blelog", 20)
            Thread { connectLogAfterDelay() }.start()
        }
    }

    /**
     * The sleep blocks the worker thread, not the UI. The connect call is then posted back to the
     * UI thread.
     */
    private fun connectLogAfterDelay() {
        Thread.sleep(3000)
        runOnUiThread { connectLogDevice() }
    }

    /**
     * Connects to a fixed address rather than to the address of the appliance found in
     * connectBleLog.
     */
    private fun connectLogDevice() {
        PhilipsBleManager.connectForLog("B0F89396FB0E")
    }

    /**
     * Sets up the services and the BLE log callback, then starts a scan. Every scanned device
     * whose name starts with the prefix gets its own connect call, each with its own
     * WifiConnectCallback. A null name counts as empty and is skipped.
     */
    private fun pairBleDevice() {
        initDeviceService()

        PhilipsBleManager.init(this, object : LogCallback {
            override fun log(message: String?) {
                Logger2.logDebug(
                    localClassName,
                    "DEBUG---Philips - Pair - MXChip BLE log result =  $message"
                )
            }
        })

        PhilipsBleManager.startScanDevice(object : ScanCallback {
            override fun onFail(code: Code?) {
                Logger2.logDebug(
                    localClassName,
                    "DEBUG---Philips - Pair - Scan MXChip bluetooth failed. code = $code"
                )
            }

            override fun onSuccess(devices: List<DiscoveredBluetoothDevice>?) {
                Logger2.logDebug(
                    localClassName,
                    "DEBUG---Philips - Pair - MXChip BLE Scan result. size =  ${devices?.size}"
                )
                devices?.forEach {
                    Logger2.logDebug(
                        localClassName,
                        "DEBUG---Philips - Pair - MXChip BLE Scan result.  Name =  ${it.name}, mac = ${it.address}"
                    )
                    val name = it.name ?: ""
                    if (name.startsWith("PHILIPS_MX_")) {
                        PhilipsBleManager.connect(
                            applicationContext,
                            it,
                            WifiConnectCallback(this@DeveloperActivity, it)
                        )
                    }
                }
            }

        })
    }

    /**
     * Starts this screen from the given activity with a plain explicit intent and no extras.
     */
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, DeveloperActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
