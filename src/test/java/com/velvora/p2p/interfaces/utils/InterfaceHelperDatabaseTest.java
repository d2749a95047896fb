/*
 * Runs InterfaceHelper's database helpers against the database that ARE.init() configures from
 * etc/are.properties. Each test opens a connection through InterfaceHelper.getDBConnection and
 * rolls it back and closes it afterwards. A fresh key per test instance keeps sequences and rows
 * from colliding with earlier runs.
 */
package com.velvora.p2p.interfaces.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.are.ARE;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class InterfaceHelperDatabaseTest {

	private Connection connection;
	/**
	 * JUnit builds a new instance for each test, so every test gets its own key.
	 */
	private String key = "K" + System.nanoTime();

	@BeforeClass
	public static void start() throws Exception {
		// Must run before any connection is requested, because it loads the properties and starts
		// the listed services.
		ARE.init();
	}

	@Before
	public void open() throws Exception {
		connection = InterfaceHelper.getDBConnection();
	}

	@After
	public void close() throws Exception {
		// Rolling back undoes uncommitted work done on this connection before it is closed.
		connection.rollback();
		connection.close();
	}

	@Test
	public void aNewSequenceStartsAtOneAndCountsUp() throws Exception {
		// A new key starts at 1 and is left-padded with "0" to the given width.
		assertEquals("000001", InterfaceHelper.getSequence(key, 6, "0"));
		assertEquals("000002", InterfaceHelper.getSequence(key, 6, "0"));
		// The counter keeps counting whatever the width; with width 1 the third call gives "3".
		assertEquals("3", InterfaceHelper.getSequence(key, 1, "0"));
	}

	@Test
	public void builtStatementsAndFirstValueQueries() throws Exception {
		String insert = InterfaceHelper.getInsertSql("TRANSACTION_LOG", new String[]{"LOGID", "TRANSCODE", "STATUS"});
		assertEquals("INSERT INTO TRANSACTION_LOG(LOGID,TRANSCODE,STATUS) values (?,?,?)", insert);
		PreparedStatement ps = connection.prepareStatement(insert);
		InterfaceHelper.setPreparedStatement(ps, key, "T1", "12");
		ps.executeUpdate();
		// The SET columns come first and the WHERE columns follow, so the values below bind as
		// TRANSCODE=T2, STATUS=2.5, then LOGID=key and STATUS=12.
		ps = connection.prepareStatement(InterfaceHelper.getUpdateSql("TRANSACTION_LOG",
				new String[]{"TRANSCODE", "STATUS"}, new String[]{"LOGID", "STATUS"}));
		InterfaceHelper.setPreparedStatement(ps, "T2", "2.5", key, "12");
		assertEquals(1, ps.executeUpdate());

		String sql = "select STATUS, TRANSCODE from TRANSACTION_LOG where LOGID = ?";
		// The first-value helpers read the first column of the first row, here STATUS.
		assertEquals("2.5", InterfaceHelper.getFirstStringValue(connection, sql, key));
		assertEquals(2.5, InterfaceHelper.getFirstDoubleValue(connection, sql, key), 0);
		assertEquals(1, InterfaceHelper.getFirstIntValue(connection,
				"select count(*) from TRANSACTION_LOG where LOGID = ? and TRANSCODE = ?", key, "T2"));
		Map<String, Object> row = InterfaceHelper.getValueMap(connection, sql, key);
		assertEquals("T2", row.get("TRANSCODE"));

		// When no row matches, the helpers give "", 0, 0.0 and an empty map.
		assertEquals("", InterfaceHelper.getFirstStringValue(connection, sql, "none"));
		assertEquals(0, InterfaceHelper.getFirstIntValue(connection, sql, "none"));
		assertEquals(0.0, InterfaceHelper.getFirstDoubleValue(connection, sql, "none"), 0);
		assertTrue(InterfaceHelper.getValueMap(connection, sql, "none").isEmpty());
	}

	@Test
	public void insertSMSLogWritesTheTable() throws Exception {
		// The null last argument is stored as a null RTNMSG, and the column still appears in the
		// row map.
		InterfaceHelper.insertSMSLog(key, "LOAN_NOTICE", "13800000000", "text", "000000", null);
		Map<String, Object> row = InterfaceHelper.getValueMap(connection, "select * from TI_SMS_SEND_LOG where SMSLOGID = ?", key);
		assertEquals("text", row.get("SMSCONTENTS"));
		assertEquals("000000", row.get("RTNCODE"));
		assertTrue(row.containsKey("RTNMSG"));
		assertNull(row.get("RTNMSG"));
	}
}
