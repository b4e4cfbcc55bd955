package com.lanverio.enblade.level;

/**
 * A point in scene coordinates, as used by MathUtil's segment tests.
 */
public class Point {
	public float x, y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
