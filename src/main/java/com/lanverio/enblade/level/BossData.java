/*
 * Tunable boss settings with defaults; Boss reads the walk, jump and animation values.
 */
package com.lanverio.enblade.level;

public class BossData {
	public int moveMin = -70;
	public int moveMax = 250;
	public int maxHealth = 5;
	public int walkSpeedModifier = 50;
	public float jumpSpeedModifier = 2;
	public int walkAnimationSpeed = 100;
	public float attackAnimationSpeed = 100;
}
