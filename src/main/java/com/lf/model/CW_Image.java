/*
 * Holds one picture's id, display name, file path and whether the user has selected it.
 */
package com.lf.model;

public class CW_Image {
    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public CW_Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }
}
