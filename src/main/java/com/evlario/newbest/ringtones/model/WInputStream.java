/*
 * Pairs an InputStream with the OkHttp Response it came from, so callers release both through one
 * close call. The response, when present, is closed before the stream. Any exception, including
 * one from a null stream, is logged instead of thrown.
 */
package com.evlario.newbest.ringtones.model;

import com.evlario.newbest.ringtones.startup.RingtoneHelper;

import okhttp3.Response;

import java.io.InputStream;

public class WInputStream {
    private InputStream inputStream;
    private Response response;

    public WInputStream(InputStream inputStream, Response response) {
        this.inputStream = inputStream;
        this.response = response;
    }

    public void close() {
        try {
            if (this.response != null) {
                this.response.close();
            }
            this.inputStream.close();
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
        }
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }
}
