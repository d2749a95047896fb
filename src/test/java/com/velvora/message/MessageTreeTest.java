/*
 * Exercises path lookups, removal and typed values on a small XmlMessage tree. tree() builds ROOT
 * with a field n=7 and a child A; A holds two children under id B, the first with fields f="42"
 * and d=2.5, the second empty. Paths are slash-separated ids ending in a field or a child id. The
 * tests expect a missing first step to give null or an empty list, while a missing last child id
 * gives null. The InterfaceHelper getters return the given default when the path does not resolve.
 */
package com.velvora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.message.common.message.XmlField;
import com.velvora.message.common.message.XmlMessage;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;

import org.junit.Test;

public class MessageTreeTest {

	private Message tree() throws Exception {
		Message root = new XmlMessage();
		root.setMessageId("ROOT");
		Message a = new XmlMessage();
		a.setMessageId("A");
		Message b = new XmlMessage();
		b.setMessageId("B");
		root.setMessage("A", a);
		a.setMessage("B", b);
		// A second child under id B makes A/B resolve to a list of two.
		a.setMessage("B", new XmlMessage());
		// Fields are added after b is attached to A; the path lookups below expect to see them, so
		// the tree holds b itself.
		InterfaceHelper.addField(b, "f", "42", XmlField.class);
		InterfaceHelper.addField(b, "d", 2.5d, XmlField.class);
		InterfaceHelper.addField(root, "n", "7", XmlField.class);
		return root;
	}

	@Test
	public void pathLookUpsAndChildLists() throws Exception {
		Message root = tree();
		assertEquals("42", root.getSingleField("A/B/f").getValue());
		assertEquals("7", root.getSingleField("n").getValue());
		assertNull(root.getSingleField("X/B/f"));
		assertEquals(2, root.getChildMessage("A/B").size());
		// An unknown first step gives an empty list here, while an unknown last id on the next
		// line gives null.
		assertTrue(root.getChildMessage("X/B").isEmpty());
		assertNull(root.getChildMessage("A/X"));
	}

	@Test
	public void removalTakesTheFieldOrEveryChildUnderTheId() throws Exception {
		Message root = tree();
		root.removeField("n");
		assertNull(root.getField("n"));
		// Removing A/B is expected to drop both B children, leaving A itself in place.
		root.removeMessage("A/B");
		assertNull(root.getChildMessage("A/B"));
		assertEquals(1, root.getChildMessage("A").size());
	}

	@Test
	public void typedValues() throws Exception {
		Message root = tree();
		Field f = root.getSingleField("A/B/f");
		assertEquals(42, f.getIntValue());
		assertEquals(42.0, f.getDoubleValue(), 0);
		// d holds 2.5, and getIntValue is expected to give 2.
		assertEquals(2, root.getSingleField("A/B/d").getIntValue());
		assertEquals(42, InterfaceHelper.getIntFieldValue(root, "A/B/f", 0));
		assertEquals(2.5, InterfaceHelper.getDoubleFieldValue(root, "A/B/d"), 0);
		assertEquals("7", InterfaceHelper.getStringFieldValue(root, "n"));
		// A/B/none does not exist, so the default 9 comes back.
		assertEquals(9, InterfaceHelper.getIntFieldValue(root, "A/B/none", 9));
		assertEquals("dft", InterfaceHelper.getStringFieldValue(root, "X/n", "dft"));
		assertNull(InterfaceHelper.getFieldValue(root, "A/X/f"));
	}

	@Test
	public void messageExceptionKeepsItsText() {
		assertEquals("bad field", new MessageException("bad field").getMessage());
	}
}
