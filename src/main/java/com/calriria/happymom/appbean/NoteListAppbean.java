/*
 * Holds a status string and a list of Data entries with id, share, gestational age, publish date
 * and content, all strings. Each field can be reached directly or through a getter and setter that
 * only read or write it.
 */
package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

public class NoteListAppbean {
	public String status;
	/**
	 * Initialized empty, so a fresh object yields an empty list rather than null.
	 */
	public List<Data> data = new ArrayList<Data>();
	public class Data {
		public String id;
		public String share;
		/**
		 * Kept as a string, so any arithmetic on it needs parsing first.
		 */
		public String gestationalAge;
		public String pubDate;
		public String pubContent;
		
		public String getGestationalAge() {
			return gestationalAge;
		}
		public void setGestationalAge(String gestationalAge) {
			this.gestationalAge = gestationalAge;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPubContent() {
			return pubContent;
		}
		public void setPubContent(String pubContent) {
			this.pubContent = pubContent;
		}
		public String getPubDate() {
			return pubDate;
		}
		public void setPubDate(String pubDate) {
			this.pubDate = pubDate;
		}
		public String getShare() {
			return share;
		}
		public void setShare(String share) {
			this.share = share;
		}
		
	}
}
