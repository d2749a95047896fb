package com.velvora.message;

/**
 * Declaring a field in an interface makes it a constant that is always null; implementations keep
 * their own parent reference.
 */
public interface Field {
	
	Message parentMessage = null;
	/**
	 * 设置字段
	 */
	public void setField(FieldAttr messageAttr,String name,Object value);
	/**
	 * 设置父对象
	 */
	public void setParentMessage(Message parentMessage) throws Exception;
	/**
	 * 设置值
	 */
	public void setValue(Object value);
	/**
	 * 获得父对象
	 * @return
	 */
	public Message getParentMessage() throws Exception;
	/**
	 * 获得字段名
	 * @return
	 */
	public String getName();
	/**
	 * 获得值
	 * @return
	 */
	public Object getValue();
	/**
	 * 获得字符值(非保存属性)
	 * @return
	 */
	public String getStringValue();
	/**
	 * 获得双精度值(非保存属性)
	 * @return
	 */
	public double getDoubleValue();
	/**
	 * 获得整型值(非保存属性)
	 * @return
	 */
	public int getIntValue();	
}
