/*
 * Shows one Tuya home's name, its invitation controls and its member list, and turns each handled
 * user action into a call on the host's FamilyCallback instead of changing the home itself. The
 * host pushes data in through bindHomeAndMembers, which may run before or after the view exists:
 * the home and members fields keep the data, and whichever of onViewCreated or bindHomeAndMembers
 * runs once both view and data are present fills the views. Rejecting, disbanding and leaving
 * first ask for yes/no confirmation in an AlertDialog, and renaming goes through an edit-text
 * dialog. onDestroyView unhooks listeners and dismisses open dialogs, and onDetach then drops
 * every reference.
 */
package com.philips.ph.homecare.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter
import com.philips.ph.homecare.adapter.TuyaMemberAdapter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.bean.MemberBean
import unnamed.Utils

// 涂鸦家庭管理界面
class TuyaFamilyManageFragment : BasicFragment(), View.OnClickListener,

    BaseRecyclerAdapter.OnItemClickListener {
    /**
     * View references are looked up in onCreateView, kept through onDestroyView and set to null
     * only in onDetach.
     */
    private var rootView: View? = null
    private var homeNameView: TextView? = null
    private var inviteButton: View? = null
    private var acceptButton: View? = null
    private var rejectButton: View? = null
    private var disbandButton: TextView? = null
    private var membersRecyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Dialogs are kept so onDestroyView can dismiss any that are still showing; confirmDialog is
     * shared by the reject and leave dialogs, so it only tracks the one shown last.
     */
    private var editNameDialog: AlertDialog? = null
    private var disbandDialog: AlertDialog? = null
    private var confirmDialog: AlertDialog? = null
    /**
     * Drawn at the end of the home name only for roles 2 and 1, where the name is also made
     * clickable for renaming.
     */
    private var arrowDrawable: Drawable? = null
    private var memberAdapter: TuyaMemberAdapter? = null

    /**
     * Set only by bindHomeAndMembers, which stores the caller's list itself rather than a copy;
     * onItemClick uses adapter positions as indexes into this list.
     */
    private var home: HomeBean? = null
    private var members: ArrayList<MemberBean>? = null
    private var callback: FamilyCallback? = null
    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()

    override fun getScreenName(): String = "ptyHomeManage"

    /**
     * Implemented by the host; apart from reading the current user's uid, every change to the home
     * is left to these methods.
     */
    interface FamilyCallback {
        fun onInviteMember()
        fun onInvitationResponse(accept: Boolean)
        fun onRenameHome(name: String?)
        fun onDisbandHome()
        fun onMemberLeave(memberId: Long)
        fun onMemberRemove(memberBean: MemberBean)
    }

    /**
     * Throws when the host does not implement FamilyCallback, so callback is non-null from here
     * until onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FamilyCallback) {
            callback = context
        } else {
            throw RuntimeException("$context must implement FamilyCallback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(
            R.layout.fragment_tuya_family_manage_layout,
            container,
            false
        )
        homeNameView = rootView!!.findViewById(R.id.tuya_family_home_name)
        inviteButton = rootView!!.findViewById(R.id.tuya_family_invite_btn)
        acceptButton = rootView!!.findViewById(R.id.tuya_family_accept_btn)
        rejectButton = rootView!!.findViewById(R.id.tuya_family_reject_btn)
        disbandButton = rootView!!.findViewById(R.id.tuya_family_disband_btn)
        membersRecyclerView = rootView!!.findViewById(R.id.tuya_family_members)
        // Vertical, non-reversed list; setHasFixedSize tells RecyclerView its own size does not
        // depend on the adapter's contents.
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        membersRecyclerView!!.setHasFixedSize(true)
        membersRecyclerView!!.layoutManager = layoutManager
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created once and reused when the view is recreated; it starts with
        // whatever members holds now, possibly null if no data has been bound yet, and later binds
        // go through setItems.
        if (memberAdapter == null) {
            memberAdapter = TuyaMemberAdapter(members, requireContext())
            memberAdapter!!.setHome(home)
            memberAdapter!!.setOnItemClickListener(this)
        }
        membersRecyclerView!!.adapter = memberAdapter
        // Created once with the activity theme and reused across view recreations.
        if (arrowDrawable == null) {
            arrowDrawable = VectorDrawableCompat.create(
                resources,
                R.drawable.arrow_right_theme,
                requireActivity().theme
            )
        }
        inviteButton!!.setOnClickListener(this)
        acceptButton!!.setOnClickListener(this)
        rejectButton!!.setOnClickListener(this)
        disbandButton!!.setOnClickListener(this)
        // Fills the views when data was bound before the view existed; otherwise
        // bindHomeAndMembers does it later.
        if (home != null) {
            updateHomeViews()
        }
    }

    /**
     * Removes listeners and the name drawable from views that are going away, and dismisses open
     * dialogs so none outlives the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        inviteButton!!.setOnClickListener(null)
        acceptButton!!.setOnClickListener(null)
        rejectButton!!.setOnClickListener(null)
        disbandButton!!.setOnClickListener(null)
        homeNameView!!.setOnClickListener(null)
        homeNameView!!.setCompoundDrawablesRelative(null, null, null, null)
        if (editNameDialog != null) {
            if (editNameDialog!!.isShowing) {
                editNameDialog!!.dismiss()
            }
        }
        if (disbandDialog != null) {
            if (disbandDialog!!.isShowing) {
                disbandDialog!!.dismiss()
            }
        }
        if (confirmDialog != null) {
            if (confirmDialog!!.isShowing) {
                confirmDialog!!.dismiss()
            }
        }
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the list before dropping references; members.clear() empties the caller's own
        // list, since bindHomeAndMembers stored that list directly.
        layoutManager!!.removeAllViews()
        membersRecyclerView!!.adapter = null
        membersRecyclerView!!.layoutManager = null
        if (memberAdapter != null) {
            memberAdapter!!.clearReferences()
        }
        if (members != null) {
            members!!.clear()
        }
        callback = null
        home = null
        members = null
        memberAdapter = null
        layoutManager = null
        membersRecyclerView = null
        rootView = null
        homeNameView = null
        inviteButton = null
        acceptButton = null
        rejectButton = null
        disbandButton = null
        arrowDrawable = null
        editNameDialog = null
        disbandDialog = null
        confirmDialog = null
    }

    /**
     * Rows for which the adapter's canEditMember returns false are ignored.
     */
    override fun onItemClick(view: View, position: Int) {
        val memberBean = members!![position]
        if (memberAdapter!!.canEditMember(memberBean)) {
            callback!!.onMemberRemove(memberBean)
        }
    }

    /**
     * One listener serves the four buttons and the home name, and the home name is registered only
     * for roles 2 and 1. Invite and accept call back at once, while reject, disband and leave ask
     * first.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tuya_family_invite_btn -> callback!!.onInviteMember()
            R.id.tuya_family_accept_btn -> callback!!.onInvitationResponse(true)
            R.id.tuya_family_reject_btn -> showRejectDialog()
            R.id.tuya_family_disband_btn -> {
                // role 2: home owner
                if (2 == home!!.role) {
                    showDisbandDialog()
                } else {
                    showLeaveDialog()
                }
            }
            R.id.tuya_family_home_name -> showEditNameDialog()
            else -> {
            }
        }
    }

    /**
     * Safe to call before the view exists, because updateHomeViews returns early when homeNameView
     * is null and the stored data is applied in onViewCreated.
     */
    fun bindHomeAndMembers(bean: HomeBean?, members: ArrayList<MemberBean>) {
        home = bean
        this.members = members
        if (memberAdapter != null) {
            memberAdapter!!.setHome(bean)
            memberAdapter!!.setItems(members)
        }
        updateHomeViews()
    }

    /**
     * A pending invitation shows only accept and reject; otherwise those are hidden, roles 2 and 1
     * get invite and a tappable name, and the leave or disband button is updated.
     */
    private fun updateHomeViews() {
        if (homeNameView == null) return
        homeNameView!!.text = home!!.name
        // home status 1: invitation waiting for a response
        if (1 == home!!.homeStatus) {
            acceptButton!!.visibility = View.VISIBLE
            rejectButton!!.visibility = View.VISIBLE
        } else {
            acceptButton!!.visibility = View.GONE
            rejectButton!!.visibility = View.GONE
            val role = home!!.role
            // owner (2) and admin (1) may invite and rename
            if (2 == role || 1 == role) {
                inviteButton!!.visibility = View.VISIBLE
                homeNameView!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    arrowDrawable,
                    null
                )
                homeNameView!!.setOnClickListener(this)
            }
            updateLeaveButton()
        }
    }

    /**
     * The button is shown only when a home is bound and Utils.isListEmpty(members) is false;
     * non-owners get the leave label, and the owner keeps the layout's text.
     */
    private fun updateLeaveButton() {
        if (home != null && !Utils.isListEmpty(members)) {
            if (2 != home!!.role) {
                disbandButton!!.setText(R.string.Philips_TuyaHomeMemberLeave)
            }
            disbandButton!!.visibility = View.VISIBLE
        }
    }

    /**
     * No has no listener and only closes the dialog; Yes leads to onInvitationResponse(false). The
     * back key cancels the dialog, but a touch outside does not.
     */
    private fun showRejectDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.Philips_TuyaHomeInvitationRejectConfirm)
        builder.setNegativeButton(
            R.string.Common_No,
            null as DialogInterface.OnClickListener?
        )
        builder.setPositiveButton(
            R.string.Common_Yes
        ) { dialog: DialogInterface?, which: Int ->
            onInvitationRejectConfirm(dialog, which)
        }
        confirmDialog = builder.create()
        confirmDialog!!.setCancelable(true)
        confirmDialog!!.setCanceledOnTouchOutside(false)
        confirmDialog!!.show()
    }

    /**
     * Same pattern as the reject dialog, stored in disbandDialog; Yes leads to onDisbandHome.
     */
    private fun showDisbandDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.Philips_TuyaHomeDisbandConfirm)
        builder.setNegativeButton(
            R.string.Common_No,
            null as DialogInterface.OnClickListener?
        )
        builder.setPositiveButton(
            R.string.Common_Yes
        ) { dialog: DialogInterface?, which: Int ->
            onDisbandConfirm(
                dialog,
                which
            )
        }
        disbandDialog = builder.create()
        disbandDialog!!.setCancelable(true)
        disbandDialog!!.setCanceledOnTouchOutside(false)
        disbandDialog!!.show()
    }

    /**
     * Shares confirmDialog with the reject dialog; Yes leads to onMemberLeaveConfirm.
     */
    private fun showLeaveDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.Philips_TuyaHomeMemberLeaveConfirm)
        builder.setNegativeButton(
            R.string.Common_No,
            null as DialogInterface.OnClickListener?
        )
        builder.setPositiveButton(
            R.string.Common_Yes
        ) { dialog: DialogInterface?, which: Int ->
            onMemberLeaveConfirm(
                dialog,
                which
            )
        }
        confirmDialog = builder.create()
        confirmDialog!!.setCancelable(true)
        confirmDialog!!.setCanceledOnTouchOutside(false)
        confirmDialog!!.show()
    }

    /**
     * Neither argument is read; together with the accept button in onClick, the two invitation
     * answers differ only in the flag.
     */
    private fun onInvitationRejectConfirm(
        dialog: DialogInterface?,
        which: Int
    ) {
        callback!!.onInvitationResponse(false)
    }

    private fun onDisbandConfirm(dialog: DialogInterface?, which: Int) {
        callback!!.onDisbandHome()
    }

    /**
     * Finds the current user's own entry by uid; TextUtils.equals compares the strings without
     * failing on null. For example, with member uids [a, b] and current uid b, it calls
     * onMemberLeave with b's memberId and stops. If nothing matches, no callback is made.
     */
    private fun onMemberLeaveConfirm(dialog: DialogInterface?, which: Int) {
        val uid = TuyaHomeSdk.getUserInstance().user!!.uid
        for (member in members!!) {
            if (TextUtils.equals(member.uid, uid)) {
                callback!!.onMemberLeave(member.memberId)
                break
            }
        }
    }

    /**
     * builder.show() creates and shows the dialog, so the view set by setView is inflated and
     * findViewById can reach the EditText, which is then prefilled with the current name.
     */
    private fun showEditNameDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.Philips_TuyaHomeNameHeader)
        builder.setView(R.layout.dialog_edittext_layout)
        builder.setNegativeButton(R.string.Common_Cancel, null as DialogInterface.OnClickListener?)
        builder.setPositiveButton(
            R.string.Common_OK
        ) { dialog: DialogInterface, which: Int ->
            onHomeNameConfirm(
                dialog,
                which
            )
        }
        editNameDialog = builder.show()
        val homeName = editNameDialog!!.findViewById<EditText>(R.id.dialogEdit_edittext_id)
        homeName!!.setText(home!!.name)
    }

    /**
     * Reads the EditText from the dialog that fired, not from editNameDialog; the text is passed
     * on as typed, untrimmed and possibly empty.
     */
    private fun onHomeNameConfirm(dialog: DialogInterface, which: Int) {
        val homeName = (dialog as Dialog).findViewById<EditText>(R.id.dialogEdit_edittext_id)
        callback!!.onRenameHome(homeName.text.toString())
    }

    /**
     * Called from onDestroyView.
     */
    private fun clearViewCache() {
        viewCache.clear()
    }
}
