/*
 * Base for objects that produce a request URL; toString returns that same URL.
 */
package com.evlario.newbest.ringtones.api;

public abstract class UrlSource {

    public abstract String getUrl();

    @Override
    public String toString() {
        return getUrl();
    }
}
