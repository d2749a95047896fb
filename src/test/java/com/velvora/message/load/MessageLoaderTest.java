/*
 * Checks loading of interface configuration files into the static MessageLoader registries.
 * write() stores an XML file under the temporary folder, wrapping the body in an interface root
 * element with a UTF-8 declaration. The first test points InterfaceService at a folder holding a
 * connection, a message, an execute object in a subfolder and a non-XML file, then reads back what
 * was registered. The second test loads two files in turn and checks that the later definition of
 * a message wins and that ${...} references in property values are replaced. The third expects
 * init on a missing path to throw AREException.
 */
package com.velvora.message.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvora.are.AREException;
import com.velvora.p2p.interfaces.service.InterfaceService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessageLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * mkdirs on the parent lets names such as "sub/b.xml" create the subfolder.
	 */
	private File write(String name, String body) throws Exception {
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><interface>" + body + "</interface>").getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void aFolderLoadsEveryXmlBelowItAndSkipsOtherFiles() throws Exception {
		write("a.xml", "<connections><connection name=\"LT_CONN\" templetClass=\"TestTemplet\">"
				+ "<extendProperties><property name=\"K\" value=\"v\"/></extendProperties></connection></connections>"
				+ "<messages><message id=\"LT_MSG\" connection=\"LT_CONN\"><request executeObject=\"LT_EO\"/></message></messages>");
		// Placed in a subfolder, so init has to search below the configured folder.
		write("sub/b.xml", "<executeObjects><executeObject name=\"LT_EO\" elementName=\"E\">"
				+ "<field name=\"F\" elementName=\"FE\" valuesource=\"IN\" value=\"X\" required=\"true\"/>"
				+ "<message name=\"C\" value=\"LT_CHILD\" mulRows=\"true\" mulvaluesource=\"LIST\" mulvalueobject=\"L\"/>"
				+ "</executeObject></executeObjects>");
		// Not well-formed XML and not ending in .xml; init still succeeds, so files with other
		// endings are skipped.
		write("c.txt", "<not xml");
		InterfaceService service = new InterfaceService();
		service.setConfigFilePath(folder.getRoot().getPath());
		service.init();

		assertEquals("v", MessageLoader.getConnection("LT_CONN").getProperty("K"));
		assertEquals("LT_EO", MessageLoader.getMessage("LT_MSG").getRequest());
		MessageExecuteObject eo = MessageLoader.getExecuteObjects("LT_EO");
		// One field and one nested message, kept in configuration order.
		assertEquals(2, eo.getChildObjects().size());
		assertTrue(eo.getFieldObjects().get("FE").isRequired());
		// The nested message is stored as an Object[]: index 0 holds the value LT_CHILD, index 1
		// the mulRows flag as Boolean true, and index 4 is expected to be Integer.MAX_VALUE for
		// this element.
		Object[] child = (Object[]) eo.getChildObjects().get(1);
		assertEquals("LT_CHILD", child[0]);
		assertEquals(true, child[1]);
		assertEquals(Integer.MAX_VALUE, child[4]);
	}

	@Test
	public void aLaterFileOverwritesAndPropertiesAreSubstituted() throws Exception {
		MessageLoader.load(write("one.xml", "<extendProperties><property name=\"LT_P1\" value=\"x\"/></extendProperties>"
				+ "<messages><message id=\"LT_SAME\" connection=\"FIRST\"/></messages>").getPath());
		// Top-level properties are stored under a "CONNECTION." prefix. LT_P1=x turns
		// "${CONNECTION.LT_P1}-y" into "x-y", and the connection property U then becomes "x-y/z".
		MessageLoader.load(write("two.xml", "<extendProperties><property name=\"LT_P2\" value=\"${CONNECTION.LT_P1}-y\"/></extendProperties>"
				+ "<connections><connection name=\"LT_C2\" templetClass=\"TestTemplet\">"
				+ "<extendProperties><property name=\"U\" value=\"${CONNECTION.LT_P2}/z\"/></extendProperties></connection></connections>"
				+ "<messages><message id=\"LT_SAME\" connection=\"SECOND\"/></messages>").getPath());
		assertEquals("SECOND", MessageLoader.getMessage("LT_SAME").getConnection());
		assertEquals("x-y", MessageLoader.getProperties().get("CONNECTION.LT_P2"));
		assertEquals("x-y/z", MessageLoader.getConnection("LT_C2").getProperty("U"));
	}

	@Test
	public void interfaceServiceWrapsALoadFailure() {
		InterfaceService service = new InterfaceService();
		// The file does not exist, so loading fails and init is expected to wrap the failure in
		// AREException.
		service.setConfigFilePath(new File(folder.getRoot(), "missing.xml").getPath());
		try {
			service.init();
			fail();
		} catch (AREException e) {
			assertNotNull(e.getMessage());
		}
	}
}
