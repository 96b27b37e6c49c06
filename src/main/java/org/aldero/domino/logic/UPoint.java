package org.aldero.domino.logic;

/**
 * A point in table units (half a tile width), as Tile.getBasePoint returns it.
 */
public class UPoint {

	private float x;
	private float y;

	public UPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
