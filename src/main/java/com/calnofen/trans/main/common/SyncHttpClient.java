/*
 * Declares an HTTP client built on AbstractHttpClient with connect and request timeouts passed to
 * the superclass. The no-argument constructor uses 8000 and 20000.
 */
package com.calnofen.trans.main.common;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class SyncHttpClient extends AbstractHttpClient {

    public SyncHttpClient(int connectTimeout, int requestTimeout) {
        super(connectTimeout, requestTimeout);
    }

    public SyncHttpClient() {
        this(8000, 20000);
    }

    @Override
    public void postParams(final String url, AbstractHttpClient.RequestParams params, String charset, final AbstractHttpClient.HttpResponseHandler responseHandler) {

    }

    @Override
    public void postJSON(String url, JSONObject json, String charset, final AbstractHttpClient.HttpResponseHandler responseHandler) {

    }

    @Override
    public void postBinary(String url, Map<String, String> headerMap, byte[] bodys, String Content_Type, final AbstractHttpClient.HttpResponseHandler responseHandler) {

    }

    @Override
    public void postText(String url, Map<String, String> headerMap, String Content_Type, final AbstractHttpClient.HttpResponseHandler responseHandler) {

    }

    @Override
    public void postMultiparts(String url, AbstractHttpClient.Multiparts parts, String charset, final AbstractHttpClient.HttpResponseHandler responseHandler) {

    }
}
