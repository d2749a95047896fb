package com.velvora.are.log;

/**
 * Stand-in for the ARE runtime's log: prints the level and the text to standard error.
 */
public class Log {

	public void debug(String text){
		print("DEBUG", text);
	}

	public void info(String text){
		print("INFO", text);
	}

	public void warn(String text){
		print("WARN", text);
	}

	public void error(String text){
		print("ERROR", text);
	}

	private void print(String level, String text){
		System.err.println("[" + level + "] " + text);
	}
}
