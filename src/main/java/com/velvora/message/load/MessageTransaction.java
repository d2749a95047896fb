/*
 * Holds the settings of one configured transaction: its id, the connection name, string
 * properties, and the names of the request and response execute objects with their message and
 * field class names. Every string except request and response starts empty; those two start null,
 * so a transaction configured without a request keeps getRequest null. SendFactoryTest registers
 * such a transaction by hand and expects sending it to fail. addProperty replaces an earlier value
 * under the same name, and getProperties returns the live map.
 */
package com.velvora.message.load;

import java.util.HashMap;

/**
 * 交易配置对象
 */
public class MessageTransaction {

	private String name = "";
	private String id = "";
	/**连接名**/
	private String connection = "";
	private HashMap<String,String> properties = new HashMap<String,String>();
	/**请求报文执行对象名**/
	private String request = null;
	private String requestMessageClass = "";
	private String requestFieldClass = "";
	/**响应报文执行对象名**/
	private String response = null;
	private String responseMessageClass = "";
	private String responseFieldClass = "";

	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getConnection() {
		return connection;
	}
	public void setConnection(String connection) {
		this.connection = connection;
	}
	public void addProperty(String name, String value) {
		properties.put(name, value);
	}
	public HashMap<String, String> getProperties() {
		return properties;
	}
	/**
	 * null until setRequest is called; otherwise the name is used to look up an execute object
	 * such as LT_EO in MessageLoaderTest.
	 */
	public String getRequest() {
		return request;
	}
	public void setRequest(String request) {
		this.request = request;
	}
	public String getRequestMessageClass() {
		return requestMessageClass;
	}
	public void setRequestMessageClass(String requestMessageClass) {
		this.requestMessageClass = requestMessageClass;
	}
	public String getRequestFieldClass() {
		return requestFieldClass;
	}
	public void setRequestFieldClass(String requestFieldClass) {
		this.requestFieldClass = requestFieldClass;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public void setResponseMessageClass(String responseMessageClass) {
		this.responseMessageClass = responseMessageClass;
	}
	public void setResponseFieldClass(String responseFieldClass) {
		this.responseFieldClass = responseFieldClass;
	}
}
