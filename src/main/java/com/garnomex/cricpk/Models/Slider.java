/*
 * One slider entry: an image, a type, a slug and a link, exposed through getters only, with no
 * setters.
 */
package com.garnomex.cricpk.Models;

public class Slider {
    private String img;
    private int type;
    private String slug;
    private String link;

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public String getSlug() {
        return slug;
    }

    public String getLink() {
        return link;
    }
}
