/*
 * Describes one brand: links, support details, two flags and its model list. It is built from a
 * config JSON object or from a Parcel. The parcel carries only twelve strings: brandId, name, key,
 * url, the two logo URLs, app icon, display, purchase, support, privacy and terms. After a round
 * trip, models is null, both booleans are false and the other URLs are null. findModel searches
 * the list that the JSON constructor builds.
 */
package com.philips.ph.homecare.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ModelBean;
import unnamed.Utils;

public class BrandBean implements Parcelable {

	public String key;
	public String brandId;
	public String name;
	public String url;
	public String brandLogoUrl;
	public String brandLogoSmallUrl;
	public String appIconUrl;
	public String displayUrl;
	public String purchaseUrl;
	public String termsUrl;

	public boolean apptentiveMessageCenter;
	public String supportUrl;
	public String supportPhoneNumber;
	public String purifierSupportUrl;
	public String trueEngageUrl;
	public String faqUrl;
	public String privacyUrl;
	public String ewsHelpUrl;
	public String connectHelpLink;

	public boolean trueEngage;
	public ArrayList<ModelBean> models;

	/**
	 * Read order must match writeToParcel field for field, or values land in the wrong fields.
	 */
	public BrandBean(Parcel in) {
		brandId = in.readString();
		name = in.readString();
		key = in.readString();
		url = in.readString();
		brandLogoUrl = in.readString();
		brandLogoSmallUrl = in.readString();
		appIconUrl = in.readString();
		displayUrl = in.readString();
		purchaseUrl = in.readString();
		supportUrl = in.readString();
		privacyUrl = in.readString();
		termsUrl = in.readString();
	}

	/**
	 * A null json leaves every field null or false. Missing string keys become "" through
	 * optString.
	 */
	public BrandBean(JSONObject json) {
		if(json != null) {
			brandId = json.optString("brand_id");
			key = json.optString("key");
			name = json.optString("name");
			url = json.optString("url");
			ewsHelpUrl = json.optString("ews_help_url");
			supportUrl = json.optString("support_url");
			supportPhoneNumber = json.optString("support_phone_number");
			purifierSupportUrl = json.optString("home_care_purifier_support_url");
			trueEngageUrl = json.optString("home_care_purifier_support_true_engage_url");
			faqUrl = json.optString("home_care_faq_url");
			displayUrl = json.optString("display_url");
			purchaseUrl = json.optString("purchase_url");
			connectHelpLink = json.optString("connect_help_link");
			brandLogoUrl = json.optString("brand_logo_url");
			brandLogoSmallUrl = json.optString("brand_logo_s_url");
			appIconUrl = json.optString("app_icon_url");
			privacyUrl = json.optString("privacy_url");
			termsUrl = json.optString("terms_url");
			apptentiveMessageCenter = json.optBoolean("apptentive_message_center", false);
			trueEngage = json.optBoolean("true_engage", false);
			// models is created only when the array has entries, so an absent or empty array
			// leaves it null. Entries whose "model" starts with "GoPure" are skipped; for example,
			// models "GoPure X" and "AC1" yield a one-item list.
			JSONArray modelJsonArray = json.optJSONArray("models");
			int count;
			try {
				count = Utils.INSTANCE.lengthOf(modelJsonArray);
				if(count > 0) {
					models = new ArrayList<>();
					for(int i = 0; i < count; i++) {
						JSONObject modelJson = modelJsonArray.getJSONObject(i);
						if (!modelJson.optString("model").startsWith("GoPure")) {
							models.add(new ModelBean(modelJson));
						}
					}
				}
			} catch (Exception e) {
				// An exception stops the loop, and models keeps the entries added before the
				// failure.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Linear search that returns the first match. It assumes models is non-null, which
	 * AppConfig.getModel checks before calling.
	 */
	public ModelBean findModel(String modelName) {
		for(ModelBean m : models) {
			if(TextUtils.equals(modelName, m.modelName)) {
				return m;
			}
		}
		return null;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the same twelve strings, in the order the Parcel constructor reads them.
		dest.writeString(brandId);
		dest.writeString(name);
		dest.writeString(key);
		dest.writeString(url);
		dest.writeString(brandLogoUrl);
		dest.writeString(brandLogoSmallUrl);
		dest.writeString(appIconUrl);
		dest.writeString(displayUrl);
		dest.writeString(purchaseUrl);
		dest.writeString(supportUrl);
		dest.writeString(privacyUrl);
		dest.writeString(termsUrl);
	}

	public static final Parcelable.Creator<BrandBean> CREATOR
	= new Parcelable.Creator<BrandBean>() {
		@Override
		public BrandBean createFromParcel(Parcel in) {
			return new BrandBean(in); 
		}

		@Override
		public BrandBean[] newArray(int size) {
			return new BrandBean[size];
		}
	};

}
