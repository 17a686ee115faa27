/*
 * Lists the members of a home, mixing section header rows with member rows in one list.
 * getItemViewType treats any entry whose home id is 0 as a header (type 1) and every other entry
 * as a member row (type 2), and onCreateViewHolder and onBindViewHolder choose layouts and holders
 * from that type. For member rows, canEditMember decides from the current home whether the row
 * gets the shared click listener and an arrow, so setHome must be called before binding for any
 * row to become editable. The listener, built in init, forwards clicks to dispatchItemClick.
 */
package com.philips.ph.homecare.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.philips.ph.homecare.R
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.bean.MemberBean

class TuyaMemberAdapter constructor(list: ArrayList<MemberBean>?, context: Context) :
    BaseRecyclerAdapter<MemberBean, RecyclerView.ViewHolder>(list, context) {
    private var home: HomeBean? = null
    private var arrowDrawable: VectorDrawableCompat? = null
    private var clickListener: View.OnClickListener? = null

    /**
     * Returns false when there is no home or when homeStatus is not 2. A home role of 2 may edit
     * anyone; a home role of 1 may edit anyone whose role is not 2, so home role 1 with member
     * role 0 gives true and with member role 2 gives false; any other home role gives false.
     * member is dereferenced only in the role-1 case.
     */
    fun canEditMember(member: MemberBean?): Boolean {
        if (null == home) return false
        if (2 != home!!.homeStatus) return false
        val role: Int = home!!.getRole()
        if (2 == role) return true
        return if (1 == role) 2 != member!!.getRole() else false
    }

    /**
     * A null item throws here, since member is force-unwrapped.
     */
    override fun getItemViewType(position: Int): Int {
        val member: MemberBean? = getItem(position) as MemberBean?
        return if (0L == member!!.getHomeId()) 1 else 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                val view: View = inflateView(parent, R.layout.section_layout)
                holder = SectionViewHolder(view)
            }
            2 -> {
                val view: View = inflateView(parent, R.layout.tuya_member_item_layout)
                holder = MemberViewHolder(view)
            }
            else -> {
                val view: View = inflateView(parent, R.layout.tuya_member_item_layout)
                holder = MemberViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val member: MemberBean? = getItem(position) as MemberBean?
        when (holder.getItemViewType()) {
            1 -> {
                val title: TextView = (holder as SectionViewHolder).getTitle()
                // Headers show the member's nickname, which the section holder renders in
                // capitals.
                title.setText(member!!.getNickName())
            }
            2 -> {
                val memberHolder = holder as MemberViewHolder
                val account: TextView = memberHolder.getAccount()
                account.setText(member!!.getNickName())
                if (canEditMember(member)) {
                    memberHolder.itemView.setOnClickListener(clickListener)
                    memberHolder.getRole().setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null,
                        null,
                        arrowDrawable,
                        null
                    )
                } else {
                    // Non-editable rows get no arrow and are marked unclickable; any listener from
                    // an earlier bind was already removed in onViewRecycled.
                    memberHolder.itemView.setClickable(false)
                    memberHolder.getRole()
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
                }
                // A member status of 1 shows the pending invitation text whatever the role;
                // otherwise role 2 shows as owner, role 1 as admin and any other value as member.
                if (1 == member.getMemberStatus()) memberHolder.getRole()
                    .setText(R.string.Philips_TuyaHomeMemberInvitationPending) else {
                    val role: Int = member.getRole()
                    if (2 == role) memberHolder.getRole()
                        .setText(R.string.Philips_TuyaHomeMemberRoleOwner) else if (1 == role) memberHolder.getRole()
                        .setText(R.string.Philips_TuyaHomeMemberRoleAdmin) else memberHolder.getRole()
                        .setText(R.string.Philips_TuyaHomeMemberRoleMember)
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder.itemView.setOnClickListener(null)
    }

    override fun clearReferences() {
        super.clearReferences()
        home = null
        clickListener = null
        arrowDrawable = null
    }

    /**
     * Only stores the home; rows already bound keep their edit state and arrow until they are
     * bound again.
     */
    fun setHome(home: HomeBean?) {
        this.home = home
    }

    inner class MemberViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val account: TextView
        private val role: TextView
        fun getAccount(): TextView {
            return account
        }

        fun getRole(): TextView {
            return role
        }

        init {
            account = itemView.findViewById(R.id.tuya_member_account)
            role = itemView.findViewById(R.id.tuya_member_role)
        }
    }

    inner class SectionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val title: TextView
        fun getTitle(): TextView {
            return title
        }

        init {
            // The section layout's root view must itself be a TextView, or this cast throws.
            title = itemView as TextView
            title.setAllCaps(true)
        }
    }

    companion object {
        private fun onItemClicked(adapter: TuyaMemberAdapter, view: View) {
            adapter.dispatchItemClick(view)
        }
    }

    init {
        // The arrow is built once with the context's theme and shared by every editable row.
        arrowDrawable =
            VectorDrawableCompat.create(context.getResources(), R.drawable.arrow_right_theme, context.getTheme())
        clickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                onItemClicked(this@TuyaMemberAdapter, view)
            }
        }
    }
}
