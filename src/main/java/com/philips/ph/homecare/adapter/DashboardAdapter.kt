package com.philips.ph.homecare.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import unnamed.BaseItem

/**
 * Adapter of the dashboard list; DashboardDecoration reads its items (BaseItem) to space the rows.
 * The row views are bound by the dashboard screen that extends it.
 */
abstract class DashboardAdapter(context: Context) : BaseRecyclerAdapter<BaseItem, RecyclerView.ViewHolder>(null, context)
