/*
 * A service that, at init, loads the SMS template configuration through SMSTempletLoader and then
 * gives SendSMSMessage the name of the send template. Both values come from fields that setters
 * can change, so they must be set before init runs.
 */
package com.velvora.p2p.interfaces.service;

import com.velvora.are.ARE;
import com.velvora.are.AREException;
import com.velvora.are.AREService;
import com.velvora.are.log.Log;
import com.velvora.message.sms.load.SMSTempletLoader;
import com.velvora.message.sms.send.SendSMSMessage;

/**
 * 服务:短信客户端初始化
 */
public class SMSService implements AREService{
	private Log logger = ARE.getLog();
	
	private String serviceId = "短信参数初始化Services";
	private String serviceDescribe = "短信参数初始化Services";
	private String serviceVersion = "1.0";
	public String serviceProvider = "ExampleVendor";
	//短信配置文件路径
	public String smsFileName = "etc/SMSConfig.xml";
	//发信息执行模板名称
	private String sendExecuteName = "短信系统_短信发送";
		
	public String getServiceDescribe() {
		return serviceDescribe;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceProvider() {
		return serviceProvider;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}
	
	public void init() throws AREException {
		try{
			logger.debug("开始加载短信服务,短信配置文件名["+smsFileName+"]!");
			// A null or empty file name selects the loader's no-argument form instead of the
			// configured file.
			if(smsFileName == null || "".equals(smsFileName))
				SMSTempletLoader.initSMSConstant();
			else
				SMSTempletLoader.initSMSConstant(smsFileName);
			// The template name is set only after the configuration has loaded, so a failed load
			// leaves it unchanged.
			SendSMSMessage.setSmsSendTempletName(sendExecuteName);
			logger.debug("开始加载短信服务完成!");
		}catch (Exception e) {
			// Failures are printed and rethrown as an AREException that names this service's
			// description.
			e.printStackTrace();
			throw new AREException("服务["+serviceDescribe+"]加载配置文件失败!");
		}
	}
	
	/**
	 * 销毁
	 */
	public void shutdown() {
	}

	/**
	 * 设置短信配置文件名
	 */
	public void setSmsFileName(String smsFileName) {
		this.smsFileName = smsFileName;
	}

	/**
	 * 设置短信待发送消息执行对象名
	 */
	public void setSendExecuteName(String sendExecuteName) {
		this.sendExecuteName = sendExecuteName;
	}
}
