/*
 * A level pack with three entries, all named Intro, each using the rock theme and zero scroll,
 * loaded from level0.map to level2.map.
 */
package com.daltanor.app.cavemanpool;

public class LevelPackFree extends LevelPack
{
	public LevelPackFree()
	{
		//3 Levels for free!
		num_levels = 3;
		
		//Init the Names:
		file_name = new String[num_levels];
		// Index i in each array describes the same level.
		file_name[0] = "level0.map";
		file_name[1] = "level1.map";
		file_name[2] = "level2.map";
		
		name = new String[num_levels];
		name[0] = "Intro";
		name[1] = "Intro";
		name[2] = "Intro";
		
		scroll = new float[num_levels];
		scroll[0] = 0;
		scroll[1] = 0;
		scroll[2] = 0;
		
		theme = new int[num_levels];
		theme[0] = THEME_ROCK;
		theme[1] = THEME_ROCK;
		theme[2] = THEME_ROCK;
	}
}
