package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a status and a data block with the total count as a string and a list of doctors, each
 * with id, name, avatar, department, title, skills and gender. The list starts empty. The getters
 * return the same public fields.
 */
public class SelectDoctorAppbean {
	public String status;
	public Data data;
	public class Data {
		public String totalResults;
		public List<Results> results = new ArrayList<Results>();
		public class Results {
			public String id;
			public String fullName;
			public String avatar;
			public String departments;	//科室
			public String pt;			//职称
			public String skills;		//专长
			public String gender;
			public String getId() {
				return id;
			}
			public String getFullName() {
				return fullName;
			}
			public String getAvatar() {
				return avatar;
			}
			public String getDepartments() {
				return departments;
			}
			public String getPt() {
				return pt;
			}
			public String getSkills() {
				return skills;
			}
			public String getGender() {
				return gender;
			}
		}
	}
}
