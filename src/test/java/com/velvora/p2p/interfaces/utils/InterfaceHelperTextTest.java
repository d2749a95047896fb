/*
 * Checks InterfaceHelper's helpers that need no database. These cover padding, rounding and money
 * formatting, date arithmetic, XML escaping, empty-value checks, ordering message fields against a
 * field configuration, and writing and zipping files. The TemporaryFolder rule gives each test its
 * own fresh folder to write in.
 */
package com.velvora.p2p.interfaces.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvora.message.Message;
import com.velvora.message.common.message.XmlField;
import com.velvora.message.common.message.XmlMessage;
import com.velvora.message.load.FieldObject;
import com.velvora.message.load.MessageExecuteObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InterfaceHelperTextTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void padding() {
		assertEquals("00042", InterfaceHelper.lpad("42", 5, "0"));
		assertEquals("42000", InterfaceHelper.rpad("42", 5, "0"));
		// A pad longer than one character is repeated and then cut to the width: "42" + "aba".
		assertEquals("42aba", InterfaceHelper.rpad("42", 5, "ab"));
		assertEquals("     ", InterfaceHelper.rpad(null, 5, " "));
		// Text already longer than the width is returned whole, not cut.
		assertEquals("123456", InterfaceHelper.lpad("123456", 5, "0"));
		assertEquals("123456", InterfaceHelper.rpad("123456", 5, "0"));
		// The end index is exclusive, so (1, 3) takes the characters at 1 and 2.
		assertEquals("bc", InterfaceHelper.substring("abcd", 1, 3));
	}

	@Test
	public void numbers() {
		// A half rounds up: 1.25 to one place gives 1.3.
		assertEquals(1.3, InterfaceHelper.round(1.25, 1), 0);
		assertEquals(2.0, InterfaceHelper.round("1.5", 0), 0);
		// The result is the value times 100, rounded: 12.34 gives 1234 and 12.345 gives 1235.
		assertEquals(1234, InterfaceHelper.getPow2(12.34));
		assertEquals(1235, InterfaceHelper.getPow2("12.345"));
		assertEquals("12.50", InterfaceHelper.MoneyFormat(12.5, 2));
		assertEquals("12.500", InterfaceHelper.MoneyFormat(12.5, 3));
		assertEquals("12.5", InterfaceHelper.MoneyFormat(12.5, 1));
	}

	@Test
	public void dates() throws Exception {
		// Day arithmetic crosses month and year ends and counts the 2020 leap day: 28 Feb + 2
		// gives 1 Mar.
		assertEquals("20200301", InterfaceHelper.getRelativeDate("20200228", 2));
		assertEquals("20191231", InterfaceHelper.getRelativeDate("20200101", -1));
		// Input that cannot be parsed comes back unchanged.
		assertEquals("not a date", InterfaceHelper.getRelativeDate("not a date", 0));
		// Gives the seconds from the first time to the second, so swapping them gives a negative
		// value.
		assertEquals(90, InterfaceHelper.getTimeBetween("2020/01/01 10:00:00", "2020/01/01 10:01:30"));
		assertEquals(-86400, InterfaceHelper.getTimeBetween("2020/01/02 00:00:00", "2020/01/01 00:00:00"));
		assertTrue(InterfaceHelper.getToday("-").matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(InterfaceHelper.getNow(":").matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void escapeAndUnescape() {
		String text = "a&b <c> \"d\" &lt;\r\n\te";
		String escaped = InterfaceHelper.escapeXMLEntities(text);
		// Ampersands are escaped first, so the existing "&lt;" becomes "&amp;lt;" and still
		// round-trips; CR, LF and tab become hex character references.
		assertEquals("a&amp;b &lt;c&gt; &quot;d&quot; &amp;lt;&#xD;&#xA;&#x9;e", escaped);
		assertEquals(text, InterfaceHelper.unescapeXMLEntities(escaped));
	}

	@Test
	public void valueChecks() {
		assertEquals("d", InterfaceHelper.nvl("", "d"));
		assertEquals("d", InterfaceHelper.nvl(null, "d"));
		// Only null and "" count as missing, so 0 is kept.
		assertEquals(0, InterfaceHelper.nvl(0, "d"));
		assertTrue(InterfaceHelper.isEmpty(""));
		assertFalse(InterfaceHelper.isEmpty(" "));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("S", "05");
		assertTrue(InterfaceHelper.isInArray(map, "S", new String[]{"00", "05"}));
		// A key missing from the map is never in the array.
		assertFalse(InterfaceHelper.isInArray(map, "X", new String[]{"00", "05"}));
		assertFalse(InterfaceHelper.isInArray((String) null, new String[]{"00"}));
	}

	@Test
	public void hashMapKeyOrderJoinsTheConfiguredFieldsSorted() throws Exception {
		// The configured fields are B, C and A, but the message below holds only B, A and D.
		MessageExecuteObject config = new MessageExecuteObject();
		for (String name : new String[]{"B", "C", "A"}) {
			FieldObject fo = new FieldObject();
			fo.setElementName(name);
			config.addFieldObject(fo);
		}
		Message message = new XmlMessage();
		InterfaceHelper.addField(message, "B", "2", XmlField.class);
		InterfaceHelper.addField(message, "A", "1", XmlField.class);
		InterfaceHelper.addField(message, "D", "4", XmlField.class);
		// The values of configured fields are taken in name order A, B and joined with "|"; C is
		// absent from the message and D is not configured.
		assertEquals("1|2", InterfaceHelper.HashMapKeyOrder(config, message));
	}

	@Test
	public void zipFileTakesTheFilesAndSkipsFolders() throws Exception {
		// The "sub" folder is not created beforehand, so the write must create it.
		File a = new File(folder.getRoot(), "sub/a.txt");
		InterfaceHelper.writeStringToFile(a, "中文");
		File b = folder.newFile("b.txt");
		InterfaceHelper.writeStringToFile(b, "b");
		// The third argument true appends, so b.txt ends up holding "bc".
		InterfaceHelper.writeStringToFile(b, "c", true);
		File target = new File(folder.getRoot(), "all.zip");
		// Entries are named by file name alone, and the folder is skipped, which leaves two
		// entries.
		InterfaceHelper.zipFile(new File[]{a, b, a.getParentFile()}, target);
		ZipFile zip = new ZipFile(target);
		try {
			assertEquals(2, zip.size());
			// The two Chinese characters take two bytes each in GBK, the encoding compared below.
			assertEquals(4, zip.getEntry("a.txt").getSize());
			byte[] bytes = zip.getInputStream(zip.getEntry("b.txt")).readAllBytes();
			assertTrue(Arrays.equals("bc".getBytes("GBK"), bytes));
		} finally {
			zip.close();
		}
	}
}
