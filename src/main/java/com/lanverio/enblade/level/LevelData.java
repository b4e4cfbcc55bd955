/*
 * Per-level record of ids, counts and background. The static counterCount and jumpCount are shared
 * tallies that EnemySurvival increments.
 */
package com.lanverio.enblade.level;

import org.anddev.andengine.entity.sprite.Sprite;

public class LevelData {
	
	
	public static EnemyData[] enemyArr;
	public static int counterCount = 0;
	public static int jumpCount = 0;
	public int levelID;
	public int levelKey;
	public int enemyTotal;
	public int enemyCount;
	public int victimTotal;
	
	public String bg;
	public Sprite bgSprite;

}
