/*
 * Models one domino tile: its two faces as digit chars, where it lies (stock, table or a player's
 * hand), who played it and at which step, and its grid position and angle once it is on the table.
 * pushOnTable and handinToPlayer move a tile between these places. Four neighbour links let
 * callers chain the tiles on the table. getBasePoint works out, from the position, the angle and
 * the inline flag, where the next tile attaches.
 */
package org.aldero.domino.logic;

public class Tile {

	/**
	 * Stays -1 until it is set by the full constructor or by setID.
	 */
	private int iID = -1; 

	private char cL = '0';
	private char cR = '0';
	
	private boolean isDouble;
	
	private int iSum;
	
	// -2: in stock, -1: on table, >= 0: number of the player holding it
	private int iPlace = -2;
	private boolean isBase = false;
	/**
	 * Set by pushOnTable or the full constructor, and reset to -1 by handinToPlayer.
	 */
	private int whoPushed = -1;
	private int whichStepPushed = -1;
	private boolean isClosed = false;

	/**
	 * Angle in degrees; getBasePoint and the center methods work from it together with uX and uY,
	 * and getBasePoint handles only 0, 90, 180 and 270.
	 */
	private int uA = 0;
	private float uX;
	private float uY;
	
	private boolean isInline = true;
	
	/**
	 * Neighbour links set by callers: two end slots and two middle slots.
	 */
	private Tile tLeft;
	private Tile tMiddleLeft;
	private Tile tMiddleRight;
	private Tile tRight;

	public Tile(char aL, char aR) {
		cL = aL;
		cR = aR;
		// The sum below is the pip total; for example, faces '3' and '5' give 51 + 53 - 96 = 8.
		isDouble = (cL == cR ? true : false); 
		// both sides are digit chars, '0' is 48
		iSum = aL + aR - 96;
		iPlace = -2;
	}

	/**
	 * Rebuilds a tile with its full state, and derives the double flag and the sum from the faces
	 * the same way the short constructor does.
	 */
	public Tile(int id, char aL, char aR, int aPlace, boolean aIsBase, int aWhoPushed, int aWhichStep, boolean aIsClosed, float aUX, float aUY, int aUA) {
		iID = id;		
		cL = aL;
		cR = aR;
		isDouble = (cL == cR ? true : false); 
		iSum = aL + aR - 96;
		iPlace = aPlace;
		isBase = aIsBase;
		whoPushed = aWhoPushed;
		whichStepPushed = aWhichStep;
		isClosed = aIsClosed;
		uA = aUA;
		uX = aUX;
		uY = aUY;
	}

	public boolean isOnStock() {
		return (iPlace == -2);
	}
	public boolean isOnTable() {
		return (iPlace == -1);
	}
	public boolean isOnHand() {
		return (iPlace >= 0);
	}
	
	public boolean getIsClosed() {
		return isClosed;
	}
	
	public void setAsBase() {
		isBase = true;
	}
	
	public boolean getIsBase() {
		return isBase; 
	}
	
	public int getWhoPushed() {
		return whoPushed;
	}
	
	public int getWhichStepPushed() {
		return whichStepPushed;
	}
	
	public float getUX() {
		return uX;
	}

	public float getUY() {
		return uY;
	}

	public int getUA() {
		return uA;
	}

	public void setUXYA(float ux, float uy, int ua) {
		uX = ux;
		uY = uy;
		uA = ua;
	}

	public int getID() {
		return iID;
	}

	public void setID(int id) {
		iID = id;
	}

	public char getL() {
		return cL;
	}

	public char getR() {
		return cR;
	}

	/**
	 * Turns the face char into its number, so '4' - 48 = 4.
	 */
	public int intL() {
		return cL - 48;
	}

	public int intR() {
		return cR - 48;
	}

	public Tile getLeftTile() {
		return tLeft;
	}

	public Tile getRightTile() {
		return tRight;
	}

	public void setLeftTile(Tile t) {
		tLeft = t;
	}

	public void setRightTile(Tile t) {
		tRight = t;
	}

	public Tile getMiddleLeftTile() {
		return tMiddleLeft;
	}

	public Tile getMiddleRightTile() {
		return tMiddleRight;
	}

	public void setMiddleLeftTile(Tile t) {
		tMiddleLeft = t;
	}

	public void setMiddleRightTile(Tile t) {
		tMiddleRight = t;
	}

	public void setClosed() {
		isClosed = true;
	}
	
	public boolean isDoub() {
		return isDouble;
	}
	
	public int getSumSides() {
	   return iSum; 	
	}
	
	public String toString() {
		return "" + cL + "|" + cR;
	}

	public void setPlace(int tPlace) {
		iPlace = tPlace;
	}
	
	public int getPlace() {
		return iPlace;
	}
	
	public boolean getIsInline() { return isInline; }
	public void setIsInline(boolean v) { isInline = v; }

	/**
	 * Sets the place, owner, step, flags and position in one call, so that later getBasePoint
	 * calls see the new angle and inline state.
	 */
	public void pushOnTable(float aUX, float aUY, int aUA, int iNumPlayer, int iNumStep, boolean isClosed, boolean isInLine) {
		iPlace = -1;
		whoPushed = iNumPlayer;
		whichStepPushed = iNumStep;
		this.isClosed = isClosed;
		isInline = isInLine;
		uX = aUX;
		uY = aUY;
		uA = aUA;
	}
	
	/**
	 * Moves the tile into a hand and clears its play history; the position, angle and links keep
	 * their old values.
	 */
	public void handinToPlayer(int numNextPlayer) {
		iPlace = numNextPlayer;
		whoPushed = -1;
		whichStepPushed = -1;
	}

	// Point where the next tile attaches, depending on the previous and the new direction
	public UPoint getBasePoint(int iAngLast, int iAng) {
		// Builds eight candidate points for the current angle, each offset from uX and uY, then
		// picks one by the pair of previous and new direction. Example: with uA 0 and both
		// directions 0, the result is bT = (uX, uY + 4), four units above the anchor.
		UPoint bT = null;
		UPoint bB = null;
		UPoint bTL = null;
		UPoint bTR = null;
		UPoint bBL = null;
		UPoint bBR = null;
		UPoint bL = null;
		UPoint bR = null;
		UPoint p = null;
		// With any other uA, every candidate stays null.
		if (uA == 0) {
			bL = new UPoint(uX, uY + 1);
			bR = new UPoint(uX + 2, uY + 1);
			bT = new UPoint(uX, uY + 4);
			bB = new UPoint(uX, uY);
			bTL = new UPoint(uX, uY + 2);
			bTR = new UPoint(uX + 2, uY + 2);
			bBL = new UPoint(uX, uY);
			bBR = new UPoint(uX + 2, uY);
		} else if (uA == 90) {
			bT = new UPoint(uX - 3, uY + 2); 
			bB = new UPoint(uX - 3, uY);
			bTR = new UPoint(uX - 2, uY + 2);
			bTL = new UPoint(uX - 4, uY + 2);
			bL = new UPoint(uX - 4, uY);
			bR = new UPoint(uX, uY);
			bBL = new UPoint(uX - 4, uY);
			bBR = new UPoint(uX - 2, uY);
		} else if (uA == 180) {
			bL = new UPoint(uX - 2, uY - 3) ;
			bR = new UPoint(uX, uY - 3);
			bT = new UPoint(uX - 2, uY);
			bB = new UPoint(uX - 2, uY - 4);
			bTL = new UPoint(uX - 2, uY - 2);
			bTR = new UPoint(uX, uY - 2);
			bBL = new UPoint(uX - 2, uY - 4);
			bBR = new UPoint(uX, uY - 4);
		} else if (uA == 270) {
			bT = new UPoint(uX + 1, uY);
			bB = new UPoint(uX + 1, uY - 2);
			bTR = new UPoint(uX + 2, uY);
			bTL = new UPoint(uX, uY);
			bL = new UPoint(uX, uY - 2);
			bR = new UPoint(uX + 4, uY - 2);
			bBL = new UPoint(uX, uY - 2);
			bBR = new UPoint(uX + 2, uY - 2);
		}

		// A straight run takes the edge point in the direction of travel. A turn takes a corner
		// when the tile is inline, and a side point otherwise. Opposite pairs such as 0 and 180,
		// and unknown angles, match no branch and return null.
		if (iAngLast == 0 && iAng == 0) {
			p = bT;
		} else if (iAngLast == 90 && iAng == 90) {
			p = bL;
		} else if (iAngLast == 180 && iAng == 180) {
			p = bB;
		} else if (iAngLast == 270 && iAng == 270) {
			p = bR;
		} else if (iAngLast == 0 && iAng == 90) {
			if (isInline)
				p = bTL;
			else
				p = bL;
		} else if (iAngLast == 0 && iAng == 270) {
			if (isInline)
				p = bTR;
			else
				p = bR;
		} else if (iAngLast == 90 && iAng == 180) {
			if (!isInline)
				p = bB;
			else
				p = bBL;
		} else if (iAngLast == 90 && iAng == 0) {
			if (!isInline)
				p = bT;
			else
				p = bTL;
		} else if (iAngLast == 180 && iAng == 270) {
			if (isInline)
				p = bBR;
			else
				p = bR;
		} else if (iAngLast == 180 && iAng == 90) {
			if (isInline)
				p = bBL;
			else
				p = bL;
		} else if (iAngLast == 270 && iAng == 0) {
			if (!isInline)
				p = bT;
			else
				p = bTR;
		} else if (iAngLast == 270 && iAng == 180) {
			if (!isInline)
				p = bB;
			else
				p = bBR;
		}

		return p;
	}

	
	/**
	 * Anchor plus (1, 2) rotated by uA; at 180 the center is (uX - 1, uY - 2).
	 */
	public float getCenterX() {
		return uX + (float)(Math.cos(uA * Math.PI / 180) - 2 * Math.sin(uA * Math.PI / 180));
	}

	public float getCenterY() {
		return uY + (float)(Math.sin(uA * Math.PI / 180) + 2 * Math.cos(uA * Math.PI / 180));  
	}
	
}
