package com.philips.ph.homecare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.philips.ph.homecare.R;

import unnamed.Appliance;

import f9.AliasedAppliance;

import io.bravotia.philips.murata.appliance.vacuum.VacuumAppliance;

import java.util.ArrayList;

import l7.ItemLayoutInflater;

import z8.ImageLoader;

/**
 * Binds each appliance row: name, model text, icon and one shared click listener, which is dropped
 * again when the row is recycled.
 */
public class PhilipsApplianceAdapter extends BaseRecyclerAdapter<Appliance, PhilipsApplianceAdapter.APViewHolder>{

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onItemClick(v);
        }
    };
    public ImageLoader imageLoader;

    public PhilipsApplianceAdapter(ArrayList<Appliance> dataList, Context context) {
        super(dataList,context);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void release() {
        super.release();
        // Nulling the listener after release means rows bound later get no click handler.
        itemClickListener = null;
    }

    @Override
    public void onBindViewHolder(APViewHolder holder, int position) {
        Appliance appliance = getItem(position);

        // A null item leaves the row as it was, so it keeps whatever a recycled holder last
        // showed.
        if (appliance == null) {
            return;
        }

        holder.nameView.setText(appliance.getName());
        // Aliased appliances prefer their own model and fall back to the product model only when
        // it is null; an empty string is still shown.
        if (appliance instanceof AliasedAppliance) {
            // Fall back to the product model when no model name is set
            String model = ((AliasedAppliance) appliance).getModel();
            holder.modelView.setText(model != null ? model : ((AliasedAppliance) appliance).getProductModel());
        } else {
            holder.modelView.setText(appliance.getModel());
        }

        // Appends to the model text already set, so this must run after the model is written,
        // giving e.g. "AC1214 (unsupported label)".
        if (!appliance.isSupported()) {
            holder.modelView.append(String.format(" (%s)", context.getString(R.string.EWS_UnsupportedModel)));
        }
        // Vacuums load their image with no placeholder; every other appliance shows the purifier
        // wireframe until its image arrives.
        if (appliance instanceof VacuumAppliance) {
            imageLoader.loadImage(holder.iconView, appliance.getImageUrl());
        } else {
            imageLoader.loadImageWithPlaceholder(holder.iconView, appliance.getImageUrl(), R.mipmap.device_philips_purifier_wireframe);
        }

        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public APViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root = ItemLayoutInflater.Inflater.inflate(context, parent, R.layout.appliance_item_layout);
        return new APViewHolder(root);
    }

    @Override
    public void onViewRecycled(APViewHolder holder) {
        // Clearing the listener here undoes the one set in onBindViewHolder.
        holder.itemView.setOnClickListener(null);
    }

    public class APViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView modelView;

        public APViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.air_purifier_icon);
            nameView = itemView.findViewById(R.id.air_purifier_name);
            modelView = itemView.findViewById(R.id.air_purifier_model);
        }
    }
}
