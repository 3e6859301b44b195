// Stand-in for the Spectrum platform API (com.pb.spectrum.api.http): failure of an HTTP call.
package com.pb.spectrum.api.http;

public class HttpClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpClientException(Throwable cause) {
        super(cause);
    }
}
