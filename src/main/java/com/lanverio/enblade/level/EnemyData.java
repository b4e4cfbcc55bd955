/*
 * Per-enemy tuning read by Enemy: walk pixels per second, jump seconds, frame milliseconds.
 */
package com.lanverio.enblade.level;

public class EnemyData {
	public String filename;
	public int moveMin = -70;
	public int moveMax = 250;
	public int walkSpeedModifier = 50;
	public float jumpSpeedModifier = 2;
	public int walkAnimationSpeed = 200;
	public int attackAnimationSpeed = 200;
}
