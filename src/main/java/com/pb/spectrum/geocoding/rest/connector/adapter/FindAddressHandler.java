/*
 * Turns an ArcGIS-style find-address request into one product-service call and turns the service
 * output into a candidate response. A single line that splits on one comma into two parseable
 * numbers is tried first as an X/Y pair for the reverse service. If that parse fails or no reverse
 * service name is configured, the request's address fields go into one DataMap for the forward
 * geocoding service. Either way, each output DataMap becomes a candidate, and the spatial
 * reference WKID comes from the output, then from outSr, then defaults to 4326. Failures are
 * returned as JSON error responses, not thrown.
 */
package com.pb.spectrum.geocoding.rest.connector.adapter;

import com.g1.dcg.stage.DataMap;
import com.mapinfo.arcgis.rest.CandidateResponse;
import com.mapinfo.arcgis.rest.CoordsysUtil;
import com.mapinfo.arcgis.rest.GeocodeAdapter;
import com.mapinfo.arcgis.rest.SpatialReference;
import com.mapinfo.arcgis.rest.Utils;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.rest.FindAddressParams;
import com.pb.spectrum.api.product.service.ProductServiceException;
import com.pb.spectrum.api.product.service.ProductServiceManager;
import com.pb.spectrum.api.product.service.ProductServiceResponse;
import com.pb.spectrum.geocoding.rest.connector.ConnectorUtil;
import com.pb.spectrum.geocoding.rest.connector.ServiceType;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the ArcGIS REST "findAddressCandidates" operation by invoking
 * the configured reverse or forward geocoding product service.
 */
public class FindAddressHandler {

    Logger logger = LoggerFactory.getLogger(FindAddressHandler.class);


    /**
     * Service manager given to the constructor and used for every invocation this handler makes.
     */
    ProductServiceManager productServiceManager;

    public FindAddressHandler(ProductServiceManager productServiceManager) {
        this.productServiceManager = productServiceManager;
    }

    /** Method that implements the "findAddressCandidates" API interface.
     *
     * @param request - request object encapsulating all the request parameters
     * @return Response object encapsulating the request response
     */
    public Response findAddressCandidates(FindAddressParams request, HttpHeaders headers, String serviceNames) {
        logger.debug(request.toString());
        Response response = null;
        try {

            // The internal call is an argument, so it runs before the adapter; anything it throws,
            // including a null headers object failing afterwards, lands in the catches below.
            response = GeocodeAdapter.findAddressCandidates(request, findAddressCandidatesInternal(request,serviceNames), headers.getRequestHeaders());

        }
        catch (GeocodingException e) {
            // Geocoding and all other exceptions get the same JSON error response, so callers
            // always receive a Response and never an exception.
            response = ConnectorUtil.createExceptionResponse(e, "application/json");
        }
        catch (Exception e) {
            response = ConnectorUtil.createExceptionResponse(e, "application/json");
        }
        return response;
    }

    /**
     * Internal method implementing the "findAddressCandidates" API interface. A single line
     * holding two numbers is handled as a reverse geocode if a reverse service is configured.
     *
     * @param request - request object encapsulating all the request parameters
     * @param serviceNames - configured service names
     * @return candidate response built from the service output
     * @throws GeocodingException when a specific operation fails
     */
    private CandidateResponse findAddressCandidatesInternal(FindAddressParams request, String serviceNames) throws GeocodingException
    {
        try {
            // Null here means the single line is not a two-number pair, or building the reverse
            // input failed.
            InputHolder input = getRequestReverseOrNull(request);
            if (input != null) {
                String serviceName = ConnectorUtil.getServiceName(serviceNames, ServiceType.REVERSE);
                // With no reverse service configured, control falls through, and the same
                // coordinate text is geocoded forward as an address line.
                if (StringUtils.isNotEmpty(serviceName)) {
                    return from(productServiceManager.invokeService(serviceName, input.getDataMapList(), input.getOptions()), request);
                }
            }
            String serviceName = ConnectorUtil.getServiceNameValidate(serviceNames, ServiceType.GEO);
            input = getRequest(request);
            return from(productServiceManager.invokeService(serviceName, input.getDataMapList(), input.getOptions()), request);
        }
        catch (ProductServiceException e) {
            // Only ProductServiceException is recast, as INVALID_CONFIGURATION; other exceptions
            // reach the public method unchanged.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    /**
     * Builds reverse-geocode input from the single line, or returns null so the caller uses the
     * forward path.
     */
    private InputHolder getRequestReverseOrNull(FindAddressParams params) {
        InputHolder holder = null;
        try {
            if (params != null && StringUtils.isNotEmpty(params.getSingleLine())) {
                // For example, "-73.98, 40.75" splits into two parts that trim and parse; "1 Main
                // St, Boston" also gives two parts but fails to parse, and "1,2,3" gives three
                // parts and is skipped.
                String[] list = params.getSingleLine().split(",");
                if (list.length == 2) {
                    String x1 = list[0].trim();
                    String y1 = list[1].trim();
                    Double x = Double.valueOf(x1);
                    Double y = Double.valueOf(y1);
                    DataMap dataMap = new DefaultDataMapFactory().create();
                    // The parsed Double is written back as text, so "40" reaches the service as
                    // "40.0".
                    dataMap.put("X", String.valueOf(x));
                    dataMap.put("Y", String.valueOf(y));
                    Map<String,String> options = new HashMap<String, String>();
                    // Unlike the forward path, the coordinate system option is always set here,
                    // using epsg:4326 when outSr is empty or not convertible; maxLocations is not
                    // passed.
                    options.put("clientCoordSysName", CoordsysUtil.toEpsgWithDefault(params.getOutSr(), "epsg:4326"));
                    holder =new InputHolder(Collections.singletonList(dataMap), options );
                }
            }
        }
        catch (Exception e) {
             // Any parse or build failure is only traced, leaving holder null.
             logger.trace(e.getMessage(), e);
        }
        return holder;
    }

    private InputHolder getRequest(FindAddressParams params) {
        Map<String,String> options = new HashMap<String, String>();

        // maxLocations is passed through as text; when it is empty, the option is left out.
        if (StringUtils.isNotEmpty(params.getMaxLocations())) {
            options.put("maxReturnedCandidates", params.getMaxLocations());
        }
        if (StringUtils.isNotEmpty(params.getOutSr())) {
            options.put("clientCoordSysName", CoordsysUtil.toEpsgWithDefault(params.getOutSr(), "epsg:4326"));
        }
        return  new InputHolder(getDataMapGeocode(params), options);
    }

    private List<DataMap> getDataMapGeocode(FindAddressParams params) {
        List<DataMap> dataMaps = new ArrayList<DataMap>();
        DataMap dataMap = new DefaultDataMapFactory().create();
        // When both are present, address is written after singleLine and replaces it as the main
        // address line.
        if (StringUtils.isNotEmpty(params.getSingleLine())) {
            dataMap.put("MainAddressLine", params.getSingleLine());
        }
        if (StringUtils.isNotEmpty(params.getAddress())) {
            dataMap.put("MainAddressLine", params.getAddress());
        }
        // These fields are put even when the request leaves them null.
        dataMap.put("Country", params.getCountryCode());
        dataMap.put("PostCode1", params.getPostal());
        dataMap.put("PostCode2", params.getPostalExt());
        dataMap.put("AreaName1", params.getRegion());
        dataMap.put("AreaName2", params.getSubregion());
        dataMap.put("AreaName3", params.getCity());
        dataMap.put("AreaName4", params.getNeighborhood());

        dataMaps.add(dataMap);
        return dataMaps;
    }

    /**
     * Maps the service output to candidates and sets a spatial reference on the result.
     */
    private CandidateResponse from(ProductServiceResponse productServiceResponse, FindAddressParams params) {
        logger.info(productServiceResponse.toString());
        logger.info("executed:" + productServiceResponse.getServiceName());
        logger.info(productServiceResponse.getError());
        logger.info(String.valueOf(productServiceResponse.getDataMaps()));
        CandidateResponse candidateResponse = new CandidateResponse();
        candidateResponse.setCandidates(new ArrayList<>());

        List<DataMap> dataMaps = productServiceResponse.getDataMaps();
        String epsg = null;
        if (dataMaps != null && dataMaps.size() > 0) {
            for (DataMap dataMap: dataMaps) {
                // epsg is overwritten on each pass, so the last output DataMap's coordinate system
                // decides the WKID.
                epsg = ConnectorUtil.getField("CoordinateSystemName", dataMap);
                candidateResponse.getCandidates().add(ConnectorUtil.from(dataMap, null, params.getOutSr(), false));
            }
        }
        else {
            // Empty or null output still yields one placeholder candidate rather than an empty
            // list.
            candidateResponse.getCandidates().add(Utils.empty(null));
        }
        SpatialReference reference = new SpatialReference();


        // Precedence: the output's coordinate system name, then outSr converted with an epsg:4326
        // default, then 4326 itself.
        int crs = 4326;
        if (StringUtils.isNotEmpty(epsg)) {
            crs = CoordsysUtil.epsgToInt(epsg);
        }
        else if (StringUtils.isNotEmpty(params.getOutSr())) {
            String epsg1 = CoordsysUtil.toEpsgWithDefault(params.getOutSr(), "epsg:4326");
            crs = CoordsysUtil.epsgToInt(epsg1);
        }
        // Both WKID fields carry the same value.
        reference.setLatestWkid(crs);
        reference.setWkid(crs);
        candidateResponse.setSpatialReference(reference);

        return candidateResponse;
    }

}
