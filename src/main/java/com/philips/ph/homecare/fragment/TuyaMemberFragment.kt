/*
 * Shows one home member screen in one of two modes, chosen by whether a MemberBean was set: with
 * none it is an invite form, and with one it edits the member's nickname or removes the member.
 * setHomeBean and setMemberBean must be called before onCreate, because onCreate and onViewCreated
 * read the member to pick the mode. The fragment never changes members itself: invite, update and
 * remove requests go to the host, which must implement MemberCallback. Views are inflated once
 * into rootView and reused across view recreation, and the references are dropped only in
 * onDetach.
 */
package com.philips.ph.homecare.fragment

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton

import com.philips.ph.homecare.R
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.bean.MemberBean

import unnamed.TextWatcherAdapter as SimpleTextWatcher

class TuyaMemberFragment : BasicFragment(), View.OnClickListener {


    /**
     * Kept after onDestroyView so a later onCreateView returns the same view tree instead of
     * inflating again.
     */
    private var rootView: View? = null

    private var countryCodeText: TextView? = null

    private var accountText: TextView? = null

    private var accountEdit: EditText? = null

    private var nameEdit: EditText? = null

    private var adminRoleText: TextView? = null

    private var memberRoleText: TextView? = null

    private var roleSectionText: TextView? = null

    private var roleGroup: RadioGroup? = null

    private var inviteButton: AppCompatButton? = null

    private var removeButton: View? = null

    private var dialog: AlertDialog? = null

    private var textWatcher: InviteTextWatcher? = null

    private var callback: MemberCallback? = null

    /**
     * Read only in edit mode, where its role decides whether the remove button is shown.
     */
    private var homeBean: HomeBean? = null

    /**
     * Null means invite mode, and non-null means edit mode, for the whole life of the fragment.
     */
    private var memberBean: MemberBean? = null

    fun setHomeBean(homeBean: HomeBean?) {
        this.homeBean = homeBean
    }

    fun setMemberBean(memberBean: MemberBean?) {
        this.memberBean = memberBean
    }

    private val tag = "ptyHomeMember"

    override fun getScreenName(): String {
        return tag
    }

    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement MemberCallback fails at once, so later
        // callback!! calls can assume a host.
        if (context is MemberCallback) {
            callback = context
        } else {
            throw RuntimeException("$context must implement MemberCallback")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Only edit mode gets the done menu. This is set before super.onCreate, while the mode is
        // already known from memberBean.
        if (memberBean != null) {
            // menu for edit
            setHasOptionsMenu(true)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the first call inflates and looks up the views. Later calls hand back the cached
        // tree, so the fields stay valid.
        if (rootView == null) {
            val view =
                inflater.inflate(R.layout.fragment_tuya_member_layout, container, false)

            rootView = view

            countryCodeText = view.findViewById(R.id.tuya_member_country_code)
            accountEdit = view.findViewById(R.id.tuya_member_account_edit)
            accountText = view.findViewById(R.id.tuya_member_account)
            nameEdit = view.findViewById(R.id.tuya_member_name)
            roleSectionText = view.findViewById(R.id.tuya_member_role_section)
            adminRoleText = view.findViewById(R.id.tuya_member_role_admin)
            memberRoleText = view.findViewById(R.id.tuya_member_role_member)
            roleGroup = view.findViewById(R.id.tuya_member_role_group)
            inviteButton = view.findViewById(R.id.tuya_member_invite_btn)
            removeButton = view.findViewById(R.id.tuya_member_remove_btn)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inviteButton!!.setOnClickListener(this)
        removeButton!!.setOnClickListener(this)
        adminRoleText!!.setOnClickListener(this)
        memberRoleText!!.setOnClickListener(this)

        // Invite mode shows the account, country code and role views. The watcher keeps the invite
        // button disabled until both fields have text.
        if (memberBean == null) {
            textWatcher = InviteTextWatcher()
            accountEdit!!.addTextChangedListener(textWatcher)
            nameEdit!!.addTextChangedListener(textWatcher)
            inviteButton!!.visibility = View.VISIBLE
            accountEdit!!.visibility = View.VISIBLE
            countryCodeText!!.visibility = View.VISIBLE
            roleSectionText!!.visibility = View.VISIBLE
            adminRoleText!!.visibility = View.VISIBLE
            memberRoleText!!.visibility = View.VISIBLE
            roleGroup!!.visibility = View.VISIBLE
        } else {
            when (memberBean!!.role) {
                // Branches are checked in order, so a role of 2 hides the button without reading
                // homeBean. Any other role needs homeBean set. For example, a home role of 1 and a
                // member role of 1 hide the button, while a member role of 0 shows it.
                2, homeBean!!.role -> {
                    // no remove button for the owner or a member with the home's own role
                }
                else -> removeButton!!.visibility = View.VISIBLE
            }
            accountText!!.visibility = View.VISIBLE
            bindMemberInfo()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_done_id) {
            // Sends the edited nickname exactly as typed, which may be empty. Returning false lets
            // the host also handle the item.
            callback!!.updateMember(nameEdit!!.text.toString(), memberBean!!)
        }
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_done, menu)
    }

    fun bindMemberInfo() {
        // Needs memberBean non-null. Focus goes to the name field because it is the only editable
        // field in edit mode.
        accountText?.text = memberBean!!.account
        nameEdit?.setText(memberBean!!.nickName)
        nameEdit?.requestFocus()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tuya_member_remove_btn -> showRemoveDialog()
            R.id.tuya_member_invite_btn -> {
                // The role is 1 only when the admin radio button is checked. Otherwise it is 0,
                // even when no button is checked.
                if (roleGroup!!.checkedRadioButtonId == R.id.tuya_member_role_admin_btn) {
                    callback!!.inviteMember(
                        accountEdit!!.text.toString(),
                        nameEdit!!.text.toString(),
                        1
                    )
                } else {
                    callback!!.inviteMember(
                        accountEdit!!.text.toString(),
                        nameEdit!!.text.toString(),
                        0
                    )
                }
            }
            // The role labels are clickable text views that check the matching radio button, so
            // tapping a label works like tapping its button.
            R.id.tuya_member_role_admin -> roleGroup!!.check(R.id.tuya_member_role_admin_btn)
            R.id.tuya_member_role_member -> roleGroup!!.check(R.id.tuya_member_role_member_btn)
            else -> {
            }
        }
    }


    fun showRemoveDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.Philips_TuyaHomeMemberRemoveConfirm)
        builder.setNegativeButton(R.string.Common_No, null)
        // Only a positive answer removes the member. The negative button just closes the dialog.
        builder.setPositiveButton(R.string.Common_Yes) { dialog, which ->
            onRemoveConfirmed(
                dialog,
                which
            )
        }
        // The dialog is kept in a field so onDestroyView can close it if it is still showing.
        dialog = builder.create()
        dialog?.setCancelable(true)
        // Back can cancel the dialog, but a touch outside it cannot.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    private fun onRemoveConfirmed(dialog: DialogInterface, which: Int) {
        // The dialog and button arguments are not used. Removal is keyed only by the member's
        // memberId.
        callback!!.removeMember(memberBean!!.memberId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accountEdit!!.removeTextChangedListener(textWatcher)
        nameEdit!!.removeTextChangedListener(textWatcher)
        inviteButton!!.setOnClickListener(null)
        removeButton!!.setOnClickListener(null)
        adminRoleText!!.setOnClickListener(null)
        memberRoleText!!.setOnClickListener(null)
        roleGroup!!.setOnCheckedChangeListener(null)
        // Closes a confirmation that is still open so it does not outlast the fragment's view.
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDetach() {
        super.onDetach()
        // The view references are cleared here and not in onDestroyView, because rootView is
        // reused until the fragment leaves its host. homeBean and dialog are not reset here.
        rootView = null
        countryCodeText = null
        accountText = null
        accountEdit = null
        nameEdit = null
        adminRoleText = null
        memberRoleText = null
        roleSectionText = null
        roleGroup = null
        inviteButton = null
        removeButton = null
        memberBean = null
        callback = null
        textWatcher = null
    }

    interface MemberCallback {
        /**
         * The role comes from onClick and is 1 for admin or 0 for a regular member.
         */
        fun inviteMember(account: String, name: String, role: Int)
        fun removeMember(memberId: Long)
        fun updateMember(name: String?, member: MemberBean)
    }

    inner class InviteTextWatcher : SimpleTextWatcher() {
        /**
         * Runs on every edit to either field. The button is enabled only when both lengths are
         * above zero, and whitespace counts as text.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            inviteButton!!.isEnabled =
                accountEdit!!.length() > 0 &&
                        nameEdit!!.length() > 0
        }
    }
}
