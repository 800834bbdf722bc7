/*
 * Product query response: a status, then groups by product type, each with a note and products
 * carrying an id, an int price, links and points.
 */
package com.elridor.app.beans;

import java.util.List;

public class QueryProductsInfo {
	public String status;
	public List<Msg> msg;

	public class Msg {
		public String productType;
		public String productNote;
		public List<ProductMsg> productMsg;

		public class ProductMsg {
			public String encryptedProductId;
			public int price;
			public String name;
			public String url;
			public String clickUrl;
			public int point;
		}
	}
}
