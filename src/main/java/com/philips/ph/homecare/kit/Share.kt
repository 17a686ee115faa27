/*
 * Builds a bottom-sheet grid of share targets and, for social targets, sends an ACTION_SEND intent
 * to the chosen component. showShareSheet builds the item list and passes it to showBottomSheet,
 * which puts a GridLayoutManager, a ShareSheetAdapter and the shared ShareItemListener into a
 * RecyclerView shown inside a BottomSheetDialog. A tap goes to ShareItemListener, which may call
 * launchShare, notifies the ShareSelectListener and dismisses the dialog. DismissListener then
 * detaches the views and nulls the shared fields, including itemListener and context, so one Share
 * instance serves a single sheet and a new one is needed to show another.
 */
package com.philips.ph.homecare.kit

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.philips.ph.homecare.R
import com.philips.ph.homecare.adapter.BaseRecyclerAdapter

import io.bravotia.widget.recycler.ItemEventListener

import java.io.File

/**
 * Keeps the dialog, views and listeners of the current sheet in nullable fields so DismissListener
 * can detach and drop them all in one place.
 */
class Share(context: Context) {
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ShareSheetAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    private var listener: ShareSelectListener? = null
    private var shareContent: ShareContent? = null
    /**
     * Created once from the constructor context and reused for the sheet; DismissListener releases
     * it and sets it to null.
     */
    private var itemListener: ShareItemListener? = ShareItemListener(context)
    /**
     * Items per row in the vertical grid, so six items would fill one row of four and a second row
     * of two.
     */
    private val columnCount = 4
    /**
     * Used by the grid layout manager, by FileProvider and by startActivity in launchShare;
     * DismissListener sets it to null.
     */
    private var context: Context? = context

    fun showShareSheet(activity: Activity, listener: ShareSelectListener) {
        val qrDrawable = VectorDrawableCompat.create(
            activity.resources,
            R.drawable.qrcode, activity.theme
        )
        val adb = VectorDrawableCompat.create(
            activity.resources,
            R.drawable.ic_adb, activity.theme
        )

        val shareItems = arrayOf( // for share sheet customization array
            ShareItem(
                type = ShareItem.SHARE_ITEM_TYPE_QR,
                icon = qrDrawable,
                name = activity.getString(R.string.AddAppliance_ShareQR),
                packageName = null,
                activityName = null
            ),
        )
        // The debug entry is built but not offered in the sheet
        ShareItem(
            type = ShareItem.SHARE_ITEM_TYPE_DEBUG,
            icon = adb,
            name = "Debug",
            packageName = null,
            activityName = null
        )

        // The spread copies the array into an ArrayList, the type that showBottomSheet and the
        // adapter take.
        arrayListOf(*shareItems).let {
            showBottomSheet(activity, it, listener)
        }
    }

    fun createRecyclerView(context: Context): RecyclerView {
        val resources: Resources = context.resources

        val backgroundDrawable = resources.getDrawable(R.drawable.bottom_sheet_background, context.theme)
        val padding = resources.getDimensionPixelSize(R.dimen.dip_10)
        val topPadding = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin)
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.activity_margin32)

        // clipToPadding off lets items scroll through the padded area instead of being cut at the
        // padding edge.
        return RecyclerView(context).apply {
            setHasFixedSize(true)
            clipToPadding = false
            setPadding(padding, topPadding, padding, bottomPadding)
            background = backgroundDrawable
        }
    }

    fun launchShare(name: ComponentName, content: ShareContent) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            setComponent(name)
            // This flag lets startActivity work when the stored context is not an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK

            if (content.imagePath == null) {
                type = "text/plain"
            } else {
                type = "image/*"
                // The authority string must match a FileProvider declared in the manifest, and the
                // file must lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                val screenshotUri = FileProvider.getUriForFile(
                    context!!,
                    "com.philips.ph.homecare",
                    File(content.imagePath)
                )
                putExtra(Intent.EXTRA_STREAM, screenshotUri)
            }
            // With content "Try this" and url "u" the text becomes "Try this. u"; without a url
            // the content is sent as it is.
            val intentContent = if (content.url == null) {
                content.content
            } else {
                val contentStringBuilder = java.lang.StringBuilder().append(content.content).append(". ")
                if (content.url != null) contentStringBuilder.append(content.url)
                contentStringBuilder.toString()
            }

            putExtra(Intent.EXTRA_TITLE, content.title)
            putExtra(Intent.EXTRA_TEXT, intentContent)
            // The same text goes in as sms_body, an extra that SMS apps read in place of
            // EXTRA_TEXT.
            putExtra("sms_body", intentContent)
        }

        context!!.startActivity(intent)
    }

    fun showBottomSheet(context: Context, shareSheetItems: ArrayList<ShareItem>, listener: ShareSelectListener?) {
        this.listener = listener
        adapter = ShareSheetAdapter(shareSheetItems, context)

        // The grid is built from the stored constructor context, not from the context parameter,
        // so it needs a Share that has not yet been dismissed.
        layoutManager = GridLayoutManager(this.context, columnCount, GridLayoutManager.VERTICAL, false)

        recyclerView = createRecyclerView(context).apply {
            addOnItemTouchListener(itemListener!!)
            // Inside apply the bare names would refer to the RecyclerView's own properties; the
            // this@Share qualifier picks this class's fields.
            layoutManager = this@Share.layoutManager
            adapter = this@Share.adapter
        }

        bottomSheetDialog = BottomSheetDialog(context).apply {
            setContentView(recyclerView!!)
            setOnDismissListener(DismissListener())
            show()
        }
    }

    /**
     * Undoes the wiring from showBottomSheet in reverse: it detaches views, the layout manager,
     * the touch listener and the adapter, then nulls the fields that hold the context and the
     * listeners.
     */
    inner class DismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface) {
            recyclerView?.let {
                // The layout manager drops its child views before it is unset from the
                // RecyclerView.
                layoutManager!!.removeAllViews()
                it.layoutManager = null
                it.removeOnItemTouchListener(itemListener!!)
                it.adapter = null
            }
            adapter?.clearReferences()

            itemListener?.release()

            // Clears this listener from the dialog before the dialog reference itself is dropped.
            bottomSheetDialog?.setOnDismissListener(null)

            itemListener = null
            bottomSheetDialog = null
            listener = null

            context = null
        }
    }

    /**
     * Turns a tap at an adapter position into a share action, a callback to the caller and the
     * closing of the sheet.
     */
    inner class ShareItemListener(context: Context) : ItemEventListener(context) {
        override fun onItemClick(view: View, position: Int): Boolean {
            val item = adapter!!.getItem(position) as ShareItem
            if (ShareItem.SHARE_ITEM_TYPE_SOCIAL == item.type) {
                // Only social items launch an intent, and only when shareContent is set; the !!
                // relies on the ResolveInfo constructor having filled packageName and
                // activityName.
                shareContent?.let {
                    val name = ComponentName(item.packageName!!, item.activityName!!)
                    launchShare(name, it)
                }
            }

            listener?.onItemSelected(item)
            // Dismissing runs DismissListener, which clears this listener and the other fields.
            bottomSheetDialog!!.dismiss()
            return true
        }
    }

    class ShareItem(
        val type: Int,
        val icon: Drawable?,
        val name: CharSequence?,
        val packageName: String?,
        val activityName: String?,
    ) {
        /**
         * Builds a social entry from a resolved activity, taking its icon, label, package and
         * class name through the given PackageManager.
         */
        constructor(info: ResolveInfo, manager: PackageManager) : this(
            SHARE_ITEM_TYPE_SOCIAL,
            info.loadIcon(manager),
            info.loadLabel(manager),
            info.activityInfo.applicationInfo.packageName,
            info.activityInfo.name,
        ) {
        }

        /**
         * Icon and name are left out, so two items for the same type and component are equal even
         * when their labels differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ShareItem

            if (type != other.type) return false
            if (packageName != other.packageName) return false
            if (activityName != other.activityName) return false

            return true
        }

        /**
         * Hashes the same fields that equals compares, so equal items share a hash; a QR item with
         * no package or activity gives 1, then 31, then 961.
         */
        override fun hashCode(): Int {
            var result = type
            result = 31 * result + (packageName?.hashCode() ?: 0)
            result = 31 * result + (activityName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ShareItem(type=$type, icon=$icon, name=$name, packageName=$packageName, activityName=$activityName)"
        }

        companion object {
            internal const val SHARE_ITEM_TYPE_QR = 0x0001
            internal const val SHARE_ITEM_TYPE_DEBUG = 0x0002
            internal const val SHARE_ITEM_TYPE_SOCIAL = 0x0003
        }
    }

    class ShareSheetAdapter(items: ArrayList<ShareItem>, context: Context) : BaseRecyclerAdapter<ShareItem, RecyclerView.ViewHolder>(items, context) {
        /**
         * Refers to the list passed in, so clearReferences also empties the caller's list.
         */
        private var dataItems: ArrayList<ShareItem> = items

        override fun clearReferences() {
            dataItems.clear()
            super.clearReferences()
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.share_sheet_item_image_id)
            val title: TextView = view.findViewById(R.id.share_sheet_item_title_id)
        }

        fun bindItem(holder: ViewHolder, position: Int) {
            val item = getItem(position) as ShareItem
            holder.title.text = item.name
            holder.icon.setImageDrawable(item.icon)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflateView(viewGroup, R.layout.share_sheet_item_layout)!!)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // The adapter creates only this ViewHolder type, which is what makes the cast hold.
            bindItem(viewHolder as ViewHolder, position)
        }
    }

    interface ShareSelectListener {
        fun onItemSelected(item: ShareItem)
    }

    /**
     * Carries the title, text, optional url and optional image path between components;
     * launchShare builds the intent from these fields.
     */
    data class ShareContent(val title: String, val content: String?, val url: String?, val imagePath: String?) : Parcelable {
        /**
         * Reads the fields in the same order writeToParcel writes them; title must not be null or
         * the !! throws.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(content)
            parcel.writeString(url)
            parcel.writeString(imagePath)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR so that it shows up as the static CREATOR field the
         * Parcelable framework looks for.
         */
        companion object CREATOR : Parcelable.Creator<ShareContent> {
            override fun createFromParcel(parcel: Parcel): ShareContent {
                return ShareContent(parcel)
            }

            override fun newArray(size: Int): Array<ShareContent?> {
                return arrayOfNulls(size)
            }
        }

    }
}
