/*
 * Holds the app configuration as one lazily created shared instance. parseResponse parses a server
 * body and caches the raw text under "AppConfig" in HomeCareDatabase. load rebuilds from that
 * cache, and saveConfig parses a JSON object and caches its serialised form. parseConfig reads the
 * default standard name, the homelab address and the brand list. It keeps only the brand keyed
 * "philips", which getModel and getModels search.
 */
package com.philips.ph.homecare.bean;

import android.text.TextUtils;

import com.philips.ph.homecare.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponse;
import unnamed.HomeCareDatabase;
import unnamed.ModelBean;

public final class AppConfig extends ApiResponse {

	public static final Companion Companion = new Companion();

	public static AppConfig instance;

	/**
	 * Database key under which parseResponse and saveConfig store, and load reads, the cached
	 * configuration text.
	 */
	public final String configKey;
	public BrandBean philipsBrand;
	public String defaultStandard;
	public String homelabAddress;

    public AppConfig() {
		this.configKey = "AppConfig";
    }

	public final String getDefaultStandard() {
		return defaultStandard;
	}

	/**
	 * Returns null when no brand is loaded or its model list is null; otherwise it returns the
	 * first model whose name matches, or null.
	 */
	public final ModelBean getModel(String modelName) {
		BrandBean brand = this.philipsBrand;
		if (brand != null && brand.models != null) {
			return brand.findModel(modelName);
		}

		return null;
	}

	public final String getHomelabAddress() {
		return this.homelabAddress;
	}

	public final BrandBean getPhilipsBrand() {
		return this.philipsBrand;
	}

	/**
	 * Returns true whenever it finishes, so callers cache after any parse that throws nothing. A
	 * JSONException from the brand list propagates before anything is cached. Missing keys read as
	 * empty strings through optString.
	 */
	private boolean parseConfig(JSONObject rsJson) throws JSONException {
		defaultStandard = rsJson.optString("default_standard");
		this.homelabAddress = rsJson.optString("philips_homelab_address");
		JSONObject applianceJson = rsJson.optJSONObject("appliance");
		parseAppliance(applianceJson);
		errorCode = 0;
		return true;
	}

	/**
	 * Because optString turns a missing key into "", an absent default_standard makes this false.
	 */
	public final boolean hasDefaultStandard() {
		CharSequence standard = this.defaultStandard;
		return !(standard == null || standard.length() == 0);
	}

	public final void parseAppliance(JSONObject appliance) throws JSONException {
		if(appliance == null) {
			return;
		}
		JSONArray brands = appliance.optJSONArray("brands");
		parseBrands(brands);
	}

	/**
	 * Stops at the first entry keyed "philips", so later duplicates are ignored. If no entry
	 * matches, philipsBrand keeps whatever an earlier parse set. A non-object entry makes
	 * getJSONObject throw and ends the parse.
	 */
	public final void parseBrands(JSONArray brands) throws JSONException {
		if(brands != null) {
			int count = brands.length();
			if(count != 0) {
				for(int i = 0; i < count; ++i) {
					JSONObject brand = brands.getJSONObject(i);
					if ("philips".equals(brand.optString("key"))) {
						this.philipsBrand = new BrandBean(brand);
						break;
					}
				}

			}
		}
	}

	@Override
	public void parseResponse(String responseBody) throws JSONException {
		// The original body text is cached, not a re-serialisation, so load later parses exactly
		// what the server sent.
		JSONObject rsJson = new JSONObject(responseBody);
		if(this.parseConfig(rsJson)) {
			HomeCareDatabase.getInstance(App.Companion.getInstance()).saveRequestCache(this.configKey, responseBody);
		}

	}

	@Override
	public boolean load() {
		try {
			String configCache = HomeCareDatabase.getInstance(App.Companion.getInstance()).getRequestCache(this.configKey);
			if(TextUtils.isEmpty(configCache)) {
				return false;
			}
			JSONObject rsJson = new JSONObject(configCache);
			return this.parseConfig(rsJson);
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
    }

	public final void saveConfig(JSONObject configJson) throws JSONException {
		// Unlike parseResponse, this caches configJson.toString().
		if(this.parseConfig(configJson)) {
			HomeCareDatabase.getInstance(App.Companion.getInstance()).saveRequestCache(this.configKey, configJson.toString());
		}
	}

	// Kotlin reads Companion as the nested class, so Kotlin callers reach the instance here.
	public static AppConfig getInstance() { return Companion.getInstance(); }

	public static final class Companion {
		public Companion() {
		}

		/**
		 * Synchronized so concurrent first calls create a single instance.
		 */
		public final synchronized AppConfig getInstance() {
			if(AppConfig.instance == null) {
				AppConfig.instance = new AppConfig();
			}
			return AppConfig.instance;
		}
	}

	/**
	 * The model names of a brand's models, in config order. parseBrands keeps only the app's own
	 * brand, so any other key gets an empty list; null while no brand is loaded.
	 */
	public final ArrayList<String> getModels(String brand) {
		BrandBean brandBean = this.philipsBrand;
		if (brandBean == null) {
			return null;
		}
		ArrayList<String> names = new ArrayList<>();
		// TextUtils.equals compares nulls safely, so a null brand argument matches only a brand
		// whose key is also null.
		if (brandBean.models != null && TextUtils.equals(brand, brandBean.key)) {
			for (ModelBean model : brandBean.models) {
				names.add(model.modelName);
			}
		}
		return names;
	}
}
