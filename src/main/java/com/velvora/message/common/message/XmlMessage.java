/*
 * Message tree read from and written to XML. unpack parses the string with JDOM, names the message
 * after the root element, then descends: an element with child elements becomes a nested
 * XmlMessage, and a leaf element becomes an XmlField holding its text. toString rebuilds markup
 * from the stored fields and children, and pack returns the object unchanged.
 */
package com.velvora.message.common.message;

import com.velvora.message.AbstractMessage;
import com.velvora.message.Field;
import com.velvora.message.FieldAttr;
import com.velvora.message.Message;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XmlMessage extends AbstractMessage {


	@Override
	public Message pack() throws Exception {
		return this;
	}

	@Override
	public Message unpack(Object message) throws Exception {
		parseXml(String.valueOf(message));
		return this;
	}

	/**
	 * 解析xml
	 * @param xmlStr
	 * @throws Exception
	 */
	private void parseXml(String xmlStr) throws Exception{
		SAXBuilder sb = new SAXBuilder();
		// 禁止加载外部实体和外部DTD
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = null;
		StringReader sr = null;
		try{
			sr = new StringReader(xmlStr);
			// The reader is closed in finally even when build throws on malformed input.
			document = sb.build(sr);
			Element s = document.getRootElement(); 
			this.setMessageId(s.getName());
			parseElement(s,this);
		}finally{
			if(sr!=null){
				sr.close();
			}
		}
	}
	/**
	 * 解析Xml子节点
	 * @param element xml 节点
	 * @param message 父消息
	 * @throws Exception
	 */
	private final void parseElement(Element element,Message message) throws Exception{
		List<Element> childList = element.getChildren();
		for(int i = 0;i<childList.size();i++){
			Element child = childList.get(i);
			// Only element children, names and text are read, so attributes are dropped;
			// <a><b>1</b></a> gives child message a with field b = "1".
			if(child.getChildren().size()>0){//有嵌套
				Message cMessage = new XmlMessage();
				cMessage.setMessageId(child.getName());
				parseElement(child, cMessage);
				// The child is filled before it is attached; repeated nested names append to one
				// list, while repeated leaf names overwrite a single field.
				message.setMessage(cMessage.getMessageId(), cMessage);
			}else{
				Field field = new XmlField(new FieldAttr(),child.getName(),child.getText());
				message.setField(field.getName(), field);
			}			
		}
	}
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder("<").append(this.getMessageId()).append(">").toString());
		// Fields and children come out in HashMap iteration order, not the parsed document's
		// order, and all fields precede all children.
		Iterator<String> it = getChildField().keySet().iterator();
		while(it.hasNext()){
			String key = it.next();
			sb.append(getChildField().get(key));
		}
		Iterator<String> itm = getChildMessage().keySet().iterator();
		while(itm.hasNext()){
			String key = itm.next();
			ArrayList<Message> array = getChildMessage().get(key);
			for(int i = 0;i < array.size();i++){
				sb.append(array.get(i));
			}
		}
		sb.append(new StringBuilder("</").append(this.getMessageId()).append(">").toString());
		return sb.toString();
	}
}
