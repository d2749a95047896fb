package com.velvora.message.templet;

import com.velvora.message.Message;
import com.velvora.message.load.MessageTransaction;

import java.util.Map;

/**
 * 接口调用模板接口
 */
public interface InterfaceTemplet {

	/**
	 * 设置模板名称
	 * @param name 模板名称
	 */
	void setName(String name);
	
	/**
	 * 获取模板名称
	 */
	String getName();
	
	/**
	 * 建立连接
	 * @throws Exception 
	 */
	void connect() throws Exception ;
	
	/**
	 * 发送请求并获得返回报文，<br>
	 * 返回报文中，如果对应的模板没有，则返回null
	 * 
	 * @param request 请求报文
	 * @param txnInfo 交易信息
	 * @return
	 */
	Message sendRequest(Message request,MessageTransaction txnInfo) throws Exception ;
	
	/**
	 * 关闭连接
	 */
	void close() throws Exception ;

	/**
	 * 判断调用的逻辑是否成功
	 * @return 调用成功就返回true，否则返回false。
	 */
	boolean isSuccess() throws Exception ;

	/**
	 * 获取反馈代码
	 * @return 返回反馈的错误代码
	 */
	String getFeedBackCode() throws Exception ;

	/**
	 * 获取反馈信息
	 * @return 返回反馈的错误信息
	 */
	String getFeedBackMsg() throws Exception ;
	
	/**
	 * 添加一个模板属性，默认通过该方法填充内容，如果需要其他方式填充可以在子类中覆盖此方法
	 * 
	 * @param propertyName 属性名称
	 * @param propertyValue 属性值
	 */
	void addProperty(String propertyName,String propertyValue);
	
	/**
	 * 获取属性值
	 * @param propertyName 属性名
	 */
	String getProperty(String propertyName);
	
	/**
	 * 属性集的获取
	 */
	Map<String,String> getProperties() throws Exception ;
	
	/**
	 * 生成当前对象的一个副本
	 */
	InterfaceTemplet newInstance() throws Exception ;
	
	/**
	 * 获取日志号
	 */
	String getLogId();
}
