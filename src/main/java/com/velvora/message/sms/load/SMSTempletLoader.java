/*
 * Reads the SMS configuration XML with JDOM into two static collections: a list of common
 * properties and a map of templates keyed by id. initSMSConstant has to run before the getters;
 * until then getCommonProperties returns an empty list and getSmsTemplet returns null. Each load
 * builds new collections and assigns them to the static fields, so a reload drops templates that
 * are no longer in the file. The root and each templet element share one layout for variables, a
 * properties child holding property children, and loadProperties parses both.
 */
package com.velvora.message.sms.load;

import com.velvora.message.load.MessageLoader;
import com.velvora.message.sms.entity.SMSProperties;
import com.velvora.message.sms.entity.SMSTemplet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 短信配置装载:公共变量(properties/property)与短信模板(templet),
 * 模板含id、desc、content、可选的phmaxSendNumber与tpmaxSendNumber及自身变量
 */
public class SMSTempletLoader {
	private static ArrayList<SMSProperties> commonProperties = new ArrayList<SMSProperties>();
	/**
	 * A later templet with the same id replaces the earlier one, and an unknown id gives null.
	 */
	private static HashMap<String,SMSTemplet> smsTemplets = new HashMap<String,SMSTemplet>();

	public static void initSMSConstant() throws Exception{
		initSMSConstant("etc/SMSConfig.xml");
	}

	public static void initSMSConstant(String fileName) throws Exception{
		// The stream is closed in the finally block, even when parsing fails.
		InputStream in = MessageLoader.getInputStream(fileName);
		try{
			SAXBuilder sb = new SAXBuilder();
			//禁止解析外部实体
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = sb.build(in);
			Element root = document.getRootElement();

			// This list is assigned before any template is parsed, so when a later templet throws,
			// the new common list stays in place while smsTemplets holds only the templates parsed
			// up to that point.
			commonProperties = loadProperties(root);
			smsTemplets = new HashMap<String,SMSTemplet>();
			List list = root.getChildren("templet");
			for(int i = 0;i < list.size();i++){
				Element tElement = (Element)list.get(i);
				SMSTemplet templet = new SMSTemplet();
				templet.setId(tElement.getAttributeValue("id"));
				templet.setDesc(tElement.getAttributeValue("desc"));
				// getChildText returns null when the templet has no content child.
				templet.setContent(tElement.getChildText("content"));
				// Both counts are optional: when the attribute is absent the setter is not called,
				// and a non-numeric value throws NumberFormatException from parseInt, which ends
				// the load.
				if(tElement.getAttributeValue("phmaxSendNumber") != null)
					templet.setPhmaxSendNumber(Integer.parseInt(tElement.getAttributeValue("phmaxSendNumber")));
				if(tElement.getAttributeValue("tpmaxSendNumber") != null)
					templet.setTpmaxSendNumber(Integer.parseInt(tElement.getAttributeValue("tpmaxSendNumber")));
				ArrayList<SMSProperties> properties = loadProperties(tElement);
				for(int j = 0;j < properties.size();j++){
					templet.addProperties(properties.get(j));
				}
				smsTemplets.put(templet.getId(), templet);
			}
		}finally{
			in.close();
		}
	}

	/**
	 * Returns an empty list when the element has no properties child; a missing id, value or
	 * valueSource attribute is stored as null.
	 */
	private static ArrayList<SMSProperties> loadProperties(Element element){
		ArrayList<SMSProperties> properties = new ArrayList<SMSProperties>();
		Element pElement = element.getChild("properties");
		if(pElement == null) return properties;
		List list = pElement.getChildren("property");
		for(int i = 0;i < list.size();i++){
			Element e = (Element)list.get(i);
			SMSProperties sp = new SMSProperties();
			sp.setId(e.getAttributeValue("id"));
			sp.setValue(e.getAttributeValue("value"));
			sp.setValueSource(e.getAttributeValue("valueSource"));
			properties.add(sp);
		}
		return properties;
	}

	public static ArrayList<SMSProperties> getCommonProperties(){
		return commonProperties;
	}

	public static SMSTemplet getSmsTemplet(String id){
		return smsTemplets.get(id);
	}
}
