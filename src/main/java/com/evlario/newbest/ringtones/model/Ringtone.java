/*
 * Ringtone model whose identity is an int code taken from the url's hashCode. The two-argument
 * constructor and path compute code through buildCode, and equals, hashCode and clone all rely on
 * it, so two instances with the same url compare equal. Fluent setters return this for chaining.
 * Gson produces toString and the list type used for collections.
 */
package com.evlario.newbest.ringtones.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Ringtone {
    private String id = "";
    private String name = "";
    private String title = "";
    private String url = "";
    private String file = "";
    private String status = "stop";
    private boolean online = true;
    private boolean isZing = false;
    private int code = 0;
    private Integer index = 0;

    public Ringtone() {
    }

    public Ringtone(String name, String url) {
        this.name = name;
        this.url = url;
        buildCode();
    }

    public static Type getListType() {
        return new TypeToken<List<Ringtone>>() {
        }.getType();
    }

    public static Type getType() {
        return new TypeToken<Ringtone>() {
        }.getType();
    }

    public static Ringtone newRingtone(String id, String name, String url) {
        Ringtone ringtone = new Ringtone(name, url).id(id).online(true);
        ringtone.status = "stop";
        return ringtone;
    }

    /**
     * Computes only while code is 0. A url whose hash is 0, such as the empty string, is rehashed
     * on each call, and a null url leaves code at 0.
     */
    public int buildCode() {
        if (this.code == 0 && url != null) {
            this.code = this.url.hashCode();
        }
        return this.code;
    }

    @Override
    public Ringtone clone() {
        // newRingtone forces online to true and status to stop. online is then restored from this,
        // but status, index and the zing flag are not copied. The name passes through getName, so
        // an empty name takes the title.
        Ringtone ringtone = newRingtone(id, getName(), this.url).online(this.online).file(this.file);
        // hashCode returns code, or the identity hash when code is 0 and there is no url.
        ringtone.code = hashCode();
        return ringtone;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            return true;
        }
        if (!(obj instanceof Ringtone)) {
            return false;
        }
        // Only positive codes are compared. For example, a url whose hash is negative falls
        // through to comparing url strings, and a ringtone with a null url and no code equals only
        // itself.
        if (buildCode() > 0) {
            return this.code == ((Ringtone) obj).buildCode();
        } else if (this.url != null) {
            return this.url.equals(((Ringtone) obj).url);
        } else {
            return false;
        }
    }

    public Ringtone file(String file) {
        this.file = file;
        return this;
    }

    public String getFile() {
        return this.file;
    }

    public String getId() {
        return this.id;
    }

    public Integer getIndex() {
        return this.index;
    }

    public String getName() {
        return (this.name == null || this.name.isEmpty()) ? this.title : this.name;
    }

    public String getStatus() {
        return this.status;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public int hashCode() {
        // A non-null url makes this return code even when code is 0, so only ringtones with
        // neither a url nor a code use the identity hash.
        return buildCode() != 0 || this.url != null ? this.code : super.hashCode();
    }

    public Ringtone id(String id) {
        this.id = id;
        return this;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isRingtone() {
        return (this.url != null && !this.url.isEmpty()) || (this.file != null && !this.file.isEmpty());
    }

    public boolean isZing() {
        return this.isZing;
    }

    public Ringtone online(boolean online) {
        this.online = online;
        return this;
    }

    public Ringtone path(String url) {
        this.url = url;
        buildCode();
        return this;
    }

    /**
     * Unlike file(), this also marks the ringtone offline.
     */
    public Ringtone setFile(String file) {
        this.file = file;
        this.online = false;
        return this;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Ringtone setIndex(int index) {
        this.index = Integer.valueOf(index);
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setZing(boolean zing) {
        this.isZing = zing;
    }

    public Ringtone title(String title) {
        // Writes the name field; the title field is only read as getName's fallback.
        this.name = title;
        return this;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this, getType());
    }

    public Ringtone zing(boolean isZing) {
        this.isZing = isZing;
        return this;
    }
}
