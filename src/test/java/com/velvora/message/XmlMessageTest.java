/*
 * Checks that XmlMessage parses entities, repeated children and nesting, and that printing and
 * parsing again gives the same text.
 */
package com.velvora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.message.common.message.XmlMessage;

import org.junit.Test;

public class XmlMessageTest {

	@Test
	public void parsePrintAndParseBackKeepsFieldsAndRepeatedChildren() throws Exception {
		// The root R has field a, two B children, and a D child inside the first B.
		Message message = new XmlMessage().unpack(
				"<R><a>x &amp; &lt;y&gt; &quot;q&quot;</a><B><c>1</c><D><e>deep</e></D></B><B><c>2</c></B></R>");
		assertEquals("R", message.getMessageId());
		assertEquals("x & <y> \"q\"", message.getField("a").getValue());
		assertEquals(2, message.getChildMessage("B").size());
		assertEquals("2", message.getChildMessage("B").get(1).getField("c").getValue());

		String printed = message.toString();
		// Printing escapes &, <, > and the double quote again.
		assertTrue(printed, printed.contains("<a>x &amp; &lt;y&gt; &quot;q&quot;</a>"));

		Message again = new XmlMessage().unpack(printed);
		// A second round trip must print exactly the same text as the first.
		assertEquals(printed, again.toString());
		assertEquals("deep", again.getSingleField("B/D/e").getValue());
		assertEquals("1", again.getChildMessage("B").get(0).getField("c").getValue());
	}
}
