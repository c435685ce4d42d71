/*
 * Holds a status string, a message and a list of Data entries with suId, suContent, suDate,
 * suRelpyContent, pubDate and subIsreply. Each field has a getter and setter that simply read or
 * write it.
 */
package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

public class ReservationListAppbean {
	public String status;
	public String msg;
	/**
	 * Starts as an empty list, not null, so it can be iterated on a fresh object.
	 */
	public List<Data> data = new ArrayList<Data>();
	public class Data{
		public String suId;
		public String suContent;
		public String suDate;
		/**
		 * The accessors use the same suRelpyContent spelling as the field, so the field and both
		 * methods must be renamed together.
		 */
		public String suRelpyContent;
		public String pubDate;
		/**
		 * This is a string, not a boolean, so any reply check has to compare text.
		 */
		public String subIsreply;
		
		public String getPubDate() {
			return pubDate;
		}
		public void setPubDate(String pubDate) {
			this.pubDate = pubDate;
		}
		public String getSuContent() {
			return suContent;
		}
		public void setSuContent(String suContent) {
			this.suContent = suContent;
		}
		public String getSuDate() {
			return suDate;
		}
		public void setSuDate(String suDate) {
			this.suDate = suDate;
		}
		public String getSuId() {
			return suId;
		}
		public void setSuId(String suId) {
			this.suId = suId;
		}
		public String getSuRelpyContent() {
			return suRelpyContent;
		}
		public void setSuRelpyContent(String suRelpyContent) {
			this.suRelpyContent = suRelpyContent;
		}
		public String getSubIsreply() {
			return subIsreply;
		}
		public void setSubIsreply(String subIsreply) {
			this.subIsreply = subIsreply;
		}
		
	}
}
