/*
 * One score summary: total, hole type code, image link, course, date, players, tee type and
 * encrypted id.
 */
package com.elridor.app.beans;

// MyScore 是成绩详情。ParMsg是成绩列表
public class MyScoreInfo {

    public int total;
    public int holeTypeCode;
    public String ImageUrl;
    public String courseName;
    public String displayDate;
    public String displayPlayers;
    public String teeType;
    public String encryptedId;
}
