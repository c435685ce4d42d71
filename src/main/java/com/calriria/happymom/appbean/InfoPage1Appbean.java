package com.calriria.happymom.appbean;

public class InfoPage1Appbean {
	public String status;
	public String msg;
	public Data data;
	
	/**
	 * Profile data. gapDays, edc and gestationalAge are strings, so they need parsing before any
	 * arithmetic. vip is a string here, unlike the boolean in SignAppbean.
	 */
	public class Data {
		public String fullName;
		public String identity;				//身份证
		public String avatar;				//头像url
		public String mobile;				//手机号
		public String nation;				//民族
		public String liveAdress;			//住址
		public String gapDays;
		public String doctorName;
		public String hospitalName;
		public String birthday;
		public String curMenstruation;		//末次月经
		public String edc;					//预产期
		public String gestationalAge;		//孕周
		public String vip;									//是否vip用户
	}
	
}
