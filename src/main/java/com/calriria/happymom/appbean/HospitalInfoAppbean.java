/*
 * Holds a status string and a Data object of hospital fields; lat and lng are strings, so they
 * need parsing before use as coordinates.
 */
package com.calriria.happymom.appbean;

public class HospitalInfoAppbean {
	public String status;
	public Data data;
	public class Data {
		public String id;
		public String name;
		public String logo;
		public String introduction;
		public String address;
		public String tel;
		public String grade;
		public String lat;
		public String lng;
	}
}
