/*
 * Holds process-wide mutable state in public static fields: output and audio file paths, video
 * size and frame rate, the chosen filter, theme and frame indices, and two shared bitmaps. Values
 * stay set until some caller overwrites them.
 */
package com.obtalor.pipcameravideomaker;

import android.graphics.Bitmap;

public class CW_Utill {

	public static String con_file = null;

	public static String lastOutputPath=null;

	public static String lastDurationpath=null;

	public static String audio_path=null;

	public static String trim_audio_path;

	public static String effectpath=null;

	public static int dura;
	
	public static int VIDEO_WIDTH=0;

	public static int VIDEO_HEIGHT=0;

	public static String framerate;


	public static int filterIndex =-1;

	public static int Theme=-1;

	public static long handler_post = 1000;
	

	public static int pip_pos;
	
	public static Bitmap pip_bmp = null;
	
	public static Bitmap imagebmp = null;

	public static int framePostion =-1;

}
