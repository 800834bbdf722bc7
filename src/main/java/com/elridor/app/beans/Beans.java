/*
 * Groups two inner data classes. Both are non-static, so creating either one needs an enclosing
 * Beans instance.
 */
package com.elridor.app.beans;

public class Beans {

	public class CreditsRules {
		public String cost;
		public boolean type;
		public String realCost;
	}

	public class Address_city_Info {
		public String region_code;
		public String region_id;
		public String region_name;
		public String parent_id;
	}

}
