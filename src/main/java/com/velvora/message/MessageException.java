/*
 * Checked exception for message errors; the two-argument form also writes the text to the given
 * log at error level.
 */
package com.velvora.message;

import com.velvora.are.log.Log;

public class MessageException extends Exception{

	private String message = "";
	private Log logger  = null;
	public MessageException(){
		
	}
	public MessageException(String message){
		super(message);
		this.message = message;
	}
	
	public MessageException(String message,Log logger){
		super(message);
		this.logger = logger;
		logger.error(message);
	}
}
