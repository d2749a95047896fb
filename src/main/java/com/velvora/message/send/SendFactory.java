/*
 * Builds a configured request message from input values, sends it through a connection template
 * and keeps the request and the response. The constructor stores the inputs and prepares the
 * shared script engine. sendMessage layers properties, then getMessage and setMessage recurse over
 * the configuration's children: setField fills fields, and child messages repeat once per SQL row
 * or list entry. Field values come from the inputs, from script evaluation, or from text
 * substitution by replaceProperty and bindProperty. One instance holds the state of one send, and
 * the getters read it after sendMessage returns.
 */
package com.velvora.message.send;

import com.velvora.are.ARE;
import com.velvora.message.Field;
import com.velvora.message.FieldAttr;
import com.velvora.message.Message;
import com.velvora.message.engine.ScriptContext;
import com.velvora.message.load.FieldObject;
import com.velvora.message.load.MessageExecuteObject;
import com.velvora.message.load.MessageLoader;
import com.velvora.message.load.MessageTransaction;
import com.velvora.message.templet.InterfaceTemplet;
import com.velvora.message.util.Utils;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The instance is stateful: the fields below are filled during sendMessage, so the getters return
 * null until it has run.
 */
public class SendFactory {

	//SQL或脚本中的'#变量'、#变量和${变量}
	private static final Pattern reference = Pattern.compile("(['\"]?)(?:#([\\w.]+)|\\$\\{([^}]*)\\})\\1");
	/**
	 * Raw caller values: merged into the property layers, and also read directly by IN-sourced
	 * fields.
	 */
	private HashMap<String, Object> inputValues = new HashMap<String, Object>();
	private String messageId = "";
	/**
	 * Set by sendMessage; setMessage and setField read its message and field class names, so they
	 * need it loaded first.
	 */
	private MessageTransaction mTransaction = null;
	private Message requestMessage = null;
	private Message responseMessage = null;
	private ScriptContext engine = null;
	private InterfaceTemplet templet = null;
	/**
	 * Caller's connection, used for SQL child rows when no data source name is configured; it is
	 * never closed here.
	 */
	private Connection connection = null;
	
	/**
	 * 发送报文
	 * @param messageId 报文id
	 * @param values 发送的字段值
	 * @param connection 连接
	 * @throws Exception 抛出异常
	 */
	public SendFactory(String messageId, HashMap<String, Object> values, Connection connection) throws Exception{
		// The connection and the engine itself are published as script globals, so EXPRESSION and
		// FUNCTION fields can reach them.
		this.engine = MessageLoader.getScriptEngine();
		this.engine.setGlobeValue("dbConnection", connection);
		this.engine.setGlobeValue("scriptEngine", engine);
		this.connection = connection;
		this.messageId = messageId;
		this.inputValues = values;
	}
	
	/**
	 * 发送报文
	 * @throws Exception 抛出异常
	 */
	public void sendMessage() throws Exception{
		this.mTransaction = MessageLoader.getMessage(this.messageId);
		this.templet = MessageLoader.getConnection(this.mTransaction.getConnection()).newInstance();
		String request = this.mTransaction.getRequest();

		HashMap<String, Object> properties = new HashMap<String, Object>();
		
		// Property layers are merged in order, so later layers win on duplicate keys: transaction,
		// then template (prefixed "Templet." so they cannot clash), then loader globals, then
		// caller inputs.
		Iterator i = this.mTransaction.getProperties().keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			String value = this.mTransaction.getProperties().get(key);
			properties.put(key, value);
		}
		
		i = this.templet.getProperties().keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			String value = this.templet.getProperty(key);
			properties.put("Templet."+key, value);
		}
		
		i = MessageLoader.getProperties().keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			String value = MessageLoader.getProperties().get(key);
			properties.put(key, value);
		}
		
		i = this.inputValues.keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			Object value = this.inputValues.get(key);
			properties.put(key, value);
		}
		if(request != null){
			MessageExecuteObject requestConfig = MessageLoader.getExecuteObjects(request);//获取请求报文配置对象
			this.requestMessage = getMessage(requestConfig, properties, 1);//获取请求报文
			
			// The template is only connected once the request message has been fully built, so a
			// build failure never opens a connection.
			this.templet.connect();//连接
			try{
				this.responseMessage = this.templet.sendRequest(this.requestMessage, this.mTransaction);
			}finally{
				this.templet.close();//关闭连接
			}
			
		}else{
			throw new Exception("未知的报文处理对象["+this.messageId+"]");
		}
	}
	
	/**
	 * 获取报文
	 * @param meo
	 * @param pros
	 * @param rowNumber
	 * @return
	 * @throws Exception
	 */
	private Message getMessage(MessageExecuteObject meo, HashMap<String, Object> pros, int rowNumber) throws Exception{
		// Cloned so that RowNumber and this object's own properties stay local to this message and
		// its children and never leak to sibling messages.
		HashMap<String, Object> properties = (HashMap<String, Object>)pros.clone();
		properties.put("RowNumber", rowNumber);
		//合并报文对象自身的属性
		Iterator i = meo.getProperties().keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			String value = meo.getProperties().get(key);
			// Object-level properties override every inherited layer, including caller inputs.
			properties.put(key, value);
		}
		String messageClass = this.mTransaction.getRequestMessageClass();
		// The message class is created reflectively by name and needs a public no-argument
		// constructor.
		Message message = (Message)Class.forName(messageClass).newInstance();
		message.setMessageId(meo.getElementName());
		setMessage(meo, message, properties, rowNumber);
		return message;
	}
	
	/**
	 * 设置报文内容
	 * @param meo 抽象对象
	 * @param message 消息对象
	 * @param pros 属性
	 * @param rowNumber 数据行
	 * @throws Exception 抛出异常
	 */
	private final void setMessage(MessageExecuteObject meo, Message message, 
			HashMap<String, Object> pros, int rowNumber) throws Exception{
		// Each child is either a FieldObject or an Object[] child-message descriptor; other child
		// types are skipped.
		HashMap<String, Object> properties = (HashMap<String, Object>)pros.clone();
		for(int i = 0;i <meo.getChildObjects().size();i++){
			Object obj = meo.getChildObjects().get(i);
			if(obj instanceof FieldObject){
				FieldObject fo = (FieldObject)obj;
				setField(fo, message, meo, properties);
			}else if(obj instanceof Object[]){
				Object[] messageArray = (Object[])obj;

				// Descriptor layout: [0] child name, [1] multi-row flag, then only for multi-row
				// [2] source (SQL or LIST), [3] the SQL text or the list's property name, [4]
				// maximum row count, [5] data source name.
				String objName = String.valueOf(messageArray[0]);//报文名
				boolean bMulRow = Boolean.parseBoolean(String.valueOf(messageArray[1]));//是否多行
				String sMulvaluesource ="";//循环来源
				String sMulvalueobject ="";//数据源来源对象(SQL, LIST)
				int iMulmaxRow = 0;//最大循环行数
				String dbName = "";
				if(bMulRow){
					sMulvaluesource = String.valueOf(messageArray[2]);
					sMulvalueobject = String.valueOf(messageArray[3]);
					iMulmaxRow = Integer.parseInt(String.valueOf(messageArray[4]));
					dbName = (String)InterfaceHelper.nvl(messageArray[5], "");
				}
				MessageExecuteObject childMeo = MessageLoader.getExecuteObjects(objName);
				Connection p2pconnection = null; //数据库连接
				PreparedStatement psQuery = null; 
				ResultSet rsQuery = null;
				try{
					if(bMulRow){
						message.setMessageId(meo.getElementName());//报文名
						if("SQL".equals(sMulvaluesource)){
							String querysql = sMulvalueobject;
							if(!InterfaceHelper.isEmpty(dbName)){
								p2pconnection = ARE.getDBConnection(dbName);
							}else{//未指定数据源时使用当前连接
								p2pconnection = this.connection;
							}
							List<Object> sqlValues = new ArrayList<Object>();
							// Property references become "?" placeholders and their values are
							// bound in order. For example, "where ID = #CUSTID and D =
							// '#QueryDate'" becomes "where ID = ? and D = ?" with two bound
							// values.
							querysql = bindProperty(querysql,properties,"?",sqlValues);
							ARE.getLog().debug("开始执行SQL["+querysql+"]");
							psQuery = p2pconnection.prepareStatement(querysql);
							InterfaceHelper.setPreparedStatement(psQuery, sqlValues.toArray());
							ARE.getLog().debug("执行SQL["+querysql+"]完成！");
							rsQuery = psQuery.executeQuery();

							int curRow = 0;
							ResultSetMetaData rsmd = rsQuery.getMetaData();
							while(rsQuery.next()){
								// Post-increment caps the rows. With a maximum of 3, rows 1 to 3
								// are built and the fourth breaks out, so a maximum of 0 builds
								// none. curRow is also the 1-based RowNumber passed below.
								if(curRow++ >= iMulmaxRow){
									break;
								}
								HashMap<String, Object> rowProperties = (HashMap<String, Object>)properties.clone();
								for (int j = 1; j < rsmd.getColumnCount()+1; j++) {
									String columnName = rsmd.getColumnName(j);
									int colType = rsmd.getColumnType(j);
									// Only INTEGER, DECIMAL and FLOAT columns keep numbers; every
									// other type, dates included, is stored as a string under the
									// column name.
									if (colType == Types.INTEGER) {
										rowProperties.put(columnName, rsQuery.getInt(columnName));
									} else if (colType == Types.DECIMAL || colType == Types.FLOAT) {
										rowProperties.put(columnName, rsQuery.getDouble(columnName));
									} else {
										rowProperties.put(columnName, rsQuery.getString(columnName));
									}
								}
								Message childMessage = getMessage(childMeo, rowProperties, curRow);
								message.setMessage(childMessage.getMessageId(), childMessage);
							}
						}
						if("LIST".equals(sMulvaluesource)){
							// Each list element must be a Map; its entries override the inherited
							// properties for that row only. Unlike SQL there is no row cap, and a
							// missing list adds no children.
							List list = (List)properties.get(sMulvalueobject);
							if(list != null){
								for(int j = 0;j < list.size();j++){
									Map map = (Map)list.get(j);
									HashMap<String, Object> rowProperties = (HashMap<String, Object>)properties.clone();
									rowProperties.putAll(map);
									Message childMessage = getMessage(childMeo, rowProperties, j+1);
									message.setMessage(childMessage.getMessageId(), childMessage);
								}
							}
						}
					}else{
						Message childMessage = getMessage(childMeo, properties, 1);
						message.setMessage(childMessage.getMessageId(), childMessage);
					}
				}finally{
					if(rsQuery != null) rsQuery.close();
					if(psQuery != null) psQuery.close();
					// A connection is closed only when it was opened here by data source name; the
					// caller's shared connection is left open.
					if(!InterfaceHelper.isEmpty(dbName)){
						//关闭P2P数据库的连接
						if(p2pconnection != null){
							p2pconnection.close();
						}
					}
				}
			}
		}
	}
	
	/**
	 * 设置字段
	 * @param fo 字段对象
	 * @param parentMessage 父消息对象
	 * @param meo 抽象对象
	 * @param properties 属性
	 * @throws Exception 抛出异常
	 */
	private void setField(FieldObject fo, Message parentMessage, MessageExecuteObject meo, HashMap<String, Object> properties) throws Exception{
		Field field = (Field)Class.forName(this.mTransaction.getRequestFieldClass()).newInstance();
		FieldAttr fa = new FieldAttr();
		try{
			// A size that is missing or not numeric is ignored, leaving the attribute's default
			// length.
			fa.setFieldLength(Integer.parseInt(fo.getSize()));
		}catch(Exception e){}
		fa.setFieldType(fo.getType());
		String valuesource = fo.getValuesource();
		String value = fo.getValue();
		List<Object> scriptValues = new ArrayList<Object>();
		if("IN".equals(valuesource)){//从入参获取
			String tempName = value;
			// A "${NAME}" value is reduced to NAME. It is looked up in the raw inputs, not the
			// merged properties, so configured properties cannot supply it.
			if(tempName.startsWith("${")) 	tempName = tempName.substring(2);
			if(tempName.endsWith("}")) 		tempName = tempName.substring(0, tempName.length() - 1);
			field.setField(fa, fo.getElementName(), this.inputValues.get(tempName));
		}else if("EXPRESSION".equals(valuesource)){//表达式
			// References become MessageValues[n] in the script and their values go into an array
			// under that name, so values are not pasted into the script text. String.valueOf turns
			// a null result into "null".
			String expression = bindProperty(value,properties,"MessageValues[%d]",scriptValues);
			this.engine.setEngineValue("MessageValues", scriptValues.toArray());
			Object result = String.valueOf(this.engine.getString(expression));
			field.setField(fa, fo.getElementName(), result);
		}else if("FUNCTION".equals(valuesource)){	//函数
			String expression = bindProperty(value,properties,"MessageValues[%d]",scriptValues);
			this.engine.setEngineValue("MessageValues", scriptValues.toArray());
			Object result = String.valueOf(this.engine.getFunctionResult(expression));
			field.setField(fa, fo.getElementName(), result);
			
		}else if("SQL".equals(valuesource)){//数据源来源于SQL
			// The configured text is upper-cased and then substituted; no query is run here. The
			// key pass matches case-sensitively, so only keys in the upper-case form match.
			String objValue = replaceProperty("",value.toUpperCase(),properties);
			field.setField(fa, fo.getElementName(), objValue);	
			
		}else if("messageProperty".equals(valuesource)){	//变量取值
			
			field.setField(fa, fo.getElementName(), replaceProperty("",value,properties));
			
		}else{//固定值
			field.setField(fa, fo.getElementName(), replaceProperty("",value,properties));
		}
		if(fo.isRequired()){//必须
			// The required check runs on the value after substitution, so both null and an empty
			// string fail.
			if(field.getValue() == null || "".equals(field.getValue()))	throw new Exception("字段["+fo.getName()+" "+fo.getDescribe()+"]"+"不能为空！");
		}
		parentMessage.setField(field.getName(), field);
	}
	
	/**
	 * 置换属性
	 * @param start 前缀
	 * @param replaceValue 置换的值
	 * @param properties 属性
	 * @return
	 * @throws Exception 抛出异常
	 */
	private String replaceProperty(String start, String replaceValue, HashMap<String,Object> properties) throws Exception{
		String v = replaceValue;
		// Pass one hands ${...} references to Utils.stringSubstitution. Pass two below replaces
		// bare key names.
		v = String.valueOf(Utils.stringSubstitution(v, properties));//替换${*}变量
		Iterator i = properties.keySet().iterator();
		while(i.hasNext()){
			String key = (String)i.next();
			Object value = properties.get(key);
			if(value == null) value = "";
			// A key is replaced only as a whole token. For example, AMOUNT is replaced in "AMOUNT
			// + 1" but not in "AMOUNT_X" or "A.AMOUNT". quoteReplacement keeps "$" and "\" in
			// values literal. HashMap order is unspecified, so a value containing another key may
			// or may not be substituted again.
			v = v.replaceAll("(?<![\\w.])"+Pattern.quote(start+key)+"(?![\\w.])", Matcher.quoteReplacement(String.valueOf(value)));
		}
		return v;
	}
	
	/**
	 * 置换SQL或脚本中的#变量和${变量}为占位符,值不拼入文本,按出现顺序放入values
	 * 带引号的'#变量'整体置换,其值按文本绑定;#AMOUNT.toFixed(2)中取属性AMOUNT
	 * @param text SQL或脚本
	 * @param properties 属性
	 * @param holder 占位符,%d为值在values中的序号
	 * @param values 绑定的值
	 * @return 置换后的SQL或脚本
	 */
	private String bindProperty(String text, HashMap<String,Object> properties, String holder, List<Object> values){
		// In the pattern, group 1 is an optional quote that must also close the reference, group 2
		// is a #name, and group 3 is the content of ${...}.
		Matcher m = reference.matcher(text);
		StringBuffer sb = new StringBuffer();
		while(m.find()){
			String name = m.group(2) != null ? m.group(2) : m.group(3);
			String key = name;
			// Only for #names, trailing ".segment" parts are dropped until a property matches. For
			// example, "#AMOUNT.toFixed(2)" tries AMOUNT.toFixed, then AMOUNT, and yields
			// "MessageValues[0].toFixed(2)".
			while(m.group(2) != null && !properties.containsKey(key) && key.lastIndexOf('.') > 0)
				key = key.substring(0, key.lastIndexOf('.'));
			// An unknown name is skipped, and appendReplacement later copies its text through
			// unchanged.
			if(!properties.containsKey(key)) continue;
			Object value = properties.get(key);
			if(value == null) value = "";
			// A quoted reference is bound as its string value and its quotes are consumed; an
			// unquoted one keeps the value's own type. The index is the position the value was
			// added at, which matches the placeholder order.
			values.add(m.group(1).length() > 0 ? String.valueOf(value) : value);
			m.appendReplacement(sb, Matcher.quoteReplacement(String.format(holder, values.size() - 1) + name.substring(key.length())));
		}
		m.appendTail(sb);
		return sb.toString();
	}
	/**
	 * 获取请求报文
	 * @return
	 */
	public Message getRequestMessage(){
		return this.requestMessage;
	}
	/**
	 * 获取响应报文
	 * @return
	 */
	public Message getResponseMessage(){
		return this.responseMessage;
	}
	/**
	 * 获取模板对象
	 * @return
	 */
	public InterfaceTemplet getTemplet(){
		return this.templet;
	}
	
	/**
	 * Demonstration run: it loads a test configuration, supplies sample inputs plus a ten-entry
	 * list under TTT for a LIST child, and passes no connection, so SQL children need a named data
	 * source.
	 */
	public static void main(String[] args){
		try{
			ARE.init();
			MessageLoader.load("interfaces/test/test.xml");
			//提交表单中提供的数据
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ACCOUNTNO", "6228480000000000001");
			map.put("ACCOUNTNAME", "张借款");
			map.put("BANKNO", "0101");
			map.put("AMOUNT", 111d);
			map.put("BANK_CODE", "0103");
			map.put("PASSWORD", "0103");
			map.put("QueryDate", "20140519");
			map.put("LPASSWORD", "0103");
			map.put("CUSTNAME", "2222");
			map.put("CERTID", "1111111111111111111");
			map.put("MOBILENO", "1111111111111111111");
			map.put("CITY", "1111111111111111111");
			map.put("CUSTID", "123456");
			map.put("STARTDATE", "20120901");
			map.put("ENDDATE", "20120910");
			map.put("USERID", "20120910");
			
			int i =0;
			ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
			while(i++<10){
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("XXXXXX", "123_"+i);
				map1.put("YYYYYY", "222_"+i);
				array.add(map1);
			}
			map.put("TTT", array);
			SendFactory sf = new SendFactory("TEST_MESSAGE", map, null);
			sf.sendMessage();
			System.out.println(sf.getResponseMessage());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
