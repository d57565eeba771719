package com.evlario.newbest.ringtones.api;

/**
 * Keeps the RequestConfig it was created with.
 */
class ApiConfigHolder extends c.b.c.c.a_2<RequestConfig> {
    final RequestConfig api;

    ApiConfigHolder(RequestConfig requestConfig) {
        super();
        this.api = requestConfig;
    }
}
