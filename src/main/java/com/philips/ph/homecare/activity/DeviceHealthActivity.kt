/*
 * Shows a device's filter health screen and keeps it current while the device reports changes.
 * onCreate looks the device up by the intent id and registers one DeviceListener on it. From the
 * device model it then builds rows in contentLayout: either one row per visible filter or a
 * combined two-filter card, then either a four-in-one wick pair or a wick card, and a sensor card
 * when the model has a filter product. Listener callbacks post MSG_DEVICE to a main-looper
 * MessageHandler, which repeats the same layout choice and calls the matching refresh method. Each
 * clickable view carries its data in its tag (a PHFilter, a URL string or an ActionInfo), and
 * onClick dispatches on the view id.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.philips.cdp.dicommclient.port.DICommPort
import com.philips.cl.daconnect.device_control.model.DeviceState
import com.philips.cl.daconnect.device_control.model.remote.port.Port
import com.philips.ph.homecare.App
import com.philips.ph.homecare.R
import io.bravotia.philips.model.DeviceInfo
import io.bravotia.philips.model.PHFilter
import io.bravotia.widget.CircleProgressBar
import io.bravotia.widget.ItemTextView
import unnamed.AnalyticsTracker
import unnamed.AppPreferences
import unnamed.BaseAppliance3
import unnamed.CarnationControl
import unnamed.ConfirmDialog
import unnamed.Device2
import unnamed.DetailRouter
import unnamed.DeviceControl
import unnamed.DeviceRegistry
import unnamed.DeviceSession
import unnamed.ImageLoader
import unnamed.PdaAppliance
import unnamed.PegasusControl
import unnamed.ResetFilterDialog
import unnamed.StargazerAppliance
import unnamed.Utils

/**
 * The activity is its own View.OnClickListener, so every row built in code passes `this` and all
 * clicks meet in onClick.
 */
class DeviceHealthActivity : BasicActivity(), View.OnClickListener {
    /**
     * Set by loadDevice and nulled in onDestroy. Many methods dereference it with `!!`, so they
     * may only run between a successful onCreate and onDestroy.
     */
    private var device: DeviceControl? = null
    /**
     * Kept as a field so onDestroy can remove the exact instance that loadDevice registered.
     */
    private var deviceListener: DeviceListener? = null
    /**
     * Fetched from App by device id in onCreate and cleared in onDestroy.
     */
    private var deviceInfo: DeviceSession? = null
    /**
     * Nulled in onDestroy, so listener callbacks that still arrive afterwards reach `handler?.`
     * and post nothing.
     */
    private var handler: MessageHandler? = null
    private lateinit var toolbar: Toolbar
    /**
     * Every row is added to this container. refreshFilterItems maps visible filters onto its child
     * indices starting at 0, so the order in which rows are added matters.
     */
    private lateinit var contentLayout: LinearLayout

    /**
     * Resolves the device from the "id" extra and subscribes to its changes. If the registry has
     * no such item, the activity finishes and device stays null, and onCreate checks for that and
     * stops. A device that is none of the three listener-bearing types is still shown, but it gets
     * no listener and so is never refreshed.
     */
    private fun loadDevice() {
        val deviceId = intent.getStringExtra(EXTRA_ID)
        // The listener is created before the lookup, so deviceListener is already set whenever
        // device is set.
        deviceListener = DeviceListener()
        val d = DeviceRegistry.getInstance().findItem(deviceId)
        if (d == null) {
            finish()
            return
        }
        // The cast throws if the registry item does not implement DeviceControl.
        device = d as DeviceControl
        // Each type has its own addListener overload. The inner DeviceListener implements all
        // three listener interfaces, so one instance fits whichever branch matches.
        if (d is Device2) {
            d.addListener(deviceListener)
        } else if (d is BaseAppliance3) {
            d.addListener(deviceListener)
        } else if (d is PdaAppliance) {
            d.addListener(deviceListener)
        }
    }

    /**
     * Adds one row per visible filter, in list order, each tagged "filter". It fills the
     * clean/replace label, reset button, name, description, icon, order section, how-to link and
     * extra action rows. Hidden filters get no row, which is why refreshFilterItems counts only
     * visible filters when it maps them to children.
     */
    private fun populateFilterItems() {
        val details = device?.filters
        if (details != null) {
            for (i in details.indices) {
                val detail = details[i]
                if (!detail.visible) {
                    continue
                }
                val filterItem =
                    layoutInflater.inflate(R.layout.philips_purifier_health_filter_item, contentLayout, false)
                // The tag lets refreshFilterItems tell these rows apart from the wick, two-in-one
                // and sensor cards that share contentLayout.
                filterItem.tag = "filter"
                // The row is attached before refreshFilterItems runs below, because that method
                // stops at the first child index that does not exist yet.
                contentLayout.addView(filterItem)
                val iconId = filterItem.findViewById<ImageView>(R.id.filter_item_icon_id)
                val nameId = filterItem.findViewById<TextView>(R.id.filter_item_name_id)
                val descId = filterItem.findViewById<TextView>(R.id.filter_item_desc_id)
                val typeId = filterItem.findViewById<TextView>(R.id.filter_item_type_id)
                val buttonId = filterItem.findViewById<TextView>(R.id.filter_item_reset_id)
                val replaceInstruction =
                    filterItem.findViewById<TextView>(R.id.filter_item_instruction_id)
                val actionLayout =
                    filterItem.findViewById<LinearLayout>(R.id.filter_item_action_layout_id)
                // Only an actionType equal to ACTION_CLEAN (1) gets the clean icon and label.
                // Every other value is shown as replace.
                if (ACTION_CLEAN == detail.actionType) {
                    typeId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getDrawable(R.drawable.philipsfilterclean),
                        null,
                        null,
                        null
                    )
                    typeId.setText(R.string.Philips_FilterLabel_Clean)
                } else {
                    typeId.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getDrawable(R.drawable.philipsfilterreplace),
                        null,
                        null,
                        null
                    )
                    typeId.setText(R.string.Philips_FilterLabel_Replace)
                }

                // Set button visibility & click event.
                if (!detail.command.isNullOrEmpty()) {
                    // The PHFilter itself travels in the tag, so showResetDialog can read it back
                    // when the button is tapped. Filters without a command leave the button at its
                    // layout visibility.
                    buttonId.tag = detail
                    buttonId.setOnClickListener(this@DeviceHealthActivity)
                    buttonId.visibility = View.VISIBLE
                }
                nameId.text = detail.name
                descId.text = detail.description
                ImageLoader.getInstance().load(iconId, detail.imageUrl)
                // Refreshes every filter row added so far, once per iteration, so the new row gets
                // live values right away. Example with filters A visible, B hidden, C visible:
                // after A's row it updates child 0 and then returns when C's child 1 is missing;
                // after C's row it updates children 0 and 1.
                refreshFilterItems()
                bindOrderRow(filterItem, detail)
                // The how-to link appears only when a maintenance URL exists. The URL is stored in
                // the tag, where onInstructionClick reads it, and the link text follows the
                // clean/replace choice.
                if (!detail.maintenanceUrl.isNullOrEmpty()) {
                    if (ACTION_CLEAN == detail.actionType) {
                        replaceInstruction.setText(R.string.Philips_FilterActionCleanHowTo)
                    } else {
                        replaceInstruction.setText(R.string.Philips_FilterActionReplaceHowTo)
                    }
                    replaceInstruction.setOnClickListener(this@DeviceHealthActivity)
                    replaceInstruction.tag = detail.maintenanceUrl
                    replaceInstruction.visibility = View.VISIBLE
                }
                // An action whose URL equals the maintenance URL only retitles the how-to link.
                // One matching the purchase URL is skipped, because bindOrderRow already offers
                // ordering. All others become rows. Example: actions [maintenance, purchase,
                // other] yield exactly one extra row.
                if (detail.actions != null) {
                    for (purifierAction in detail.actions) {
                        if (purifierAction.url == detail.maintenanceUrl) {
                            replaceInstruction.text = purifierAction.title
                        } else if (purifierAction.url != detail.purchaseUrl) {
                            val actionView = createActionView(actionLayout, purifierAction)
                            actionLayout.addView(actionView)
                        }
                    }
                }
            }
        }
    }

    /**
     * supportActionBar is non-null right after setSupportActionBar. The up arrow enabled here is
     * handled in onOptionsItemSelected.
     */
    private fun setupToolbar() {
        toolbar = findViewById(R.id.device_health_toolbar_id)
        setSupportActionBar(toolbar)
        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)
        ab.setDisplayShowHomeEnabled(false)
        setTitle(R.string.Philips_DeviceHealth)
    }

    /**
     * Rewrites the value, status text, progress ring and reset enablement of each "filter" row
     * from the current filter list. It returns at once on an empty list. The mapping relies on
     * populateFilterItems having added those rows as the first children, in the same order.
     */
    private fun refreshFilterItems() {
        val filters: List<PHFilter> = device!!.filters
        if (Utils.isListEmpty(filters)) {
            return
        }
        var index = 0
        for (filter in filters) {
            if (!filter.visible) {
                continue
            }
            // Only visible filters got a row, in list order, so the index advances for them alone.
            // A missing child (a row not added yet) stops the whole refresh.
            val filterId = index++
            val item = contentLayout.getChildAt(filterId) ?: return
            // A child with another tag is skipped, but its index has already been consumed.
            if ("filter" != item.tag) {
                continue
            }
            val valueId = item.findViewById<TextView>(R.id.filter_item_value_id)
            val statusId = item.findViewById<TextView>(R.id.filter_item_status_id)
            val barId = item.findViewById<CircleProgressBar>(R.id.filter_item_bar_id)
            val buttonId = item.findViewById<MaterialButton>(R.id.filter_item_reset_id)
            val d = device
            // A missing, updating or disconnected device all share one offline look: dash status,
            // gray warning icon, zero fill and a disabled reset, instead of the last known
            // percentage.
            if (d == null || d.isUpdating || !d.isConnected) {
                buttonId.isEnabled = false
                valueId.text = null
                statusId.text = "—"
                statusId.setTextColor(resolveThemeColor(R.attr.textColorPrimaryApp))
                barId.setIcon(R.drawable.ic_warning_gray)
                barId.setProgressAndFill(0f, getColor(R.color.appliance_offline))
            } else {
                buttonId.isEnabled = true
                // Example: a remainingRatio of 35 shows as "35%".
                valueId.text = filter.remainingRatio.toString() + "%"
                statusId.text = filter.statusText
                // Pending filters use FILTER_NEEDCHANGE as their status text color. Others use the
                // theme's primary text color.
                val color =
                    if (filter.pending) FILTER_NEEDCHANGE else resolveThemeColor(R.attr.textColorPrimaryApp)
                statusId.setTextColor(color)
                // Passing 0 clears the warning icon that an earlier offline pass may have set.
                barId.setIcon(0)
                barId.setProgressValue(filter.remainingRatio, filter.statusColor)
            }
        }
    }

    /**
     * Inflates one action row without attaching it, since the caller adds it. The "new" badge
     * shows only while AppPreferences holds no timestamp for the action URL; onActionClick stores
     * that timestamp on the first tap. The ActionInfo is kept in the tag for onActionClick.
     */
    fun createActionView(actionLayout: LinearLayout?, action: DeviceInfo.ActionInfo): View {
        val actionItem =
            layoutInflater.inflate(R.layout.filter_action_layout, actionLayout, false)
        val title = actionItem.findViewById<ItemTextView>(R.id.filter_action_title)
        title.setBorderlines(false, true)
        title.text = action.title
        if (action.isNew) {
            if (!AppPreferences.getInstance().hasPlaceTimestamp(action.url)) {
                title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_new, 0)
            }
        }
        actionItem.tag = action
        actionItem.setOnClickListener(this)
        return actionItem
    }

    /**
     * Builds the quick-dry entry in code, styled from theme attributes. Its id
     * R.id.filter_item_quick_dry_id is what onClick matches to launch QuickDryActivity.
     */
    fun createQuickDryItem(): ItemTextView {
        val margin =
            resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin_23)
        var tintColor = 0
        var textColor = 0
        var itemBackground = 0
        // Reads from the TypedArray use this array's order: 0 is the tint, 1 the item background
        // resource, 2 the text color. When the theme does not define an attribute, the default of
        // 0 is kept.
        val ta = obtainStyledAttributes(
            intArrayOf(
                R.attr.tintColorPrimary,
                R.attr.itemBackground,
                R.attr.textColorPrimaryApp
            )
        )
        tintColor = ta.getColor(0, tintColor)
        textColor = ta.getColor(2, textColor)
        itemBackground = ta.getResourceId(1, itemBackground)
        // Recycling hands the TypedArray back, so it must come after the last read above.
        ta.recycle()
        val item = ItemTextView(this)
        item.setBorderlines(false, true)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.item_height_medium)
        )
        item.layoutParams = params
        item.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0)
        item.compoundDrawableTintList = ColorStateList.valueOf(tintColor)
        item.setBackgroundResource(itemBackground)
        item.setPaddingRelative(margin, 0, margin, 0)
        item.gravity = Gravity.CENTER_VERTICAL
        item.setTextColor(textColor)
        item.textSize = 16f
        item.setText(R.string.Philips_QuickDryMode)
        item.id = R.id.filter_item_quick_dry_id
        item.setOnClickListener(this)
        return item
    }

    /**
     * Wires the two how-to links of a two-filter card: the replace link from filter and the clean
     * link from preFilter, each only when its maintenance URL is set. The URL goes into the tag
     * for onInstructionClick. It then adds the quick-dry entry when the feature check passes,
     * followed by the action rows.
     */
    fun bindInstructionButtons(
        preFilter: PHFilter, filter: PHFilter, replaceInstructionBtn: TextView,
        cleanInstructionBtn: TextView, actionLayout: LinearLayout
    ) {
        if (!filter.maintenanceUrl.isNullOrEmpty()) {
            replaceInstructionBtn.setText(R.string.Philips_FilterActionReplaceHowTo)
            replaceInstructionBtn.setOnClickListener(this)
            replaceInstructionBtn.tag = filter.maintenanceUrl
            replaceInstructionBtn.visibility = View.VISIBLE
        }
        if (!preFilter.maintenanceUrl.isNullOrEmpty()) {
            cleanInstructionBtn.setText(R.string.Philips_FilterActionCleanHowTo)
            cleanInstructionBtn.setOnClickListener(this)
            cleanInstructionBtn.tag = preFilter.maintenanceUrl
            cleanInstructionBtn.visibility = View.VISIBLE
        }

        // Quick-dry entry only for devices supporting D03138
        if (device!!.hasFeature("D03138")) {
            actionLayout.addView(createQuickDryItem())
        }
        // Only filter's actions are read. An action matching either maintenance URL retitles that
        // link, one matching either purchase URL is skipped, and the rest become rows. The clean
        // check runs first, so if both maintenance URLs are equal the title goes to the clean
        // link.
        if (filter.actions != null) {
            for (purifierAction in filter.actions) {
                if (purifierAction.url == preFilter.maintenanceUrl) {
                    cleanInstructionBtn.text = purifierAction.title
                } else if (purifierAction.url == filter.maintenanceUrl) {
                    replaceInstructionBtn.text = purifierAction.title
                } else if (purifierAction.url != preFilter.purchaseUrl && purifierAction.url != filter.purchaseUrl) {
                    val actionView = createActionView(actionLayout, purifierAction)
                    actionLayout.addView(actionView)
                }
            }
        }
    }

    /**
     * Builds the single combined card for a device with several filters: index 0 fills the clean
     * slots and index 1 the replace slots. It is called only when hasMultipleFilters is true,
     * which ensures both indices exist. The name comes from the main filter, while the description
     * and icon fall back to the wick filter when the main one has none.
     */
    fun addDualFilterView() {
        val filters: List<PHFilter> = this.device!!.filters
        val wickFilter = filters[0]
        val mainFilter = filters[1]
        val item =
            layoutInflater.inflate(R.layout.philips_purifier_health_filter_2in1, contentLayout, false)
        item.tag = "filter_2in1"
        // The card must be attached before refreshCleanReplaceViews, because that method finds its
        // widgets through the activity's findViewById.
        contentLayout.addView(item)
        val icon = item.findViewById<ImageView>(R.id.filter_item_icon_id)
        val name = item.findViewById<TextView>(R.id.filter_item_name_id)
        val desc = item.findViewById<TextView>(R.id.filter_item_desc_id)
        val item2clean = item.findViewById<TextView>(R.id.filter_item_clean_reset_id)
        val item2replace = item.findViewById<TextView>(R.id.filter_item_replace_reset_id)
        name.text = mainFilter.name
        val description =
            if (!mainFilter.description.isNullOrEmpty()) mainFilter.description else wickFilter.description
        desc.text = description
        refreshCleanReplaceViews()
        if (!wickFilter.command.isNullOrEmpty()) {
            item2clean.tag = wickFilter
            item2clean.setOnClickListener(this)
            item2clean.visibility = View.VISIBLE
        }
        if (!mainFilter.command.isNullOrEmpty()) {
            item2replace.tag = mainFilter
            item2replace.setOnClickListener(this)
            item2replace.visibility = View.VISIBLE
        }
        val iconUrl =
            if (!mainFilter.imageUrl.isNullOrEmpty()) mainFilter.imageUrl else wickFilter.imageUrl
        ImageLoader.getInstance().load(icon, iconUrl)
        // Only the main filter gets an order section on the combined card.
        bindOrderRow(item, mainFilter)
        val replaceInstruction = item.findViewById<TextView>(R.id.filter_item_replace_instruction_id)
        val cleanInstruction = item.findViewById<TextView>(R.id.filter_item_clean_instruction_id)
        val actionLayout = item.findViewById<LinearLayout>(R.id.filter_item_action_layout_id)
        bindInstructionButtons(wickFilter, mainFilter, replaceInstruction, cleanInstruction, actionLayout)
    }

    /**
     * Builds the second two-filter card used for four-in-one devices, with preFilter in the clean
     * slots and wickFilter in the replace slots. It uses the wick-prefixed ids, so this card and
     * the combined card can coexist without their lookups colliding.
     */
    fun addWickDualView(preFilter: PHFilter, wickFilter: PHFilter) {
        val item =
            layoutInflater.inflate(R.layout.philips_purifier_health_wick_filter_2in1, contentLayout, false)
        item.tag = "wick_2in1"
        contentLayout.addView(item)
        val icon = item.findViewById<ImageView>(R.id.filter_wick_icon_id)
        val name = item.findViewById<TextView>(R.id.filter_wick_name_id)
        val desc = item.findViewById<TextView>(R.id.filter_wick_desc_id)
        val item2clean = item.findViewById<TextView>(R.id.filter_wick_clean_reset_id)
        val item2replace = item.findViewById<TextView>(R.id.filter_wick_replace_reset_id)
        name.text = wickFilter.name
        desc.text = wickFilter.description
        // Runs after addView for the same reason as in addDualFilterView: refreshWickFilters looks
        // views up through the activity.
        refreshWickFilters(preFilter, wickFilter)
        if (!preFilter.command.isNullOrEmpty()) {
            item2clean.tag = preFilter
            item2clean.setOnClickListener(this)
            item2clean.visibility = View.VISIBLE
        }
        if (!wickFilter.command.isNullOrEmpty()) {
            item2replace.tag = wickFilter
            item2replace.setOnClickListener(this)
            item2replace.visibility = View.VISIBLE
        }
        val iconUrl =
            if (!wickFilter.imageUrl.isNullOrEmpty()) wickFilter.imageUrl else preFilter.imageUrl
        ImageLoader.getInstance().load(icon, iconUrl)
        bindOrderRow(item, wickFilter)
        val replaceInstruction = item.findViewById<TextView>(R.id.filter_wick_replace_instruction_id)
        val cleanInstruction = item.findViewById<TextView>(R.id.filter_wick_clean_instruction_id)
        val actionLayout = item.findViewById<LinearLayout>(R.id.filter_wick_action_layout_id)
        bindInstructionButtons(preFilter, wickFilter, replaceInstruction, cleanInstruction, actionLayout)
    }

    /**
     * Shows the order section only when the filter has a purchase URL; otherwise all five of its
     * views are hidden. The model code is hidden when the model is empty. The purchase URL goes
     * into the order button's tag, where onOrderClick reads it.
     */
    fun bindOrderRow(filterView: View, filter: PHFilter) {
        val order = filterView.findViewById<View>(R.id.filter_item_order_btn_id)
        val image = filterView.findViewById<ImageView>(R.id.filter_item_order_cover_id)
        val code = filterView.findViewById<TextView>(R.id.filter_item_order_code_id)
        val name = filterView.findViewById<TextView>(R.id.filter_item_order_name_id)
        val divider = filterView.findViewById<View>(R.id.filter_item_order_section_id)
        if (filter.purchaseUrl.isNullOrEmpty()) {
            order.visibility = View.GONE
            image.visibility = View.GONE
            code.visibility = View.GONE
            name.visibility = View.GONE
            divider.visibility = View.GONE
        } else {
            ImageLoader.getInstance().load(image, filter.imageUrl)
            name.text = filter.name
            if (filter.model.isNullOrEmpty()) {
                code.visibility = View.GONE
            } else {
                code.text = filter.model
            }
            order.tag = filter.purchaseUrl
            order.setOnClickListener(this)
            order.visibility = View.VISIBLE
        }
    }

    /**
     * Adds an info-only card tagged "sensor", with no status or reset, filled from the ProductInfo
     * passed in; onCreate passes the model's filterProduct. The instruction link gets a listener
     * and becomes visible only when a maintenance URL is present.
     */
    fun addSensorView(filter: DeviceInfo.ProductInfo) {
        val item =
            layoutInflater.inflate(R.layout.philips_purifier_health_sensor, contentLayout, false)
        val sensor = item as LinearLayout
        val name = sensor.findViewById<TextView>(R.id.filter_item_name_id)
        val desc = sensor.findViewById<TextView>(R.id.filter_item_desc_id)
        val replaceInstruction = sensor.findViewById<TextView>(R.id.filter_item_instruction_id)
        name.text = getString(R.string.Philips_Sensor)
        desc.text = filter.description
        if (!filter.maintenanceUrl.isNullOrEmpty()) {
            replaceInstruction.setOnClickListener(this)
            replaceInstruction.tag = filter.maintenanceUrl
            replaceInstruction.visibility = View.VISIBLE
        }
        contentLayout.addView(item)
        sensor.tag = "sensor"
    }

    /**
     * Adds a card for the first filter whose command is "D05213", followed by the quick-dry entry
     * and its action rows. The status widgets are shown and refreshed only when that filter is
     * enabled. For a disabled filter, only the name, description, icon, reset button and actions
     * are filled.
     */
    fun addWickView() {
        val details: List<PHFilter>? = device?.filters
        if (details != null) {
            for (detail in details) {
                if (!("D05213" == detail.command)) {
                    continue
                }
                val item = layoutInflater.inflate(R.layout.philips_purifier_health_wick_filter, contentLayout, false)
                item.tag = "wick"
                contentLayout.addView(item)
                val icon = item.findViewById<ImageView>(R.id.filter_wick_icon_id)
                val name = item.findViewById<TextView>(R.id.filter_wick_name_id)
                val desc = item.findViewById<TextView>(R.id.filter_wick_desc_id)
                val button = item.findViewById<TextView>(R.id.filter_wick_reset_id)
                val actionLayout = item.findViewById<LinearLayout>(R.id.filter_wick_action_layout_id)
                if (detail.enabled) {
                    val bar = item.findViewById<CircleProgressBar>(R.id.filter_wick_bar_id)
                    val value = item.findViewById<TextView>(R.id.filter_wick_value_id)
                    val type = item.findViewById<TextView>(R.id.filter_wick_type_id)
                    val status = item.findViewById<TextView>(R.id.filter_wick_status_id)
                    if (ACTION_CLEAN == detail.actionType) {
                        type.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            getDrawable(R.drawable.philipsfilterclean),
                            null,
                            null,
                            null
                        )
                        type.setText(R.string.Philips_FilterLabel_Clean)
                    } else {
                        type.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            getDrawable(R.drawable.philipsfilterreplace),
                            null,
                            null,
                            null
                        )
                        type.setText(R.string.Philips_FilterLabel_Replace)
                    }
                    bar.visibility = View.VISIBLE
                    value.visibility = View.VISIBLE
                    type.visibility = View.VISIBLE
                    status.visibility = View.VISIBLE
                    // refreshWickItemViews finds the bar, value, status and reset through the
                    // activity, so the card must already be added, which happens above.
                    refreshWickItemViews()
                }
                name.text = detail.name
                desc.text = detail.description

                // Set button visibility & click event.
                if (!detail.command.isNullOrEmpty()) {
                    if (device is CarnationControl) {
                        // Anchor the reset button to the parent's start
                        val lp = button.layoutParams as ConstraintLayout.LayoutParams
                        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        // -1 is ConstraintLayout's unset value. Clearing the end constraint lets
                        // the start anchor alone position the button.
                        lp.endToEnd = -1
                    }
                    button.tag = detail
                    button.setOnClickListener(this@DeviceHealthActivity)
                    button.visibility = View.VISIBLE
                }
                ImageLoader.getInstance().load(icon, detail.imageUrl)

                // Quick-dry entry only for devices supporting D03138
                if (device!!.hasFeature("D03138")) {
                    actionLayout.addView(createQuickDryItem())
                }
                if (detail.actions != null) {
                    // Unlike bindInstructionButtons, every action here becomes a row, with no URL
                    // filtering.
                    for (action in detail.actions) {
                        val view = createActionView(actionLayout, action)
                        actionLayout.addView(view)
                    }
                }
                // Only the first wick filter gets a view
                break
            }
        }
    }

    /**
     * Chooses between the combined two-filter card and per-filter rows. onCreate and
     * MessageHandler both call it, so building and refreshing agree. Example: pollutionEnabled
     * with 2 filters gives true; with 1 filter, or a null model, it gives false.
     */
    fun hasMultipleFilters(deviceMeta: DeviceInfo?): Boolean {
        if (deviceMeta != null && deviceMeta.pollutionEnabled) {
            val count = device?.filters?.size ?: 0
            if (count > 1) {
                return true
            }
        }
        return false
    }

    /**
     * On the first tap of a "new" action, clears the badge on screen and records a timestamp for
     * its URL, so createActionView leaves the badge off next time. It then opens the URL.
     */
    fun onActionClick(view: View) {
        val action = view.tag as DeviceInfo.ActionInfo
        if (action.isNew) {
            val title = view.findViewById<ItemTextView>(R.id.filter_action_title)
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            AppPreferences.getInstance().setPlaceTimestamp(action.url)
        }
        WebActivity.open(this, action.url)
    }

    /**
     * A null tag falls back to a generic instruction page built from the device model name and the
     * app language code. Otherwise it opens the tagged URL and logs a guide view for the first
     * filter whose maintenance URL matches it; if no filter matches, nothing is logged.
     */
    fun onInstructionClick(view: View) {
        if (view.tag == null) {
            val url = String.format(
                "https://app.example/app/purifier/filter_instruction/index.html?model=%s&lang=%s",
                this.device!!.modelName, App.getInstance().getLanguageCode()
            )
            WebActivity.open(this, url, "FilterReplacementInstructions", false)
        } else {
            val url = view.tag.toString()
            WebActivity.open(this, url)
            for (detail in device!!.filters) {
                if (detail.maintenanceUrl == url) {
                    AnalyticsTracker.instance.logHealthCleanFilterGuide(
                        device!!.name, device!!.modelId, detail.displayName
                    )
                    break
                }
            }
        }
    }

    /**
     * Only the plain per-filter reset button comes through here; the two-in-one buttons go
     * straight to showResetDialog. A StargazerAppliance without allergen mode, while the
     * install-floater preference is set, first shows a ConfirmDialog, and the reset dialog opens
     * only from its callback.
     */
    fun onResetClick(view: View) {
        val dev = device
        if (dev is StargazerAppliance) {
            if (!dev.supportsAllergenMode() &&
                AppPreferences.getInstance().isInstallFloater()
            ) {
                ConfirmDialog(this) { _ -> showResetDialog(view) }.show()
                return
            }
        }
        showResetDialog(view)
    }

    /**
     * Opens the purchase URL stored by bindOrderRow. It logs the first filter whose purchaseUrl
     * matches, with its display name and remaining ratio; if no filter matches, nothing is logged.
     */
    fun onOrderClick(view: View) {
        val url = view.tag.toString()
        WebActivity.open(this, url)
        // Find the PHFilter from device to fill in log
        for (detail in device!!.filters) {
            if (detail.purchaseUrl == url) {
                AnalyticsTracker.instance.logOrderFilter(
                    detail.displayName,
                    detail.remainingRatio
                )
                break
            }
        }
    }

    /**
     * Logs an analytics event chosen by actionType and displayName, then shows the confirm dialog.
     * The logging happens before the dialog appears, whatever the user then chooses. Names outside
     * each `when` log nothing. Confirming calls device.setFilter with the tagged filter; the clean
     * and replace paths differ only in the events logged and the dialog body text.
     */
    fun showResetDialog(view: View) {
        val purifierFilter = view.tag as PHFilter
        val filterType = purifierFilter.actionType
        val filterName = purifierFilter.displayName
        val dialog: ResetFilterDialog
        if (ACTION_CLEAN == filterType) {
            when (filterName) {
                "wick" -> AnalyticsTracker.instance.logWickCleaned(
                    device!!.name,
                    device!!.modelId,
                    device!!.macAddress,
                    purifierFilter.remainingRatio
                )
                "nano" -> AnalyticsTracker.instance.logFilterNanoCleaned(
                    device!!.name,
                    device!!.modelId,
                    device!!.macAddress,
                    purifierFilter.remainingRatio
                )
                "prefilter" -> AnalyticsTracker.instance.logFilterPrefilterCleaned(
                    device!!.name,
                    device!!.modelId,
                    device!!.macAddress,
                    purifierFilter.remainingRatio
                )
            }
            dialog = ResetFilterDialog(this,
                R.string.Philips_FilterResetCleanConfirmBody
            ) { _ -> device!!.setFilter(purifierFilter) }
        } else {
            when (filterName) {
                "wick" -> AnalyticsTracker.instance.logWickReplaced(
                    device!!.name,
                    device!!.modelId,
                    device!!.macAddress,
                    purifierFilter.remainingRatio
                )
                "nano" -> AnalyticsTracker.instance.logFilterNanoReplaced(
                    device!!.name,
                    device!!.modelId,
                    device!!.macAddress,
                    purifierFilter.remainingRatio
                )
                "carbon" -> AnalyticsTracker.instance.logFilterCarbonReplaced(
                    device!!.name,
                    device!!.modelId,
                    device!!.macAddress,
                    purifierFilter.remainingRatio
                )
            }
            dialog = ResetFilterDialog(this,
                R.string.Philips_FilterResetConfirmBody
            ) { _ -> device!!.setFilter(purifierFilter) }
        }
        dialog.show()
    }

    /**
     * When a result returns with the "quick_dry" extra set to true, the same Intent is passed on
     * as this activity's result and the activity closes. That way the caller of start() receives
     * it through its own request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            var notConnected = data.getBooleanExtra("quick_dry", false)
            if (notConnected) {
                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    /**
     * Dispatches on view id. Plain reset goes through onResetClick, the four two-in-one reset ids
     * open showResetDialog directly, and the wick card reset uses showWickResetDialog. All five
     * instruction ids share onInstructionClick. Quick-dry launches QuickDryActivity with request
     * code 1, whose result comes back to onActivityResult.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.filter_item_reset_id) {
            onResetClick(view)
        } else if (id == R.id.filter_item_clean_reset_id) {
            showResetDialog(view)
        } else if (id == R.id.filter_item_replace_reset_id) {
            showResetDialog(view)
        } else if (id == R.id.filter_wick_clean_reset_id) {
            showResetDialog(view)
        } else if (id == R.id.filter_wick_replace_reset_id) {
            showResetDialog(view)
        } else if (id == R.id.filter_wick_reset_id) {
            showWickResetDialog(view)
        } else if (id == R.id.filter_item_order_btn_id) {
            onOrderClick(view)
        } else if (id == R.id.filter_item_instruction_id) {
            onInstructionClick(view)
        } else if (id == R.id.filter_item_replace_instruction_id) {
            onInstructionClick(view)
        } else if (id == R.id.filter_item_clean_instruction_id) {
            onInstructionClick(view)
        } else if (id == R.id.filter_wick_replace_instruction_id) {
            onInstructionClick(view)
        } else if (id == R.id.filter_wick_clean_instruction_id) {
            onInstructionClick(view)
        } else if (id == R.id.filter_item_quick_dry_id) {
            QuickDryActivity.launch(this, device!!.deviceId, null, 1)
        } else if (id == R.id.filter_action_id) {
            onActionClick(view)
        }
    }

    /**
     * Order matters here. contentLayout and handler exist before loadDevice registers the
     * listener, so an early callback can already post. The primary filter rows are added before
     * any other card, because refreshFilterItems maps visible filters to child indices from 0. The
     * four-in-one pair or the wick card come next, and the sensor card comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_health)
        contentLayout = findViewById(R.id.device_health_content_id)
        handler = MessageHandler()
        setupToolbar()
        loadDevice()
        val dev: DeviceControl? = device
        if (dev == null) {
            finish()
            return
        }
        this.deviceInfo = App.getInstance().getDeviceSession(dev.deviceId)
        val deviceInfo: DeviceInfo? = dev.model
        if (hasMultipleFilters(deviceInfo)) {
            addDualFilterView()
        } else {
            populateFilterItems()
        }
        if (dev is PegasusControl && dev.isFourInOne()) {
            // For four-in-one devices, entries 2 and 3 of the filter list form the second
            // clean/replace pair, so the list must hold at least four filters. MessageHandler
            // picks the same two entries when refreshing.
            val wickFilters = dev.getFilters()
            val wickFilter2 = wickFilters[2]
            val mainFilter2 = wickFilters[3]
            addWickDualView(wickFilter2, mainFilter2)
        } else if (deviceInfo?.sensorProduct != null) {
            addWickView()
        }
        val filter = deviceInfo?.filterProduct
        if (filter != null) {
            addSensorView(filter)
        }
    }

    /**
     * Removes the listener through the same type branch that added it, detaches click listeners
     * from known ids in every child row, and then nulls the shared fields. findViewById returns
     * null for ids a row lacks, hence the `?.` calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        val dev = device ?: return
        val listener = deviceListener
        if (dev is Device2) {
            dev.removeListener(listener)
        } else if (dev is BaseAppliance3) {
            dev.removeListener(listener)
        } else if (dev is PdaAppliance) {
            dev.removeListener(listener)
        }
        val size = contentLayout.childCount
        for (i in 0 until size) {
            val child = contentLayout.getChildAt(i)
            val order = child.findViewById<View>(R.id.filter_item_order_btn_id)
            val healthTip = child.findViewById<View>(R.id.filter_item_instruction_id)
            val wickGuide = child.findViewById<View>(R.id.filter_item_clean_instruction_id)
            val prefilterGuide = child.findViewById<View>(R.id.filter_item_replace_instruction_id)
            val wickReset = child.findViewById<View>(R.id.filter_item_clean_reset_id)
            val prefilterReset = child.findViewById<View>(R.id.filter_item_replace_reset_id)
            val nanoReset = child.findViewById<View>(R.id.filter_wick_reset_id)
            nanoReset?.setOnClickListener(null)
            order?.setOnClickListener(null)
            wickReset?.setOnClickListener(null)
            prefilterReset?.setOnClickListener(null)
            healthTip?.setOnClickListener(null)
            wickGuide?.setOnClickListener(null)
            prefilterGuide?.setOnClickListener(null)
        }
        handler = null
        device = null
        deviceListener = null
        deviceInfo = null
    }

    /**
     * The toolbar up arrow from setupToolbar behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Skipped when no device was found. Otherwise it builds a DetailRouter over the fragment
     * manager with the device id in the route query and navigates once the activity is created.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val dev = device ?: return
        val router = DetailRouter(
            this, supportFragmentManager,
            "/detail/filter?device_id=" + dev.deviceId
        )
        router.navigate()
    }

    /**
     * Used only by the single wick card's reset button. It always logs a wick event, whatever the
     * display name, and takes the dialog body from actionType. Confirming calls device.setFilter
     * with the tagged filter.
     */
    fun showWickResetDialog(view: View) {
        val purifierFilter = view.tag as PHFilter
        val dialog: ResetFilterDialog
        val innerDevice = device!!
        if (ACTION_CLEAN == purifierFilter.actionType) {
            AnalyticsTracker.instance.logWickCleaned(
                innerDevice.name,
                innerDevice.modelId,
                innerDevice.macAddress,
                purifierFilter.remainingRatio
            )
            dialog = ResetFilterDialog(this,
                R.string.Philips_FilterResetCleanConfirmBody
            ) { _ -> device!!.setFilter(purifierFilter) }
        } else {
            AnalyticsTracker.instance.logWickReplaced(
                innerDevice.name,
                innerDevice.modelId,
                innerDevice.macAddress,
                purifierFilter.remainingRatio
            )
            dialog = ResetFilterDialog(this, R.string.Philips_FilterResetConfirmBody) { _ ->
                device!!.setFilter(
                    purifierFilter
                )
            }
        }
        dialog.show()
    }

    /**
     * Refreshes the combined card: index 0 drives the clean widgets and index 1 the replace
     * widgets, matching addDualFilterView. It needs at least two filters, which hasMultipleFilters
     * ensures at both call sites. Views are found through the activity, so the card must already
     * be attached.
     */
    fun refreshCleanReplaceViews() {
        var filters: List<PHFilter> = device!!.filters
        if (Utils.isListEmpty(filters)) {
            return
        }
        val wick = filters[0]
        val filter = filters[1]
        val cleanValue = findViewById<TextView>(R.id.filter_item_clean_value_id)
        val cleanBar = findViewById<CircleProgressBar>(R.id.filter_item_clean_bar_id)
        val cleanStatus = findViewById<TextView>(R.id.filter_item_clean_status_id)
        val cleanReset = findViewById<MaterialButton>(R.id.filter_item_clean_reset_id)
        val replaceValue = findViewById<TextView>(R.id.filter_item_replace_value_id)
        val replaceBar = findViewById<CircleProgressBar>(R.id.filter_item_replace_bar_id)
        val replaceStatus = findViewById<TextView>(R.id.filter_item_replace_status_id)
        val replaceReset = findViewById<MaterialButton>(R.id.filter_item_replace_reset_id)
        val innerDevice = this.device
        // The offline look is the same one refreshFilterItems uses, applied to both halves of the
        // card at once.
        if (innerDevice == null || innerDevice.isUpdating || !innerDevice.isConnected) {
            cleanReset.isEnabled = false
            cleanValue.text = null
            cleanStatus.text = "—"
            cleanStatus.setTextColor(resolveThemeColor(R.attr.textColorPrimaryApp))
            cleanBar.setIcon(R.drawable.ic_warning_gray)
            cleanBar.setProgressAndFill(0f, getColor(R.color.appliance_offline))
            replaceReset.isEnabled = false
            replaceValue.text = null
            replaceStatus.text = "—"
            replaceStatus.setTextColor(resolveThemeColor(R.attr.textColorPrimaryApp))
            replaceBar.setIcon(R.drawable.ic_warning_gray)
            replaceBar.setProgressAndFill(0f, getColor(R.color.appliance_offline))
        } else {
            cleanReset.isEnabled = true
            cleanValue.text = wick.remainingRatio.toString() + "%"
            cleanStatus.text = wick.statusText
            cleanStatus.setTextColor(
                if (wick.pending) FILTER_NEEDCHANGE else resolveThemeColor(
                    R.attr.textColorPrimaryApp
                )
            )
            cleanBar.setIcon(0)
            cleanBar.setProgressValue(wick.remainingRatio, wick.statusColor)
            replaceReset.isEnabled = true
            replaceValue.text = filter.remainingRatio.toString() + "%"
            replaceStatus.text = filter.statusText
            replaceStatus.setTextColor(
                if (filter.pending) FILTER_NEEDCHANGE else resolveThemeColor(
                    R.attr.textColorPrimaryApp
                )
            )
            replaceBar.setIcon(0)
            replaceBar.setProgressValue(filter.remainingRatio, filter.statusColor)
        }
    }

    /**
     * Same refresh pattern for the wick-prefixed two-filter card. The pair is passed in rather
     * than read by index, so the caller decides which list entries fill the clean and replace
     * halves.
     */
    fun refreshWickFilters(preFilter: PHFilter, wickFilter: PHFilter) {
        val cleanValue = findViewById<TextView>(R.id.filter_wick_clean_value_id)
        val cleanBar = findViewById<CircleProgressBar>(R.id.filter_wick_clean_bar_id)
        val cleanStatus = findViewById<TextView>(R.id.filter_wick_clean_status_id)
        val cleanReset = findViewById<MaterialButton>(R.id.filter_wick_clean_reset_id)
        val replaceValue = findViewById<TextView>(R.id.filter_wick_replace_value_id)
        val replaceBar = findViewById<CircleProgressBar>(R.id.filter_wick_replace_bar_id)
        val replaceStatus = findViewById<TextView>(R.id.filter_wick_replace_status_id)
        val replaceReset = findViewById<MaterialButton>(R.id.filter_wick_replace_reset_id)
        val innerDevice = this.device
        if (innerDevice == null || innerDevice.isUpdating || !innerDevice.isConnected) {
            cleanReset.isEnabled = false
            cleanValue.text = null
            cleanStatus.text = "—"
            cleanStatus.setTextColor(resolveThemeColor(R.attr.textColorPrimaryApp))
            cleanBar.setIcon(R.drawable.ic_warning_gray)
            cleanBar.setProgressAndFill(0f, getColor(R.color.appliance_offline))
            replaceReset.isEnabled = false
            replaceValue.text = null
            replaceStatus.text = "—"
            replaceStatus.setTextColor(resolveThemeColor(R.attr.textColorPrimaryApp))
            replaceBar.setIcon(R.drawable.ic_warning_gray)
            replaceBar.setProgressAndFill(0f, getColor(R.color.appliance_offline))
        } else {
            cleanReset.isEnabled = true
            cleanValue.text = preFilter.remainingRatio.toString() + "%"
            cleanStatus.text = preFilter.statusText
            cleanStatus.setTextColor(
                if (preFilter.pending) FILTER_NEEDCHANGE else resolveThemeColor(
                    R.attr.textColorPrimaryApp
                )
            )
            cleanBar.setIcon(0)
            cleanBar.setProgressValue(preFilter.remainingRatio, preFilter.statusColor)
            replaceReset.isEnabled = true
            replaceValue.text = wickFilter.remainingRatio.toString() + "%"
            replaceStatus.text = wickFilter.statusText
            replaceStatus.setTextColor(
                if (wickFilter.pending) FILTER_NEEDCHANGE else resolveThemeColor(
                    R.attr.textColorPrimaryApp
                )
            )
            replaceBar.setIcon(0)
            replaceBar.setProgressValue(wickFilter.remainingRatio, wickFilter.statusColor)
        }
    }

    /**
     * Refreshes the single wick card for each filter with command "D05213"; there is only one
     * card, since addWickView stops at the first match. An offline state applies to every device.
     * When a CarnationControl device is online, neither branch runs, so its widgets keep what they
     * showed.
     */
    fun refreshWickItemViews() {
        val filters: List<PHFilter> = device!!.filters
        if (Utils.isListEmpty(filters)) {
            return
        }
        for (detail in filters) {
            if ("D05213" != detail.command) {
                continue
            }
            val poll = findViewById<CircleProgressBar>(R.id.filter_wick_bar_id)
            val pollValue = findViewById<TextView>(R.id.filter_wick_value_id)
            val pollStatus = findViewById<TextView>(R.id.filter_wick_status_id)
            val pollButton = findViewById<MaterialButton>(R.id.filter_wick_reset_id)
            val d = device
            if (d == null || d.isUpdating || !d.isConnected) {
                pollButton.isEnabled = false
                pollValue.text = null
                pollStatus.text = "—"
                pollStatus.setTextColor(resolveThemeColor(R.attr.textColorPrimaryApp))
                poll.setIcon(R.drawable.ic_warning_gray)
                poll.setProgressAndFill(0f, getColor(R.color.appliance_offline))
            } else if (device !is CarnationControl) {
                pollButton.isEnabled = true
                pollValue.text = detail.remainingRatio.toString() + "%"
                pollStatus.text = detail.statusText
                val color =
                    if (detail.pending) FILTER_NEEDCHANGE else resolveThemeColor(R.attr.textColorPrimaryApp)
                pollStatus.setTextColor(color)
                poll.setIcon(0)
                poll.setProgressValue(detail.remainingRatio, detail.statusColor)
            }
        }
    }

    /**
     * One instance serves all three device types. Only Device2 port changes, BaseAppliance3 and
     * PdaAppliance state changes, and PdaAppliance port changes for the two filter ports post
     * MSG_DEVICE; every other callback is a no-op. Posting instead of refreshing directly moves
     * the view work onto the main looper.
     */
    inner class DeviceListener : Device2.DeviceListener, BaseAppliance3.ApplianceListener, PdaAppliance.StateListener {
        override fun onNameChanged(device: BaseAppliance3, name: String) {}
        override fun onDataChanged(device: BaseAppliance3) {}
        override fun onPortChanged(device: Device2, port: DICommPort<*>) {
            handler?.sendEmptyMessage(MSG_DEVICE)
        }

        override fun onNameChanged(device: Device2, message: String) {}

        override fun onStateChanged(device: BaseAppliance3, state: Boolean) {
            handler?.sendEmptyMessage(MSG_DEVICE)
        }

        override fun onReachableChanged(device: BaseAppliance3, isReachable: Boolean) {}
        override fun onUpgradeChanged(device: BaseAppliance3, state: Int) {}
        override fun onModelLoaded(device: BaseAppliance3) {}
        override fun onConnectionLost(device: BaseAppliance3) {}
        override fun onStateChanged(device: PdaAppliance, state: DeviceState) {
            handler?.sendEmptyMessage(MSG_DEVICE)
        }

        override fun onPortChanged(device: PdaAppliance, port: Port) {
            // Only the two filter-related port names trigger a refresh; changes on other ports are
            // ignored.
            if (port.portName == "filtWr" || port.portName == "filtRd") {
                handler?.sendEmptyMessage(MSG_DEVICE)
            }
        }

        override fun onDisconnected(device: PdaAppliance) {}
        override fun onNameChanged(device: PdaAppliance, name: String) {}
    }

    /**
     * Bound to the main looper, so refreshes touch views on the UI thread whatever thread the
     * device callbacks arrive on. It repeats onCreate's branching on hasMultipleFilters,
     * four-in-one and sensor product, so the refresh method it calls always matches the views that
     * were built.
     */
    inner class MessageHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when {
                // Messages handled after onDestroy, or after device is cleared, fall through the
                // `when` and do nothing.
                MSG_DEVICE == msg.what && device != null && !isDestroyed -> {
                    val info = device?.model
                    if (hasMultipleFilters(info)) {
                        refreshCleanReplaceViews()
                    } else {
                        refreshFilterItems()
                    }
                    if ((device is PegasusControl) && (device as PegasusControl).isFourInOne()) {
                        val wickFilters = (device as PegasusControl).getFilters()
                        val wickFilter2 = wickFilters[2]
                        val mainFilter2 = wickFilters[3]
                        refreshWickFilters(wickFilter2, mainFilter2)
                    } else if (info?.sensorProduct != null) {
                        refreshWickItemViews()
                    }
                }
            }
        }
    }

    companion object {
        private const val MSG_DEVICE = 1
        /**
         * Compared with PHFilter.actionType; any other value is treated as replace.
         */
        private const val ACTION_CLEAN = 1
        /**
         * Color int passed to setTextColor for the status text of pending filters.
         */
        private const val FILTER_NEEDCHANGE = -2544369
        private const val EXTRA_ID = "id"
        /**
         * Extra under which start() stores the device name.
         */
        private const val EXTRA_TYPE = "type"

        /**
         * Builds the Intent from the application context and starts it for a result with the
         * caller's request code. That lets the caller receive the quick-dry result that
         * onActivityResult forwards.
         */
        fun start(activity: Activity, deviceId: String, deviceName: String, requestCode: Int) {
            val appContext = activity.applicationContext
            val intent = Intent(appContext, DeviceHealthActivity::class.java)
            intent.putExtra(EXTRA_TYPE, deviceName)
            intent.putExtra(EXTRA_ID, deviceId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
