package com.evlario.newbest.ringtones.model;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The server's list envelope, {"data": [...]}.
 */
public class ObjectJson<T> {
    private List<T> data;

    /**
     * The Type to pass to Gson for an envelope of the given element class.
     */
    public static Type getType(Class<?> cls) {
        return TypeToken.getParameterized(ObjectJson.class, cls).getType();
    }

    public List<T> getData() {
        return this.data;
    }
}
