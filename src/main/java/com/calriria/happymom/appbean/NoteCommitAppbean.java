/*
 * Holds status, code, msg and date strings, with no nested data.
 */
package com.calriria.happymom.appbean;

public class NoteCommitAppbean {
	public String status;
	public String code;
	public String msg;
	public String date;
}
