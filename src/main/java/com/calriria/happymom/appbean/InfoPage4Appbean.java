package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a status and a list of check records, each giving the check time, a name and the result as
 * strings. The list starts empty.
 */
public class InfoPage4Appbean {
	public String status;
	public List<Data> data = new ArrayList<Data>();
	public class Data {
		public String checkTime;
		public String fullName;		//检查的医生
		public String checkResult;
		public String getCheckTime() {
			return checkTime;
		}
		public String getFullName() {
			return fullName;
		}
		public String getCheckResult() {
			return checkResult;
		}
	}
}
