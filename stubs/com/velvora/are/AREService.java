package com.velvora.are;

/**
 * Stand-in for the ARE runtime's service contract: what ARE.init() calls on each service it starts.
 */
public interface AREService {

	public void init() throws AREException;
}
