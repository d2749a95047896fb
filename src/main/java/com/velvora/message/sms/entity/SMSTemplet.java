/*
 * Holds one SMS template: its id, description, content with ${NAME} placeholders, two daily send
 * limits and the variables filled into the content.
 */
package com.velvora.message.sms.entity;

import java.util.ArrayList;

/**
 * 短信模板类
 */
public class SMSTemplet {
	private String id = "";
	private String desc = "";
	private String content = "";
	/**
	 * Daily cap per receiver phone for this template; Integer.MAX_VALUE means unlimited, and
	 * SendSMSMessage then runs no count query for it.
	 */
	private int phmaxSendNumber = Integer.MAX_VALUE;
	/**
	 * Daily cap across all receivers of this template, with the same unlimited default.
	 */
	private int tpmaxSendNumber = Integer.MAX_VALUE;
	private ArrayList<SMSProperties> properties = new ArrayList<SMSProperties>();
	private String SMSMessage = "";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public ArrayList<SMSProperties> getProperties() {
		return properties;
	}
	/**
	 * Appends without checking ids; when merged into a map, a later entry with the same id wins.
	 */
	public void addProperties(SMSProperties  propertie) {
		properties.add(propertie);
	}
	public String getSMSMessage() {
		return SMSMessage;
	}
	public void setSMSMessage(String sMSMessage) {
		SMSMessage = sMSMessage;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getPhmaxSendNumber() {
		return phmaxSendNumber;
	}
	public void setPhmaxSendNumber(int phmaxSendNumber) {
		this.phmaxSendNumber = phmaxSendNumber;
	}
	public int getTpmaxSendNumber() {
		return tpmaxSendNumber;
	}
	public void setTpmaxSendNumber(int tpmaxSendNumber) {
		this.tpmaxSendNumber = tpmaxSendNumber;
	}
	
}
