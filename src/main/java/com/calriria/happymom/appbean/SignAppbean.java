package com.calriria.happymom.appbean;

/**
 * Carries a status, a message and one nested data record. data has no initial value, so it stays
 * null when a reply lacks it, and callers must check it before reading. The record's fields are
 * public with no getters, and every field except vip is a string, including number-like values
 * such as gapDays.
 */
public class SignAppbean {
	public String status;
	public String msg;
	public Data data;

	/**
	 * This class holds account, pregnancy, doctor and hospital fields together in one object.
	 */
	public class Data {
	    public String id;
	    /**
	     * vip is a boolean here, while InfoPage1Appbean carries vip as a string.
	     */
	    public boolean vip;
	    public String projectName;
	    public String userName;
	    public String fullName;
	    public String mobile;
	    public String gestationalAge;
	    public String gapDays;
	    public String doctorId;
	    public String doctorName;
	    public String hospitalId;
	    public String hospitalName;
	    public String roomId;
	    /**
	     * The token is held as a plain string next to the profile fields.
	     */
	    public	String token;
	    public String avatar;
	    public String identity;
	    public String curMenstruation;
	    public String type	;
	    public String risk	;
	    public	String gender;
	    public	String subscribeNum;//后台咨询的医生微号
	}

}
