/*
 * Builds an initialised JavaScriptEngine, puts named objects into its engine scope, and exposes it
 * as a ScriptContext.
 */
package com.velvora.message.engine;

public class ScriptEngine {
	
	private ScriptContext engine;
		
	public ScriptEngine()throws Exception{
		engine = new JavaScriptEngine();
		engine.initContext();
	}
	
	
	public ScriptContext getEngine(){
		return engine;
	}
	
	public void addScript(String name,Object obj)throws Exception{
		engine.setEngineValue(name, obj);
	}

}
