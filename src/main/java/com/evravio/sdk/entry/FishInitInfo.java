/*
 * Plain holder for game start-up values: two string ids, two boolean flags and an x/y location
 * pair, each with a getter and setter and no checks. Until a setter runs, the strings read as
 * null, the flags false and the coordinates 0.
 */
package com.evravio.sdk.entry;

public class FishInitInfo {
	private String gameId;
	private String fromId;
	private boolean isLandS;
	private boolean isUion;
	private int xLocation;
	private int yLocation;
	public String getGameId() {
		return gameId;
	}
	public String getFromId() {
		return fromId;
	}
	public boolean isLandS() {
		return isLandS;
	}

	public void setxLocation(int xLocation) {
		this.xLocation = xLocation;
	}

	public void setyLocation(int yLocation) {
		this.yLocation = yLocation;
	}

	public int getxLocation() {
		return xLocation;
	}
	public int getyLocation() {
		return yLocation;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public void setLandS(boolean isLandS) {
		this.isLandS = isLandS;
	}

	public boolean isUion() {
		return isUion;
	}

	public void setUion(boolean uion) {
		isUion = uion;
	}
	
}
