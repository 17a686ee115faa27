/*
 * Turns a reading description from a JSON object or a Parcel into the fields of the PHAirReading
 * parent. The parent handles the parcel layout in both directions.
 */
package com.philips.ph.homecare.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.bravotia.philips.model.PHAirReading;

import org.json.JSONObject;

import unnamed.Utils;

public class ReadingBean extends PHAirReading {

	public ReadingBean() {
	}

	/**
	 * A null json leaves the parent's defaults. Color.parseColor turns a string such as "#FF0000"
	 * into the ARGB int 0xFFFF0000 stored in rank. It throws on an unrecognised string, which the
	 * catch absorbs. Because scale is set last, a bad colour leaves scale unset.
	 */
	public ReadingBean(JSONObject json) {
		if(json == null) {
			return;
		}
		try {
			this.label = json.optString("name");
			this.sensorType = json.optString("type");
			this.sensorName = json.optString("kind");
			this.unit = Utils.optString(json, "unit");
			this.summary = Utils.optString(json, "allergens");
			this.subtitle = json.optString("value");
			this.extraText = json.optString("level");
			String color = Utils.optString(json, "color");
			if(!TextUtils.isEmpty(color)) {
				this.rank = Color.parseColor(color);
			}
			this.scale = Utils.parseFloatOrZero(json.optString("ratio"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public ReadingBean(Parcel in) {
		// Relies entirely on the parent's reader, which must stay in step with the parent's
		// writeToParcel.
		super(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ReadingBean> CREATOR
    = new Parcelable.Creator<ReadingBean>() {
	    @Override
	    public ReadingBean createFromParcel(Parcel in) {
	        return new ReadingBean(in); 
	    }

	    @Override
	    public ReadingBean[] newArray(int size) {
	        return new ReadingBean[size];
	    }
	};
}
