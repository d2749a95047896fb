package com.velvora.message;

import org.apache.commons.lang.math.NumberUtils;

public abstract class AbstractField implements Field {

	/**字段名称名称**/
	private String name = "";
	/**字段值**/
	private Object fieldValue = null;
	/**所属父对象引用**/
	private Message pMsg = null;//非保存字段
	/**字段属性(非保存字段)**/
	private FieldAttr fieldAttr = null;//非保存字段
	
	/**
	 * 构造函数
	 */
	public AbstractField(){}
	/**
	 * 构造函数
	 * @param fieldAttr
	 * @param fieldName
	 * @param fieldValue
	 */
	public AbstractField(FieldAttr fieldAttr, String fieldName,Object fieldValue){
		setField(fieldAttr, fieldName, fieldValue);
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Field#getDoubleValue()
	 */
	public double getDoubleValue(){
		// Only Double and Integer are read as numbers; Long, Float and others go through their
		// string form.
		if(fieldValue instanceof Double || fieldValue instanceof Integer){
			return ((Number)fieldValue).doubleValue();
		}else{
			return NumberUtils.toDouble(String.valueOf(fieldValue));
		}
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Field#getIntValue()
	 */
	public int getIntValue(){
		// A Double is truncated toward zero, e.g. 2.9 gives 2 and -2.9 gives -2.
		if(fieldValue instanceof Double || fieldValue instanceof Integer){
			return ((Number)fieldValue).intValue();
		}else{
			// Non-numeric text, including "null", yields 0; a decimal string such as "2.5" also
			// yields 0, not 2.
			return NumberUtils.toInt(String.valueOf(fieldValue));
		}
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Field#getName()
	 */
	public String getName() {
		return name;
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Field#getParentMessage()
	 */
	public Message getParentMessage() throws Exception {
		return this.pMsg;
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Field#getStringValue()
	 */
	public String getStringValue() {
		// A null value gives the text "null", not an empty string.
		return String.valueOf(fieldValue);
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Field#getValue()
	 */
	public Object getValue() {
		return fieldValue;
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Field#setField(com.velvora.message.FieldAttr, java.lang.String, java.lang.Object)
	 */
	public void setField(FieldAttr fieldAttr, String fieldName,Object fieldValue) {
		this.fieldAttr = fieldAttr;
		this.name = fieldName;
		this.fieldValue = fieldValue;
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Field#setParentMessage(com.velvora.message.Message)
	 */
	public void setParentMessage(Message parentMessage) throws Exception {
		this.pMsg = parentMessage;
	}
	/* (non-Javadoc)
	 * @see com.velvora.message.Field#setValue(java.lang.Object)
	 */
	public void setValue(Object value) {
		this.fieldValue = value;
		
	}
	/**
	 * 获得字段属性
	 * @return
	 */
	public FieldAttr getFieldAttr() {
		return fieldAttr;
	}
}
