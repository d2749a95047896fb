/*
 * Describes database column kinds. Each constant lists the java.sql.Types codes it covers, a
 * default for null input and a type name that drives conversion. ConvertUtils indexes these codes
 * in a map. getDBValue reads a ResultSet column, by position or by label, with the getter that
 * matches the type name. getValue mirrors the JavaTypes conversion, parsing text with NumberUtils
 * so that bad input gives zero.
 */
package com.velvora.message.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

public enum SqlTypes {
		Integer(0,"Integer", Types.SMALLINT,Types.INTEGER,Types.BIGINT),
		Float(0.0f,"Float",Types.FLOAT,Types.REAL),
		Double(0.0,"Double",Types.DOUBLE,Types.NUMERIC,Types.DECIMAL),
		/**
		 * Date has a null default, so getValue(null) and getValue(null, null) both return null for
		 * it.
		 */
		Date(null,"Date",Types.DATE),
		DefaultType("","String",Types.VARCHAR)
		;
		
		List<Integer> claz = new ArrayList<Integer>();
		Object defaultValue = new Object();
		String typeName = "String";
		SqlTypes(Object defaultValue,String typeName,int... clasz)
		{
			this.defaultValue = defaultValue;
			this.typeName = typeName;
			for(int i = 0; i < clasz.length ; i++)
			{
				this.claz.add(clasz[i]);
			}
		}
		public Object getValue(Object value)
		{
			if(value == null)
				return defaultValue;
			if(typeName.equals("Double"))
				return NumberUtils.toDouble(String.valueOf(value));
			else if(typeName.equals("Integer"))
				return NumberUtils.toInt(String.valueOf(value));
			else if(typeName.equals("Float"))
				return NumberUtils.toFloat(String.valueOf(value));
			else if(typeName.equals("Date"))
				return object2Date(value);
			else
				return String.valueOf(value);
		}
		
		/**
		 * For a SQL NULL column, the numeric getters give 0 and the String branch gives null.
		 */
		public Object getDBValue(ResultSet rs,int index) throws SQLException
		{
			// Numeric reads are formatted and parsed again, which returns the same number in boxed
			// form; an INTEGER column holding 42 returns the Integer 42.
			if(typeName.equals("Double"))
				return NumberUtils.toDouble(String.valueOf(rs.getDouble(index)));
			else if(typeName.equals("Integer"))
				return NumberUtils.toInt(String.valueOf(rs.getInt(index)));
			else if(typeName.equals("Float"))
				return NumberUtils.toFloat(String.valueOf(rs.getFloat(index)));
			else if(typeName.equals("Date"))
				return rs.getDate(index);
			else
				return rs.getString(index);
		}
		
		/**
		 * Same dispatch as the index form, but the column is found by its label.
		 */
		public Object getDBValue(ResultSet rs,String colName) throws SQLException
		{
			if(typeName.equals("Double"))
				return NumberUtils.toDouble(String.valueOf(rs.getDouble(colName)));
			else if(typeName.equals("Integer"))
				return NumberUtils.toInt(String.valueOf(rs.getInt(colName)));
			else if(typeName.equals("Float"))
				return NumberUtils.toFloat(String.valueOf(rs.getFloat(colName)));
			else if(typeName.equals("Date"))
				return rs.getDate(colName);
			else
				return rs.getString(colName);
		}
		
		/**
		 * A null value falls back to getValue on the given default. So Integer.getValue(null, "7")
		 * yields 7, and a null default yields the constant's own default.
		 */
		public Object getValue(Object value,Object defaultValue)
		{
			if(value == null)
				return getValue(defaultValue);
			if(typeName.equals("Double"))
				return NumberUtils.toDouble(String.valueOf(value));
			else if(typeName.equals("Integer"))
				return NumberUtils.toInt(String.valueOf(value));
			else if(typeName.equals("Float"))
				return NumberUtils.toFloat(String.valueOf(value));
			else if(typeName.equals("Date"))
				return object2Date(value);
			else
				return String.valueOf(value);
		}
		
		/**
		 * Values that are not a Date fail the cast, so the Date branch of getValue needs a
		 * java.util.Date.
		 */
		private final Date object2Date(Object value)
		{
			return (Date)value;
		}
		

		private final java.sql.Date object2SqlDate(Object value)
		{
			if(value instanceof java.sql.Date)
				return (java.sql.Date)value;
			Calendar c = Calendar.getInstance();
			c.setTime((Date)value);
			return new java.sql.Date(c.getTimeInMillis());
		}
	}
