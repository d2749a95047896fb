/*
 * A service whose init loads the interface message configuration through MessageLoader. It uses
 * the configured path, or the loader's no-argument form when the path is null or empty.
 */
package com.velvora.p2p.interfaces.service;

import com.velvora.are.AREException;
import com.velvora.are.AREService;
import com.velvora.message.load.MessageLoader;

/**
 * 服务:接口参数初始化
 */
public class InterfaceService implements AREService{
	
	private String serviceId = "接口参数初始化Services";
	private String serviceDescribe = "接口参数初始化Services";
	private String serviceVersion = "1.0";
	private String serviceProvider = "ExampleVendor";
	
	//接口配置文件路径
	public String configFilePath = "interfaces/";
	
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
			if(configFilePath == null || "".equals(configFilePath))
				MessageLoader.load();
			else
				MessageLoader.load(configFilePath);
		}catch (Exception e) {
			// Any load failure is printed and rethrown as an AREException that names this
			// service's description.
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
	 * 设置接口配置文件路径
	 */
	public void setConfigFilePath(String configFilePath) {
		// The new path is used only if it is set before init runs.
		this.configFilePath = configFilePath;
	}
}
