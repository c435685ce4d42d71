/*
 * Holds a status string and a list of Data records. Each record has an id, doctor, hospital, check
 * time, delivery date and mode, plus its own list of Child records, all values as strings. Getters
 * and setters only read or write the matching field, with no validation. Child is an inner class
 * of Data, which is an inner class of InfoPage5Appbean, so building a Child needs a Data instance,
 * which in turn needs an outer instance.
 */
package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

public class InfoPage5Appbean {
	public String status;
	/**
	 * Starts as an empty list, not null, so a fresh object can be iterated without a null check.
	 */
	public List<Data> data = new ArrayList<Data>();
	public class Data {
		public String fullName;
		public String id;
		public String doctorId;
		public String hospitalName;
		public String checkTime;
		public String deliveryDate;
		public String mode;
		/** 宝宝的信息
		 */
		public List<Child> child = new ArrayList<Child>();
		/**
		 * Each accessor pair below reads or writes one public field directly, so the accessor and
		 * the field always hold the same value.
		 */
		public String getFullName() {
			return fullName;
		}
		public void setFullName(String fullName) {
			this.fullName = fullName;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getDoctorId() {
			return doctorId;
		}
		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}
		public String getHospitalName() {
			return hospitalName;
		}
		public void setHospitalName(String hospitalName) {
			this.hospitalName = hospitalName;
		}
		public String getDeliveryDate() {
			return deliveryDate;
		}
		public void setDeliveryDate(String deliveryDate) {
			this.deliveryDate = deliveryDate;
		}
		public String getCheckTime() {
			return checkTime;
		}
		public void setCheckTime(String checkTime) {
			this.checkTime = checkTime;
		}
		/**
		 * Every Child field is a string, so height, weight and the other values need parsing
		 * before any arithmetic or comparison.
		 */
		public class Child {
			public String height;
			public String lfs;
			public String gender;
			public String state;
			public String birthday;
			public String weight;
			public String risk;
			public String rpr;
			public String lgd;
			public String lrs;
			public String health;
			public String hiv;
			public String getRisk() {
				return risk;
			}
			public void setRisk(String risk) {
				this.risk = risk;
			}
			public String getBirthday() {
				return birthday;
			}
			public void setBirthday(String birthday) {
				this.birthday = birthday;
			}
			public String getRpr() {
				return rpr;
			}
			public void setRpr(String rpr) {
				this.rpr = rpr;
			}
			public String getWeight() {
				return weight;
			}
			public void setWeight(String weight) {
				this.weight = weight;
			}
			public String getLfs() {
				return lfs;
			}
			public void setLfs(String lfs) {
				this.lfs = lfs;
			}
			public String getState() {
				return state;
			}
			public void setState(String state) {
				this.state = state;
			}
			public String getLrs() {
				return lrs;
			}
			public void setLrs(String lrs) {
				this.lrs = lrs;
			}
			public String getHealth() {
				return health;
			}
			public void setHealth(String health) {
				this.health = health;
			}
			public String getLgd() {
				return lgd;
			}
			public void setLgd(String lgd) {
				this.lgd = lgd;
			}
			public String getHeight() {
				return height;
			}
			public void setHeight(String height) {
				this.height = height;
			}
			public String getHiv() {
				return hiv;
			}
			public void setHiv(String hiv) {
				this.hiv = hiv;
			}
			public String getGender() {
				return gender;
			}
			public void setGender(String gender) {
				this.gender = gender;
			}
		}
		/**
		 * The mode accessors sit after Child but belong to Data, like the other Data accessors
		 * above.
		 */
		public String getMode() {
			return mode;
		}
		public void setMode(String mode) {
			this.mode = mode;
		}
	}
	
}
