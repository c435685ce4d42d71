/*
 * Holds a code and a Context object that wraps one message string; Context is an inner class.
 */
package com.calriria.happymom.appbean;

public class MessageContentAppbean {
	public String code;
	public Context context;
	
	public class Context {
		public String msg;
	}
}
