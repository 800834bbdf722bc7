package com.elridor.app.beans;

/**
 * Plain holder of four public string fields, with no behavior.
 */
public class Address_city_Info {
    public String parent_id;
    public String region_code;
    public String region_id;
    public String region_name;
}
