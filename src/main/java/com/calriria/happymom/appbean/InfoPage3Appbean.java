/*
 * Holds a status string and a list of Data records, each with an id, recheck time, doctor id,
 * check result and full name. Each field can be read as a public field or through a getter and
 * setter pair that does no checking.
 */
package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

public class InfoPage3Appbean {
	public String status;
	/**
	 * The list starts empty rather than null, so callers can iterate it on a fresh object; it is
	 * null only if null is assigned.
	 */
	public List<Data> data = new ArrayList<Data>();
	public class Data{
		public String id;
		public String recheckTime;
		public String doctorId;
		public String checkResult;
		public String fullName;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getRecheckTime() {
			return recheckTime;
		}
		public void setRecheckTime(String recheckTime) {
			this.recheckTime = recheckTime;
		}
		public String getDoctorId() {
			return doctorId;
		}
		public void setDoctorId(String doctorId) {
			this.doctorId = doctorId;
		}
		public String getCheckResult() {
			return checkResult;
		}
		public void setCheckResult(String checkResult) {
			this.checkResult = checkResult;
		}
		public String getFullName() {
			return fullName;
		}
		public void setFullName(String fullName) {
			this.fullName = fullName;
		}
		
	}
	
}
