/*
 * Supplies a base RecyclerView adapter that holds a raw item list, a context and one click
 * listener, plus helpers for subclasses. The helpers load drawables and strings by resource id,
 * inflate row layouts and turn a click on a row view into a listener call with that row's adapter
 * position. getItemCount and getItem read the same list, so replacing it through setItems changes
 * both at once. Once clearReferences runs, the adapter reports no rows.
 */
package com.philips.ph.homecare.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.Logger;
import unnamed.Utils;

public abstract class BaseRecyclerAdapter<T, HV extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<HV> {

    public Context context;
    public ArrayList items;
    /**
     * Set through setOnItemClickListener; dispatchItemClick does nothing while this is null.
     */
    public OnItemClickListener listener;

    public BaseRecyclerAdapter(ArrayList items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Drops the list, context and listener; afterwards getItemCount reports 0 because context is
     * null.
     */
    public void clearReferences() {
        items = null;
        context = null;
        listener = null;
    }

    public Drawable loadDrawable(@DrawableRes int resId) {
        // An id of 0 means "no resource" and returns null without touching the context; any lookup
        // failure is logged and also yields null.
        if (resId == 0) return null;
        try {
            return context.getDrawable(resId);
        } catch (Exception ex) {
            Logger.error("RecyclerAdapter", "Load Drawable Exception", ex);
            return null;
        }
    }

    public String loadString(@StringRes int resId) {
        // Same pattern as loadDrawable, but an id of 0 or a failed lookup yields the empty string.
        if (resId == 0) return "";
        try {
            return context.getString(resId);
        } catch (Exception ex) {
            Logger.error("RecyclerAdapter", "Load String Exception", ex);
            return "";
        }
    }

    public String loadFormattedString(@StringRes int resId, Object... formatArgs) {
        if (resId == 0) return "";
        try {
            return context.getString(resId, formatArgs);
        } catch (Exception ex) {
            Logger.error("RecyclerAdapter", "Load String Exception", ex);
            return "";
        }
    }

    public View inflateView(ViewGroup group, @LayoutRes int resId) {
        // attachToRoot is false because RecyclerView adds the row itself; group only supplies the
        // layout params for the new view.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (layoutInflater != null) ? layoutInflater.inflate(resId, group, false) : null;
    }

    public void dispatchItemClick(View view) {
        if (listener != null) {
            // The view must be a row root held by the RecyclerView, since its layout params are
            // cast to RecyclerView.LayoutParams.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // NO_POSITION is reported when the row no longer has a known adapter position, so no
            // callback fires for it.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(view, position);
            }
        }
    }

    public void setItems(ArrayList items) {
        this.items = items;
        // Redraws every row with no change tracking, because the new list may differ in any way.
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return Utils.isListIndexOutOfRange(items, position) ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        // Reports 0 while the context or the list is null.
        return (context != null && items != null) ? items.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
