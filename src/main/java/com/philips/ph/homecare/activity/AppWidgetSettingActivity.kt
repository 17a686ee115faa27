/*
 * Configures a home-screen widget. It reads the widget id from the launching intent, lists
 * appliances from AppWidgetSettingPresenter, and remembers the row the user taps. On the done menu
 * item it saves the pairing and asks AirPurifierAppWidgetService to refresh that widget. The
 * result is set to cancelled at the start and is replaced with RESULT_OK and the widget id only
 * after a selection is saved. Backing out, or pressing done with nothing chosen, therefore reports
 * a cancelled configuration. The presenter must exist before setupListView runs, because that
 * method pulls its rows from the presenter.
 */
package com.philips.ph.homecare.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import com.philips.ph.homecare.R
import com.philips.ph.homecare.appwidget.AirPurifierAppWidgetService
import unnamed.AppWidgetApplianceAdapter
import unnamed.AppWidgetSettingPresenter
import unnamed.ApplianceItem

/**
 * 小部件配置页面
 */
class AppWidgetSettingActivity : TrackActivity(), AppWidgetSettingPresenter.Callback {

    private val TAG = "AppWidgetSetting"

    private var toolbar: Toolbar? = null

    private var hintView: View? = null

    private var listView: ListView? = null

    private var adapter: AppWidgetApplianceAdapter? = null

    private var presenter: AppWidgetSettingPresenter? = null

    private var items: ArrayList<ApplianceItem>? = null

    /**
     * Stays INVALID_APPWIDGET_ID when the intent has no extras or no widget id, and onCreate then
     * finishes right away.
     */
    private var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    private var selectedItem: ApplianceItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras: Bundle? = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID)
        }
        // Set before any other work so that every exit path that does not reach saveAndFinish's
        // success branch returns RESULT_CANCELED to the widget host.
        setResult(Activity.RESULT_CANCELED)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        // Created before setupListView, which calls getAppliances on it.
        presenter = AppWidgetSettingPresenter(applicationContext, appWidgetId, this)
        setContentView(R.layout.activity_appwidget_setting)
        setupToolbar()
        setupListView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.release()
        val list = listView
        if (list != null) {
            list.adapter = null
            list.onItemClickListener = null
            // setupListView assigns adapter together with listView, so adapter is non-null
            // whenever this branch runs.
            adapter!!.release()
            listView = null
            adapter = null
        }
        items?.clear()
        hintView = null
        items = null
        presenter = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            // saveAndFinish always closes the screen, even when nothing was saved.
            R.id.menu_done_id -> {
                saveAndFinish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /** 设置ToolBar */
    private fun setupToolbar() {
        toolbar = findViewById(R.id.app_widget_setting_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(false)
        setTitle(R.string.AppWidget_Setting_Title)
    }

    /** 设置ListView */
    fun setupListView() {
        hintView = findViewById(R.id.appwidget_hint_id)
        listView = findViewById(R.id.appwidget_setting_list)
        // With the hint set as empty view, the ListView shows the hint instead of rows when the
        // adapter has no items.
        listView!!.emptyView = hintView
        adapter = AppWidgetApplianceAdapter(this)
        listView!!.adapter = adapter
        listView!!.onItemClickListener = AppWidgetItemClickListener()
        // The same list is handed to the adapter, so a clicked position indexes straight into
        // items.
        items = presenter!!.getAppliances()
        adapter?.setData(items)
    }

    /** 保存选择结果 */
    fun saveAndFinish() {
        // With no row tapped, nothing is saved and the cancelled result from onCreate stays in
        // place.
        if (selectedItem != null && appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            val selected = selectedItem!!
            presenter!!.saveWidgetAppliance(appWidgetId, selected)
            // The presenter is notified first, then the service is asked to redraw only this
            // widget id.
            notifyWidgetUpdated(selected.getApplianceId())
            val resultValue = Intent()
            // The widget id goes back in the result intent along with RESULT_OK, as the widget
            // host expects for a finished configuration.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(Activity.RESULT_OK, resultValue)
        }
        finish()
    }

    /**
     * 通知小部件UI更新
     * @param applianceId 设备ID
     */
    @Suppress("UNUSED_PARAMETER")
    fun notifyWidgetUpdated(applianceId: String) {
        presenter!!.notifyChanged()
        AirPurifierAppWidgetService.requestUpdate(this, appWidgetId)
    }

    /** 列表Item点击监听器 */
    inner class AppWidgetItemClickListener : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
            // Only records the choice; nothing is saved until the done item. For example, tapping
            // the third row selects items[2].
            selectedItem = items!![position]
        }
    }
}
