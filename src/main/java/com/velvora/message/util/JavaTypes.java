/*
 * Each constant pairs the Java classes it stands for with a default for null input, a type name
 * and an SqlTypes constant. getValue formats a value with String.valueOf and parses it with
 * NumberUtils, so unparsable text becomes zero. Date values are cast rather than parsed, and any
 * other type name returns the text. setPreparedStatementValue uses the same type-name dispatch to
 * pick the JDBC setter.
 */
package com.velvora.message.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

public enum JavaTypes {
		String("", "String",SqlTypes.DefaultType,String.class),		
		Double(0.0,"Double",SqlTypes.Double,double.class,Double.class),
		Float(0.0f,"Float",SqlTypes.Double,float.class,Float.class),
		Integer(0,"Integer",SqlTypes.Integer,int.class,Integer.class),
		/**
		 * The default Date is built once, when the enum loads, so every null date read through
		 * getValue gets that same load-time instant.
		 */
		Date(new Date(),"Date",SqlTypes.Date,java.util.Date.class,java.sql.Date.class),
		DefaultType("","String",SqlTypes.DefaultType,String.class)
		;
		List<Class> clasz = new ArrayList<Class>();
		Object defaultValue = new Object();
		String typeName = "String";
		SqlTypes sqlType = SqlTypes.DefaultType;
		JavaTypes(Object defaultValue,String typeName,SqlTypes sqlType,Class... clasz)
		{
			this.defaultValue = defaultValue;
			this.sqlType = sqlType;
			this.typeName = typeName;
			for (int i = 0; i < clasz.length; i++) 
			{
				this.clasz.add(clasz[i]);
			}
		}
		
		/**
		 * Dispatch is on typeName rather than on the constant, so String and DefaultType behave
		 * alike. For example, Integer.getValue("12abc") yields 0 and Double.getValue(null) yields
		 * 0.0.
		 */
		public Object getValue(Object value)
		{
			if(value == null)
				return defaultValue;
			if(typeName.equals("Double"))
				return NumberUtils.toDouble(java.lang.String.valueOf(value));
			else if(typeName.equals("Integer"))
				return NumberUtils.toInt(java.lang.String.valueOf(value));
			else if(typeName.equals("Float"))
				return NumberUtils.toFloat(java.lang.String.valueOf(value));
			else if(typeName.equals("Date"))
				return object2Date(value);
			else
				return java.lang.String.valueOf(value);
		}
		
		/**
		 * A null value is replaced by the given default, which goes through getValue(Object); a null
		 * default gives the constant's own default.
		 */
		public Object getValue(Object value,Object defaultValue)
		{
			if(value == null)
				return getValue(defaultValue);
			if(typeName.equals("Double"))
				return NumberUtils.toDouble(java.lang.String.valueOf(value));
			else if(typeName.equals("Integer"))
				return NumberUtils.toInt(java.lang.String.valueOf(value));
			else if(typeName.equals("Float"))
				return NumberUtils.toFloat(java.lang.String.valueOf(value));
			else if(typeName.equals("Date"))
				return object2Date(value);
			else
				return java.lang.String.valueOf(value);
		}
		
		/**
		 * 将值赋值至PreparedStatement
		 * @param ps
		 * @param index
		 * @param value
		 * @throws SQLException
		 */
		public void setPreparedStatementValue(PreparedStatement ps,int index,Object value) throws SQLException{
			// If the driver cannot report the parameter type, the SQLException from the metadata
			// call is swallowed and setNull uses VARCHAR.
			if(value == null)
			{
				int sqlType = java.sql.Types.VARCHAR;
				try{
					sqlType = ps.getParameterMetaData().getParameterType(index);
				}catch (SQLException e) {
				}
				ps.setNull(index,sqlType);
				return;
			}
			// Non-null values pass through getValue and are then parsed again. A value like "1.5"
			// bound through Integer therefore becomes 0, because toInt rejects the decimal point.
			if(typeName.equals("Double"))
			{
				ps.setDouble(index,NumberUtils.toDouble(java.lang.String.valueOf(getValue(value))));
			}
			else if(typeName.equals("Integer"))
			{
				ps.setInt(index, NumberUtils.toInt(java.lang.String.valueOf(getValue(value))));
			}else if(typeName.equals("Float"))
			{
				ps.setFloat(index, NumberUtils.toFloat(java.lang.String.valueOf(getValue(value))));
			}else if(typeName.equals("Date"))
			{
				ps.setDate(index,object2SqlDate(value));
			}
			else
			{
				ps.setString(index, java.lang.String.valueOf(getValue(value)));
			}
		}
		
		/**
		 * Callers must pass a java.util.Date or a subclass of it; anything else fails the cast.
		 */
		private final Date object2Date(Object value)
		{
			return (Date)value;
		}

		/**
		 * A java.sql.Date is returned as is. Any other Date is copied by its millisecond time into
		 * a new java.sql.Date.
		 */
		private final java.sql.Date object2SqlDate(Object value)
		{
			if(value instanceof java.sql.Date)
				return (java.sql.Date)value;
			Calendar c = Calendar.getInstance();
			c.setTime((Date)value);
			return new java.sql.Date(c.getTimeInMillis());
		}
	}
