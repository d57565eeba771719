package com.evlario.newbest.ringtones.model;

/**
 * A notification from the server. A tap searches keyword, or opens openApp (a link or a package
 * name), when set.
 */
public class Notify {
    private String id;
    private String title;
    private String message;
    private String keyword;
    private String openApp;

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public String getOpenApp() {
        return this.openApp;
    }
}
