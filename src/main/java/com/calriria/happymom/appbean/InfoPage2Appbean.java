/*
 * Holds a status string and a single Data record with an id, doctor id, name, check time and check
 * result.
 */
package com.calriria.happymom.appbean;

public class InfoPage2Appbean {
	public String status;
	public Data data;
	
	public class Data {
		public String id;
		public String doctorId;
		public String fullName;
		public String checkTime;
		public String checkResult;
	}
	
}
