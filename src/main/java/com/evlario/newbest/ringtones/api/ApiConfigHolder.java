/*
 * Pairs a Gson TypeToken for RequestConfig with a reference to one RequestConfig instance.
 */
package com.evlario.newbest.ringtones.api;

class ApiConfigHolder extends com.google.gson.reflect.TypeToken<RequestConfig> {
    final RequestConfig api;

    ApiConfigHolder(RequestConfig requestConfig) {
        super();
        this.api = requestConfig;
    }
}
