/*
 * Describes one candidate placement for a tile. Its grid position and angle are fixed when it is
 * built. The public fields record the target tile, the sides that meet and the flags that callers
 * set while they evaluate the candidate.
 */
package org.aldero.domino.logic;


public class SuggestTile {
	private Tile objTile;
	private float uX;
	private float uY;
	private int uA;
	private boolean inline;
	public float atTileX;
	public float atTileY;
	public float atPX;
	public float atPY;
	public float atBlnX;
	public float atBlnY;
	public Tile linkToSide;
	public char sideMy;
	public char sideTar;
	public String tailHead = "";
	public boolean isClosed = false;
	public boolean isWasNewAng = false;
	public boolean isBalloon = false;
	public boolean isPlaced = false;

	public SuggestTile(Tile aTile, float ux, float uy, int a, boolean inl) {
		objTile = aTile;
		uX = ux;
		uY = uy;
		uA = a;
		inline = inl;
	}

	public Tile getTile() { return objTile; }
	public float getUX() { return uX; }
	public float getUY() { return uY; }
	public int getUA() { return uA; }
	public boolean getIsInline() { return inline; }
	
	/**
	 * Uses the same offset as Tile: the vector (1, 2) rotated by uA degrees. At 0 the center is
	 * (uX + 1, uY + 2); at 90 it is (uX - 2, uY + 1).
	 */
	public float getCenterX() {
		return uX + (float)(Math.cos(uA * Math.PI / 180) - 2 * Math.sin(uA * Math.PI / 180));
	}

	public float getCenterY() {
		return uY + (float)(Math.sin(uA * Math.PI / 180) + 2 * Math.cos(uA * Math.PI / 180));  
	}

	
}
