/*
 * Plain holder for the four values that TMShareUtil passes to a Platform's share call. Each field
 * starts as null and is filled through its setter; nothing here checks the values.
 */
package com.pelnelix.ventures.share.bean;

/**
 * A link to share: title, description, thumb image and URL.
 */
public class TMLinkShare {
    private String title;
    private String description;
    private String thumb;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
