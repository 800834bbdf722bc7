/*
 * Score query response made of a status and a list of Msg, which holds averages, best, count, rank
 * and a list of ParMsg rows.
 */
package com.elridor.app.beans;

import java.util.List;

// 此类Msg，注明了是作为成绩列表的
public class QueryMyScoreInfo {
	public String status;
	public List<Msg> msg;

	public class Msg {

		public int avgPar;
		public int bestPar;
		public int scoreNum;
		public int inventPar;
		public String overRateMsg;
		public int rank;
		public List<ParMsg> parMsg;

		/**
		 * This class is nested two levels deep and is non-static, so building one needs Msg and
		 * QueryMyScoreInfo instances.
		 */
		public class ParMsg {
			public int total;
			public String displayPlayers;
			public String imageUrl;
			public String courseName;
			public String displayDate;
			public int holeTypeCode;
			public String encryptedBookId;
			public String teeTypeName;
			public double difficultyRate;
		}
	}
}
