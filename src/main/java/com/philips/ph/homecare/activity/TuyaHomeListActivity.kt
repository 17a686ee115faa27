/*
 * Shows the user's homes so one can be picked, and returns the chosen home's id to the caller as
 * the "home_id" extra with RESULT_OK. The "type" extra set by launchAp or launchBle picks the
 * source. "BLE" queries the home list through the cloud SDK and adds a footer for creating a home,
 * while any other value reads homes from DbHelper synchronously. Only admin and owner rows are
 * enabled, and the back key is not handed to the default handling, so the screen ends by a
 * selection.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import unnamed.BaseListAdapter
import kotlin.jvm.JvmStatic
import unnamed.Utils
import unnamed.Logger2 as Logger
import unnamed.DbHelper
import unnamed.AnalyticsTracker2
import unnamed.ToastUtil as ToastUtils

class TuyaHomeListActivity : TrackActivity(),
    View.OnClickListener, AdapterView.OnItemClickListener {

    private var listView: ListView? = null
    private var footerView: View? = null
    private var createButton: View? = null
    private var adapter: HomeAdapter? = null
    private var homeType: String? = null
    private var dialog: AlertDialog? = null

    /**
     * Page name reported to AnalyticsTracker2 on each creation.
     */
    private val pageName = "ptyHomeSelect"

    private fun loadHomes() {
        // Compared with ==, so a null type takes the local branch.
        if (homeType == "BLE") {
            //launch by BLE, request the home list from cloud
            bindLifecycle()
            TuyaHomeSdk.getHomeManagerInstance().queryHomeList(object : ITuyaGetHomeListCallback {
                override fun onSuccess(homeList: List<HomeBean>) {
                    val message = String.format("home list = %s", homeList.size)
                    Logger.logInfo("TuyaLogin", message)
                    // The ?. call skips the update when onDestroy has already cleared the adapter
                    // before the query returns; the adapter receives a new ArrayList copy of the
                    // result.
                    adapter?.setItems(ArrayList(homeList))
                    // Called on both outcomes, so the bindLifecycle above is always matched.
                    unbindLifecycle()
                }

                override fun onError(code: String, error: String) {
                    val message = String.format("query home list failed：%s (%s)", error, code)
                    Logger.logInfo("TuyaLogin", message)
                    unbindLifecycle()
                }
            })
        } else {
            //launch by AP, the home list loaded some where else
            val homes = DbHelper.getInstance().homes
            // This branch runs synchronously from onCreate after the adapter is set, so the !!
            // holds here.
            adapter!!.setItems(homes)
        }
    }

    private fun showCreateDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.Philips_TuyaHomeCreate)
        builder.setView(R.layout.dialog_edittext_layout)
        builder.setNegativeButton(R.string.Common_Cancel, null)
        // The lambda reads the field from the dialog it is given, which is the same dialog stored
        // below.
        builder.setPositiveButton(R.string.Common_OK) { dialog, _ ->
            val editText = (dialog as Dialog).findViewById<EditText>(R.id.dialogEdit_edittext_id)
            createHome(editText.text.toString())
        }
        // show() must come first: the layout set by setView is only inflated once the dialog is
        // shown, so findViewById before it would return null.
        dialog = builder.show()

        val editText = dialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)
        editText!!.setText(getString(R.string.Philips_DefaultHomeName))
    }

    private fun createHome(name: String) {
        bindLifecycle()
        // The create button exists only in BLE mode, so the reload on success goes to the cloud
        // query, which binds again and unbinds when it ends. On error, the binding from this
        // method is released here.
        TuyaHomeSdk.getHomeManagerInstance().createHome(name, 0.0, 0.0, null, arrayListOf(), object : ITuyaHomeResultCallback {
            override fun onSuccess(home: HomeBean) {
                loadHomes()
            }

            override fun onError(code: String, error: String) {
                unbindLifecycle()
                ToastUtils.showToast("$error ($code)")
            }
        })
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tuya_profile_create_btn) {
            showCreateDialog()
        }
    }


    /**
     * onItemClick : select this home
     */
    override fun onItemClick(parent: AdapterView<*>?, v: View, position: Int, id: Long) {
        // Only enabled rows, those with role 1 or 2, reach here; the nullable cast lets a null
        // item end the click without a result.
        val home = adapter!!.getItem(position) as HomeBean?
        if (home != null) {
            val data = Intent()
            data.putExtra("home_id", home.homeId)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window.decorView
        // Hides the navigation bar in immersive sticky mode before the layout is set.
        val option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = option
        setContentView(R.layout.activity_tuya_homes_layout)

        val toolbar = findViewById<Toolbar>(R.id.tuya_homes_toolbar_id)
        toolbar.setTitle(R.string.Philips_TuyaHomeSelect)
        setSupportActionBar(toolbar)

        homeType = intent.getStringExtra("type")
        listView = findViewById(R.id.tuya_homes_list_id)

        // The create footer exists only for BLE launches, so createButton and footerView stay null
        // otherwise, which onDestroy checks for.
        if ("BLE" == homeType) {
            run {
                footerView = layoutInflater.inflate(R.layout.fragment_tuya_profile_footer_layout,
                        listView, false)
                createButton = footerView!!.findViewById(R.id.tuya_profile_create_btn)

                //hide the logout button
                footerView!!.findViewById<View>(R.id.tuya_profile_logout_btn).visibility = View.GONE

                createButton!!.setOnClickListener(this@TuyaHomeListActivity)
                listView!!.addFooterView(footerView)
            }
        }
        listView!!.onItemClickListener = this
        // Starts with no items; loadHomes fills it.
        adapter = HomeAdapter(this, null)
        listView!!.adapter = adapter

        loadHomes()

        AnalyticsTracker2.trackPageView(pageName)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismisses a dialog still on screen so its window is not leaked when the activity ends.
        if (dialog != null) {
            val d = dialog!!
            if (d.isShowing) {
                d.dismiss()
            }
        }

        if (createButton != null) {
            createButton!!.setOnClickListener(null)
        }
        if (footerView != null) {
            listView!!.removeFooterView(footerView)
        }
        if (adapter != null) {
            adapter!!.release()
        }
        // Listeners and the adapter are detached, and every field is cleared, so the list no
        // longer references this activity or its icon.
        listView!!.onItemClickListener = null
        listView!!.adapter = null

        dialog = null
        adapter = null
        listView = null
        footerView = null
        createButton = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back presses are not passed to super.onKeyDown, so the default key handling does not
        // close the list.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private inner class HomeAdapter(act: Activity, list: ArrayList<HomeBean>?) : BaseListAdapter<HomeBean>(act, list) {

        /**
         * One drawable created per adapter and shared by every admin and owner row; release clears
         * it.
         */
        private var arrowIcon: VectorDrawableCompat? = null

        init {
            arrowIcon = VectorDrawableCompat.create(this@TuyaHomeListActivity.resources, R.drawable.arrow_right_theme, act.theme)
        }

        override fun release() {
            super.release()
            arrowIcon = null
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View

            // Row views are recycled: a new row stores its ViewHolder in the tag, and a reused row
            // reads it back.
            if (convertView == null) {
                view = Utils.INSTANCE.inflateLayoutInto(context, parent, R.layout.tuya_member_item_layout)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            val homeBean = getItem(position) as HomeBean
            holder.accountView.text = homeBean.name
            val role = homeBean.role
            //home role: 0:member 1:admin 2:owner
            if (role == 0) {
                holder.roleView.setText(R.string.Philips_TuyaHomeMemberRoleMember)
                holder.roleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                holder.accountView.setTextColor(resolveThemeColor(R.attr.textColorTertiaryApp))
            } else if (1 == role) {
                holder.roleView.setText(R.string.Philips_TuyaHomeMemberRoleAdmin)
                holder.roleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowIcon, null)
            } else if (2 == role) {
                holder.roleView.setText(R.string.Philips_TuyaHomeMemberRoleOwner)
                holder.roleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrowIcon, null)
            }

            return view
        }

        override fun isEnabled(position: Int): Boolean {
            val homeBean = getItem(position) as HomeBean
            val role = homeBean.role
            // Only admin (1) and owner (2) homes can be clicked, which keeps member homes out of
            // onItemClick.
            return 1 == role || 2 == role
        }

        inner class ViewHolder(itemView: View) {
            val accountView: TextView = itemView.findViewById(R.id.tuya_member_account)
            val roleView: TextView = itemView.findViewById(R.id.tuya_member_role)
        }
    }

    companion object {

        /**
         * Both launchers start for result, and the caller reads "home_id" in its result handler
         * for the same requestCode.
         */
        @JvmStatic
        fun launchAp(act: Activity, requestCode: Int) {
            val intent = Intent(act.applicationContext, TuyaHomeListActivity::class.java)
            intent.putExtra("type", "AP")
            act.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as launchAp but with type "BLE", which turns on the cloud query and the create
         * footer.
         */
        @JvmStatic
        fun launchBle(act: Activity, requestCode: Int) {
            val intent = Intent(act.applicationContext, TuyaHomeListActivity::class.java)
            intent.putExtra("type", "BLE")
            act.startActivityForResult(intent, requestCode)
        }
    }
}
