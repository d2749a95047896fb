/*
 * Checks that TestJSONObject.main prints a JSON message and then the same message parsed back, and
 * that a JSONMessage built in code survives printing and parsing. The second test covers a text
 * value with a quote and a space, two children under one id, and a top-level field.
 */
import static org.junit.Assert.assertEquals;

import com.velvora.message.common.message.JSONField;
import com.velvora.message.common.message.JSONMessage;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestJSONObjectTest {

	@Test
	public void mainPrintsTheMessageAndTheSameMessageParsedBack() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is redirected to a UTF-8 buffer with autoflush so the output of main can be
		// read back.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			TestJSONObject.main(new String[0]);
		} finally {
			// Restores the real stream in finally, so a failing main does not leave System.out
			// redirected for later tests.
			System.setOut(out);
		}
		// \R splits on any line break, so the two lines are found whatever separator println uses.
		String[] lines = buffer.toString("UTF-8").trim().split("\\R");
		assertEquals(2, lines.length);
		assertEquals("{\"A\":[{\"t1\":\"123\"},{\"t1\":\"123\"}],\"t1\":\"123\"}", lines[0]);
		assertEquals(lines[0], lines[1]);
	}

	@Test
	public void textValuesAndRepeatedChildrenSurviveTheRoundTrip() throws Exception {
		JSONMessage message = new JSONMessage();
		for (int i = 1; i <= 2; i++) {
			JSONMessage child = new JSONMessage();
			InterfaceHelper.addField(child, "name", "a\"b " + i, JSONField.class);
			// The same id "rows" is used twice; the test expects both children to be kept under it
			// in order.
			message.setMessage("rows", child);
		}
		InterfaceHelper.addField(message, "t1", "abc", JSONField.class);

		JSONMessage parsed = new JSONMessage();
		parsed.unpack(message.toString());
		assertEquals("abc", InterfaceHelper.getStringFieldValue(parsed, "t1"));
		assertEquals(2, parsed.getChildMessage("rows").size());
		assertEquals("a\"b 2", parsed.getChildMessage("rows").get(1).getField("name").getValue());
		// Printing the parsed copy must give the same text as printing the original.
		assertEquals(message.toString(), parsed.toString());
	}
}
