// Stand-in for the Umeng share SDK (not served by any registry): only the members this app calls.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title, description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The text handed to the client app. */
    public String toShareText() {
        return (title == null ? "" : title + "\n") + (description == null ? "" : description + "\n") + url
                + (thumb == null ? "" : "\n" + thumb.url);
    }
}
