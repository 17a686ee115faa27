/*
 * Builds one notice from a JSON record or from a Parcel, using the same short keys as history
 * entries except "visualisation_type". Both constructors call refresh() when needsAttention() is
 * true, and notices have no ordering.
 */
package com.philips.ph.homecare.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AirApplianceUtils;

public class AINotice extends AIBean {

	/**
	 * "s" must be an array of at least two items, or fanLevel and value stay unset; for example,
	 * ["1","80"] sets fanLevel "1" and value "80".
	 */
	public AINotice(JSONObject json) {
		try {
			this.mode = json.optInt("f");
			this.state = json.optString("type");
			JSONArray value = json.optJSONArray("s");
			if(value != null && value.length() > 1) {
				this.fanLevel = value.getString(0);
				this.value = value.getString(1);
			}

			this.deviceId = json.optString("device_id");
			this.timestamp = AirApplianceUtils.parseGmtDate(json.optString("upload_time_utc"));
			this.type = json.optInt("t");
			this.reading = json.optInt("v");
			this.preemptive = json.optBoolean("preemptive", false);
			this.reasonCode = json.optString("time_frame_type");
			// Placed after the last field is read, so needsAttention sees the whole record; an
			// exception above skips it.
			if(needsAttention()) {
				refresh();
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public AINotice(Parcel in) {
		// The parent reads the parcel; the layout written by writeToParcel below is the parent's
		// alone.
		super(in);
		if(needsAttention()) {
			refresh();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<AINotice> CREATOR
    = new Parcelable.Creator<AINotice>() {
	    @Override
	    public AINotice createFromParcel(Parcel in) {
	        return new AINotice(in); 
	    }

	    @Override
	    public AINotice[] newArray(int size) {
	        return new AINotice[size];
	    }
	};
}
