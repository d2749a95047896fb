/*
 * Runs SendFactory end to end on the configured TEST_MESSAGE, then checks the request it built.
 * The checks cover fields copied from the input, derived fields such as scaled amounts and
 * lengths, constants, a nested header field, DETAIL children built from the TTT list, and SEQ
 * children filled from the SYS_SEQUENCE table. The remaining tests pass quotes in the input, leave
 * out a required input, and send a transaction without a request. All of them share the database
 * named "interface" and the static MessageLoader registries, and the transaction registered by
 * hand stays registered.
 */
package com.velvora.message.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvora.are.ARE;
import com.velvora.message.Message;
import com.velvora.message.load.MessageLoader;
import com.velvora.message.load.MessageTransaction;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class SendFactoryTest {

	@BeforeClass
	public static void start() throws Exception {
		ARE.init();
		Connection connection = ARE.getDBConnection("interface");
		try {
			for (int i = 1; i <= 4; i++) {
				connection.createStatement().execute(
						"merge into SYS_SEQUENCE(SEQNAME,CURRENT_VALUE,INCREMENT) key(SEQNAME) values ('SQLTEST_" + i + "'," + i + ",1)");
			}
		} finally {
			connection.close();
		}
	}

	/**
	 * AMOUNT is a Double 111 and CUSTID has six characters; TTT holds three rows whose values end
	 * in _1, _2 and _3.
	 */
	private HashMap<String, Object> input() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ACCOUNTNO", "6228480000000000001");
		map.put("ACCOUNTNAME", "张借款");
		map.put("AMOUNT", 111d);
		map.put("CUSTID", "123456");
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 1; i <= 3; i++) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("XXXXXX", "123_" + i);
			row.put("YYYYYY", "222_" + i);
			list.add(row);
		}
		map.put("TTT", list);
		return map;
	}

	/**
	 * A path that does not resolve makes getSingleField return null, and the call on it throws,
	 * failing the test.
	 */
	private String value(Message message, String path) throws Exception {
		return String.valueOf(message.getSingleField(path).getValue());
	}

	@Test
	public void sendsTheConfiguredMessageBuiltFromTheInput() throws Exception {
		SendFactory sf = new SendFactory("TEST_MESSAGE", input(), null);
		sf.sendMessage();
		Message request = sf.getRequestMessage();
		// The configured connection is expected to return the request object itself as the
		// response.
		assertSame(request, sf.getResponseMessage());
		assertEquals("REQUEST", request.getMessageId());
		assertEquals("6228480000000000001", value(request, "ACCOUNTNO"));
		assertEquals("张借款", value(request, "ACCOUNTNAME"));
		// 111 comes out as "11100.0" (scaled by 100 as a double) and AMOUNTTEXT as "111";
		// CUSTIDLEN is the 6 characters of "123456".
		assertEquals("11100.0", value(request, "AMOUNT"));
		assertEquals("111", value(request, "AMOUNTTEXT"));
		assertEquals("6", value(request, "CUSTIDLEN"));
		// MERCHANTID, CHANNEL, VERSION and HEAD/TRANSCODE are not in the input, so they come from
		// the configuration.
		assertEquals("M0001", value(request, "MERCHANTID"));
		assertEquals("P2P_TEST", value(request, "CHANNEL"));
		assertEquals("1.0", value(request, "VERSION"));
		assertEquals("T1001", value(request, "HEAD/TRANSCODE"));

		// One DETAIL child for each TTT row; ROWNO counts from 1.
		ArrayList<Message> details = request.getChildMessage("DETAIL");
		assertEquals(3, details.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(String.valueOf(i + 1), value(details.get(i), "ROWNO"));
			assertEquals("123_" + (i + 1), value(details.get(i), "XXXXXX"));
			assertEquals("222_" + (i + 1), value(details.get(i), "YYYYYY"));
		}

		ArrayList<Message> rows = request.getChildMessage("SEQ");
		assertEquals(3, rows.size());
		Connection connection = ARE.getDBConnection("interface");
		try {
			// SEQ children are expected in the same order as SYS_SEQUENCE rows sorted by SEQNAME,
			// compared for the first three rows.
			ResultSet rs = connection.createStatement().executeQuery("select SEQNAME, CURRENT_VALUE from SYS_SEQUENCE order by SEQNAME");
			for (int i = 0; i < 3; i++) {
				rs.next();
				assertEquals(rs.getString(1), value(rows.get(i), "NAME"));
				assertEquals(rs.getString(2), value(rows.get(i), "VALUE"));
			}
		} finally {
			connection.close();
		}
	}

	@Test
	public void anInputWithAQuoteIsBoundIntoTheSqlAndTheScriptNotSpliced() throws Exception {
		HashMap<String, Object> map = input();
		// Quotes in the input must not break the SQL or the script: "D'Arcy" still gives CUSTIDLEN
		// 6, and the SEQ query still returns three rows.
		map.put("ACCOUNTNAME", "O'Neil");
		map.put("CUSTID", "D'Arcy");
		SendFactory sf = new SendFactory("TEST_MESSAGE", map, null);
		sf.sendMessage();
		assertEquals("6", value(sf.getRequestMessage(), "CUSTIDLEN"));
		assertEquals(3, sf.getRequestMessage().getChildMessage("SEQ").size());
	}

	@Test
	public void aRequiredInputThatIsMissingOrEmptyFailsWithTheFieldName() throws Exception {
		HashMap<String, Object> map = input();
		map.remove("ACCOUNTNO");
		assertRefused(map, "ACCOUNTNO");
		// An empty string is refused just like a missing key.
		map.put("ACCOUNTNO", "");
		assertRefused(map, "ACCOUNTNO");
	}

	@Test
	public void aMessageWithoutARequestIsRefused() throws Exception {
		MessageTransaction mt = new MessageTransaction();
		mt.setId("NO_REQUEST");
		mt.setConnection("TEST_CONN");
		// Registered straight into the static map, so the transaction stays there for the rest of
		// the run.
		MessageLoader.getMessages().put("NO_REQUEST", mt);
		try {
			new SendFactory("NO_REQUEST", input(), null).sendMessage();
			fail();
		} catch (Exception e) {
			assertEquals("未知的报文处理对象[NO_REQUEST]", e.getMessage());
		}
	}

	/**
	 * fail() throws AssertionError, which catch(Exception) does not catch, so a send that succeeds
	 * fails the test; a refusal must name the field in its message.
	 */
	private void assertRefused(HashMap<String, Object> map, String name) throws Exception {
		try {
			new SendFactory("TEST_MESSAGE", map, null).sendMessage();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(name));
		}
	}
}
