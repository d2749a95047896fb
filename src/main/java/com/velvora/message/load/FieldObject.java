/*
 * Holds one field of a configured message as plain values: its configured name, the element name
 * used inside the message, type, size, value source, value, description and a required flag. Every
 * string starts empty and the flag starts false, so a getter returns null only after null was set.
 * MessageExecuteObject keys its field map by getElementName at the moment the field is added, so
 * changing the element name later does not move the entry.
 */
package com.velvora.message.load;

/**
 * 报文字段配置对象
 */
public class FieldObject {

	private String name = "";
	/**报文中的字段名**/
	private String elementName = "";
	private String type = "";
	private String size = "";
	/**字段值来源**/
	private String valuesource = "";
	private String value = "";
	private String describe = "";
	/**
	 * MessageLoaderTest expects a field element written with required="true" to come back with
	 * isRequired true.
	 */
	private boolean required = false;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getElementName() {
		return elementName;
	}
	public void setElementName(String elementName) {
		this.elementName = elementName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getValuesource() {
		return valuesource;
	}
	public void setValuesource(String valuesource) {
		this.valuesource = valuesource;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
}
