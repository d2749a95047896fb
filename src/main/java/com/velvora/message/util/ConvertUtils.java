/*
 * Converts loose Java values into typed values and binds them to JDBC statements by looking up the
 * value's class in JavaTypes. A second map links java.sql.Types codes to SqlTypes constants. The
 * static block fills both maps once, from each constant's class or code list. Later lookups fall
 * back to JavaTypes.DefaultType for a null or unmapped class, so an unlisted class such as Long is
 * converted and bound as a string.
 */
package com.velvora.message.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.lang.math.NumberUtils;

public class ConvertUtils {

	private final static HashMap<Class,JavaTypes> javaTypeMaps = new HashMap<Class,JavaTypes>();
	private final static HashMap<Integer,SqlTypes> sqlTypeMaps = new HashMap<Integer,SqlTypes>();
	
	/**
	 * Constants are walked in declaration order, and later puts replace earlier ones. String.class
	 * is listed by both String and DefaultType, so it ends up mapped to DefaultType.
	 */
	static
	{
		for (int i = 0; i < JavaTypes.values().length; i++) 
		{
			JavaTypes javaType = JavaTypes.values()[i];
			for (int j = 0; j < javaType.clasz.size(); j++)
			{
				javaTypeMaps.put(javaType.clasz.get(j), javaType);
			}
		}
		
		for (int i = 0; i < SqlTypes.values().length; i++) 
		{
			SqlTypes sqlType = SqlTypes.values()[i];
			for (int j = 0; j < sqlType.claz.size(); j++)
			{
				sqlTypeMaps.put(sqlType.claz.get(j), sqlType);
			}
		}
	}
	
	/**
	 * 通过JAVA类型转换对象为JAVA类型值，避免类型判断转换
	 * @param value
	 * @return
	 */
	public static Object getObjectByJavaType(Object value){
		if(value == null)
			return JavaTypes.DefaultType.getValue(value);
		else
			return getObjectByJavaType(value,value.getClass());
	}
	
	/**
	 * 为PreparedStatement赋值
	 * @param ps PreparedStatement
	 * @param index 参数索引位置
	 * @param value 参数值
	 * @throws SQLException 
	 */
	public final static void setObjectValueByJavaType(PreparedStatement ps,int index, Object value) throws SQLException{
		// A null has no class to look up, so DefaultType binds it, and the statement's parameter
		// metadata then chooses the SQL type for setNull.
		if(value == null)
			JavaTypes.DefaultType.setPreparedStatementValue(ps, index, value);
		else
			getJavaType(value.getClass()).setPreparedStatementValue(ps, index,value);
	}
	
	/**
	 * 通过JAVA类型转换对象为JAVA类型值，避免类型判断转换
	 * @param value
	 * @param clasz
	 * @return
	 */
	public static Object getObjectByJavaType(Object value,Class clasz){
		return getJavaType(clasz).getValue(value);
	}
	
	/**
	 * 通过JAVA类型转换对象为NUMBER类型
	 * @param value
	 * @return
	 */
	public static double getDoubleByJavaType(Object value){
		// Null becomes "0.0" through the Double default; any text NumberUtils cannot parse also
		// gives 0.0.
		if(value == null)
			return NumberUtils.toDouble(String.valueOf(JavaTypes.Double.getValue(value)));
		else
			return NumberUtils.toDouble(String.valueOf(value));
	}
	
	/**
	 * 通过JAVA类型转换对象为INTEGER类型
	 * @param value
	 * @return
	 */
	public static int getIntegerByJavaType(Object value){
		// Non-null input is parsed as a double and then cast, so "3.7" gives 3 by truncation and
		// unparsable text gives 0.
		if(value == null)
			return NumberUtils.toInt(String.valueOf(JavaTypes.Integer.getValue(value)));
		else
			return (int) NumberUtils.toDouble(String.valueOf(value));
	}
	
	/**
	 * 通过JAVA类型转换对象为STRING类型
	 * @param value
	 * @return
	 */
	public static String getStringByJavaType(Object value){
		if(value == null)
			return String.valueOf(JavaTypes.String.getValue(value));
		else
			return String.valueOf(value);
	}
	
	public static JavaTypes getJavaType(Class clasz)
	{
		if(clasz == null)
		{
			return JavaTypes.DefaultType;
		}
		else if(javaTypeMaps.containsKey(clasz))
		{
			return javaTypeMaps.get(clasz);
		}
		else
		{
			return JavaTypes.DefaultType;
		}
	}
}
