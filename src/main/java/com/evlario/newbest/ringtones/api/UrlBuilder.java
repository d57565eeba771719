package com.evlario.newbest.ringtones.api;

import com.evlario.newbest.ringtones.MainApplication;
import com.evlario.newbest.ringtones.startup.RingtoneHelper;

class UrlBuilder extends RequestConfig.ListUrl {

    final RequestConfig api;
    final String value;

    UrlBuilder(RequestConfig requestConfig, String path, String value) {
        // ListUrl is an inner class of RequestConfig, so its constructor needs the enclosing
        // instance.
        requestConfig.super(path);
        this.api = requestConfig;
        this.value = value;
    }

    @Override
    public String getUrl() {
        RequestConfig config = RequestConfig.getInstance();
        // Fills path with value, langCountry, device id and instance id, in that order. The
        // server and langCountry come from the current singleton, while the instance id uses the
        // context of api.
        return config.server + String.format(path, this.value, config.langCountry, MainApplication.deviceId, RingtoneHelper.getInstanceId(this.api.getContext()));
    }
}
