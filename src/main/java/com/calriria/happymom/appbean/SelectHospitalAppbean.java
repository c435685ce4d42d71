package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a status and a data block with the total as a string and a list of hospitals, each with
 * id, name, logo, grade, telephone and distance. All values are strings with matching getters, and
 * the list starts empty.
 */
public class SelectHospitalAppbean {
	public String status;
	public Data data;
	public class Data {
		public String totalResults;
		public List<Results> results = new ArrayList<Results>();
		public class Results {
			public String id;
			public String name;
			public String logo;
			public String grade;		//医院等级
			public String tel;
			public String distance;		//医院的距离
			public String getId() {
				return id;
			}
			public String getName() {
				return name;
			}
			public String getLogo() {
				return logo;
			}
			public String getGrade() {
				return grade;
			}
			public String getTel() {
				return tel;
			}
			public String getDistance() {
				return distance;
			}
		}
	}
}
