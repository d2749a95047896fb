package com.velvora.message.engine;


/**
 * Engine-neutral contract for evaluating script text and reading or writing variables in global
 * and engine scopes.
 */
public interface ScriptContext{
	
	/**
	 * 初始化引擎脚本环境，建立引擎context引擎，用于后续的脚本操作使用。
	 * @throws Exception 
	 */
	
	void initContext()throws Exception;
	
	/**
	 * Takes a variable name and a text value; what an implementation does with them is its own
	 * affair.
	 */
	void setVerible(String name,String value)throws Exception;
	
	
	void eval(String script) throws Exception;
	
	
	/**
	 * The reader is passed on unread; closing it is left to the caller.
	 */
	void eval(java.io.Reader script) throws Exception;
	
	

	/**
	 * 获取计算结果
	 * @param exp 表达式
	 * @return 计算结果
	 * @throws Exception 
	 */
	Object getResult(String exp)throws Exception;

	
	
	/**
	 * 获取方法计算结果,直接提供方法的正文部分
	 * @param exp 方法表达式，类似 functino f(args){return $function${event};}
	 * @return 方法返回结果
	 * @throws Exception 
	 */
	Object getFunctionResult(String exp)throws Exception;
	
	/**
	 * 
	 * @param functionName 方法名称
	 * @param exp 方法体
	 * @return
	 * @throws Exception
	 */
	Object getFunctionResult(String functionName,String exp)throws Exception;
	
	
	/**
	 * Typed getters below are built on this text form, so a null result fails here before any
	 * parsing.
	 */
	String getString(String exp)throws Exception;
	

	int getInt(String exp)throws Exception;
	

	double getDouble(String exp)throws Exception;
	

	boolean getBoolean(String exp)throws Exception;
	

	
	/**
	 * 获取JS引擎值
	 * @param name 脚本值名称
	 * @return 脚本值
	 * @throws Exception
	 */
	Object getGlobeValue(String name) throws Exception;

	
	/**
	 * 设置脚本值，全局有效
	 * @param name 名称
	 * @param value 值
	 * @throws Exception
	 */
	void setGlobeValue(String name,Object value) throws Exception;
	
	
	/**
	 * 获取JS引擎值
	 * @param name 脚本值名称
	 * @return 脚本值
	 * @throws Exception
	 */
	Object getEngineValue(String name) throws Exception;

	void setEngineValue(String name,Object value) throws Exception;

		
	
	void removeEngineValue(String name) throws Exception;	
	

	/**
	 * Clears both scopes, global first, then engine.
	 */
	void clearBindings()throws Exception;
	
	
	void clearGlobeBindings() throws Exception;

	
	void clearEngineBindings() throws Exception;

}
