/*
 * Holds a title, image reference and slug for one entry, each with a getter and setter; the
 * no-argument constructor leaves all three null until they are set.
 */
package com.garnomex.cricpk.Models;

public class Channels {
    private String title;
    private String img;
    private String slug;

    public Channels() {
    }

    public String getImg() {
        return img;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The argument order is title, image, slug.
     */
    public Channels(String title, String img, String slug) {
        this.title = title;
        this.img = img;
        this.slug = slug;
    }
}
