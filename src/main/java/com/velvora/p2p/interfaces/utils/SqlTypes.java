/*
 * Groups java.sql.Types codes into five value kinds and converts both loose values and ResultSet
 * columns into the matching Java object. As in JavaTypes, every method branches on the typeName
 * string, so DefaultType reads and coerces as text. Numeric paths round-trip through String and
 * NumberUtils, which turns unparsable text into zero.
 */
package com.velvora.p2p.interfaces.utils;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 数据类型枚举，与Types类型直接对应<br>
 * 与JavaTypes相结合，提供数据库类型到java类型的映射<br>
 *  */
public enum SqlTypes {
	/**
	 * Each constant lists the java.sql.Types codes it covers. Its default has the constant's own
	 * type; Date has none.
	 */
	Integer(0, "Integer", Types.SMALLINT, Types.INTEGER, Types.BIGINT),
	Float(0F, "Float", Types.FLOAT, Types.REAL),
	Double(0D, "Double", Types.DOUBLE, Types.NUMERIC, Types.DECIMAL),
	/**
	 * With a null default, Date.getValue(null) returns null rather than a placeholder.
	 */
	Date(null, "Date", Types.DATE),
	DefaultType("", "String", Types.VARCHAR);

	List<Integer> claz = new ArrayList<Integer>();
	Object defaultValue = new Object();
	String typeName = "String";

	SqlTypes(Object defaultValue, String typeName, int ...clasz) {
		this.defaultValue = defaultValue;
		this.typeName = typeName;
		for (int i = 0; i < clasz.length; i++) {
			// Inside this enum the bare name Integer in an expression means the Integer constant,
			// so the boxing call must name java.lang.Integer.
			this.claz.add(java.lang.Integer.valueOf(clasz[i]));
		}
	}

	public Object getValue(Object value) {
		if (value == null)
			return this.defaultValue;

		if (typeName.equals("Double"))
			return NumberUtils.toDouble(String.valueOf(value));
		else if (typeName.equals("Integer"))
			return NumberUtils.toInt(String.valueOf(value));
		else if (typeName.equals("Float"))
			return NumberUtils.toFloat(String.valueOf(value));
		else if (typeName.equals("Date"))
			return object2Date(value);
		else
			return String.valueOf(value);
	}
	
	/**
	 * Typed getters turn SQL NULL into 0 for the numeric types. On the String path, a NULL column
	 * gives null.
	 */
	public Object getDBValue(java.sql.ResultSet rs, int index) throws SQLException {
		// Each numeric reading is printed and parsed back, so getInt giving 42 returns the Integer
		// 42 and getDouble giving 1.5 returns 1.5.
		if (typeName.equals("Double"))
			return NumberUtils.toDouble(String.valueOf(rs.getDouble(index)));
		else if (typeName.equals("Integer"))
			return NumberUtils.toInt(String.valueOf(rs.getInt(index)));
		else if (typeName.equals("Float"))
			return NumberUtils.toFloat(String.valueOf(rs.getFloat(index)));
		else if (typeName.equals("Date"))
			return rs.getDate(index);
		else
			return rs.getString(index);
	}
	
	/**
	 * Same dispatch as the index form, looking the column up by label instead.
	 */
	public Object getDBValue(java.sql.ResultSet rs, String colName) throws SQLException {
		if (typeName.equals("Double"))
			return NumberUtils.toDouble(String.valueOf(rs.getDouble(colName)));
		else if (typeName.equals("Integer"))
			return NumberUtils.toInt(String.valueOf(rs.getInt(colName)));
		else if (typeName.equals("Float"))
			return NumberUtils.toFloat(String.valueOf(rs.getFloat(colName)));
		else if (typeName.equals("Date"))
			return rs.getDate(colName);
		else
			return rs.getString(colName);
	}

	/**
	 * A null value coerces defaultValue instead; for Double, getValue(null, "2.5") gives 2.5, and
	 * a null defaultValue ends at the constant's default.
	 */
	public Object getValue(Object value, Object defaultValue) {
		if (value == null)
			return getValue(defaultValue);

		if (typeName.equals("Double"))
			return NumberUtils.toDouble(String.valueOf(value));
		else if (typeName.equals("Integer"))
			return NumberUtils.toInt(String.valueOf(value));
		else if (typeName.equals("Float"))
			return NumberUtils.toFloat(String.valueOf(value));
		else if (typeName.equals("Date"))
			return object2Date(value);
		else
			return String.valueOf(value);
	}

	private final Date object2Date(Object value) {
		// Anything that is not a java.util.Date throws ClassCastException.
		return (Date) value;
	}

	private final java.sql.Date object2SqlDate(Object value) {
		// A java.sql.Date comes back unchanged; other dates are copied through Calendar with the
		// same millisecond time.
		if (value instanceof java.sql.Date)
			return (java.sql.Date) value;
		else {
			Calendar c = Calendar.getInstance();
			c.setTime((Date) value);
			return new java.sql.Date(c.getTimeInMillis());
		}
	}
}
