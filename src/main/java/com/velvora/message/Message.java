package com.velvora.message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 报文不能直接操作Xml,需要先解析成Field后才可操作,否则操作都没有效果
 *
 */
public interface Message {
	
	/**
	 * 获得消息名称
	 * @return
	 */
	public String getMessageId();
	/**
	 * 设置消息名称
	 * @param messageId
	 */
	public void setMessageId(String messageId);
	/**
	 * 设置字段
	 * @param fieldId
	 * @param field
	 */
	public void setField(String fieldId,Field field);
	/**
	 * 删除字段
	 * @param messageId
	 */
	public void removeField(String messageId) throws Exception;
	/**
	 * 获得字段数据
	 * @param fieldId
	 * @return
	 */
	public Field getField(String fieldId) throws Exception;
	/**
	 * 设置子消息
	 * @param messageId
	 * @param message
	 */
	public void setMessage(String messageId,Message message) throws Exception;
	/**
	 * 设置子消息
	 * @param messageId
	 * @param array
	 * @throws Exception
	 */
	public void setMessage(String messageId,ArrayList<Message> array) throws Exception;
	/**
	 * 获得子消息,如果消息名嵌套,请使用/来分隔嵌套消息名
	 * @param messageId
	 */
	public ArrayList<Message> getChildMessage(String messageId) throws Exception;
	/**
	 * 获得第一个子消息内容
	 * @param messageId
	 * @return
	 */
	public Message getSingleMessage(String messageId) throws Exception;
	/**
	 * 删除子报文,如果消息名嵌套,请使用/来分隔嵌套消息名
	 * @param messageId
	 */
	public void removeMessage(String messageId) throws Exception;
	/**
	 * 获得父对象
	 * @return
	 */
	public Message getParent() throws Exception;
	/**
	 * 打包
	 * @throws Exception
	 */
	public Message pack() throws Exception;
	/**
	 * 解包
	 * @param message
	 * @return 
	 * @throws Exception
	 */
	public Message unpack(Object message)throws Exception;
	/**
	 * 获得父消息
	 */
	public Message getParentMessage();
	/**
	 * 获得子消息
	 * @return
	 */
	public HashMap<String,ArrayList<Message>> getChildMessage();
	/**
	 * 获得字段,如果字段名为多级字段名，以/分隔
	 * 例如消息名A下有一个字段B，则字段名称应该如下描述A/B
	 * @param fieldId
	 * @return
	 */
	public Field getSingleField(String fieldId) throws Exception;
}
