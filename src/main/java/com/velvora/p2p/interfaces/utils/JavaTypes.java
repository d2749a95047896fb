/*
 * Maps Java value kinds to SqlTypes constants and coerces loose values into one target type. Each
 * constant carries a default, a type name, an SqlTypes constant and its Java classes. getValue and
 * setPreparedStatementValue branch on the type name string rather than on the constant, so
 * DefaultType behaves exactly like String. Numeric coercion parses the value's String form with
 * NumberUtils, which turns unparsable text into zero, while Date coercion is a plain cast.
 */
package com.velvora.p2p.interfaces.utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Java类型枚举 提供java类型与数据库类型映射功能
 * 
 * */
public enum JavaTypes {
	String("", "String", SqlTypes.DefaultType, String.class), // String类型，支持setString操作
	Double(0D, "Double", SqlTypes.Double, double.class, Double.class), // Double类型，支持setDouble
	Float(0F, "Float", SqlTypes.Double, float.class, Float.class), // Float类型，支持setFloat
	Integer(0, "Integer", SqlTypes.Integer, int.class, Integer.class), // Integer类型，支持setInt
	/**
	 * This default Date is built once when the enum loads, so every null lookup on Date returns
	 * that same mutable instance.
	 */
	Date(new java.util.Date(), "Date", SqlTypes.Date, java.util.Date.class, java.sql.Date.class),
	DefaultType("", "String", SqlTypes.DefaultType, String.class);

	List<Class> clasz = new ArrayList<Class>();
	Object defaultValue = new Object();
	String typeName = "String";
	SqlTypes sqlType = SqlTypes.DefaultType;

	JavaTypes(Object defaultValue, String typeName, SqlTypes sqlType, Class ...clasz) {
		this.defaultValue = defaultValue;
		this.sqlType = sqlType;
		this.typeName = typeName;
		for (int i = 0; i < clasz.length; i++) {
			this.clasz.add(clasz[i]);
		}
	}

	/**
	 * Null yields the constant's default; otherwise Integer.getValue("3.7") gives 0 because toInt
	 * cannot parse a decimal, and Double.getValue("abc") gives 0.0.
	 */
	public Object getValue(Object value) {
		if (value == null)
			return this.defaultValue;

		// java.lang.String is spelled out because inside this enum the bare name String in an
		// expression means the String constant.
		if (typeName.equals("Double"))
			return NumberUtils.toDouble(java.lang.String.valueOf(value));
		else if (typeName.equals("Integer"))
			return NumberUtils.toInt(java.lang.String.valueOf(value));
		else if (typeName.equals("Float"))
			return NumberUtils.toFloat(java.lang.String.valueOf(value));
		else if (typeName.equals("Date"))
			return object2Date(value);
		else
			return java.lang.String.valueOf(value);
	}

	/**
	 * A null value falls back to coercing defaultValue, and a null defaultValue ends at the
	 * constant's own default; e.g. Integer.getValue(null, "5") gives 5.
	 */
	public Object getValue(Object value, Object defaultValue) {
		if (value == null)
			return getValue(defaultValue);

		if (typeName.equals("Double"))
			return NumberUtils.toDouble(java.lang.String.valueOf(value));
		else if (typeName.equals("Integer"))
			return NumberUtils.toInt(java.lang.String.valueOf(value));
		else if (typeName.equals("Float"))
			return NumberUtils.toFloat(java.lang.String.valueOf(value));
		else if (typeName.equals("Date"))
			return object2Date(value);
		else
			return java.lang.String.valueOf(value);
	}

	/**
	 * 根据value值、Java类型、数据库类型自动为PreparedStatement ps赋值
	 * */
	public void setPreparedStatementValue(PreparedStatement ps, int index, Object value) throws SQLException {
		if (value == null) {// value为空时按参数的数据库类型设置空值，取不到类型时使用VARCHAR
			int sqlType = Types.VARCHAR;
			try {
				// Asks the driver for the parameter's declared type so setNull matches the column;
				// a driver that cannot report it throws, leaving VARCHAR.
				sqlType = ps.getParameterMetaData().getParameterType(index);
			} catch (SQLException e) {
			}
			ps.setNull(index, sqlType);
			return;
		}

		if (typeName.equals("Double")) {
			// The value is coerced by getValue and then parsed again from its String form, so "12"
			// is bound as 12.0 and unparsable input as 0.
			ps.setDouble(index, NumberUtils.toDouble(java.lang.String.valueOf(getValue(value))));
		} else if (typeName.equals("Integer")) {
			ps.setInt(index, NumberUtils.toInt(java.lang.String.valueOf(getValue(value))));
		} else if (typeName.equals("Float")) {
			ps.setFloat(index, NumberUtils.toFloat(java.lang.String.valueOf(getValue(value))));
		} else if (typeName.equals("Date")) {
			ps.setDate(index, object2SqlDate(value));
		} else {
			ps.setString(index, java.lang.String.valueOf(getValue(value)));
		}
	}

	private final Date object2Date(Object value) {
		// A value that is not a java.util.Date throws ClassCastException here.
		return (java.util.Date) value;
	}

	private final java.sql.Date object2SqlDate(Object value) {
		// A java.sql.Date passes through unchanged; any other java.util.Date is rebuilt from its
		// millisecond time.
		if (value instanceof java.sql.Date)
			return (java.sql.Date) value;
		else {
			Calendar c = Calendar.getInstance();
			c.setTime((java.util.Date) value);
			return new java.sql.Date(c.getTimeInMillis());
		}
	}
}
