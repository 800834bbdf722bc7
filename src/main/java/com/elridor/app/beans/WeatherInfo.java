/*
 * Weather data for a city. Every field, including the temperatures, is a string.
 */
package com.elridor.app.beans;

public class WeatherInfo {
	public String city;
	public String weather;
	public String h_tmp;
	public String l_tmp;
	public String WD;
	public String temp;
	public String weatherInfo;
}
