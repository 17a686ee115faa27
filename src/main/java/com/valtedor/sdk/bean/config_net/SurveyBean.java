/*
 * Holds a device id, a templates string and a user selection, each with a plain getter and setter.
 */
package com.valtedor.sdk.bean.config_net;

public class SurveyBean {

	private String device_id;
	private String templates;
	/**
	 * Typed as Object, so any value can be stored and callers must cast what getUser_selection
	 * returns.
	 */
	private Object user_selection;

	public String getDevice_id() {
		return device_id;
	}

	public String getTemplates() {
		return templates;
	}

	public Object getUser_selection() {
		return user_selection;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setTemplates(String templates) {
		this.templates = templates;
	}

	public void setUser_selection(Object user_selection) {
		this.user_selection = user_selection;
	}
}
