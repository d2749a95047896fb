/*
 * Holds one SMS template variable as SMSTempletLoader reads it from a property element; a field
 * becomes null when its attribute is absent.
 */
package com.velvora.message.sms.entity;

/**
 * 短信变量
 */
public class SMSProperties {
	private String id = "";
	private String value = "";
	/**值来源,DEFAULT或空时取value**/
	private String valueSource = "";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValueSource() {
		return valueSource;
	}
	public void setValueSource(String valueSource) {
		this.valueSource = valueSource;
	}
}
