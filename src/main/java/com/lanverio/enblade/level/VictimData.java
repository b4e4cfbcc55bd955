/*
 * Tuning read by Victim: walkSpeedModifier sets walk seconds per pixel distance, jumpSpeedModifier
 * is jump seconds.
 */
package com.lanverio.enblade.level;

public class VictimData {
	public String fileName;
	public int moveMin = -70;
	public int moveMax = 250;
	public int victimTotal = 5;

	public int walkSpeedModifier = 50;
	public float jumpSpeedModifier = 2.0f;
	
	public int walkAnimationSpeed = 200;
	public int attackAnimationSpeed = 200;
}
