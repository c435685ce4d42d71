/*
 * Holds a status string plus a Data object with an alias name and goods detail text.
 */
package com.calriria.happymom.appbean;

public class EatContentAppbean {
	public String status;
	public Data data;
	public class Data {
		public String aliasName;
		public String goodsDetail;
	}
}
