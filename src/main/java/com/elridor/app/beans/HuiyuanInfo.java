/*
 * Holds the current and next level names, descriptions and grades, plus current and left level
 * counts.
 */
package com.elridor.app.beans;

public class HuiyuanInfo {
	public int curLevel;
	public String curMemName;
	public String curMemDesc;
	public String curGrade;
	public int leftLevel;
	public String nextMemName;
	public String nextMemDesc;
	public String nextGrade;
}
