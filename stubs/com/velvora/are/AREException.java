package com.velvora.are;

/**
 * Stand-in for the ARE runtime's exception.
 */
public class AREException extends Exception {

	public AREException(String message){
		super(message);
	}
}
