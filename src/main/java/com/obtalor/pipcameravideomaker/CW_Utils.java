/*
 * Keeps app-wide shared state in public static fields. These cover the folder, category and song
 * paths, text size and color choices, and lists of photo paths, colors, backgrounds, fonts and
 * audio. Each list is created once when the class loads and never replaced here, so every caller
 * adds to or clears the same instance.
 */
package com.obtalor.pipcameravideomaker;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class CW_Utils 
{
	public static String foldername = null;
	public static String category;

	public static int cat_pos;
	public static int color_code;
	public static int lyrics_pos;
	public static boolean complete=false;
	public static String songpath,songname;
	public static String fps;
	public static String opath;
	/**
	 * This is the only constant in the class; t_size below is mutable and starts at 20.
	 */
	public static final float DEFAULT_FONT_SCALE = 1f;
	public static float t_size = 20f;
	public static String audiopath,playpath;
	public static ArrayList<String> photos = new ArrayList<String>();
	public static ArrayList<String> selectedPath = new ArrayList<String>();
	public static List<Integer> color_arr = new ArrayList<Integer>();
	public static List<Integer> bg_arr = new ArrayList<Integer>();
	public static List<String> fontList = new ArrayList<String>();
	public static ArrayList<String> audioList = new ArrayList<String>();
	public static Typeface cutom_type;
	public static String audio_path;
}
