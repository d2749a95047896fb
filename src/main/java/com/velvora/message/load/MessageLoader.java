/*
 * Reads XML interface configuration, either from one file or recursively from a folder, into
 * static maps of script classes, properties, connection templates, message transactions and
 * execute objects. load parses each file and fills these maps in a fixed order: scripts,
 * properties, connections, messages, then execute objects. Properties come before connections
 * because connection property values are run through Utils.stringSubstitution with the properties
 * map. The maps are shared static state that builds up across load calls until clearAllConfig
 * replaces them. A later entry with the same key overwrites an earlier one. getScriptEngine builds
 * a new script context on each call and binds one new instance of each registered script class
 * into it.
 */
package com.velvora.message.load;

import com.velvora.are.ARE;
import com.velvora.are.log.Log;
import com.velvora.message.engine.ScriptContext;
import com.velvora.message.engine.ScriptEngine;
import com.velvora.message.templet.InterfaceTemplet;
import com.velvora.message.util.Utils;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class MessageLoader {
	static Log logger = ARE.getLog(MessageLoader.class.getName());
	/**
	 * Keyed by connection name; a message stores only the name of its connection, and
	 * getConnection looks it up here.
	 */
	private static HashMap<String,InterfaceTemplet> connections = new HashMap<String,InterfaceTemplet>();
	/**
	 * Keyed by the id attribute, so getMessage has to be given that id even though its parameter
	 * is called name.
	 */
	private static HashMap<String,MessageTransaction> messages = new HashMap<String,MessageTransaction>();
	private static HashMap<String,MessageExecuteObject> executeObjects = new HashMap<String,MessageExecuteObject>();
	/**
	 * Maps a script name to a class name; getScriptEngine instantiates each class and binds it
	 * under that name.
	 */
	private static HashMap<String,String> engineScripts = new HashMap<String,String>();
	
	/**
	 * Keys carry the prefix added in loadProperties, e.g. a property named timeout is stored as
	 * CONNECTION.timeout.
	 */
	private static HashMap<String,String> properties = new HashMap<String,String>();
	
	/**
	 * Each map is replaced with a new empty one instead of being cleared, so maps a caller got
	 * earlier from the getters keep their old contents.
	 */
	public final static void clearAllConfig(){
		connections = new HashMap<String,InterfaceTemplet>();
		messages = new HashMap<String,MessageTransaction>();
		executeObjects = new HashMap<String,MessageExecuteObject>();
		properties = new HashMap<String,String>();
		engineScripts = new HashMap<String,String>();
	}
	
	public final static void load()throws Exception{
		// The default path is first checked as a directory on disk; otherwise getInputStream opens
		// it, trying the classpath before the file system.
		load("/interface");
	}
	
	public final static void load(String configFile)throws Exception{
		InputStream in = null;
		//configFile为文件夹，则加载改文件夹下的所有xml文件
		try {
			File file = new File(configFile);
			logger.info("开始装载配置文件["+file.getAbsolutePath()+"]"+ file.isDirectory());
			if(file.isDirectory()){
				logger.info("配置文件["+file.getAbsolutePath()+"]为文件夹，开始装载配置文件下的所有文件！");
				String[] fileList = file.list();
				for(int i=0;i<fileList.length;i++){
					// Subfolders recurse and .xml files load one by one, each passed on as an
					// absolute path, and other files are ignored. File.list gives no guaranteed
					// order, so when two files define the same key, which one wins depends on that
					// order.
					File cFile= new File(configFile+File.separator+fileList[i]);
					if(cFile.isDirectory()){
						load(cFile.getAbsolutePath());
					}else if(fileList[i].endsWith(".xml")){
						load(file.getAbsolutePath()+File.separator+fileList[i]);	
					}
				}
			}else{
				in = getInputStream(configFile);
				
				SAXBuilder sb = new SAXBuilder();
				//禁止解析外部实体
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document document = sb.build(in);
				
				// Each section loader below returns without change when its child element of the
				// root is missing.
				Element root = document.getRootElement();
				//加载系统引擎环境
				loadEngine(root);
				//加载系统环境参数
				loadProperties(root);
				//加载连接
				loadConnection(root);
				//加载交易
				loadMessage(root);
 				
				//加载交易执行对象
				Element eoElement = root.getChild("executeObjects");
				if (eoElement!=null){
					List list = eoElement.getChildren("executeObject");
					for (int i=0;i<list.size();i++){
						Element ele = (Element)list.get(i);
						MessageExecuteObject meo = loadExecuteObject(ele);
						// Entries are stored by name; a missing name attribute stores the entry
						// under a null key, which HashMap accepts.
						executeObjects.put(meo.getName(), meo);
					}
				}
				logger.info("装载配置文件["+file.getAbsolutePath()+"]完成！");
			}
			
		}finally{
			if (in!=null){
				// The stream is closed even when parsing throws; for a directory no stream is
				// opened.
				in.close();
			}
		}
	}
	
	private static void loadEngine(Element root) throws Exception{
		
		Element scriptElement = root.getChild("scripts");
		if (scriptElement==null) return;
		
		List list = scriptElement.getChildren("script");
		for (int i=0;i<list.size();i++){
			Element sElement = (Element)list.get(i);
		    // Only the class name is kept here; the class is first loaded in getScriptEngine, so a
		    // wrong name fails there and not during load.
		    String claz = sElement.getAttributeValue("claz");
			engineScripts.put(sElement.getAttributeValue("name"), claz);
		}
		
	}
	
	private final static void loadProperties(Element root) throws Exception{
		Element epElement = root.getChild("extendProperties");
		if (epElement==null) return;
		
		List list = epElement.getChildren("property");
		for (int i=0;i<list.size();i++){
			Element pElement = (Element)list.get(i);
			String name=pElement.getAttributeValue("name");
			// The substitution map holds only properties stored earlier, under their prefixed
			// keys, including earlier entries in this same file. String.valueOf turns a null
			// result into the text "null".
			String value=String.valueOf(Utils.stringSubstitution(pElement.getAttributeValue("value"), properties));
			properties.put("CONNECTION."+name, value);
		}		
	}
	
	private static void loadConnection(Element root) throws Exception{
		Element connElement = root.getChild("connections");
		if (connElement==null) return;
		
		List list = connElement.getChildren("connection");
		for (int i=0;i<list.size();i++){
			Element connectionElement = (Element)list.get(i);
			String templetClass = connectionElement.getAttributeValue("templetClass");
			// The named class needs an accessible no-argument constructor and must implement
			// InterfaceTemplet. Otherwise the exception leaves load with the maps holding whatever
			// was stored before it.
			InterfaceTemplet iTemplet = (InterfaceTemplet)Class.forName(templetClass).newInstance();
			iTemplet.setName(connectionElement.getAttributeValue("name"));
			
			Element epElement = connectionElement.getChild("extendProperties");
			if (epElement!=null){
				List eplist = epElement.getChildren("property");
				for (int j=0;j<eplist.size();j++){
					Element pElement = (Element)eplist.get(j);
					// Connection property values go through substitution, while message and
					// execute object property values are stored exactly as written.
					iTemplet.addProperty(pElement.getAttributeValue("name"), String.valueOf(Utils.stringSubstitution(pElement.getAttributeValue("value"), properties)));
				}
			}
			
			// Keyed by the name set above, so of two connections with the same name only the last
			// is kept.
			connections.put(iTemplet.getName(), iTemplet);
		}
		
		
	}
	
	private static void loadMessage(Element root){
		Element messagesElement = root.getChild("messages");
		if (messagesElement==null) return;
		
		List list = messagesElement.getChildren("message");
		for (int i=0;i<list.size();i++){
			MessageTransaction mt = new MessageTransaction();
			Element mElement = (Element)list.get(i);
			mt.setName(mElement.getAttributeValue("name"));
			mt.setId(mElement.getAttributeValue("id"));
			mt.setConnection(mElement.getAttributeValue("connection"));
				
			Element epElement = mElement.getChild("extendProperties");
			if (epElement!=null){
				List eplist = epElement.getChildren("property");
				for (int j=0;j<eplist.size();j++){
					Element pElement = (Element)eplist.get(j);
					mt.addProperty(pElement.getAttributeValue("name"), pElement.getAttributeValue("value"));
				}
			}
			
			// Request and response are both optional; the executeObject attribute is kept only as
			// a name, since execute objects are read after messages.
			if (mElement.getChild("request")!=null){
				mt.setRequest(mElement.getChild("request").getAttributeValue("executeObject"));
				mt.setRequestMessageClass(mElement.getChild("request").getAttributeValue("messageclass"));
				mt.setRequestFieldClass(mElement.getChild("request").getAttributeValue("fieldclass"));
							
			}
			if (mElement.getChild("response")!=null){
				mt.setResponse(mElement.getChild("response").getAttributeValue("executeObject"));
				mt.setResponseMessageClass(mElement.getChild("response").getAttributeValue("messageclass"));
				mt.setResponseFieldClass(mElement.getChild("response").getAttributeValue("fieldclass"));
			}

			// Stored by id; a later message with the same id replaces the earlier one.
			messages.put(mt.getId(), mt);
		}
	}
	
	
	private static MessageExecuteObject loadExecuteObject(Element element){
		
		MessageExecuteObject meo = new MessageExecuteObject();
		meo.setName(element.getAttributeValue("name"));
		meo.setDescribe(element.getAttributeValue("describe"));
		meo.setElementName(element.getAttributeValue("elementName"));
		
	
		Element epElement = element.getChild("extendProperties");
		if (epElement!=null){
			List eplist = epElement.getChildren("property");
			for (int j=0;j<eplist.size();j++){
				Element pElement = (Element)eplist.get(j);
				meo.addProperty(pElement.getAttributeValue("name"), pElement.getAttributeValue("value"));
			}
		}
		
		List fieldlist = element.getChildren("field");
		for (int j=0;j<fieldlist.size();j++){
			Element fieldElement = (Element)fieldlist.get(j);
			FieldObject fo = new FieldObject();
			fo.setName(fieldElement.getAttributeValue("name"));
			fo.setElementName(fieldElement.getAttributeValue("elementName"));
			fo.setType(fieldElement.getAttributeValue("type"));
			fo.setSize(fieldElement.getAttributeValue("size"));
			/*报文中字段值的来源及值*/
			fo.setValuesource(fieldElement.getAttributeValue("valuesource"));
			fo.setValue(fieldElement.getAttributeValue("value"));
			
			String required = fieldElement.getAttributeValue("required");
			fo.setDescribe(fieldElement.getAttributeValue("describe"));
				
			// Only the text "true" in any letter case calls setRequired(true); a missing or
			// different value leaves the setter uncalled.
			if ("TRUE".equalsIgnoreCase(required)){
				fo.setRequired(true);
			}
			meo.addFieldObject(fo);
		}
		
		// Each nested message becomes a six-element array in this order: value, multi-row flag,
		// mulvaluesource, mulvalueobject, max rows, dbName.
		List executeElement = element.getChildren("message");
		for (int j=0;j<executeElement.size();j++){
			Element eoElement = (Element)executeElement.get(j);
           	String sMulRows=eoElement.getAttributeValue("mulRows");
           	boolean bMulRow=false;
           	String sMulvaluesource="";
           	String dbName = "";
           	String sMulvalueobject="";
          	int iMulmaxRow=0;
           	// Multi-row attributes are read only when mulRows is "true" in any letter case;
           	// otherwise the array carries false, empty strings and a max of 0.
           	if ("true".equalsIgnoreCase(sMulRows)){
           		bMulRow=true;
           		sMulvaluesource=eoElement.getAttributeValue("mulvaluesource");
           		sMulvalueobject=eoElement.getAttributeValue("mulvalueobject");
           		dbName = eoElement.getAttributeValue("dbName");
           		// nvl gets Integer.MAX_VALUE as its second argument; its result is turned into
           		// text with + "" and parsed, so non-numeric text throws NumberFormatException.
           		iMulmaxRow=Integer.parseInt(InterfaceHelper.nvl(eoElement.getAttributeValue("mulmaxrow"),Integer.MAX_VALUE)+"");
           	}
           	meo.addMessage(eoElement.getAttributeValue("name"), new Object[]{eoElement.getAttributeValue("value"),bMulRow,sMulvaluesource,sMulvalueobject,iMulmaxRow,dbName});
        }
		return meo;
	}
	
	
	public static ScriptContext getScriptEngine()throws Exception{
		// Each call builds a new engine with its own manager and new instances of every registered
		// class, so two contexts never share bindings.
		ScriptEngine engine = new ScriptEngine();
		Iterator i = engineScripts.keySet().iterator();
		while (i.hasNext()){
			String key = (String)i.next();
			String claz = engineScripts.get(key);
			// Class.newInstance needs an accessible no-argument constructor; an exception here
			// ends the call before any context is returned.
			Object o = Class.forName(claz).newInstance();
			// Bound in engine scope, so scripts reach the object through its configured script
			// name.
			engine.addScript(key, o);
		}
		return engine.getEngine();
	}
	
	public final static HashMap<String, InterfaceTemplet> getConnections() {
		// Returns the live map, so a caller's changes alter the loader's state until
		// clearAllConfig swaps the map out.
		return connections;
	}
	
	
	public final static InterfaceTemplet getConnection(String name){
		return connections.get(name);
	}
	
	
	
	public final static HashMap<String, MessageTransaction> getMessages() {
		return messages;
	}
	
	
	
	public final static MessageTransaction getMessage(String name){
		return messages.get(name);
	}
	
	public final static HashMap<String, MessageExecuteObject> getExecuteObjects(){
		return executeObjects;
	}
	
	
	public final static MessageExecuteObject getExecuteObjects(String name){
	 return executeObjects.get(name);
	}


	public static Map<String,String> getProperties() {
		return properties;
	}

	public static InputStream getInputStream(String propertyFile) throws IOException {
		// A name without a leading slash is resolved relative to this class's package and one with
		// a slash from the classpath root. The class loader then treats the name as root-relative,
		// and the file system is tried last, where a missing file throws FileNotFoundException.
		InputStream in = MessageLoader.class.getResourceAsStream(propertyFile);
		
		if (in==null)
			in = MessageLoader.class.getClassLoader().getResourceAsStream(
					propertyFile);

		if (in==null)
			in = new FileInputStream(new File(propertyFile));
		
		return in;
	}
}
