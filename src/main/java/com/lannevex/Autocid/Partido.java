/*
 * Holds one scoreboard record as plain mutable fields: two team names with their numeric ids and
 * scores, an integer period, a time string and a competition label. All fields are set together in
 * the constructor and read or changed through getter/setter pairs. The adapters below draw rows
 * from these fields, and PartidoExpandableAdapter groups records by competition and matches
 * repeats by mID.
 */
package com.lannevex.Autocid;

public class Partido {
	/**
	 * Key that PartidoExpandableAdapter.addItem compares to decide whether an incoming record
	 * updates a stored one or is appended.
	 */
	private int mID;
	private String mTeamA;
	private String mTeamB;
	private int mScoreA;
	private int mScoreB;
	private int mTeamAID;
	private int mTeamBID;
	private int mCuarto;
	private String mTiempo;
	/**
	 * Grouping key: the expandable adapter keeps one group per distinct value, compared with
	 * equals.
	 */
	private String mCompeticion;

	public Partido(int id, String teamA, String teamB, int scoreA, int scoreB, int teamAID, 
			       int teamBID, int cuarto, String tiempo, String competicion) {
		mID = id;
		mTeamA = teamA;
		mTeamB = teamB;
		mScoreA = scoreA;
		mScoreB = scoreB;
		mTeamAID = teamAID;
		mTeamBID = teamBID;
		mCuarto = cuarto;
		mTiempo = tiempo;
		mCompeticion = competicion;
	}

	public int getmID() {
		return mID;
	}

	public void setmID(int mID) {
		this.mID = mID;
	}

	public String getmTeamA() {
		return mTeamA;
	}

	public void setmTeamA(String mTeamA) {
		this.mTeamA = mTeamA;
	}

	public String getmTeamB() {
		return mTeamB;
	}

	public void setmTeamB(String mTeamB) {
		this.mTeamB = mTeamB;
	}

	public int getmScoreA() {
		return mScoreA;
	}

	/**
	 * The score, period and time setters are the ones addItem calls when a record with a known mID
	 * arrives again; names, team ids and competition keep their first values.
	 */
	public void setmScoreA(int mScoreA) {
		this.mScoreA = mScoreA;
	}

	public int getmScoreB() {
		return mScoreB;
	}

	public void setmScoreB(int mScoreB) {
		this.mScoreB = mScoreB;
	}

	public int getmTeamAID() {
		return mTeamAID;
	}

	public void setmTeamAID(int mTeamAID) {
		this.mTeamAID = mTeamAID;
	}

	public int getmTeamBID() {
		return mTeamBID;
	}

	public void setmTeamBID(int mTeamBID) {
		this.mTeamBID = mTeamBID;
	}
	
	public int getmCuarto() {
		return mCuarto;
	}
	
	public void setmCuarto(int mCuarto) {
		this.mCuarto = mCuarto;
	}
	
	public String getmTiempo() {
		return mTiempo;
	}
	
	public void setmTiempo(String mTiempo) {
		this.mTiempo = mTiempo;
	}
	
	public String getmCompeticion() {
		return mCompeticion;
	}
	
	public void setmCompeticion(String mCompeticion) {
		this.mCompeticion = mCompeticion;
	}
	
}
