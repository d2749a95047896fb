/*
 * Sends one SMS built from a template and logs it. execute loads the template and common
 * variables, checks daily limits against SMS_SEND_LOG, merges constant, common, caller and
 * template variables, substitutes them into the content, passes phone number and text to
 * SendFactory, then inserts a log row on the same connection. The connection, messages, template
 * and log id are fields overwritten by each execute call.
 */
package com.velvora.message.sms.send;

import com.velvora.are.ARE;
import com.velvora.are.log.Log;
import com.velvora.message.Message;
import com.velvora.message.send.SendFactory;
import com.velvora.message.sms.entity.SMSProperties;
import com.velvora.message.sms.entity.SMSTemplet;
import com.velvora.message.sms.load.SMSTempletLoader;
import com.velvora.message.templet.InterfaceTemplet;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * 发送短信类
 */
public class SendSMSMessage {
	/**
	 * Static, so shared by every instance; it stays empty until setSmsSendTempletName is called.
	 */
	private static String smsSendTempletName = "";
	
	// 默认的日志组件
	Log logger = ARE.getLog();  
	// 发送的请求报文
	private Message requestMessage = null;  
	// 发送后的响应报文
	private Message reponseMessage = null;  
	// 日志插入后获取的唯一标识
	private String logID = "";  
	// 交易模板类
	private InterfaceTemplet templet = null;
	//发送工厂
	private SendFactory sendf = null;
	//数据库连接
	private Connection connection = null;
	//常量替换参数变量
	private HashMap<String,Object> constantParameters = new HashMap<String,Object>();
	/**
	 * Date and time constants are fixed here, so a reused instance keeps substituting its
	 * construction time.
	 */
	public SendSMSMessage(){
		initConstants();// 初始化常量
	}
	
	/**
	 * 执行短信的发送
	 * 首先调用发送消息的接口，然后将日志插入到短信发送日志表中
	 * @param msgTempletId 短信模板号
	 * @param receiver     接收方的手机号码
	 * @param parameters   交易中变量
	 * @throws Exception  
	 */
	public void execute(String msgTempletId, String receiver, HashMap<String,Object> parameters) throws Exception {
		try{
			logger.debug("开始准备发送短信到目标手机号["+receiver+"] 短信模板号["+msgTempletId+"]");
			
			// Kept in a field because checkMaxSendNumber and insertSMSLog use it.
			connection = InterfaceHelper.getDBConnection();
			
			HashMap<String,Object> properties = new HashMap<String,Object>();
			
			ArrayList<SMSProperties> commonProperties = SMSTempletLoader.getCommonProperties();//公共变量
			SMSTemplet smtTemplet = SMSTempletLoader.getSmsTemplet(msgTempletId);	//获取短信模板
			
			//判断短信发送次数是否超过限制
			if(checkMaxSendNumber(msgTempletId, receiver, smtTemplet.getPhmaxSendNumber(), smtTemplet.getTpmaxSendNumber())){
				return;
			}
			
			//生成完整短信变量
			cloneProperties(properties,constantParameters);
			cloneProperties(properties,commonProperties);	//查找公共变量
			cloneProperties(properties,parameters);				//查找交易中变量
			cloneProperties(properties,smtTemplet.getProperties());	//模板变量

			//生成完整短信内容
			String contents = getContent(properties,smtTemplet);
			if(contents==null) contents = "";
			// CR and LF are removed everywhere, not only at the ends.
			contents = StringUtils.trim(contents);
			contents = contents.replaceAll("\n", "");
			contents = contents.replaceAll("\r", "");

			// A leftover ${ means a placeholder had no matching key, e.g. ${AMT} with no AMT
			// variable; the send is aborted before anything goes out.
			if(contents.indexOf("${")>-1){
				throw new Exception("短信内容["+contents+"]中包含了未替换掉的变量，请于系统管理员联系！");
			}
			HashMap<String, Object> paras = new HashMap<String,Object>();
			paras.put("PHONENO", receiver);
			paras.put("CONTENT", contents);
			sendf = new SendFactory(smsSendTempletName, paras, connection);
			sendf.sendMessage();
			
			templet = sendf.getTemplet();
			requestMessage = sendf.getRequestMessage();
			reponseMessage = sendf.getResponseMessage();
			
			// Fetched only after sendMessage returns, so a send that throws writes no log row.
			logID = InterfaceHelper.getSequence("SMS_SEQ", 30, "0");
			//插入日志
			insertSMSLog(logID, 
					msgTempletId, 
					receiver, 
					contents,
					sendf.getTemplet().getFeedBackCode(),
					sendf.getTemplet().getFeedBackMsg());
			
			logger.debug("发送短信到目标手机号["+receiver+"]，短信内容["+contents+"]完成！");
		}finally{
			// Also runs on exception paths, so the connection is committed there too.
			if(connection!=null){
				connection.commit();
				connection.close();
			}
		}
	}
	
	/**
	 * 初始化常量
	 */
	private final void initConstants(){
		// Expects year/month/day and hour:minute:second order; fewer parts throw
		// ArrayIndexOutOfBoundsException.
		String curDate = InterfaceHelper.getToday("/");
		String[] curDateArray = curDate.split("/");
		constantParameters.put("CURYEAR", curDateArray[0]);
		constantParameters.put("CURMONTH", curDateArray[1]);
		constantParameters.put("CURDATE", curDateArray[2]);
		
		String curTime = InterfaceHelper.getNow(":");
		String[] curTimeArray = curTime.split(":");
		constantParameters.put("CURHOUR", curTimeArray[0]);
		constantParameters.put("CURMIN", curTimeArray[1]);
		constantParameters.put("CURSEC", curTimeArray[2]);
	}
	
	/**
	 * 按照给定的变量列表，生成短信内容
	 * @param properties
	 * @param smtTemplet
	 * @return
	 * @throws Exception
	 */
	private final String getContent(HashMap<String,Object> properties,SMSTemplet smtTemplet) throws Exception{
		String contents = smtTemplet.getContent();
		Iterator iter = properties.keySet().iterator();
		while(iter.hasNext()){
			String key = (String) iter.next();
			Object value = properties.get(key);
			//普通的${}值进行替换
			contents = StringUtils.replace(contents,"${"+key+"}", String.valueOf(value));
			//SQL处理 :COLName
			contents = StringUtils.replace(contents,":"+key, String.valueOf(value));
		}
		return contents;
	}
	
	private void cloneProperties(HashMap<String,Object> properties,ArrayList<SMSProperties> propertyList){
		for(int i = 0;i<propertyList.size();i++){
			SMSProperties sp = propertyList.get(i);
			// Only variables whose value source is DEFAULT, empty or null are copied.
			if("DEFAULT".equals(sp.getValueSource())||"".equals(sp.getValueSource())||sp.getValueSource()==null){
				addProperties(properties,propertyList.get(i));
			}
		}
	}
	private void cloneProperties(HashMap<String,Object> properties,HashMap<String,Object> sourceProperties){
		Iterator iter = sourceProperties.keySet().iterator();
		while(iter.hasNext()){
			String key = (String) iter.next();
			properties.put(key, sourceProperties.get(key));
		}
	}
	
	/**
	 * 检查最大发送次数
	 * @param msgTempletId
	 * @param receiver
	 * @param phMaxsendNumber
	 * @param tpMaxsendNumber
	 * @return
	 * @throws Exception
	 */
	private final boolean checkMaxSendNumber(String msgTempletId, String receiver, int phMaxsendNumber, int tpMaxsendNumber) throws Exception{
		if(phMaxsendNumber==Integer.MAX_VALUE&&tpMaxsendNumber==Integer.MAX_VALUE)
			return false;
		// Both counts include only rows with return code 000000 whose leading SENDDATETIME
		// substring equals today's date with / separators.
		String queryPhSql = "select count(*) from sms_send_log where SERVICEID = ? and phoneNo=? and substr(SENDDATETIME,0,10) = ? and rtnCode='000000'";
		String queryTpSql = "select count(*) from sms_send_log where SERVICEID = ? and substr(SENDDATETIME,0,10) = ? and rtnCode='000000'";
		int iCount = 0;
		if(phMaxsendNumber<Integer.MAX_VALUE){
			iCount = Integer.parseInt(InterfaceHelper.getFirstStringValue(connection, queryPhSql, msgTempletId,receiver,InterfaceHelper.getToday("/")));
			// Equal counts already block: with a cap of 3 and 3 successful sends today, 3>=3
			// returns true.
			if(iCount>=phMaxsendNumber){
				logger.warn("手机号码["+receiver+"]发送短信模板["+msgTempletId+"]已经超过当日最大次数["+phMaxsendNumber+"]次,无法发送当前短信！");
				return true;
			}
		}
		iCount = 0;
		if(tpMaxsendNumber<Integer.MAX_VALUE){
			iCount = Integer.parseInt(InterfaceHelper.getFirstStringValue(connection, queryTpSql, msgTempletId,InterfaceHelper.getToday("/")));
			if(iCount>=tpMaxsendNumber){
				logger.warn("短信模板["+msgTempletId+"]已经超过当日最大次数["+tpMaxsendNumber+"]次,无法发送当前短信！");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 新增处理日志方法
	 * @throws Exception
	 */
	public final void insertSMSLog(String logID,String serviceId, String phoneNo, String contents,String rtnCode, String rtnMsg) throws Exception {
		PreparedStatement psInsert = null;
 
		String insertSql = "insert into SMS_SEND_LOG(SMSLOGID,SERVICEID,PhoneNo,SMSContents,RTNCODE,RTNMSG)"
						+"	values (?,?,?,?,?,?)";
		try {
			psInsert = connection.prepareStatement(insertSql);

			InterfaceHelper.setPreparedStatement(psInsert, 
					logID,
					serviceId,
					phoneNo,
					contents,
					rtnCode,
					rtnMsg);
			psInsert.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		} finally {
			if (psInsert != null) {
				psInsert.close();
			}
		}
	}
	
	/**
	 * 将短信变量的名字和值放入变量集合
	 */
	private void addProperties(HashMap<String,Object> properties,SMSProperties sp ){
		properties.put(sp.getId(), sp.getValue());
	}

	/**
	 * 获取请求报文
	 */
	public Message getRequestMessage() {
		// Null until an execute call gets past the limit check and sendMessage returns.
		return requestMessage;
	}

	/**
	 * 获取响应报文
	 */
	public Message getReponseMessage() {
		return reponseMessage;
	}

	/**
	 * 获取所使用的模板
	 */
	public InterfaceTemplet getTemplet() {
		return this.templet;
	}

	/**
	 * 日志标识的获取
	 */
	public String getLogID() {
		return this.logID;
	}

	public static void setSmsSendTempletName(String smsSendTempletName) {
		SendSMSMessage.smsSendTempletName = smsSendTempletName;
	}
}
