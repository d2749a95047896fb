/*
 * Gives interface templates a name, a string property map, a log insert using the subclass's log
 * id and feedback code, and a copy method. newInstance builds a fresh object of the runtime class
 * and replays each property through addProperty, so subclass overrides of addProperty also run for
 * copies.
 */
package com.velvora.message.templet;

import com.velvora.message.Message;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 提供默认方法的模板抽象类
 * @see InterfaceTemplet
 */
public abstract class AbstractTemplet implements InterfaceTemplet {

	//属性集合,不是比Message类，此类中的key类型都是String
	private HashMap<String, String> properties = new HashMap<String, String>();
	//模板类名称
	private String name = "";
	
	/**
	 * 设置模板名称
	 * @param name 模板名称
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 获取模板名称
	 */
	@Override
	public String getName(){
		return name;
	}
	
	/**
	 * 添加一个模板属性，默认通过该方法填充内容，如果需要其他方式填充可以在子类中覆盖此方法
	 * 
	 * @param propertyName 属性名称
	 * @param propertyValue 属性值
	 */
	@Override
	public void addProperty(String propertyName,String propertyValue){
		properties.put(propertyName, propertyValue);
	}
	
	
	
	/*
	 * 属性集的获取
	 */
	@Override
	public Map<String, String> getProperties() throws Exception {
		// Returns the live map, not a copy, so caller changes alter this template.
		return properties;
	}
	
	/**
	 * 获取属性值
	 * @param propertyName 属性名
	 */
	@Override
	public String getProperty(String propertyName){
		return properties.get(propertyName);
	}

	/**
	 * 插入接口日志，日志号由子类提供，反馈代码取调用结束后的值
	 */
	public final void insertLog(String transCode, String channel,Message request, Message response, String merchantId) throws Exception {
		// getLogId and getFeedBackCode come from the subclass; the log file path is read from the
		// LogFileSavePath property.
		InterfaceHelper.insertInterfaceLog(getLogId(), "",transCode, channel, request, response, getFeedBackCode(), "", "", merchantId,getProperty("LogFileSavePath"), false, true);
	}
	
	/**
	 * 生成当前对象的一个副本
	 */
	@Override
	public InterfaceTemplet newInstance() throws Exception {
		// Class.newInstance needs an accessible no-argument constructor in the runtime class.
		InterfaceTemplet aTemplet = (InterfaceTemplet) this.getClass().newInstance();
		//将当前对象的属性值赋给新的对象
		Iterator i = properties.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			String value = properties.get(key);
			aTemplet.addProperty(key, value);
		}
		aTemplet.setName(getName());
		return aTemplet;
	}
}
