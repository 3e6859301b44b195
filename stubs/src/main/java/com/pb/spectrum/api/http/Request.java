// Stand-in for the Spectrum platform API (com.pb.spectrum.api.http): an HTTP request with URL, body and headers.
package com.pb.spectrum.api.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Request {

    private final String url;
    private final String body;
    private final List<Map.Entry<String, String>> headers = new ArrayList<>();

    public Request(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public void addHeader(String name, String value) {
        headers.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public List<Map.Entry<String, String>> getHeaders() {
        return headers;
    }
}
