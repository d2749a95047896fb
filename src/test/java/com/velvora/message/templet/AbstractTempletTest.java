/*
 * Checks that AbstractTemplet.insertLog writes a TRANSACTION_LOG row. PayTemplet is a minimal
 * subclass that echoes the request and reports feedback code "00" under a log id unique to each
 * instance. The first test expects the request and response XML to be stored in the row along with
 * status, merchant and today's date. The second expects a request of over 5000 characters to leave
 * REQUEST null and go to a text file with a zip copy, both named after the log id, in the folder
 * given by the LogFileSavePath property.
 */
package com.velvora.message.templet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.are.ARE;
import com.velvora.message.Message;
import com.velvora.message.common.message.XmlField;
import com.velvora.message.common.message.XmlMessage;
import com.velvora.message.load.MessageTransaction;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

import java.io.File;
import java.sql.Connection;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AbstractTempletTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		ARE.init();
	}

	/** A templet as a caller writes one: it names its log id and its feedback code. */
	static class PayTemplet extends AbstractTemplet {
		/**
		 * nanoTime gives each instance its own log id, so row() finds only this test's row.
		 */
		String logId = "LOG" + System.nanoTime();
		public void connect() {}
		public void close() {}
		public Message sendRequest(Message request, MessageTransaction txnInfo) { return request; }
		public boolean isSuccess() { return true; }
		public String getFeedBackCode() { return "00"; }
		public String getFeedBackMsg() { return "ok"; }
		public String getLogId() { return logId; }
	}

	/**
	 * With id REQ and text "a", the message prints as <REQ><DATA>a</DATA></REQ>.
	 */
	private Message message(String id, String text) throws Exception {
		Message message = new XmlMessage();
		message.setMessageId(id);
		InterfaceHelper.addField(message, "DATA", text, XmlField.class);
		return message;
	}

	private Map<String, Object> row(String logId) throws Exception {
		Connection connection = ARE.getDBConnection("interface");
		try {
			return InterfaceHelper.getValueMap(connection, "select * from TRANSACTION_LOG where LOGID = ?", logId);
		} finally {
			connection.close();
		}
	}

	@Test
	public void insertLogWritesTheRequestAndResponse() throws Exception {
		PayTemplet templet = new PayTemplet();
		// Log files go to the temporary folder, which is deleted after the test.
		templet.addProperty("LogFileSavePath", folder.getRoot().getPath());
		templet.insertLog("T1001", "1010", message("REQ", "a"), message("RSP", "b"), "M0001");

		Map<String, Object> row = row(templet.getLogId());
		assertEquals("<REQ><DATA>a</DATA></REQ>", row.get("REQUEST"));
		assertEquals("<RSP><DATA>b</DATA></RSP>", row.get("RESPONSE"));
		assertEquals("00", row.get("STATUS"));
		assertEquals("M0001", row.get("MERCHANTID"));
		assertEquals(InterfaceHelper.getToday("/"), row.get("TRANSDATE"));
	}

	@Test
	public void aTooLongMessageGoesToATextFileAndItsZip() throws Exception {
		PayTemplet templet = new PayTemplet();
		templet.addProperty("LogFileSavePath", folder.getRoot().getPath());
		// The request is 5000 x's plus its tags, too long for the REQUEST column.
		templet.insertLog("T1001", "1010", message("REQ", StringUtils.repeat("x", 5000)), message("RSP", "b"), "M0001");

		Map<String, Object> row = row(templet.getLogId());
		assertEquals("T1001", row.get("TRANSCODE"));
		assertNull(row.get("REQUEST"));
		File text = new File(folder.getRoot(), templet.getLogId() + ".txt");
		assertTrue(text.length() > 5000);
		ZipFile zip = new ZipFile(new File(folder.getRoot(), templet.getLogId() + ".zip"));
		try {
			// The uncompressed size of the zip entry must equal the length of the text file.
			assertEquals(text.length(), zip.getEntry(templet.getLogId() + ".txt").getSize());
		} finally {
			zip.close();
		}
	}
}
