/*
 * Shows the signed-in account's homes in a ListView with a title header and a footer holding
 * create, log-out and delete-account buttons, and passes home selection and account outcomes to
 * the host activity through ProfileCallback. Homes come from TuyaHomeSdk's queryHomeList:
 * loadHomeList wraps the query in the host's loading dialog, while refreshHomeList in onStart runs
 * silently. Creating a home, logging out and cancelling the account each show the loading dialog
 * first and leave its dismissal to their SDK callbacks. Views are inflated in onCreateView, wired
 * in onViewCreated, unwired in onDestroyView and nulled in onDestroy, so the non-null assertions
 * hold only between those points.
 */
package com.philips.ph.homecare.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import com.tuya.smart.android.user.api.ILogoutCallback
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback
import com.tuya.smart.sdk.api.IResultCallback
import java.util.ArrayList
import unnamed.BaseListAdapter as ArrayListAdapter
import unnamed.Utils
import unnamed.ToastUtil as ToastUtils

/**
 * Serves as its own click and item-click listener, dispatching footer buttons by view id and home
 * rows by list position.
 */
class TuyaAccountProfileFragment : Fragment(), View.OnClickListener, AdapterView.OnItemClickListener {

    private var listView: ListView? = null
    private var sectionHeader: TextView? = null
    private var footerView: View? = null

    private var logoutButton: View? = null
    private var deleteButton: View? = null
    private var createButton: View? = null

    private var adapter: TuyaHomeAdapter? = null
    private var dialog: AlertDialog? = null
    private var callback: ProfileCallback? = null
    private val viewCache: MutableMap<Int, View> = linkedMapOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProfileCallback) {
            callback = context
        } else {
           // Callback calls made from the views are non-null assertions, so the host must supply
           // one before any view work.
           throw RuntimeException("$context must implement ProfileCallback")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout root must be a ListView or this cast throws; the header and footer take the
        // list as parent only for layout params, because addHeaderView and addFooterView attach
        // them later.
        listView = inflater.inflate(R.layout.fragment_tuya_profile_layout, container, false) as ListView
        sectionHeader = inflater.inflate(R.layout.section_layout, listView, false) as TextView
        footerView = inflater.inflate(R.layout.fragment_tuya_profile_footer_layout,listView, false)

        // The three buttons live in the footer, so they are looked up there rather than in the
        // list.
        createButton = footerView!!.findViewById(R.id.tuya_profile_create_btn)
        logoutButton = footerView!!.findViewById(R.id.tuya_profile_logout_btn)
        deleteButton = footerView!!.findViewById(R.id.tuya_profile_delete_btn)
        return listView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sectionHeader!!.setText(R.string.Philips_TuyaHomeManageTitle)
        listView!!.addHeaderView(sectionHeader)
        listView!!.addFooterView(footerView)
        listView!!.setOnItemClickListener(this)
        logoutButton!!.setOnClickListener(this)
        deleteButton!!.setOnClickListener(this)
        createButton!!.setOnClickListener(this)

        val activity = requireActivity()
        activity.setTitle(R.string.Philips_TuyaAccount)
        // The adapter is kept across view recreation, but the new ListView still needs it set;
        // this happens on every view creation.
        if (adapter == null) {
            adapter = TuyaHomeAdapter(activity, null)
        }
        listView!!.adapter = adapter
        // onStart may also query when the fragment is visible, so two queries can be in flight;
        // whichever result arrives last replaces the adapter list.
        loadHomeList()
    }

    override fun onStart() {
        super.onStart()
        // Only a shown fragment refreshes, for example when the user comes back to it from another
        // screen.
        if (isVisible) {
            refreshHomeList()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The list has a header row, so positions are shifted by one.
        val home = adapter!!.getItem(position - 1) as HomeBean? ?: return
        callback!!.onHomeSelected(home)
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.tuya_profile_create_btn -> showCreateHomeDialog()
            R.id.tuya_profile_delete_btn -> showDeleteAccountPrompt()
            R.id.tuya_profile_logout_btn -> logoutUser()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing listeners and detaching header and footer stops the old views from holding the
        // fragment; the next onCreateView inflates fresh ones.
        listView!!.removeHeaderView(sectionHeader)
        listView!!.removeFooterView(footerView)
        listView!!.onItemClickListener = null
        logoutButton!!.setOnClickListener(null)
        deleteButton!!.setOnClickListener(null)
        createButton!!.setOnClickListener(null)

        val dialog = dialog
        // The dialog is dismissed so it does not outlive the view, but the field keeps its
        // reference until onDestroy.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }

        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter drops its drawable before it and every view reference are cleared; with
        // callback null, later SDK results that use safe calls no longer reach the host, though
        // error toasts still show.
        adapter?.release()
        listView!!.adapter = null

        dialog = null
        adapter = null
        listView = null
        sectionHeader = null
        footerView = null

        logoutButton = null
        deleteButton = null
        createButton = null

        callback = null
    }

    private fun logoutUser() {
        // Needs an attached host, since the callback is asserted non-null here.
        callback!!.showLoadingDialog()
        TuyaHomeSdk.getUserInstance().logout(object: ILogoutCallback {
            override fun onSuccess() {
                callback?.dismissLoadingDialog()
                callback?.onLogoutComplete()
            }

            override fun onError(code: String, error: String) {
                callback?.dismissLoadingDialog()
                // Errors show as message then code in parentheses, e.g. error "timeout" with code
                // "500" gives "timeout (500)".
                ToastUtils.instance.show(error + " (" + code + ")")
            }
        })
    }

    private fun loadHomeList() {
        callback?.showLoadingDialog()
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(object: ITuyaGetHomeListCallback {
            override fun onSuccess(homeList: List<HomeBean>) {
                callback?.dismissLoadingDialog()
                // The result is copied into a new ArrayList, so the adapter gets its own list
                // rather than the SDK's.
                adapter?.list = ArrayList(homeList)
            }

            override fun onError(code: String, error: String) {
                callback?.dismissLoadingDialog()
                ToastUtils.instance.show(error + " (" + code + ")")
            }
        })
    }


    private fun refreshHomeList() {
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(object: ITuyaGetHomeListCallback {
            override fun onSuccess(homeList: List<HomeBean>) {
                adapter?.list = ArrayList(homeList)
            }

            // Errors are ignored and the current list stays on screen.
            override fun onError(code: String, error: String) {
            }
        })
    }

    private fun createHome(name: String) {
        callback!!.showLoadingDialog()
        // The name is passed as entered, even if empty, with 0.0 for both coordinates and null and
        // an empty list for the remaining arguments.
        TuyaHomeSdk.getHomeManagerInstance().createHome(name, 0.0, 0.0, null, ArrayList(),
                object: ITuyaHomeResultCallback {
                    override fun onSuccess(home: HomeBean) {
                        // Success does not dismiss the loading dialog here; loadHomeList shows it
                        // again and dismisses it once the new list arrives.
                        loadHomeList()
                    }

                    override fun onError(code: String, error: String) {
                        callback?.dismissLoadingDialog()
                        ToastUtils.instance.show(error + " (" + code + ")")
                    }
                })
    }

    private fun cancelAccount() {
        callback!!.showLoadingDialog()
        TuyaHomeSdk.getUserInstance().cancelAccount(object: IResultCallback {
            override fun onError(code: String, error: String) {
                callback?.dismissLoadingDialog()
                ToastUtils.instance.show(error + " (" + code + ")")
            }

            override fun onSuccess() {
                callback?.dismissLoadingDialog()
                // Success ends the same way as logout, so the host handles both through
                // onLogoutComplete.
                callback?.onLogoutComplete()
            }
        })
    }

    private fun showDeleteAccountPrompt() {
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.Philips_TuyaAccountPromptTitle)
            setMessage(R.string.Philips_TuyaAccountPromptMessage)
            // No has no listener, so it only closes the prompt; only Yes cancels the account.
            setNegativeButton(R.string.Common_No, null)
            setPositiveButton(R.string.Common_Yes) { _, _ -> cancelAccount() }
            dialog = show()
        }
    }

    private fun showCreateHomeDialog() {
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.Philips_TuyaHomeCreate)
            setView(R.layout.dialog_edittext_layout)
            setNegativeButton(R.string.Common_Cancel, null)
            // This lambda's dialog parameter shadows the field; the EditText is read from the
            // shown dialog at click time.
            setPositiveButton(R.string.Common_OK) { dialog, _ ->
                val editText = (dialog as Dialog).findViewById<EditText>(R.id.dialogEdit_edittext_id)
                createHome(editText.text.toString())
            }

            dialog = show()
        }
        // setView with a layout id inflates only when the dialog is shown, so the EditText is
        // found only after show(); it is prefilled with the default home name.
        val editText = dialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)!!
        editText.setText(getString(R.string.Philips_DefaultHomeName))
    }

    private fun clearViewCache() {
        viewCache.clear()
    }

    private inner class TuyaHomeAdapter(
        act: Activity, list: ArrayList<HomeBean>?
    ): ArrayListAdapter<HomeBean>(act, list) {

        /**
         * One drawable is created per adapter and shared by every row; after release, rows get no
         * end drawable.
         */
        private var arrowDrawable: VectorDrawableCompat? = null
        init {
            arrowDrawable = VectorDrawableCompat.create(resources,
                    R.drawable.arrow_right_theme, act.theme)
        }

        override fun release() {
            arrowDrawable = null
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var viewResu: View? = null
            var holder: ViewHolder? = null
            // New rows inflate the layout and store a ViewHolder in the tag; recycled rows reuse
            // that holder instead of calling findViewById again.
            if (convertView == null) {
                viewResu = Utils.INSTANCE.inflateLayoutInto(context, parent, R.layout.tuya_member_item_layout)
                holder = ViewHolder(viewResu)
                viewResu.tag = holder
            } else {
                viewResu = convertView
                holder = viewResu!!.tag as ViewHolder
            }
            // This position is the adapter's own, with no header offset.
            val home = getItem(position) as HomeBean

            holder.accountView.text = home.name
            val role = home.role
            // Roles 0, 1 and 2 map to member, admin and owner; any other value leaves the text
            // untouched, so a recycled row showing "Owner" keeps that label.
            if (role == 0) {
                holder.roleView.setText(R.string.Philips_TuyaHomeMemberRoleMember)
            } else if (1 == role) {
                holder.roleView.setText(R.string.Philips_TuyaHomeMemberRoleAdmin)
            } else if (2 == role) {
                holder.roleView.setText(R.string.Philips_TuyaHomeMemberRoleOwner)
            }
            holder.roleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, arrowDrawable, null)
            return viewResu
        }

        private inner class ViewHolder(itemView: View) {
            val accountView: TextView = itemView.findViewById(R.id.tuya_member_account)
            val roleView: TextView = itemView.findViewById(R.id.tuya_member_role)
        }
    }

    /**
     * The host activity implements this; onLogoutComplete follows both logout and account
     * cancellation.
     */
    interface ProfileCallback {
        fun onHomeSelected(home: HomeBean)
        fun dismissLoadingDialog()
        fun showLoadingDialog()
        fun onLogoutComplete()
    }
}
