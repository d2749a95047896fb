/*
 * Checks the value conversions of two parallel helper families, the ConvertUtils, JavaTypes and
 * SqlTypes in this package and those in com.velvora.message.util. The first test covers plain
 * conversions, null defaults and the mapping from Java classes to type constants. The second binds
 * parameters by their Java type into an in-memory H2 table and reads them back through SqlTypes by
 * column index and by name.
 */
package com.velvora.p2p.interfaces.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class ConvertUtilsTest {

	@Test
	public void conversionsInBothPackages() {
		assertEquals(7, ConvertUtils.getIntegerByJavaType("7"));
		// A string with a fraction still converts to an integer; the fraction is dropped, so
		// "12.5" gives 12.
		assertEquals(12, ConvertUtils.getIntegerByJavaType("12.5"));
		assertEquals(12, com.velvora.message.util.ConvertUtils.getIntegerByJavaType(12.5d));
		assertEquals(0.0, ConvertUtils.getDoubleByJavaType(null), 0);
		assertEquals("", ConvertUtils.getStringByJavaType(null));
		assertEquals(3, ConvertUtils.getObjectByJavaType(3));
		// An Integer comes back unchanged, but a Long comes back as its text, since Long maps to
		// DefaultType (checked next).
		assertEquals("42", ConvertUtils.getObjectByJavaType(42L));
		assertEquals(JavaTypes.DefaultType, ConvertUtils.getJavaType(Long.class));
		// The primitive int.class maps to the same constant as the Integer type.
		assertEquals(JavaTypes.Integer, ConvertUtils.getJavaType(int.class));
		assertEquals(1.5, JavaTypes.Double.getValue("1.5"));
		// With no value, the numeric types give their zero and Date gives null.
		assertEquals(0, SqlTypes.Integer.getValue(null));
		assertEquals(0.0, SqlTypes.Double.getValue(null));
		assertNull(SqlTypes.Date.getValue(null));
		assertEquals(0f, JavaTypes.Float.getValue(null));
		// The second argument is the fallback used when the first is null; in the JavaTypes.Double
		// case the fallback "2.5" is itself converted to 2.5.
		assertEquals(5, SqlTypes.Integer.getValue(null, 5));
		assertEquals(2.5, JavaTypes.Double.getValue(null, "2.5"));

		assertEquals(7, com.velvora.message.util.ConvertUtils.getIntegerByJavaType("7"));
		assertEquals(2.5, com.velvora.message.util.ConvertUtils.getDoubleByJavaType("2.5"), 0);
		assertEquals("", com.velvora.message.util.ConvertUtils.getObjectByJavaType(null));
		assertEquals(1.5f, com.velvora.message.util.ConvertUtils.getObjectByJavaType("1.5", Float.class));
		assertEquals(0, com.velvora.message.util.SqlTypes.Integer.getValue(null));
		java.util.Date day = new java.util.Date(0);
		assertEquals(day, com.velvora.message.util.SqlTypes.Date.getValue(null, day));
		assertEquals("-", com.velvora.message.util.JavaTypes.String.getValue(null, "-"));
		assertEquals(com.velvora.message.util.JavaTypes.DefaultType,
				com.velvora.message.util.ConvertUtils.getJavaType(null));
	}

	@Test
	public void bindsByJavaTypeOnH2() throws Exception {
		// The database lives only while this connection is open, so each run starts with an empty
		// table T.
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:convert");
		try {
			connection.createStatement().execute("create table T(I INT, D DOUBLE, S VARCHAR(20), DT DATE, N VARCHAR(20))");
			PreparedStatement ps = connection.prepareStatement("insert into T values (?,?,?,?,?)");
			java.sql.Date day = java.sql.Date.valueOf("2020-05-07");
			ConvertUtils.setObjectValueByJavaType(ps, 1, 5);
			ConvertUtils.setObjectValueByJavaType(ps, 2, 1.25d);
			// A Long is bound as text into the VARCHAR column S and reads back as "42".
			com.velvora.message.util.ConvertUtils.setObjectValueByJavaType(ps, 3, 42L);
			com.velvora.message.util.ConvertUtils.setObjectValueByJavaType(ps, 4, new java.util.Date(day.getTime()));
			// A null is bound into column N, and both families then read it back as null.
			ConvertUtils.setObjectValueByJavaType(ps, 5, null);
			ps.executeUpdate();

			ResultSet rs = connection.createStatement().executeQuery("select * from T");
			rs.next();
			assertEquals(5, SqlTypes.Integer.getDBValue(rs, 1));
			assertEquals(1.25, com.velvora.message.util.SqlTypes.Double.getDBValue(rs, "D"));
			assertEquals("42", SqlTypes.DefaultType.getDBValue(rs, "S"));
			assertEquals(day, SqlTypes.Date.getDBValue(rs, 4));
			assertNull(SqlTypes.DefaultType.getDBValue(rs, "N"));
			assertNull(com.velvora.message.util.SqlTypes.DefaultType.getDBValue(rs, 5));
		} finally {
			// Closing the connection also discards the in-memory database.
			connection.close();
		}
	}
}
