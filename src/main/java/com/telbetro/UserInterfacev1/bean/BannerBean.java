/*
 * Holds one banner's id, title, image address and target address as plain fields, with nothing
 * beyond getters and setters.
 */
package com.telbetro.UserInterfacev1.bean;

/** An activity banner. */
public class BannerBean {
    private int id;
    private String title;
    /**
     * imageUrl and url are separate strings, and each stays null until it is set.
     */
    private String imageUrl;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
