/*
 * Holds status, code and msg strings, plus a data field that is a plain string rather than a
 * nested object.
 */
package com.calriria.happymom.appbean;

public class LoginAppbean {
	public String status;
	public String code;
	public String msg;
	public String data;
}
