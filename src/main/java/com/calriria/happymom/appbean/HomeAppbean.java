package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a status and a data block with pregnancy week, remaining days, a reminder and a list of ad
 * URLs. The list starts empty.
 */
public class HomeAppbean {
	public String status;
	public Data data;
	public class Data {
		public String gestationalAge;	//孕周,如"12+3"
		public String gapDays;			//距离预产期的天数
		public String warnInfo;			//提醒
		public List<Ads> ads = new ArrayList<Ads>();
		public class Ads {
			public String url;
			public String getUrl() {
				return url;
			}
		}
	}
}
