/*
 * Holds an album's name, cover and size as public strings, all set by the constructor.
 */
package com.lf.model;

public class CW_Album {
    public String name;
    public String cover;
    public String size;

    public CW_Album(String name, String cover, String size) {
        this.name = name;
        this.cover = cover;
        this.size = size;
    }
}
