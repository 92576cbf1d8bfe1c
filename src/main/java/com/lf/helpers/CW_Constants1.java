package com.lf.helpers;

/**
 * Shared static state; limit is 0 until something sets it.
 */
public class CW_Constants1 {

    // how many pictures may be selected
    public static int limit;
}
