// Stand-in for the Spectrum platform API (com.pb.spectrum.api.product.service): failure running a product service.
package com.pb.spectrum.api.product.service;

public class ProductServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProductServiceException(String message) {
        super(message);
    }
}
