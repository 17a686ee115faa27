/*
 * Hosts a home-management screen that stacks two fragments in one container. The home view is
 * shown first, and the member editor is pushed over it on the back stack. Fragment callbacks are
 * forwarded to a TuyaFamilyPresenter built from the intent's home extras. The presenter reports
 * back through the View methods here, which toast errors, refresh, pop the member editor or close
 * the activity. Each presenter request is preceded by bindLifecycle, and the matching
 * unbindLifecycle comes in the result callback or, after a successful refresh, in onMembersLoaded.
 */
package com.philips.ph.homecare.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.philips.ph.homecare.R
import com.philips.ph.homecare.fragment.TuyaFamilyManageFragment
import com.philips.ph.homecare.fragment.TuyaMemberFragment
import com.tuya.smart.home.sdk.bean.HomeBean
import com.tuya.smart.home.sdk.bean.MemberBean
import unnamed.TuyaFamilyPresenter
import unnamed.ToastUtil as ToastUtils

class TuyaFamilyActivity : TrackActivity(), TuyaFamilyManageFragment.FamilyCallback, TuyaMemberFragment.MemberCallback, TuyaFamilyPresenter.View {
    private var toolbar: Toolbar? = null
    private var presenter: TuyaFamilyPresenter? = null
    private var familyFragment: TuyaFamilyManageFragment? = null
    private var memberFragment: TuyaMemberFragment? = null
    /**
     * Flattened list handed to the home fragment: a members header row, the active members, then,
     * if any, a pending header and the pending members. Header rows are bare MemberBean objects
     * with only nickName set.
     */
    private val members: ArrayList<MemberBean> = ArrayList()

    /***Home list***/
    override fun onRenameHome(name: String?) {
        // This bindLifecycle is balanced by unbindLifecycle in onFamilyResult on failure, or in
        // onMembersLoaded once the refresh after a success returns.
        bindLifecycle()
        presenter!!.renameHome(name)
    }

    override fun onDisbandHome() {
        bindLifecycle()
        presenter!!.disbandHome()
    }

    override fun onInviteMember() {
        // A null member opens the member editor in invite mode; onMemberRemove passes the chosen
        // member instead.
        showMemberFragment(null)
    }

    override fun onMemberRemove(member: MemberBean) {
        showMemberFragment(member)
    }

    override fun onFinished(finished: Boolean, message: String?) {
        onFinishResult(finished, message)
    }

    override fun onInvitationResponse(accepted: Boolean) {
        bindLifecycle()
        presenter!!.respondInvitation(accepted)
    }

    override fun onMemberLeave(homeId: Long) {
        bindLifecycle()
        presenter!!.leaveHome(homeId)
    }

    /***Member list***/
    override fun inviteMember(account: String, name: String, role: Int) {
        bindLifecycle()
        presenter!!.inviteMember(account, name, role)
    }

    override fun updateMember(account: String?, member: MemberBean) {
        bindLifecycle()
        presenter!!.updateMember(account, member)
    }

    override fun removeMember(userId: Long) {
        bindLifecycle()
        presenter!!.removeMember(userId)
    }

    /***presenter callback***/
    override fun onMembersLoaded(home: HomeBean?, members: List<MemberBean>?) {
        // Unbinds first, so the binding from onCreate or from a request that ended in a refresh is
        // released even when nothing is loaded.
        unbindLifecycle()
        // With both null the fragment is left as it was; with only members null it still receives
        // the home and an empty list.
        if (home == null && members == null) {
            return
        }

        //split to two sections
        this.members.clear()
        if (members != null) {
            val normalMembers = ArrayList<MemberBean>()
            val pendingMembers = ArrayList<MemberBean>()
            // Walks backwards, so each section ends up in the reverse of the order received: for
            // [A(0), B(1), C(0)] the list becomes header, C, A, pending header, B.
            for (m in members.size - 1 downTo 0) {
                val mb = members[m]
                //memberStatus 1: pending
                if (1 == mb.memberStatus) {
                    pendingMembers.add(mb)
                } else {
                    normalMembers.add(mb)
                }
            }

            //create section header and add to member list
            val membersHeader = MemberBean()
            membersHeader.nickName = getString(R.string.Philips_TuyaHomeMembersHeader)
            this.members.add(membersHeader)
            this.members.addAll(normalMembers)

            if (pendingMembers.isNotEmpty()) {
                val pendingHeader = MemberBean()
                pendingHeader.nickName = getString(R.string.Philips_TuyaHomeMembersPendingHeader)
                this.members.add(pendingHeader)
                this.members.addAll(pendingMembers)
            }
        }
        // familyFragment is created in onCreate before the presenter starts, so it is set by the
        // time any load result arrives.
        familyFragment!!.bindHomeAndMembers(home, this.members)
    }

    override fun onFamilyResult(result: Boolean, isFamily: Boolean, message: String?) {
        // A successful family action reloads members, which ends the bound state in
        // onMembersLoaded, and a failed one closes the screen. When isFamily is false, only the
        // message is shown.
        if (isFamily) {
            if (result) {
                //refresh the family
                presenter!!.refresh()
            } else {
                unbindLifecycle()
                //finished and quit this page
                finish()
            }
        } else {
            //failed, toast error message
            unbindLifecycle()
            message?.let {
                ToastUtils.showToast(it)
            }
        }
    }

    override fun onLeaveResult(result: Boolean, message: String?) {
        if (result) {
            //refresh the family
            presenter!!.refresh()
        } else {
            //failed, toast error message
            unbindLifecycle()
            message?.let {
                ToastUtils.showToast(it)
            }
        }
    }

    override fun onRemoveResult(result: Boolean, message: String?) {
        if (result) {
            //refresh the family and quit current page
            presenter!!.refresh()
            // Pops the member editor off the back stack, returning to the home view while the
            // refresh loads.
            onBackPressed()
        } else {
            //failed, toast error message
            unbindLifecycle()
            message?.let {
                ToastUtils.showToast(it)
            }
        }
    }

    override fun onFinishResult(result: Boolean, message: String?) {
        unbindLifecycle()
        if (result) {
            finish()
        } else {
            //failed, toast error message
            message?.let {
                ToastUtils.showToast(it)
            }
        }
    }

    private fun showFragment(fragment: Fragment, tag: String, saveHistory: Boolean) {
        val manager = supportFragmentManager
        // If the fragment is already on top, the call returns early, so showing the top fragment
        // again adds nothing.
        val latestFragment = topFragment(manager)
        if (fragment == latestFragment) {
            return
        }

        val transaction = manager.beginTransaction()
        // Adding and hiding keeps the previous fragment alive with its state instead of destroying
        // it as replace would.
        transaction.add(R.id.fragment_container_id, fragment, tag)
        if (latestFragment != null) {
            transaction.hide(latestFragment)
        }
        // Only the member editor is shown with history, so back pops it and reveals the home view.
        // The home view itself is never on the back stack, so back from there finishes the
        // activity.
        if (saveHistory) {
            transaction.addToBackStack(tag)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        }
        transaction.commitAllowingStateLoss()
        // Runs the transaction now, so the next topFragment call sees the new fragment.
        manager.executePendingTransactions()
    }

    private fun topFragment(manager: FragmentManager): Fragment? {
        // Takes the last entry of the manager's fragment list as the one on top.
        val fragments = manager.fragments
        return if (fragments.size > 0) {
            fragments[fragments.size - 1]
        } else {
            null
        }
    }

    private fun showFamilyFragment() {
        if (null == familyFragment) {
            familyFragment = TuyaFamilyManageFragment()
        }
        showFragment(familyFragment!!, "Family", false)
    }

    private fun showMemberFragment(member: MemberBean?) {
        if (null == memberFragment) {
            memberFragment = TuyaMemberFragment()
        }
        // The reused editor gets the new member, or null, and the presenter's current home before
        // it is shown.
        memberFragment!!.setMemberBean(member)
        memberFragment!!.setHomeBean(presenter!!.getHome())
        showFragment(memberFragment!!, "Member", true)
    }

    /**
     * Rebuilds the home from the extras written by start; a missing extra falls back to 0 for
     * numbers and null for strings.
     */
    private fun homeFromIntent(intent: Intent): HomeBean {
        val home = HomeBean()
        home.homeId = intent.getLongExtra("home_id", 0)
        home.name = intent.getStringExtra("name")
        home.role = intent.getIntExtra("role", 0)
        home.homeStatus = intent.getIntExtra("status", 0)
        home.geoName = intent.getStringExtra("geo_name")
        home.lon = intent.getDoubleExtra("lon", 0.toDouble())
        home.lat = intent.getDoubleExtra("lat", 0.toDouble())
        return home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        toolbar = findViewById(R.id.toolbar_id)
        toolbar!!.setTitle(R.string.Philips_TuyaHomeManageTitle)
        setSupportActionBar(toolbar)

        val bar = supportActionBar!!
        bar.setDisplayHomeAsUpEnabled(true)
        bar.setDisplayShowHomeEnabled(false)

        // The home fragment is shown before the presenter exists, and bindLifecycle is then held
        // until the first onMembersLoaded.
        showFamilyFragment()
        bindLifecycle()

        presenter = TuyaFamilyPresenter(homeFromIntent(intent), this)
        presenter!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its work before the reference is dropped; any later
        // presenter!! call would throw.
        presenter!!.onDestroy()
        presenter = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow acts like back, so it closes the member editor or, from the home
        // view, the activity.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    companion object {
        /**
         * Copies the home fields into extras under the keys homeFromIntent reads, so both sides
         * must change together.
         */
        fun start(context: Context, home: HomeBean) {
            val intent = Intent(context.applicationContext, TuyaFamilyActivity::class.java)
            intent.putExtra("home_id", home.homeId)
            intent.putExtra("name", home.name)
            intent.putExtra("role", home.role)
            intent.putExtra("status", home.homeStatus)
            intent.putExtra("geo_name", home.geoName)
            intent.putExtra("lon", home.lon)
            intent.putExtra("lat", home.lat)
            context.startActivity(intent)
        }
    }

}
