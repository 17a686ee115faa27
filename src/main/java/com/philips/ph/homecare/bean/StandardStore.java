/*
 * Keeps named standards in an insertion-ordered map, filled from a server response, the database
 * cache or a supplied JSON object. Successful parses are cached under "standard".
 * getCurrentStandard looks up the entry named by AppConfig's default standard, so both must be
 * loaded.
 */
package com.philips.ph.homecare.bean;

import android.text.TextUtils;

import com.philips.ph.homecare.App;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponse;
import unnamed.HomeCareDatabase;
import unnamed.StandardBean;

public class StandardStore extends ApiResponse {

	public static StandardStore instance;
	public final String standardKey = "standard";
	
	public static StandardStore getInstance() {
		if(instance == null) {
			instance = new StandardStore();
		}
		return instance;
	}

	/**
	 * Keys keep the order JSON iteration yields. Parsing adds or overwrites entries without
	 * clearing, so names missing from a newer response stay.
	 */
	public LinkedHashMap<String, StandardBean> standards;

    public StandardStore() {
    	this.standards = new LinkedHashMap<>();
    }

	public StandardBean getCurrentStandard() {
		AppConfig config = AppConfig.Companion.getInstance();
		// Null when the default name has no entry, including before any standards are loaded.
		return standards.get(config.getDefaultStandard());
	}

	public StandardBean getStandard(String standard) {
		return standards.get(standard);
	}

	public boolean hasStandards() {
    	return !standards.isEmpty();
	}
	
	@Override
	public void parseResponse(String responseBody) throws JSONException {
		JSONObject rsJson = new JSONObject(responseBody);
		// The raw body text is cached only when parseStandards succeeds.
		if(parseStandards(rsJson)) {
			HomeCareDatabase.getInstance(App.Companion.getInstance()).saveRequestCache(standardKey, responseBody);
		}
	}
	
	@Override
	public boolean load() {
		try {
			String standardCache = HomeCareDatabase.getInstance(App.Companion.getInstance()).getRequestCache(standardKey);
			if(TextUtils.isEmpty(standardCache)) {
				return false;
			}
			JSONObject rsJson = new JSONObject(standardCache);
			return parseStandards(rsJson);
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Each key under "standards" becomes a StandardBean built from the key, its string value and
	 * the whole response. errorCode is 0 on success and 1000 when "standards" is absent or an
	 * exception occurs. Entries put before a failure remain in the map.
	 */
	public final boolean parseStandards(JSONObject rsJson) {
		try {
			JSONObject standardsJson = rsJson.optJSONObject("standards");
			if(standardsJson != null) {
				Iterator<String> it = standardsJson.keys();
				while(it.hasNext()) {
					String key = it.next();
					String value = standardsJson.getString(key);
					standards.put(key, new StandardBean(key, value, rsJson));
				}
				errorCode = 0;
				return true;
			}
			else {
				errorCode = 1000;
				return false;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			errorCode = 1000;
			return false;
		}
	}

	/**
	 * parseStandards looks inside the argument for a "standards" object, so this needs the whole
	 * response object, not the inner map.
	 */
	public void storeStandards(JSONObject standardsJson) {
		if(parseStandards(standardsJson)) {
			HomeCareDatabase.getInstance(App.Companion.getInstance()).saveRequestCache(standardKey, standardsJson.toString());
		}
	}
}
