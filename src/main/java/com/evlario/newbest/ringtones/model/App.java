package com.evlario.newbest.ringtones.model;

/**
 * One entry of the more-apps list; url is a web link or a package name.
 */
public class App {
    private String id;
    private String name;
    private String url;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }
}
