/*
 * Holds four text values as Strings and returns each one percent-encoded with Uri.encode on every
 * call, so the stored values themselves stay unencoded.
 */
package com.evlario.newbest.ringtones.api;

import android.net.Uri;

public class EncodedParams {
    private String first;
    private String fourth;
    private String second;
    private String third;

    /**
     * Each argument is turned into a String here, so a null argument throws a NullPointerException
     * at construction.
     */
    public EncodedParams(CharSequence first, CharSequence second, CharSequence third, CharSequence fourth) {
        this.first = first.toString();
        this.second = second.toString();
        this.third = third.toString();
        this.fourth = fourth.toString();
    }

    public String getEncodedFourth() {
        return Uri.encode(this.fourth);
    }

    public String getEncodedFirst() {
        return Uri.encode(this.first);
    }

    public String getEncodedThird() {
        return Uri.encode(this.third);
    }

    public String getEncodedSecond() {
        return Uri.encode(this.second);
    }
}
