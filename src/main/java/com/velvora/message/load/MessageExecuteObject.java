/*
 * Holds one configured execute object: its name, element name, string properties and its children
 * in configuration order. addFieldObject puts a field both into the ordered child list and into
 * the map keyed by element name, while addMessage only appends its array to the list.
 * getChildObjects therefore mixes FieldObject and Object[] entries, and a caller must test each
 * entry's type.
 */
package com.velvora.message.load;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 报文执行对象:按配置顺序保存字段(FieldObject)与嵌套报文(Object[])
 */
public class MessageExecuteObject {

	private String name = "";
	private String describe = "";
	/**报文中的节点名**/
	private String elementName = "";
	private HashMap<String,String> properties = new HashMap<String,String>();
	/**子对象,按配置顺序**/
	private ArrayList<Object> childObjects = new ArrayList<Object>();
	/**字段对象,以elementName为键**/
	private HashMap<String,FieldObject> fieldObjects = new HashMap<String,FieldObject>();

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getElementName() {
		return elementName;
	}
	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
	/**
	 * A second call with the same name replaces the earlier value.
	 */
	public void addProperty(String name, String value) {
		properties.put(name, value);
	}
	public HashMap<String, String> getProperties() {
		return properties;
	}
	/**
	 * If two fields share an element name, both stay in the child list but the map keeps only the
	 * later one.
	 */
	public void addFieldObject(FieldObject fo) {
		childObjects.add(fo);
		fieldObjects.put(fo.getElementName(), fo);
	}
	/**
	 * 添加嵌套报文,数组内容见MessageLoader.loadExecuteObject
	 */
	public void addMessage(String name, Object[] message) {
		childObjects.add(message);
	}
	/**
	 * Returns the internal list itself, so a caller's changes alter this object.
	 */
	public ArrayList<Object> getChildObjects() {
		return childObjects;
	}
	public HashMap<String, FieldObject> getFieldObjects() {
		return fieldObjects;
	}
}
