package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a status and a data block whose knowledge list carries a title, an icon address and
 * content for each item. The list starts empty.
 */
public class WeekListAppbean {
	public String status;
	public Data data;
	public class Data {
		public List<Knowledge> knowledge = new ArrayList<Knowledge>();
		public class Knowledge {
			public String title;
			public String ico;
			public String content;
			public String getTitle() {
				return title;
			}
			public String getIco() {
				return ico;
			}
			public String getContent() {
				return content;
			}
		}
	}
}
