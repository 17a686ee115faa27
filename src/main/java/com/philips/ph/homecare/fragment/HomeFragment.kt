package com.philips.ph.homecare.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravotia.oneid.OneIdAuth
import com.bravotia.oneid.PHAccount
import com.philips.ph.homecare.App
import com.philips.ph.homecare.MainActivity
import com.philips.ph.homecare.R
import com.philips.ph.homecare.activity.AirControlActivity
import com.philips.ph.homecare.activity.AirControlContainerActivity
import com.philips.ph.homecare.activity.PhilipsPairingActivity
import com.philips.ph.homecare.activity.RvcControlActivity
import com.philips.ph.homecare.adapter.DashboardAdapter
import com.philips.ph.homecare.adapter.DashboardPlaceAdapter
import com.philips.ph.homecare.bean.AINotice
import com.philips.ph.homecare.bean.DeviceBean
import com.philips.ph.homecare.fragment.sheet.AINotifyLayerFragment
import com.philips.ph.homecare.widget.DashboardDecoration
import com.philips.ph.homecare.widget.RefreshLayout
import unnamed.Appliance
import unnamed.BaseAppliance3
import unnamed.BaseItem
import unnamed.DeviceGroupItem
import unnamed.DeviceViewModel
import unnamed.FeedItem
import unnamed.FilterAlert
import unnamed.HomeCareDatabase
import unnamed.HomePresenter
import unnamed.ItemList2
import unnamed.MyDevicesCard
import unnamed.PairingDevice

/**
 * The home screen: the dashboard that HomePresenter fills, with the places first, then the
 * appliances. Tapping an appliance opens its control screen; the add card starts pairing.
 */
class HomeFragment : Fragment(), HomePresenter.HomeView {
    private var presenter: HomePresenter? = null
    private var adapter: HomeAdapter? = null
    private var places: ItemList2? = null
    private var refreshLayout: RefreshLayout? = null
    private var started = false
    private var userId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_home, container, false) as RefreshLayout
        val list = root.findViewById<RecyclerView>(R.id.home_list_id)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.addItemDecoration(DashboardDecoration(requireContext()))
        adapter = HomeAdapter(requireContext())
        list.adapter = adapter
        presenter = HomePresenter(requireActivity() as AppCompatActivity, this)
        // The DiComm manager comes first: the device refresh and removal read it.
        presenter!!.initDashboardManager()
        userId = App.getInstance().userInfo?.userId
        refreshLayout = root
        root.setOnRefreshListener {
            presenter?.isRefreshing = true
            startHome()
        }
        return root
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
        // Back from sign-in (or sign-out): the clouds of the new account are listed again.
        val user = App.getInstance().userInfo?.userId
        if (started && user != userId) presenter?.updateLoginState()
        userId = user
        refreshAll()
    }

    /** Home's own data: places and weather (then articles), and the devices of each cloud. */
    private fun startHome() {
        val presenter = presenter ?: return
        started = true
        presenter.startLocationRequest()
        presenter.updateLoginState()
        presenter.loginOneId(object : OneIdAuth.AccountCallback {
            override fun onAccountResult(account: PHAccount?) {
                val user = App.getInstance().userInfo
                if (account != null && user != null) {
                    user.fillFromPhAccount(account)
                    HomeCareDatabase.getInstance(App.getInstance()).saveUser(user)
                }
            }
        })
    }

    override fun onPause() {
        presenter?.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        presenter?.destroy()
        presenter = null
        adapter?.clearReferences()
        super.onDestroyView()
    }

    override fun refreshAll() {
        val cards = ArrayList<Any>()
        places?.let { if (!it.getItems().isNullOrEmpty()) cards.add(it) }
        presenter?.let { cards.addAll(it.buildCardList()) }
        adapter?.setItems(cards)
        (activity as? MainActivity)?.openPendingDevice()
    }

    override fun onInitialized() = refreshAll()

    override fun refreshDevices() = refreshAll()

    override fun onDelayedStart() {
        startHome()
        refreshAll()
    }

    override fun showWebPages(pages: ArrayList<FeedItem>) = refreshAll()

    override fun onDeviceAdded(deviceId: String) = refreshAll()

    override fun onDeviceDeleted(deviceId: String) = refreshAll()

    override fun showPairingDevice(device: PairingDevice) = PhilipsPairingActivity.startHappyFlow(requireContext(), device)

    override fun refreshDevice(device: Appliance, force: Boolean): DeviceViewModel? {
        val items = adapter?.items ?: return null
        for (i in items.indices) {
            val item = items[i]
            if (item is DeviceViewModel && item.getDevice().deviceId == device.deviceId) {
                adapter!!.notifyItemChanged(i)
                return item
            }
        }
        return null
    }

    override fun showFilterAlert(alert: FilterAlert) {
        Toast.makeText(requireContext(), getString(R.string.Philips_FilterReplace) + ": " + alert.filter.name, Toast.LENGTH_LONG).show()
    }

    override fun showFirmwareStatus(device: BaseAppliance3, status: Int) {
        refreshDevice(device, false)
    }

    override fun updateDeviceReminder(device: Appliance, dismissed: Boolean) {
        refreshDevice(device, false)
    }

    override fun showHomeCards(cards: ItemList2?) {
        places = cards
        refreshLayout?.isRefreshing = false
        refreshAll()
    }

    override fun onBleLogFinished(deviceId: String) = refreshAll()

    override fun showAiNotice(notice: AINotice) = AINotifyLayerFragment(notice).show(childFragmentManager, "ai_notice")

    /** One card layout for the titles, appliances and the add card; the places get a row of their own. */
    class HomeAdapter(context: Context) : DashboardAdapter(context) {
        override fun getItemViewType(position: Int) = (getItem(position) as BaseItem).viewType

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 20) R.layout.dashboard_places_item else R.layout.dashboard_card_item
            return object : RecyclerView.ViewHolder(inflateView(parent, layout)!!) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            val view = holder.itemView
            if (item is ItemList2) {
                val row = view as RecyclerView
                row.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                row.adapter = DashboardPlaceAdapter(context).apply { setItems(item.getItems()) }
                return
            }
            val title = view.findViewById<TextView>(R.id.dashboard_card_title_id)
            val text = view.findViewById<TextView>(R.id.dashboard_card_text_id)
            view.setOnClickListener(null)
            when (item) {
                is MyDevicesCard -> {
                    title.setText(item.titleRes)
                    text.text = if (item.isHintVisible) context.getString(R.string.HMC_ManageHint) else ""
                }
                is DeviceViewModel -> {
                    title.text = item.getDeviceName()
                    text.text = item.getDevice().displayBrandModel ?: ""
                    view.setOnClickListener { openDevice(it.context, item.getDevice()) }
                }
                is DeviceGroupItem -> {
                    title.text = item.getName()
                    text.text = ""
                }
                else -> {
                    title.setText(R.string.PhilipsPair_StartTitle)
                    text.text = ""
                    view.setOnClickListener { PhilipsPairingActivity.start(it.context) }
                }
            }
        }
    }

    companion object {
        /**
         * Opens the control screen written for the device's platform: robot vacuums ("DIR") their
         * own, DiComm purifiers the container, DA IoT and MXCHIP devices the air control screen
         * (which opens once the registry has loaded the device).
         */
        fun openDevice(context: Context, bean: DeviceBean) {
            when {
                "DIR" == bean.type -> RvcControlActivity.start(context, bean)
                bean.isPdi -> AirControlContainerActivity.start(context, bean)
                else -> AirControlActivity.start(context, bean)
            }
        }
    }
}
