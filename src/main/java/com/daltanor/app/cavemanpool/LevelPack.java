package com.daltanor.app.cavemanpool;

public class LevelPack
{
	//These identify what theme the level uses.
	public static final int THEME_ROCK = 0;
	public static final int THEME_METAL = 1;
	public static final int THEME_WOOD = 2;
	
	String[] name;
	String[] file_name;
	int[] theme;
	float[] scroll;
	
	/**
	 * Subclasses set this first and size every array to it; index i describes one level.
	 */
	int num_levels = 0;//used to init arrays
}
