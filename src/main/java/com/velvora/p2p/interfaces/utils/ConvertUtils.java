/*
 * Converts values according to their runtime class. A static block indexes each JavaTypes constant
 * under every class it lists, and each SqlTypes constant under every Integer key it lists. Lookups
 * fall back to DefaultType for a null or unlisted class. The chosen constant then either gives a
 * converted value or binds the value into a PreparedStatement, while the number helpers parse the
 * value's text instead.
 */
package com.velvora.p2p.interfaces.utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 数据类型工具类
 */
public class ConvertUtils{
	/**
	 * When two constants list the same class, the one later in values() order keeps the map entry,
	 * because the static block overwrites entries as it goes.
	 */
	private static final HashMap<Class, JavaTypes> javaTypeMaps = new HashMap<Class, JavaTypes>();
	private static final HashMap<Integer, SqlTypes> sqlTypeMaps = new HashMap<Integer, SqlTypes>();

	static{
		for(int i=0;i<JavaTypes.values().length;i++){
			JavaTypes javaType = JavaTypes.values()[i];
			for(int j=0;j<javaType.clasz.size();j++){
				javaTypeMaps.put(javaType.clasz.get(j), javaType);
			}
		}
		for(int i=0;i<SqlTypes.values().length;i++){
			SqlTypes sqlType = SqlTypes.values()[i];
			for(int j=0;j<sqlType.claz.size();j++){
				sqlTypeMaps.put(sqlType.claz.get(j), sqlType);
			}
		}
	}
	
	public static Object getObjectByJavaType(Object value){
		if(value == null){
			return JavaTypes.DefaultType.getValue(value);
		}
		return getObjectByJavaType(value, value.getClass());
	}

	public final static void setObjectValueByJavaType(PreparedStatement ps, int index, Object value) throws SQLException{
		if(value == null){
			JavaTypes.DefaultType.setPreparedStatementValue(ps, index, value);
		}else{
			// A class with no map entry is also bound through DefaultType, since getJavaType falls
			// back to it.
			getJavaType(value.getClass()).setPreparedStatementValue(ps, index, value);
		}
	}
	
	public static Object getObjectByJavaType(Object value, Class clasz){
		return getJavaType(clasz).getValue(value);
	}
	
	public static double getDoubleByJavaType(Object value){
		if(value == null){
			return NumberUtils.toDouble(String.valueOf(JavaTypes.Double.getValue(value)));
		}
		// Parsing goes through the text form, so text that is not a number gives NumberUtils'
		// default of 0.0.
		return NumberUtils.toDouble(String.valueOf(value));
	}
	
	public static int getIntegerByJavaType(Object value){
		if(value == null){
			return NumberUtils.toInt(String.valueOf(JavaTypes.Integer.getValue(value)));
		}
		// Text with a fraction is cut to its whole part, e.g. "12.5" gives 12.
		return (int) NumberUtils.toDouble(String.valueOf(value));
	}
	
	public static String getStringByJavaType(Object value){
		if(value == null){
			return String.valueOf(JavaTypes.String.getValue(value));
		}
		return String.valueOf(value);
	}

	/**
	 * The lookup matches the exact class only, so a subclass of a listed class resolves to
	 * DefaultType.
	 */
	public static JavaTypes getJavaType(Class clasz){
		if(clasz == null){
			return JavaTypes.DefaultType;
		}
		if(javaTypeMaps.containsKey(clasz)){
			return javaTypeMaps.get(clasz);
		}
		return JavaTypes.DefaultType;
	}
}
