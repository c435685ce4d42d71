/*
 * Holds a status string and a Data object of doctor profile fields, all kept as strings; Data is
 * an inner class, so it needs an enclosing instance.
 */
package com.calriria.happymom.appbean;

public class DoctorInfoAppbean {
	public String status;
	public Data data;
	public class Data {
		public String fullName;
		public String gender;
		public String mobile;
		public String hospitalName;
		public String avatar;
		public String duty;
		public String departments;			//科室
		public String biography;			//个人简介
		public String skills;				//专长
		public String hospitalId;
		public String pt;
	}
}
