/*
 * Static holders for shared enemy and level data.
 */
package com.lanverio.enblade.level;

public class Level {
	
	public static EnemyData enemydata;
	public static LevelData level;

}
