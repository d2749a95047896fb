/*
 * Sends SMS messages from configured templates and checks the logged result in SMS_SEND_LOG. The
 * first test substitutes the variables, sends and logs, then reads the row back by log id. Further
 * tests expect a leftover ${...} placeholder to be refused with nothing logged. Two more fill the
 * log up to a template's two send limits and expect one send to be allowed and the next one not.
 * Every phone number is built from a per-run prefix, so rows left by earlier runs do not change
 * the counts.
 */
package com.velvora.message.sms.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvora.are.ARE;
import com.velvora.message.sms.load.SMSTempletLoader;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class SendSMSMessageTest {

	/**
	 * "139" plus the current millis mod 100000000; for example millis ending in 00001234 give
	 * "1391234". Tests append 1, 2 or 3 to keep their rows apart.
	 */
	private static String phone = "139" + (System.currentTimeMillis() % 100000000);

	@BeforeClass
	public static void start() throws Exception {
		ARE.init();
	}

	/**
	 * Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException when
	 * the last value is read.
	 */
	private static HashMap<String, Object> variables(String... pairs) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	private static int count(String sql, Object... values) throws Exception {
		Connection connection = ARE.getDBConnection("interface");
		try {
			return InterfaceHelper.getFirstIntValue(connection, sql, values);
		} finally {
			connection.close();
		}
	}

	/**
	 * Adds rows log rows for the template and phone, all with RTNCODE '000000', one per number in
	 * SYSTEM_RANGE(1, rows).
	 */
	private static void insertSent(String templetId, String phoneNo, int rows) throws Exception {
		Connection connection = ARE.getDBConnection("interface");
		try {
			java.sql.PreparedStatement ps = connection.prepareStatement(
					"insert into SMS_SEND_LOG(SERVICEID,PHONENO,RTNCODE) select ?, ?, '000000' from SYSTEM_RANGE(1, ?)");
			InterfaceHelper.setPreparedStatement(ps, templetId, phoneNo, rows);
			ps.executeUpdate();
		} finally {
			connection.close();
		}
	}

	@Test
	public void aSendIsSubstitutedSentAndLogged() throws Exception {
		SendSMSMessage sms = new SendSMSMessage();
		// REMARK has no placeholder in the template, and the extra variable is expected to be
		// ignored.
		sms.execute("LOAN_NOTICE", phone, variables("CUSTNAME", "张三", "AMOUNT", "5000", "REMARK", "ignored"));

		String content = String.valueOf(sms.getRequestMessage().getField("CONTENT").getValue());
		// The content must hold today's year, month and day, then two-digit hour, minute and
		// second fields.
		String[] today = InterfaceHelper.getToday("/").split("/");
		assertTrue(content, content.matches("张三您好,您的借款5000元已于" + today[0] + "年" + today[1] + "月" + today[2]
				+ "日\\d\\d时\\d\\d分\\d\\d秒放款,请按期还款。【示例金融】"));
		assertEquals(phone, sms.getRequestMessage().getField("PHONENO").getValue());
		assertSame(sms.getRequestMessage(), sms.getReponseMessage());
		// The log id is expected to be exactly 30 characters long.
		assertEquals(30, sms.getLogID().length());

		Connection connection = ARE.getDBConnection("interface");
		try {
			Map<String, Object> row = InterfaceHelper.getValueMap(connection,
					"select SERVICEID, PHONENO, SMSCONTENTS, SENDDATETIME from SMS_SEND_LOG where SMSLOGID = ?", sms.getLogID());
			assertEquals("LOAN_NOTICE", row.get("SERVICEID"));
			assertEquals(phone, row.get("PHONENO"));
			assertEquals(content, row.get("SMSCONTENTS"));
			assertTrue(String.valueOf(row.get("SENDDATETIME")).startsWith(InterfaceHelper.getToday("/")));
		} finally {
			connection.close();
		}
	}

	@Test
	public void aLeftoverVariableIsRefusedAndNothingIsLogged() throws Exception {
		String other = phone + "1";
		try {
			// CUSTNAME is missing, so its placeholder stays in the content and the send is
			// expected to fail naming ${CUSTNAME}.
			new SendSMSMessage().execute("LOAN_NOTICE", other, variables("AMOUNT", "1"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("${CUSTNAME}"));
		}
		assertEquals(0, count("select count(*) from SMS_SEND_LOG where PHONENO = ?", other));
	}

	@Test
	public void thePerPhoneDailyLimitStopsTheSend() throws Exception {
		String other = phone + "2";
		// With limit 5: 4 rows are inserted and the send makes 5; one more insert makes 6, and the
		// next send must be refused.
		int limit = SMSTempletLoader.getSmsTemplet("VERIFY_CODE").getPhmaxSendNumber();
		insertSent("VERIFY_CODE", other, limit - 1);
		assertSends("VERIFY_CODE", other, true);
		insertSent("VERIFY_CODE", other, 1);
		assertSends("VERIFY_CODE", other, false);
	}

	@Test
	public void thePerTemplateDailyLimitStopsTheSend() throws Exception {
		Connection connection = ARE.getDBConnection("interface");
		try {
			// Rows for REPAY_REMIND are cleared first, because the rows below go to a different
			// phone and still count toward this limit.
			java.sql.PreparedStatement ps = connection.prepareStatement("delete from SMS_SEND_LOG where SERVICEID = ?");
			InterfaceHelper.setPreparedStatement(ps, "REPAY_REMIND");
			ps.executeUpdate();
		} finally {
			connection.close();
		}
		int limit = SMSTempletLoader.getSmsTemplet("REPAY_REMIND").getTpmaxSendNumber();
		insertSent("REPAY_REMIND", "13000000000", limit - 1);
		assertSends("REPAY_REMIND", phone + "3", true);
		insertSent("REPAY_REMIND", "13000000000", 1);
		assertSends("REPAY_REMIND", phone + "3", false);
	}

	/**
	 * Counts rows for the template and phone before and after; a refused send adds no row and
	 * leaves getRequestMessage null. The variables cover CODE, CUSTNAME and AMOUNT, so either
	 * template can be filled.
	 */
	private void assertSends(String templetId, String phoneNo, boolean sends) throws Exception {
		String sql = "select count(*) from SMS_SEND_LOG where SERVICEID = ? and PHONENO = ?";
		int before = count(sql, templetId, phoneNo);
		SendSMSMessage sms = new SendSMSMessage();
		sms.execute(templetId, phoneNo, variables("CODE", "123456", "CUSTNAME", "李四", "AMOUNT", "10"));
		assertEquals(before + (sends ? 1 : 0), count(sql, templetId, phoneNo));
		if (sends)
			assertNotNull(sms.getRequestMessage());
		else
			assertNull(sms.getRequestMessage());
	}
}
