/*
 * Wraps a javax.script engine found by the name "JavaScript" behind the ScriptContext interface.
 * It evaluates expressions and function bodies, and it reads and writes values in the engine's
 * global and engine-scope bindings. The engine field is created by initContext. Only setVerible
 * and getResult create it on demand when it is still null; the other methods use the field
 * directly, so one of those three must run first. Every typed getter goes through getString, which
 * turns the getResult value into text with toString and then parses it.
 */
package com.velvora.message.engine;

import com.velvora.are.ARE;
import com.velvora.are.log.Log;

import javax.script.Invocable;
import javax.script.ScriptEngineManager;


public class JavaScriptEngine implements ScriptContext{
	
    Log logger = ARE.getLog();
    
    /**
     * Null until initContext assigns it; all later calls work on this one engine and its bindings.
     */
    javax.script.ScriptEngine engine = null;
    
	public JavaScriptEngine(){
		
	}
	
	/**
	 * 初始化引擎脚本环境，建立引擎context引擎
	 * @throws Exception 
	 */
	
	public void initContext()throws Exception{
        // Each call builds a new manager and a new engine, so calling initContext again drops
        // every value and function held by the previous engine.
        ScriptEngineManager factory = new ScriptEngineManager();
        engine = factory.getEngineByName("JavaScript");
	}
	
	/**
	 * 设置引擎变量，引擎不存在时先建立引擎
	 */
	public void setVerible(String name,String value)throws Exception{
		if(engine==null){
			initContext();
		}
		// ScriptEngine.put writes to engine-scope bindings, so scripts see the value as a string
		// variable under that name.
		engine.put(name, value);
	}
	
	
	/**
	 * 获取计算结果
	 * @param exp 表达式
	 * @return 计算结果
	 * @throws Exception 
	 */
	
	public Object getResult(String exp)throws Exception {
		if(engine==null){
			initContext();
		}
		
		logger.debug("开始计算表达式["+exp+"]");
		
        // eval returns the value of the last statement evaluated; string concatenation logs a null
        // result as "null".
        Object result = engine.eval(exp);   
		logger.debug("表达式["+exp+"]计算结果["+result+"]");
		return result;
	}
	
	
	public boolean getBoolean(String exp)throws Exception{
		// parseBoolean gives true only for the text "true" in any letter case; any other text,
		// such as "1", gives false instead of an error.
		return java.lang.Boolean.parseBoolean(getString(exp));
	}
	
	
	public double getDouble(String exp)throws Exception{
		return Double.parseDouble(getString(exp));
	}
	
	
	
	/**
	 * 获取方法计算结果,直接提供方法的正文部分
	 * @param exp 方法表达式，类似functino f(args){return $function${event};}
	 * @return 方法返回结果
	 * @throws Exception 
	 */
	
	public Object getFunctionResult(String exp)throws Exception {
        // A random UUID with its dashes stripped gives a unique name that still starts with a
        // letter, e.g. F_ followed by 32 hex digits.
        String functionName="F_"+java.util.UUID.randomUUID().toString().replace("-", "");
        // The caller's text becomes the body of a zero-argument function, so it needs a return
        // statement to yield a value.
        String funcitonBody = "function " + functionName + "() {"+exp+"}";
        logger.debug("开始获取函数计算结果");
        
        logger.debug(funcitonBody);
        Object result = getFunctionResult(functionName, funcitonBody);
        
        logger.debug("函数计算结果【"+ result+"】");
        
        return result;
	}
	
	
	
	/**
	 * 获取方法计算结果，提供方法的名称及方法的具体定义
	 * 
	 * @param functionName 方法名称
	 * @param exp 方法体
	 * @throws Exception 
	 */
	
	public Object getFunctionResult(String functionName,String exp)throws Exception {

        // Evaluating the declaration first registers the function, so invokeFunction can find it;
        // functionName must match the name declared in exp.
        engine.eval(exp);

        // The cast needs an engine that implements Invocable; the function is invoked with no
        // arguments.
        Invocable  iv = (Invocable) engine;
        return iv.invokeFunction(functionName);
	}
	
	
	public int getInt(String exp)throws Exception{
		// parseInt accepts only whole-number text; text such as "2.5" throws
		// NumberFormatException.
		return Integer.parseInt(getString(exp));
	}
	
	
	public String getString(String exp)throws Exception{
		// A script that yields null makes toString throw NullPointerException, so every typed
		// getter fails on such a result.
		return getResult(exp).toString();
	}
	
	/**
	 * 获取引擎环境中的全局变量参数
	 * @return
	 */
	public javax.script.Bindings getGlobeBindings(){
		// Global scope comes from the ScriptEngineManager created in initContext, not from this
		// engine alone.
		return engine.getBindings(javax.script.ScriptContext.GLOBAL_SCOPE);
	}
	
	public Object getGlobeValue(String name) throws Exception{
		return getGlobeBindings().get(name);
	}
	
	public void setGlobeValue(String name,Object value)throws Exception{
		getGlobeBindings().put(name,value);
	}
	
	public javax.script.Bindings getEngineBindings(){
		if (engine.getBindings(javax.script.ScriptContext.ENGINE_SCOPE)==null){
			engine.createBindings();
		}
		return engine.getBindings(javax.script.ScriptContext.ENGINE_SCOPE);
	}

	
	public Object getEngineValue(String name) throws Exception{
		return getEngineBindings().get(name);
	}

	
	public void setEngineValue(String name,Object value)throws Exception{
		getEngineBindings().put(name,value);
	}
	
	
	/**
	 * Global scope is cleared first, then engine scope, which also removes values stored by
	 * setVerible and setEngineValue.
	 */
	public void clearBindings() throws Exception{
		clearGlobeBindings();
		clearEngineBindings();
	}
	
	public void clearGlobeBindings()throws Exception{
		getGlobeBindings().clear();
	}
	
	public void clearEngineBindings()throws Exception{
		getEngineBindings().clear();
	}

	
	
	/**
	 * 执行代码
	 * @param script 代码
	 * @throws Exception
	 */
	public void eval(String script) throws Exception{
        // Unlike getResult, this discards the result and writes no debug log.
        engine.eval(script);   
	}
	
	/**
	 * 执行代码
	 * @param reader 脚本阅读器
	 * @throws Exception
	 */
	public void eval(java.io.Reader reader) throws Exception{
        // The reader is consumed but not closed here, so the caller still has to close it.
        engine.eval(reader);   
	}

	@Override
	public void removeEngineValue(String name) throws Exception {
		getEngineBindings().remove(name);
	}

}
