/*
 * Defines the selectable themes as enum constants. Each constant pairs a display name with a list
 * of CW_FinalMaskBitmap.EFFECT values, a thumbnail drawable id and a music raw-resource id. Each
 * constant overrides all three abstract getters with its own body, so a new theme must supply all
 * three. Thumbnails run from thumb_1 to thumb_22 in declaration order, so ordinal 0 maps to
 * thumb_1 and ordinal 21 maps to thumb_22. Most themes return a single effect, and four of them
 * return two. Only two themes supply music; the rest return 0.
 */
package com.obtalor.pipcameravideomaker;

import com.obtalor.pipcameravideomaker.CW_FinalMaskBitmap.EFFECT;

import java.util.ArrayList;

public enum CW_THEMES {
	
	/**
	 * The display name matches the constant name, but getTheme below yields
	 * EFFECT.Circles_Zoom_Out. This is also one of the two themes whose getThemeMusic returns a
	 * real track.
	 */
	Circles_Zoom_In("Circles_Zoom_In") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			// Every constant builds a new list on each call, so a caller can change the result
			// without affecting what this theme or any other returns later.
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Circles_Zoom_Out);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_1;

		}

		
		@Override
		public int getThemeMusic() {
			// This is the same R.raw.classic_melody id that Cross_Shutter_circle returns.
			return R.raw.classic_melody;
		}

		
	},
	/**
	 * The display name passed here, Bubbles_Move3, differs from the constant name, so getName()
	 * and name() return different strings. Bubbles and Bubbles2 do the same.
	 */
	Bubbles3("Bubbles_Move3")
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Bubbles_Move3);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_2;
		}

		
		@Override
		public int getThemeMusic() {
			// An Android resource id is never 0, so 0 here marks a theme with no track of its own.
			// Callers must test for 0 before resolving the value as a raw resource.
			return 0;
		}

		
	},
	
	Pixel_effect("Pixel_effect")
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Pixel_effect);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_3;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Fire_Zoom_In("Fire_Zoom_In") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Fire_Zoom_In);
			
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_4;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Erase("Erase") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Erase);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_5;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	smoke_Zoom_In("smoke_Zoom_In") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.smoke_Zoom_In);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_6;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	
	
	Multi_Shades("Multi_Shades") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Multi_Shades);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_7;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	
	Cross_Shutter_heart("Cross_Shutter_heart") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Cross_Shutter_heart);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_8;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	
	Moon("Moon") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Moon);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_9;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Tilt_Drift_mix1("Tilt_Drift_mix1") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			// This is one of the four two-effect themes. Tilt_Drift_mix1 sits at index 0 and
			// Tilt_Drift_mix2 at index 1, in the order they are added.
			temp.add(EFFECT.Tilt_Drift_mix1);
			temp.add(EFFECT.Tilt_Drift_mix2);
			
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_10;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Bubbles("Bubbles_Move") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Bubbles_Move);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_11;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Bubbles2("Bubbles_Move2")
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Bubbles_Move2);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_12;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Move_Frame("Move_Frame") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Move_Frame);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_13;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Rays("Rays")
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Rays);
			return temp;
		}

		
		@Override
		public int getThemeDrawable() {
			return R.drawable.thumb_14;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

	
	},
	RollInTurn_TB("RollInTurn_TB") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.RollInTurn_TB);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_15;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	
	Tilt_Drift_new("Tilt_Drift_new") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			// Here the list pairs Tilt_Drift_new at index 0 with plain Tilt_Drift at index 1.
			temp.add(EFFECT.Tilt_Drift_new);
			temp.add(EFFECT.Tilt_Drift);
			
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_16;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}
		
	},
	Rect_Zoom_In("Rect_Zoom_In") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			// Zoom-in comes first and zoom-out second; Star_Zoom_In below uses the same two-step
			// order.
			temp.add(EFFECT.Rect_Zoom_In);
			temp.add(EFFECT.Rect_Zoom_Out);
			
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_17;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Star_Zoom_In("Star_Zoom_In") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Star_Zoom_In);
			temp.add(EFFECT.Star_Zoom_Out);
			
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_18;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Crossfade("Crossfade") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Crossfade);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_19;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	
	
	filter_color("filter_color")
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.filter_color);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_20;
		}

		@Override
		public int getThemeMusic() {
			return 0;
		}
	},
	Dip_to_blue("Dip_to_blue") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Dip_to_blue);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_21;
		}

		
		@Override
		public int getThemeMusic() {
			return 0;
		}

		
	},
	Cross_Shutter_circle("Cross_Shutter_circle") 
	{
		@Override
		public ArrayList<EFFECT> getTheme() {
			ArrayList<EFFECT> temp=new ArrayList<CW_FinalMaskBitmap.EFFECT>();
			temp.add(EFFECT.Cross_Shutter_circle);
			return temp;
		}

		@Override
		public int getThemeDrawable() 
		{
			return R.drawable.thumb_22;
		}

		
		@Override
		public int getThemeMusic() {
			// Along with Circles_Zoom_In, this is the only theme that returns a non-zero music id.
			return R.raw.classic_melody;
		}

		
	};
	
		/**
		 * The constructor overwrites this empty-string initializer for every constant during enum
		 * initialization, before any constant can be reached. The field has no access modifier and
		 * is not final, so code in the same package can read or reassign it.
		 */
		String themeName = "";
		
		/**
		 * Enum constructors are implicitly private, so the constants declared above are the only
		 * instances.
		 */
		CW_THEMES(String themeName)
		{
			this.themeName = themeName;
		}
		
		/**
		 * Returns the string passed to the constructor, not name(). For Bubbles this gives
		 * Bubbles_Move, so passing it to valueOf would throw instead of finding the constant.
		 */
		public String getName() 
		{
			return themeName;
		}
		
		/**
		 * Returns the effects the theme applies, as a fresh list with one or two entries.
		 */
		public abstract ArrayList<EFFECT> getTheme(); 
		/**
		 * Returns the thumbnail drawable id; each constant returns a different one.
		 */
		public abstract int getThemeDrawable();
		/**
		 * Returns the raw-resource id of the theme's music, or 0 when the theme has none.
		 */
		public abstract int getThemeMusic();
		
	}
