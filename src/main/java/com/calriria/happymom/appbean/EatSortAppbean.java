package com.calriria.happymom.appbean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a status and a list of food categories, each with id, name, image address and a count of
 * subcategories kept as a string. The list starts empty.
 */
public class EatSortAppbean {
	public String status;
	public List<Data> data = new ArrayList<Data>();
	public class Data {
		public String id;
		public String goodsTypeName;
		public String webAdd;		//分类图片
		public String nextTypeNum;	//下级分类的个数
		public String getId() {
			return id;
		}
		public String getGoodsTypeName() {
			return goodsTypeName;
		}
		public String getWebAdd() {
			return webAdd;
		}
		public String getNextTypeNum() {
			return nextTypeNum;
		}
	}
}
