/*
 * Holds a status string, a message and a Data object with one content string.
 */
package com.calriria.happymom.appbean;

public class SchoolContentAppbean {
	public String status;
	public String msg;
	public Data data;
	public class Data {
		public String content;
	}
}
