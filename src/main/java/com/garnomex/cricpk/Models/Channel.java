/*
 * Plain data holder for one entry with seven fields: four strings and three ints. The full
 * constructor sets all seven, getters expose all seven, and only url, type and swift have setters.
 * The no-argument constructor leaves the strings null and the ints zero.
 */
package com.garnomex.cricpk.Models;

public class Channel {
    private String url;
    private String link;
    private String body;
    private String header;
    private int type;
    private int swift;
    private int hallow;


    public Channel() {
    }

    public String getBody() {
        return body;
    }

    public int getHallow() {
        return hallow;
    }

    public String getHeader() {
        return header;
    }

    public String getLink() {
        return link;
    }

    public int getSwift() {
        return swift;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setSwift(int swift) {
        this.swift = swift;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Arguments are assigned in the same order as the fields are declared.
     */
    public Channel(String url, String link, String body, String header, int type, int swift, int hallow) {
        this.url = url;
        this.link = link;
        this.body = body;
        this.header = header;
        this.type = type;
        this.swift = swift;
        this.hallow = hallow;
    }
}
