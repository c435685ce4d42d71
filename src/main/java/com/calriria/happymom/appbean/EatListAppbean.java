package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a status and a data block with a total count kept as a string and a list of food entries,
 * each with id, name, alias and image address. The list starts empty.
 */
public class EatListAppbean {
	public String status;
	public Data data;
	public class Data {
		public String totalResults;
		public List<Results> results = new ArrayList<Results>();
		public class Results {
			public String id;
			public String goodsName;
			public String aliasName;	//别名
			public String webAdd;		//食物图片
			public String getId() {
				return id;
			}
			public String getGoodsName() {
				return goodsName;
			}
			public String getAliasName() {
				return aliasName;
			}
			public String getWebAdd() {
				return webAdd;
			}
		}
	}
}
