// Stand-in for the Spectrum platform API (com.pb.spectrum.api.product.service): the records a service returned.
package com.pb.spectrum.api.product.service;

import com.g1.dcg.stage.DataMap;

import java.util.List;

public class ProductServiceResponse {

    private final String serviceName;
    private final List<DataMap> dataMaps;
    private final String error;

    public ProductServiceResponse(String serviceName, List<DataMap> dataMaps, String error) {
        this.serviceName = serviceName;
        this.dataMaps = dataMaps;
        this.error = error;
    }

    public String getServiceName() {
        return serviceName;
    }

    public List<DataMap> getDataMaps() {
        return dataMaps;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "ProductServiceResponse[service=" + serviceName
                + ", dataMaps=" + (dataMaps == null ? 0 : dataMaps.size())
                + ", error=" + error + "]";
    }
}
