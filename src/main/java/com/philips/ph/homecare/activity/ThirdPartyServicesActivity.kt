/*
 * Shows the third-party services an appliance supports, as a tappable list. `start` puts the
 * appliance id and a source type into the intent. `onCreate` builds the toolbar and list, then
 * `loadService` looks the appliance up; if none is found the screen closes at once. Otherwise its
 * `getThirdPartyServices()` entries fill `ServiceAdapter`, whose rows open the Google Home app or
 * a web page through `WebActivity.open`.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter
import io.bravotia.philips.model.DeviceInfo
import io.bravotia.widget.recycler.DividerItemDecoration
import unnamed.Appliance
import unnamed.DeviceRegistry
import unnamed.ImageLoader
import unnamed.Utils

class ThirdPartyServicesActivity : BasicActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: RecyclerView
    private lateinit var sectionTitle: TextView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var divider: DividerItemDecoration
    /**
     * Set only by `loadService`; it stays null when the lookup finds nothing, and `onCreate` then
     * finishes.
     */
    private var service: Appliance? = null
    private lateinit var adapter: ServiceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_third_party_services)
        toolbar = findViewById(R.id.third_party_services_toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)

        setTitle(R.string.Philips_SupportedThirdPartyServices)

        sectionTitle = findViewById(R.id.third_party_services_section)

        recyclerView = findViewById(R.id.third_party_services)

        layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        divider = DividerItemDecoration(applicationContext, true)

        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(divider)
        recyclerView.layoutManager = layoutManager

        // Must run before the adapter is built because the list comes from `service`; a missing
        // "id" or "type" extra throws inside it.
        loadService()
        // Returning here leaves the lateinit `adapter` unassigned, so nothing after this point may
        // read it on this path.
        if (service == null) {
            finish()
            return
        }

        val services = service!!.getThirdPartyServices()
        // The adapter treats every element as `DeviceInfo.SupportInfo`, in both binding and
        // clicks.
        adapter = ServiceAdapter(services, this)
        recyclerView.adapter = adapter

        sectionTitle.text = service!!.getName()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadService() {
        val intent = getIntent()
        // Both extras are required: the `!!` throws if the activity was started without going
        // through `start`.
        val id = intent.getStringExtra("id")!!
        val type = intent.getStringExtra("type")!!
        val sdk = DeviceRegistry.getInstance()!!

        // The type string picks the lookup source. For example, "PMC" with id "abc" calls
        // `getRecordStore(...).getApplianceById("abc")`, and "PDA" asks the auth provider. Any
        // other value, including an unknown one, falls through to the main service's `findDevice`.
        service = if ("PMC" == type) {
            sdk.getRecordStore(applicationContext).getApplianceById(id)
        } else if ("PDA" == type) {
            sdk.getAuthProvider().findAppliance(id)
        } else {
            sdk.getMainService(applicationContext).findDevice(id)
        }
    }

    inner class ServiceAdapter(list: ArrayList<*>?, context: Context) :
        BaseRecyclerAdapter<Any, RecyclerView.ViewHolder>(list, context) {

        /**
         * A single listener serves all rows. It reads the row's position from its layout params at
         * click time, so the position stays correct after items move.
         */
        private val itemClickListener = View.OnClickListener { it ->
            val lp = it.layoutParams as RecyclerView.LayoutParams
            val index = lp.viewAdapterPosition
            // -1 is RecyclerView's NO_POSITION, seen while the row is being laid out or removed;
            // the click is ignored.
            if (index == -1) {
                return@OnClickListener
            }

            val info = getItem(index) as DeviceInfo.SupportInfo
            // The Google entry opens the Google Home app instead of a web page
            if ("google".equals(info.service, ignoreCase = true)) {
                openChromecastApp(context)
            } else {
                // The `!!` throws if a non-Google entry has no url.
                WebActivity.open(context = context, url = info.url!!, forceDark = true)
            }
        }

        private val imageLoader = ImageLoader.getInstance()

        /**
         * Falls back in three steps: launch the installed app, then open its store listing through
         * the market: scheme, then the store's web page.
         */
        fun openChromecastApp(context: Context) {
            try {
                val intent = context.packageManager.getLaunchIntentForPackage("com.google.android.apps.chromecast.app")
                context.startActivity(intent)
            } catch (e: Exception) {
                try {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=com.google.android.apps.chromecast.app"))
                    )
                } catch (ae: ActivityNotFoundException) {
                    Utils.INSTANCE.openUrl(context, "https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app")
                }
            }
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): TPSViewHolder {
            return TPSViewHolder(inflateView(group, R.layout.third_party_service_item)!!)
        }

        fun bindItem(viewHolder: TPSViewHolder, position: Int) {
            val info = getItem(position) as DeviceInfo.SupportInfo

            viewHolder.title.text = info.title
            viewHolder.description.text = info.description
            imageLoader.displayImage(viewHolder.icon, info.icon)
            // Each bind attaches the shared listener; `unbindItem` removes it again when the row
            // is recycled.
            viewHolder.itemView.setOnClickListener(itemClickListener)
        }

        fun unbindItem(viewHolder: TPSViewHolder) {
            viewHolder.itemView.setOnClickListener(null)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as TPSViewHolder, position)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            unbindItem(holder as TPSViewHolder)
        }

        /**
         * Looks up its three views once per holder so binding does not search the layout again.
         */
        inner class TPSViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
            val icon: ImageView = itemView.findViewById(R.id.third_party_service_icon)
            val title: TextView = itemView.findViewById(R.id.third_party_service_title)
            val description: TextView = itemView.findViewById(R.id.third_party_service_desc)
        }
    }

    companion object {
        /**
         * Writes the two extras `loadService` requires; `type` selects the lookup source.
         */
        fun start(activity: Activity, id: String, type: String) {
            val intent = Intent(activity.applicationContext, ThirdPartyServicesActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }
}
