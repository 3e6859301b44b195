// Stand-in for the Spectrum platform API (com.pb.spectrum.api.product.service): runs a named service (flow) on records.
package com.pb.spectrum.api.product.service;

import com.g1.dcg.stage.DataMap;

import java.util.List;
import java.util.Map;

public interface ProductServiceManager {

    ProductServiceResponse invokeService(String serviceName, List<DataMap> dataMaps, Map<String, String> options)
            throws ProductServiceException;
}
