/*
 * Exercises the script context: evaluating expressions, function bodies and the typed getters,
 * then variables, global and engine values and clearing them. The last test loads a configuration
 * file and calls a script object named FORMAT that the file is expected to define.
 */
package com.velvora.message.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.message.load.MessageLoader;

import org.junit.Test;

public class JavaScriptEngineTest {

	@Test
	public void expressionsFunctionBodiesAndTypedGetters() throws Exception {
		ScriptContext engine = new ScriptEngine().getEngine();
		assertEquals(3, ((Number) engine.getResult("1+2")).intValue());
		// getFunctionResult runs the text as a function body, so a return statement works.
		assertEquals(42, ((Number) engine.getFunctionResult("var a = 6; return a*7;")).intValue());
		assertEquals("ab", engine.getString("'a'+'b'"));
		assertEquals(6, engine.getInt("2*3"));
		// 1/4 gives 0.25, because JavaScript has no integer division.
		assertEquals(0.25, engine.getDouble("1/4"), 0);
		assertTrue(engine.getBoolean("1<2"));
	}

	@Test
	public void variablesGlobalAndEngineValues() throws Exception {
		ScriptContext engine = new JavaScriptEngine();
		engine.setVerible("X", "5");
		// X was set as the string "5"; JavaScript multiplication converts it, so X*2 gives 10.
		assertEquals(10, engine.getDouble("X*2"), 0);
		engine.setGlobeValue("G", 3);
		assertEquals(4, engine.getDouble("G+1"), 0);
		assertEquals(3, engine.getGlobeValue("G"));
		engine.setEngineValue("E", "e");
		assertEquals("e!", engine.getString("E+'!'"));
		engine.removeEngineValue("E");
		assertNull(engine.getEngineValue("E"));
		// clearBindings is expected to remove the global G and the variable X set through
		// setVerible.
		engine.clearBindings();
		assertNull(engine.getGlobeValue("G"));
		assertNull(engine.getEngineValue("X"));
	}

	@Test
	public void aConfiguredScriptObjectIsReachedFromAnExpression() throws Exception {
		// Loads the configuration into the static MessageLoader, whose script engine then
		// evaluates FORMAT.format(12) to "12".
		MessageLoader.load("interfaces/test/test.xml");
		assertEquals("12", MessageLoader.getScriptEngine().getString("FORMAT.format(12)"));
	}
}
