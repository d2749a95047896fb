/*
 * Holds a field's length and type as plain settable values, starting at zero and the empty string.
 */
package com.velvora.message;

/**
 * 字段属性
 */
public class FieldAttr {

	/**字段长度**/
	private int fieldLength = 0;
	/**字段类型**/
	private String fieldType = "";

	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
}
