/*
 * Static helpers for interface code: null and empty checks, date and time strings, XML entity
 * escaping, padding, rounding and money formatting, reading values from nested Message objects by
 * a slash path, and JDBC access. Connections from getDBConnection have auto-commit turned off, so
 * the three writing methods (insertInterfaceLog, insertSMSLog, getSequence) commit in their
 * finally blocks before closing. The query helpers take the caller's connection and leave commit
 * and close to the caller. All parameter binding goes through setPreparedStatement. When the
 * message update fails, insertInterfaceLog saves the two messages with writeStringToFile and packs
 * them with zipFile.
 */
package com.velvora.p2p.interfaces.utils;

import com.velvora.are.ARE;
import com.velvora.are.log.Log;
import com.velvora.message.Field;
import com.velvora.message.FieldAttr;
import com.velvora.message.Message;
import com.velvora.message.load.MessageExecuteObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class InterfaceHelper {
	/**
	 * Used only by insertInterfaceLog, to log a failed insert before deciding whether to rethrow.
	 */
	private static final Log logger = ARE.getLog();
	/**
	 * 判断是否为空
	 */
	public static boolean isNotNull(HashMap<String,Object> parameters,String name){
		// Only a null check, so a key mapped to "" counts as present, while a missing key and a
		// key mapped to null both give false.
		if(parameters.get(name) != null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断是否为空
	 * @param value
	 * @return
	 */
	public static boolean isNotNull(String value){
		// An empty string returns true here; isEmpty is the check that treats "" as empty.
		if(value != null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断输入的参数值（value）是否为空。
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value){
		// Whitespace such as " " is not treated as empty.
		if(value == null || "".equals(value)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 取得时间戳
	 */
	public static String getTimeStamp(){
		// Whole seconds since the epoch; integer division drops the milliseconds, so 5999 ms gives
		// "5".
		return String.valueOf(System.currentTimeMillis()/1000);
	}	
	
	
	public static boolean isInArray(HashMap<String,Object> parameters,String name,String[] valueArray){
		// The cast assumes the stored value is a String; any other type under this key throws
		// ClassCastException.
		String obj = (String)parameters.get(name);
		if(obj != null){
			return isInArray(obj,valueArray);
		}else{
			return false;
		}

	}
	
	public static boolean isInArray(String value,String[] valueArray){
		if(value != null){
			// Exact, case-sensitive equals match; commons-lang returns false for a null array as
			// well.
			return ArrayUtils.contains(valueArray,value);
		}else{
			return false;
		}
	}
	
	/**
	 * 判断对象 value 是不是为null,如果为空，返回 defaultValue,如果不为空返回value
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public static Object nvl(Object value,Object defaultValue){
		// Only String values are tested for emptiness: "" gives defaultValue, but " " or a
		// non-String such as 0 is returned as is.
		if(value == null) return defaultValue;
		if(value instanceof String)
		if("".equals(value)) return defaultValue;
		return value;
	}
	
	public static void addField(Message message,String name,Object value,Class fieldClass) throws Exception{
		// fieldClass must be a Field type with an accessible no-argument constructor, otherwise
		// newInstance throws; each call builds a fresh FieldAttr.
		Field field = (Field)fieldClass.newInstance();
		field.setField(new FieldAttr(),name,value);
		message.setField(name,field);
	}
	
	/**
	 * 获得今天时间
	 * @param separator
	 * @return
	 */
	public static String getToday(String separator) {
		Date localDate = new Date();
		// java.sql.Date.toString gives year-month-day joined by "-" in the local time zone;
		// replacing "-" with "/" gives the slash form, and an empty separator gives eight digits.
		String today = new java.sql.Date(localDate.getTime()).toString();
		today = StringUtils.replace(today, "-", separator);
		return today;
	}
	
	/**
	 * 获得当前时间
	 * @param separator
	 * @return
	 */	
	public static String getNow(String separator) {
		Calendar localCalendar = Calendar.getInstance();

		// Each part is left-padded to two digits from a 0–23 hour clock, so 9:05:07 with ":" gives
		// "09:05:07".
		String hour = String.valueOf(localCalendar.get(Calendar.HOUR_OF_DAY));
		if (hour.length() == 1) {
			hour = "0" + hour;
		}
		String min = String.valueOf(localCalendar.get(Calendar.MINUTE));
		if (min.length() == 1) {
			min = "0" + min;
		}
		String sec = String.valueOf(localCalendar.get(Calendar.SECOND));
		if (sec.length() == 1) {
			sec = "0" + sec;
		}
		return hour + separator + min + separator + sec;
	}
	
	// "&" 须最先转义、最后还原，以免重复转义
	private static final String[][] xmlEscapes = { { "&", "&amp;" },
			{ "<", "&lt;" }, { ">", "&gt;" }, { "\"", "&quot;" }, 
			{ "\r", "&#xD;" }, { "\t", "&#x9;" }, { "\n", "&#xA;" }};

	/**
	 * Entries are applied in table order, so "<a&b>" becomes "&lt;a&amp;b&gt;"; a null input stays
	 * null because StringUtils.replace returns null for null text.
	 */
	public static String escapeXMLEntities(String xml) {
		String sReturn = xml;
		for (int i = 0; i < xmlEscapes.length; ++i)
			sReturn = StringUtils.replace(sReturn, xmlEscapes[i][0], xmlEscapes[i][1]);
		return sReturn;
	}

	public static String unescapeXMLEntities(String xml) {
		String sReturn = xml;
		// Entities are restored in reverse order so "&amp;" is turned back last and text such as
		// "&amp;lt;" becomes "&lt;" instead of "<".
		for (int i = xmlEscapes.length - 1; i >= 0; --i)
			sReturn = StringUtils.replace(sReturn, xmlEscapes[i][1], xmlEscapes[i][0]);
		return sReturn;
	}
	
	/**
	 * 插入交易日志
	 * @param logId 日志编号
	 * @param transCode 服务编号
	 * @param request 请求报文
	 * @param response 响应报文
	 * @throws Exception
	 */
	public static final void insertInterfaceLog(String logId,String transSerialNo,
			String transCode,String channel,Message request,Message response,
			String status,String fileLocation,String filePWD,String merchantId,String fileSavepath,
			boolean isThrowException,boolean insertFlag)
	throws Exception
	{
		// The row is written in two statements: the insert stores the metadata, and a separate
		// update stores the request and response. A failure on the message bodies can then be
		// caught on its own without losing the inserted row, because both share one transaction
		// that is committed in the finally block.
		Connection connection = null;
		String insertSql = "insert into TRANSACTION_LOG(LogID,transSerialNo,TRANSCHANNEL,TRANSDATE,TRANSTIME,TransCode," +
				"status,fileLocation,filePWD,merchantId)" +
				"\tvalues (?,?,?,?,?,?,?,?,?,?)" ;
		String updateSql = "update TRANSACTION_LOG set request=?,response=? where logid=?";
		PreparedStatement psInsert = null;
		PreparedStatement psUpdate = null;
		try {
			connection = getDBConnection();
			psInsert = connection.prepareStatement(insertSql);
			psUpdate = connection.prepareStatement(updateSql);
			
			setPreparedStatement(psInsert
					,logId
					,transSerialNo
					,channel
					,getToday("/")
					,getNow(":")
					,transCode
					,status
					,fileLocation
					,filePWD
					,merchantId);
			// A failure here skips the update and goes straight to the outer catch.
			psInsert.executeUpdate();
	
			try{
				setPreparedStatement(psUpdate
						,request
						,response
						,logId);
				psUpdate.executeUpdate();
			}catch(Exception ex){
				// 报文写入数据库失败时，保存为文件并压缩
				StringBuffer stringBuffer= new StringBuffer();
	    		// StringBuffer.append(Object) uses String.valueOf, so each message is written as
	    		// its toString text, and a null message as "null".
	    		stringBuffer.append(request);
	    		stringBuffer.append("\n");
	    		stringBuffer.append(response);
	    		// The .txt file is marked for deletion when the JVM exits, so only the .zip built
	    		// from it stays afterwards; createNewFile just returns false when the file already
	    		// exists, and the write then overwrites it.
	    		File file = new File(fileSavepath+"/"+logId+".txt");
	    		file.deleteOnExit();
	    		file.createNewFile();
	    		writeStringToFile(file, String.valueOf(stringBuffer));
	    		
	    		File targetZipFile = new File(fileSavepath+"/"+logId+".zip");
				zipFile(new File[]{file}, targetZipFile);
			}
		} catch (Exception ex) {
			// An IOException from the file fallback also lands here.
			logger.debug("插入交易日志报错 logId=["+logId+"] 抛出异常标志为["+isThrowException+"]");
			ex.printStackTrace();
			// With isThrowException false the error is only logged and printed, and the method
			// returns normally.
			if (isThrowException)
				throw ex;
		} finally {
			if (psInsert != null)
				psInsert.close();
			if (psUpdate != null)
				psUpdate.close();
			// Commit runs even after an exception, so the inserted row is kept when only the
			// message update or its fallback failed.
			if (connection != null) {
				connection.commit();
				connection.close();
			}
		}
	}	

	/**
	 * 插入短信服务日志
	 * @param logID
	 * @param serviceId
	 * @param phoneNo
	 * @param contents
	 * @param rtnCode
	 * @param rtnMsg
	 * @throws Exception
	 */
	public static final void insertSMSLog(String logID,String serviceId,String phoneNo
			,String contents,String rtnCode,String rtnMsg)
	throws Exception
	{
		// Unlike insertInterfaceLog, every failure here is printed and swallowed, never rethrown.
		Connection connection = null;
		PreparedStatement psInsert = null;
		String insertSql = "insert into TI_SMS_SEND_LOG(SMSLOGID,SERVICEID,PhoneNo,SMSContents,RTNCODE,RTNMSG)" +
		"\tvalues (?,?,?,?,?,?)" ;
		try {
			connection = getDBConnection();
			psInsert = connection.prepareStatement(insertSql);
			setPreparedStatement(psInsert
					,logID
					,serviceId
					,phoneNo
					,contents
					,rtnCode
					,rtnMsg);
			psInsert.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (psInsert != null) psInsert.close();
			if (connection != null) {
				// Needed because getDBConnection turns auto-commit off; without it the insert
				// would not be kept.
				connection.commit();
				connection.close();
			}
		}
	}
	
	/**
	 * 生成通用插入语句
	 * @param tableName
	 * @param array
	 * @return
	 */
	public static String getInsertSql(String tableName,String[] array){
		// The column list and placeholders are built with a leading comma that is stripped
		// afterwards, so table T with columns {a,b} gives "INSERT INTO T(a,b) values (?,?)".
		String insertSql 	= "INSERT INTO " + tableName;
		String columns		= "";
		String values		= "";
		for(int i = 0;i < array.length;i++){
			columns = columns + "," + array[i];
			values = values + ",?";
		}

		if(columns.length() > 0){
			columns = columns.substring(1);
		}
		
		if(values.length() > 0){
			values = values.substring(1);
		}
		
		return insertSql + "(" + columns + ") values (" + values + ")";
	}
	
	
	/**
	 * 生成通用更新语句
	 * @param tableName
	 * @param array
	 * @param keyColumns
	 * @return
	 */
	public static String getUpdateSql(String tableName,String[] array,String[] keyColumns){
		// For table T, columns {a,b} and keys {id,ver} this gives "UPDATE  T SET a = ?,b = ? where
		// id = ? and ver = ?"; values must be bound with the SET columns first, then the keys in
		// order.
		String updateSql 	= "UPDATE  " + tableName + " SET ";
		String columns		= "";
		String where = "";
		for(int i = 0;i < array.length;i++){
			columns = columns + "," + array[i] + " = ?";
		}

		for(int i = 0;i < keyColumns.length;i++){
			if(i == 0){
				where = where + " " + keyColumns[i] + " = ?";
			}else{
				where = where + " and " + keyColumns[i] + " = ?";
			}
		}

		if(columns.length() > 0){
			columns = columns.substring(1);
		}

		return updateSql + columns + " where " + where;
	}
	/**
	 * 获得查询结果集中的第一个字符串值
	 * @param connection 数据库联接
	 * @param sql 查询语句
	 * @return 查询结果集中的第一个字符串值
	 * @throws Exception 抛出异常
	 */
	public static String getFirstStringValue(Connection connection, String sql, Object ... values)
			throws Exception {
		PreparedStatement psQuery = null;
		// Reads only the first column of the first row; no rows gives "", while a SQL NULL gives
		// null from getString.
		String result = "";
		try {
			psQuery = connection.prepareStatement(sql);
			setPreparedStatement(psQuery, values);
			ResultSet rsQuery = psQuery.executeQuery();
			if (rsQuery.next()) {
				result = rsQuery.getString(1);
			}
			// The statement is closed in finally, which under JDBC also closes its result set if
			// this line is skipped by an exception; the connection belongs to the caller and stays
			// open.
			rsQuery.close();
		} finally {
			if (psQuery != null)
				psQuery.close();
		}
		return result;
	}	
	/**
	 * 获得查询结果集中的第一个整数值
	 * @param connection 数据库联接
	 * @param sql 查询语句
	 * @return 查询结果集中的第一个整数值
	 * @throws Exception 抛出异常
	 */
	public static int getFirstIntValue(Connection connection, String sql, Object ... values)
		throws Exception {
		PreparedStatement psQuery = null;
		// No rows gives 0, and per JDBC getInt also returns 0 for a SQL NULL, so the two cases
		// cannot be told apart.
		int result = 0;
		try {
			psQuery = connection.prepareStatement(sql);
			setPreparedStatement(psQuery, values);
			ResultSet rsQuery = psQuery.executeQuery();
			if (rsQuery.next()) {
				result = rsQuery.getInt(1);
			}
			rsQuery.close();
		} finally {
			if (psQuery != null)
				psQuery.close();
		}
		return result;
	}	
	
	/**
	 * 获得查询结果集中的第一个双精度值
	 * @param connection 数据库联接
	 * @param sql 查询语句
	 * @return 查询结果集中的第一个双精度值
	 * @throws Exception 抛出异常
	 */
	public static double getFirstDoubleValue(Connection connection, String sql, Object ... values)
		throws Exception {
		PreparedStatement psQuery = null;
		// As with getFirstIntValue, both no rows and a SQL NULL give 0.
		double result = 0;
		try {
			psQuery = connection.prepareStatement(sql);
			setPreparedStatement(psQuery, values);
			ResultSet rsQuery = psQuery.executeQuery();
			if (rsQuery.next()) {
				result = rsQuery.getDouble(1);
			}
			rsQuery.close();
		} finally {
			if (psQuery != null)
				psQuery.close();
		}
		return result;
	}		
	/**
	 * 获得查询结果集中的第一条记录
	 * @param sql 查询语句
	 * @return 查询结果集中的第一条记录
	 * @throws Exception 抛出异常
	 */
	public static Map<String,Object> getValueMap(Connection connection,String sql,Object ... values)
			throws Exception {
		
		
		PreparedStatement psQuery = null;
		// No rows gives an empty map; keys are column names as the driver reports them, and a
		// repeated column name keeps the last value.
		Map<String, Object> recordMap = new HashMap<String, Object>();
		try {
			psQuery = connection.prepareStatement(sql);
			setPreparedStatement(psQuery, values);
			ResultSet rsQuery = psQuery.executeQuery();
			ResultSetMetaData rsmd = rsQuery.getMetaData();
			if (rsQuery.next()) {
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					recordMap.put(rsmd.getColumnName(i),rsQuery.getObject(i));
				}
			}
			rsQuery.close();
		} finally {
			if (psQuery != null)
				psQuery.close();
		}
		return recordMap;
	}
	
	/**
	 * 通过字符串获取时间差(精确到秒)
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static int getTimeBetween(String startTime,String endTime){
		
		Calendar start = Calendar.getInstance();
		// Date(String) uses the lenient Date.parse rules and throws IllegalArgumentException for
		// text it cannot read.
		start.setTime(new Date(startTime));
		Calendar end = Calendar.getInstance();
		end.setTime(new Date(endTime));
		
		long sl= start.getTimeInMillis();
		long el= end.getTimeInMillis();
		
		// End minus start in whole seconds, truncated toward zero and negative when end is
		// earlier; inputs 90 500 ms apart give 90.
		return (int)((el-sl)/1000);
	}

	public final static Connection getDBConnection() throws SQLException {
		// The database name comes from the ARE property "dbName".
		return getDBConnection(ARE.getProperty("dbName"));
	}

	public final static Connection getDBConnection(String dbName) throws SQLException {
		Connection connection = ARE.getDBConnection(dbName);
		// With auto-commit off, any caller that writes must commit itself, or its changes are not
		// kept.
		connection.setAutoCommit(false);
		return connection;
	}	
	/**
	 * 压缩文件
	 * 
	 * @param files
	 * @param targetZipFile
	 * @throws IOException
	 */
	public static void zipFile(File[] files, File targetZipFile)
			throws IOException {
		// Try-with-resources closes the zip stream and then the file stream, which writes the
		// zip's central directory.
		try (FileOutputStream fos = new FileOutputStream(targetZipFile);
				ZipOutputStream zos = new ZipOutputStream(fos)) {

			byte[] buffer = new byte[128];
			// loop through files
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				if (currentFile.isDirectory()) {// ignore directory
					continue;
				}
				// Entries use bare file names, so two input files with the same name make
				// ZipOutputStream throw a duplicate-entry ZipException.
				ZipEntry entry = new ZipEntry(currentFile.getName());
				try (FileInputStream fis = new FileInputStream(currentFile)) {
					zos.putNextEntry(entry);
					int read = 0;
					while ((read = fis.read(buffer)) != -1) {
						zos.write(buffer, 0, read);
					}
					zos.closeEntry();
				}
			}
		} catch (FileNotFoundException e) {
			// A missing source or target file is only printed, and the method returns normally;
			// other IOExceptions propagate.
			System.out.println("File not found : " + e);
		}
	}

	/**
	 * Counts chars, unlike rpad, and returns a value longer than len unchanged. Pad copies start
	 * at index 0 in steps of reg's length, then the value overwrites the tail, so lpad("42",5,"0")
	 * gives "00042" and lpad("7",4,"ab") gives "aba7". A null value is treated as "".
	 */
	public final static String lpad(String value, int len, String reg) {
		if (null == value)
			value = "";
		char _valueArray[] = value.toCharArray();
		if (_valueArray.length > len)
			return value;
		char _returnArray[] = new char[len];
		char _regArray[] = reg.toCharArray();
		for (int curLength = 0; curLength < (len - (_valueArray.length)); curLength
				+= _regArray.length) {
			System.arraycopy(_regArray, 0, _returnArray, curLength,
					_regArray.length);
		}
		System.arraycopy(_valueArray, 0,_returnArray,len - _valueArray.length,_valueArray.length);
		return new String(_returnArray);
	}

	public final static String rpad(String value, int len, String reg) {
		if (null == value)
			value = "";
		// Lengths here are counted in bytes of the platform default charset, not in characters;
		// the value bytes are copied to the start and the pad bytes are written after them,
		// e.g. rpad("42", 5, "0") gives "42000".
		byte _valueArray[] = value.getBytes();
		if (_valueArray.length > len)
			return value;
		byte _returnArray[] = new byte[len];
		byte _regArray[] = reg.getBytes();
		System.arraycopy(_valueArray, 0,_returnArray,0,_valueArray.length);
		// Math.min cuts the last pad piece to fit, so rpad("7",4,"ab") gives "7aba"; the byte
		// array is decoded back with the default charset.
		for (int curLength = _valueArray.length; curLength < len; curLength
				+= _regArray.length) {
			System.arraycopy(_regArray, 0, _returnArray, curLength,
					Math.min(_regArray.length, len - curLength));
		}
		return new String(_returnArray);
	}

	 
	public final static String substring(String value, int start, int end) {
		// Same range rule as String.substring: start inclusive, end exclusive; out-of-range
		// indexes throw IndexOutOfBoundsException.
		char _temp[] = value.toCharArray();
		return new String(_temp, start, end - start);
	}
	
    public static void writeStringToFile(File file, String data) throws IOException {
        // Overwrites any existing content.
        writeStringToFile(file, data, false);
    }
    
    /**
     * An existing target must be a writable non-directory; a missing parent path is created.
     */
    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canWrite() == false) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            // The isDirectory check lets the call go on when mkdirs returns false only because the
            // directory already exists.
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }
        return new FileOutputStream(file, append);
    }
    
    public static void writeStringToFile(File file, String data,boolean append) throws IOException {
        OutputStream out = null;
        try 
        {
            out = openOutputStream(file, append);
            // Text is encoded as GBK, not the platform default that rpad uses.
            write(data, out);
            out.close();
        } finally {
        	if(out != null){
        		out.flush();
        		out .close();
        	}
        }
    }
    
    public static void write(String data, OutputStream output) throws IOException {
        if (data != null) {
            // Null data writes nothing, so a freshly opened file is left empty.
            output.write(data.getBytes("GBK"));
        }
    }

	
	/**
	 * 按路径（以 / 分隔）逐级取得消息字段值
	 * @param message 消息
	 * @param fieldName 字段名称
	 * @return 字段值
	 * @throws Exception 异常
	 */
	public static final Object getFieldValue(Message message,String fieldName)
		throws Exception{
		return getFieldValue(message,fieldName,null);
	}
	
	public static final Object getFieldValue(Message message,String fieldName,Object defaultValue) 
		throws Exception{
		// Every segment but the last names a nested message, and the last names a field.
		// "head/body/amt" calls getSingleMessage("head"), then ("body"), then reads field "amt"; a
		// null message on the way gives defaultValue, and a name without "/" reads a top-level
		// field.
		String[] childArray = fieldName.split("/");
		Message parentMessage = message;
		for (int i = 0; i < childArray.length - 1; i++) {
			if (parentMessage == null)
				return defaultValue;
			parentMessage = parentMessage.getSingleMessage(childArray[i]);
		}
		if (parentMessage == null)
			return defaultValue;
		// A field that exists but holds null returns null, not defaultValue.
		if (parentMessage.getField(childArray[childArray.length - 1]) != null)
			return parentMessage
					.getField(childArray[childArray.length - 1]).getValue();
		else
			return defaultValue;
	}
	
	public static final String getStringFieldValue(Message message,String fieldName)
		throws Exception{
		return getStringFieldValue(message,fieldName,null);
	}
	
	public static final String getStringFieldValue(Message message,String fieldName,String defaultValue)
		throws Exception{
		// Non-null values go through String.valueOf, so a numeric value 12 becomes "12".
		Object obj = getFieldValue(message,fieldName,defaultValue);
		if (obj == null) 
			return defaultValue;
		else
			return String.valueOf(obj);
	}	
	
	public static final double getDoubleFieldValue(Message message,String fieldName,double defaultValue)
		throws Exception{
		// Every value is parsed from its string form, so Double 12.5 and "12.5" both give 12.5,
		// and non-numeric text throws NumberFormatException.
		Object obj = getFieldValue(message,fieldName,defaultValue);
		if (obj == null) {
			return defaultValue;
		}
		if (obj instanceof Double)
			return Double.parseDouble(String.valueOf(obj));
		else
			return Double.parseDouble(String.valueOf(obj));
	}	
	
	public static final double getDoubleFieldValue(Message message,String fieldName)
		throws Exception{
		return getDoubleFieldValue(message,fieldName,0);
	}
	

	public static final int getIntFieldValue(Message message,String fieldName,int defaultValue)
	throws Exception{
		// Parsed from the string form, so Integer 3 and "3" give 3, but "3.0" throws
		// NumberFormatException because parseInt rejects a decimal point.
		Object obj = getFieldValue(message,fieldName,Integer.valueOf(defaultValue));
		if (obj == null) {
			return defaultValue;
		}
		if (obj instanceof Integer)
			return Integer.parseInt(String.valueOf(obj));
		else
			return Integer.parseInt(String.valueOf(obj));
	}	
	
	/**
	 * The int result is widened to the declared double return type.
	 */
	public static final double getIntFieldValue(Message message,String fieldName)
	throws Exception{
	return getIntFieldValue(message,fieldName,0);
	}
	
	/**
	 * 四舍五入，保留小数点后 num 位
	 * 
	 * @param d
	 * @param num
	 * @return
	 */
	public static double round(double d, int num) {
		// Scales by 10^num, rounds with Math.round (ties go toward positive infinity) and scales
		// back: round(3.14159,2) gives 314.159, then 314, then 3.14. A negative num rounds left of
		// the point, so round(1234,-2) gives 1200.
		double dNum = 1.0 * Math.pow(10.0, num);

		return Math.round(d * dNum) / dNum;
	}
	
	public static double round(String d, int num) {
		return round(Double.parseDouble(d),num);
	}	
	
	/**
	 * 浮点数乘以100后四舍五入取整。
	 * @param d
	 * @return
	 */
	public static int getPow2(double d) {
			// Multiplies by 100 and rounds to a whole number, so 12.5 gives 1250; the long from
			// round is then cast to int.
			return (int) round(1.0*Math.pow(10, 2)*d,0);
	}
	/**
	 * 浮点数乘以100后四舍五入取整。
	 * @param d 字符串
	 * @return
	 */
	public static int getPow2(String d) {
		// Non-numeric text throws NumberFormatException.
		return getPow2(Double.parseDouble(d));
	}	
	
	
	/**
	 * 输入日期，按步长算出相对日期
	 * @param date
	 * @param step
	 * @return
	 * @throws Exception
	 */
	public static String getRelativeDate(String date, int step) throws Exception {
		// A zero step returns the input without parsing it, so it is not checked against the
		// yyyyMMdd format.
		if (step == 0)
			return date;
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		cal.setTime(formatter.parse(date));
		// Calendar.add carries across months and years, so a step of -1 from the first of a month
		// gives the last day of the month before.
		cal.add(Calendar.DATE, step);
		return formatter.format(cal.getTime());
	}	
	
	/**
	 * 设置PreparedStatement的全部参数
	 * @param ps 语句
	 * @param values 参数值数组
	 * @throws Exception 抛出异常
	 */
	public static void setPreparedStatement(PreparedStatement ps, Object... values)
			throws Exception {
		// Values bind to 1-based positions in the order given; each is handed to
		// ConvertUtils.setObjectValueByJavaType with its index, and no values means nothing is
		// bound.
		for (int i = 0; i < values.length; i++)
			ConvertUtils.setObjectValueByJavaType(ps, i + 1, values[i]);
	}	
	
	/**
	 * 按配置字段名排序，将消息中非空字段值以 | 拼接。
	 * @param requestConfig
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public static String HashMapKeyOrder(MessageExecuteObject requestConfig,Message message) throws Exception {	
		String sReturn="";
		// Only keys from the configuration are read, sorted in natural order, so message fields
		// not in the configuration are ignored.
		Object[] key_arr=requestConfig.getFieldObjects().keySet().toArray();
		Arrays.sort(key_arr);
		
		for(Object key :key_arr){
			Field field=message.getField(String.valueOf(key));
			// Missing or null fields are skipped with no placeholder, so keys a,b,c with b missing
			// give "va|vc".
			if(field!=null&&field.getValue()!=null){
				sReturn += "|"+ field.getValue();
			}
		}
		
		if (sReturn.length() > 0) {
			sReturn = sReturn.substring(1);
		}
		return sReturn;
	}		
	
	public static String MoneyFormat(double d, int fractionDigits) {
		String sTemp = "";
		if (fractionDigits > 0) {
			sTemp += ".0";
			for (int i = 0; i < fractionDigits - 1; i++)
				sTemp += "0";
		}

		// The pattern has one "0" per integer digit of d, plus "." and fractionDigits zeros when
		// fractionDigits is above zero, e.g. 12.5 with 2 gives "00.00" and the result "12.50".
		int len = String.valueOf(Math.abs(d)).subSequence(0,String.valueOf(Math.abs(d)).indexOf(".")).length();
		if (len == 0)
			len = String.valueOf(d).length();
		for (int i = 0; i < len; i++) {
			sTemp = "0" + sTemp;
		}

		// DecimalFormat rounds with HALF_EVEN by default, so 2.5 with zero fraction digits gives
		// "2", and a negative value gets a "-" prefix.
		DecimalFormat df = new DecimalFormat(sTemp);
		return df.format(d);
	}	
	
	/**
	 * 取得序列值
	 * @param seqName 序列名称
	 * @param len 长度
	 * @param pad 填充值
	 * @return 填充后的序列值。
	 */
	public static String getSequence(String seqName, int len, String pad)
		throws Exception {
		Connection connection = null;
		try {
			connection = getDBConnection();
			DatabaseMetaData dmd = connection.getMetaData();
			String dbName = dmd.getDatabaseProductName();
			// The product name is compared case-insensitively. On these databases a native
			// sequence's NEXTVAL is padded inside the SQL, with seqName, len and pad put straight
			// into the query text.
			if ("ORACLE".equalsIgnoreCase(dbName) || "DB2".equalsIgnoreCase(dbName)) {
				StringBuffer sbSQL = new StringBuffer();
				sbSQL.append("select lpad(").append(seqName).append(
						".NEXTVAL,'").append(len).append("','").append(pad)
						.append("') from ploan_setup ");
				PreparedStatement psQuery = null;
				try {
					psQuery = connection.prepareStatement(sbSQL.toString());
					ResultSet rsQuery = psQuery.executeQuery();
					if (rsQuery.next()) {
						return  rsQuery.getString(1);
					} else {
						// A query that returns no row turns into this exception rather than an
						// empty value.
						throw new Exception("无法获取交易流水号！");
					}
		        } 
		        finally 
				{
					if (psQuery != null)
						psQuery.close();
				}						

			} else {
				String querySql = "select * from sys_sequence where seqName=?";
				String lockSql = "update sys_sequence set CURRENT_VALUE=CURRENT_VALUE+INCREMENT where seqName=?";
				String insertSql = "insert into sys_sequence(seqName,CURRENT_VALUE,INCREMENT) values (?,?,?)";
				PreparedStatement psQuery = null;
				PreparedStatement psUpdate = null;
				PreparedStatement psInsert = null;
				try {
					// The counter is raised before it is read, so the value read already includes
					// this call's increment.
					psUpdate = connection.prepareStatement(lockSql);
					psUpdate.setString(1, seqName);
					psUpdate.executeUpdate();
					psQuery = connection.prepareStatement(querySql);
					psQuery.setString(1, seqName);
					ResultSet rsQuery = psQuery.executeQuery();
					String sReturn = "";
					if (rsQuery.next()) {
						sReturn = rsQuery.getString("CURRENT_VALUE");
						sReturn = lpad(sReturn, len, pad);
					} else {
						psInsert = connection.prepareStatement(insertSql);
						psInsert.setString(1, seqName);
						psInsert.setInt(2, 1);
						psInsert.setInt(3, 1);
						psInsert.executeUpdate();
						sReturn = lpad("1", len, pad);
					}
					return sReturn;
				} finally {
					if (psUpdate != null)
						psUpdate.close();
					if (psQuery != null)
						psQuery.close();
					if (psInsert != null)
						psInsert.close();
				}
			}
		} finally {
			if (connection != null) {
				// The returns inside the try still pass through here, so the increment or new
				// counter row is committed before the value reaches the caller.
				connection.commit();
				connection.close();
			}
		}
	}	
	
}
