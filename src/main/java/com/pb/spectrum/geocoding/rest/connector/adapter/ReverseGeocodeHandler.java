/*
 * Turns a reverse-geocode request into a call on a named product service and shapes the result as
 * an address-and-location response. reverseGeocode is the entry point. ConnectorUtil validates the
 * service name, getRequest builds one input record with the point's X and Y plus a map of options,
 * and productServiceManager runs the service. from(ProductServiceResponse, ReverseParams) fills
 * the address and location from the returned records, or echoes the request's location back when a
 * record has a failed status. GeocodeAdapter builds the HTTP response, and any exception thrown
 * while preparing or running the call becomes a JSON error response.
 */
package com.pb.spectrum.geocoding.rest.connector.adapter;

import com.g1.dcg.stage.DataMap;
import com.mapinfo.arcgis.rest.CoordsysUtil;
import com.mapinfo.arcgis.rest.GeocodeAdapter;
import com.mapinfo.arcgis.rest.LocationSpatial;
import com.mapinfo.arcgis.rest.ReverseResponse;
import com.mapinfo.arcgis.rest.SpatialReference;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.geocode.util.GeocodeUtils;
import com.mapinfo.midev.geometry.IPoint;
import com.mapinfo.rest.ReverseParams;
import com.pb.spectrum.api.product.service.ProductServiceException;
import com.pb.spectrum.api.product.service.ProductServiceManager;
import com.pb.spectrum.api.product.service.ProductServiceResponse;
import com.pb.spectrum.geocoding.rest.connector.ConnectorUtil;
import com.pb.spectrum.geocoding.rest.connector.ServiceType;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReverseGeocodeHandler {
    Logger logger = LoggerFactory.getLogger(ReverseGeocodeHandler.class);
    ProductServiceManager productServiceManager;

    public ReverseGeocodeHandler(final ProductServiceManager productServiceManager) {
        this.productServiceManager = productServiceManager;
    }

    /**
     * Reverse Geocode Service
     */
    public Response reverseGeocode(final ReverseParams request, final HttpHeaders headers, final String serviceNames) {
        logger.info(request.toString());
        try {
            // reverseGeocodeInternal runs before GeocodeAdapter is called, so a failure in
            // validation, input building or the service call is caught below and the adapter is
            // never reached.
            return GeocodeAdapter
                    .reverseGeocode(request, reverseGeocodeInternal(request, serviceNames), headers.getRequestHeaders());
        } catch (GeocodingException e) {
            return ConnectorUtil.createExceptionResponse(e, MediaType.APPLICATION_JSON);
        } catch (Exception e) {
            // Catches any other failure, so the caller gets an error response rather than an
            // exception; it is built the same way as the GeocodingException branch.
            return ConnectorUtil.createExceptionResponse(e, MediaType.APPLICATION_JSON);
        }
    }



    private ReverseResponse reverseGeocodeInternal(ReverseParams request, final String serviceNames)
            throws GeocodingException {
        try {
            // The name is picked from serviceNames and checked for the REVERSE service type before
            // any input is built.
            final String serviceName = ConnectorUtil.getServiceNameValidate(serviceNames, ServiceType.REVERSE);
            InputHolder input = getRequest(request);
            return from(productServiceManager.invokeService(serviceName, input.getDataMapList(), input.getOptions()),
                        request);
        } catch (ProductServiceException e) {
            // Product-service failures are reported as INVALID_CONFIGURATION with the original
            // kept as the cause, so reverseGeocode handles them in its GeocodingException branch.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }


    /**
     * Response representation
     */
    private ReverseResponse from(final ProductServiceResponse productServiceResponse, final ReverseParams request) {
        logger.info(String.valueOf(productServiceResponse.getDataMaps()));
        logger.info(productServiceResponse.getError());
        logger.info(productServiceResponse.getServiceName());
        ReverseResponse reverseResponse = new ReverseResponse();
        // The address starts as an empty map, so a result with no records still has a non-null
        // address; the location stays unset in that case.
        reverseResponse.setAddress(new HashMap<>());
        List<DataMap> dataMaps = productServiceResponse.getDataMaps();
        if (dataMaps != null && dataMaps.size() > 0) {
            // Each record not marked "F" overwrites the address and location, so with several good
            // records the last one wins. A missing Status counts as success because only the
            // literal "F" is tested. The first "F" record returns the echo response at once and
            // discards what earlier records set: for example, a good record followed by an "F"
            // record gives the echo.
            for (DataMap dataMap : dataMaps) {
                String status = ConnectorUtil
                        .getField("Status", dataMap);
                if (!"F".equals(status)) {
                    reverseResponse.setAddress(from(dataMap));
                    reverseResponse.setLocation(getLocation(dataMap, request.getOutSR()));
                } else {
                    return empty(request);
                }
            }
        }
        return reverseResponse;
    }

    /**
     * Used for a failed match. The request's location text fills the three label fields and its
     * parsed point becomes the location, so the client gets its own input back instead of an
     * address.
     */
    private ReverseResponse empty(final ReverseParams params) {
        ReverseResponse response = new ReverseResponse();
        Map<String, Object> address = new HashMap<>();
        address.put("Match_addr", params.getLocation());
        address.put("LongLabel", params.getLocation());
        address.put("Address", params.getLocation());
        response.setAddress(address);
        response.setLocation(from(params));
        return response;
    }

    private LocationSpatial from(final ReverseParams params) {
        Geometry geometry = ConnectorUtil.getGeometry(params.getLocation());
        LocationSpatial spatial = new LocationSpatial();
        spatial.setX(geometry.getX());
        spatial.setY(geometry.getY());
        SpatialReference reference = new SpatialReference();
        reference.setLatestWkid(CoordsysUtil.epsgToInt(geometry.getCoordSys()));
        reference.setWkid(CoordsysUtil.epsgToInt(geometry.getCoordSys()));
        spatial.setSpatialReference(reference);
        return spatial;
    }

    /**
     * If CoordinateSystemName is empty, outSR is converted instead, with "epsg:4326" as the
     * default. outSR is used only when it is non-empty. If both are empty, the reference is
     * attached with no wkid set. A null record yields a location with neither coordinates nor a
     * reference.
     */
    private LocationSpatial getLocation(final DataMap dataMap, final String outSr) {
        LocationSpatial locationSpatial = new LocationSpatial();
        if (dataMap != null) {
            locationSpatial.setX(ConnectorUtil.getFieldAsDouble("X",
                                                                dataMap));
            locationSpatial.setY(ConnectorUtil.getFieldAsDouble("Y",
                                                                dataMap));
            SpatialReference reference = new SpatialReference();
            String epsg = ConnectorUtil
                    .getField("CoordinateSystemName", dataMap);
            if (StringUtils.isEmpty(epsg) && StringUtils.isNotEmpty(outSr)) {
                epsg = CoordsysUtil.toEpsgWithDefault(outSr, "epsg:4326");
            }
            if (StringUtils.isNotEmpty(epsg)) {
                reference.setWkid(CoordsysUtil.epsgToInt(epsg));
                reference.setLatestWkid(CoordsysUtil.epsgToInt(epsg));
            }
            locationSpatial.setSpatialReference(reference);
        }
        return locationSpatial;
    }

    private Map<String, Object> from(final DataMap dataMap) {
        Map<String, Object> address = new HashMap<>();
        if (dataMap != null) {


            // Match_addr and LongLabel share this line, and Address and ShortLabel both take
            // FormattedStreetAddress.
            String singleLine = ConnectorUtil.singleLineAddress(dataMap);

            address.put("AddNum",
                        ConnectorUtil.getField("AddressNumber",
                                               dataMap));
            address.put("Match_addr", singleLine);
            address.put("LongLabel", singleLine);
            address.put("Address", ConnectorUtil
                    .getField("FormattedStreetAddress", dataMap));
            address.put("ShortLabel", ConnectorUtil
                    .getField("FormattedStreetAddress", dataMap));

            address.put("Region",
                        ConnectorUtil.getField("AreaName1",
                                               dataMap));
            address.put("Subregion",
                        ConnectorUtil.getField("AreaName2",
                                               dataMap));
            address.put("City",
                        ConnectorUtil.getField("AreaName3",
                                               dataMap));

            address.put("Neighborhood",
                        ConnectorUtil.getField("AreaName4",
                                               dataMap));

            address.put("CountryCode",
                        ConnectorUtil.getField("Country", dataMap));
            address.put("Postal",
                        ConnectorUtil.getField("PostCode1",
                                               dataMap));
            address.put("PostalExt",
                        ConnectorUtil.getField("PostCode2",
                                               dataMap));
            address.put("Country",
                        ConnectorUtil.getField("Country", dataMap));

            // PrecisionCode is not in the ignore set, so besides feeding Addr_type it is also
            // copied below as a raw key, as are Status and CoordinateSystemName.
            address.put("Addr_type", ConnectorUtil.getAddressType(ConnectorUtil
                                                                          .getField("PrecisionCode",
                                                                                    dataMap)));

            address.put("PlaceName",
                        ConnectorUtil.getField("PlaceName",
                                               dataMap));

            // Fields already mapped above are not copied again as raw keys
            Set<String> ignoreNames = new HashSet<>(Arrays.asList("X",
                                                                  "Y",
                                                                  "FormattedStreetAddress",
                                                                  "PlaceName",
                                                                  "AddressNumber",
                                                                  "AreaName1",
                                                                  "AreaName2",
                                                                  "AreaName3",
                                                                  "AreaName4",
                                                                  "PostCode1",
                                                                  "PostCode2",
                                                                  "Country"));

            // Raw keys are written after the mapped ones. A record key equal to an output name
            // such as City or Region would therefore overwrite the mapped value.
            for (String key : dataMap.keySet()) {
                if (!ignoreNames.contains(key)) {
                    address.put(key, ConnectorUtil.getField(key, dataMap));
                }
            }
        }
        return address;
    }


    private InputHolder getRequest(final ReverseParams params) {
        Map<String, String> options = new HashMap<>();
        Geometry geometry = ConnectorUtil.getGeometry(params.getLocation());
        IPoint point = null;
        // A point is made only when the location names a coordinate system. Without one, X and Y
        // are sent as given and cannot be reprojected.
        if (StringUtils.isNotEmpty(geometry.getCoordSys())) {
            point = GeocodeUtils.getPointFromXY(geometry.getX(), geometry.getY(), geometry.getCoordSys());
        }

        if (StringUtils.isNotEmpty(params.getOutSR())) {
            // "none" is passed as the default and then tested for. When conversion falls back to
            // it, no clientCoordSysName is set and the input is left as is.
            String epsg = CoordsysUtil.toEpsgWithDefault(params.getOutSR(), "none");
            if (StringUtils.isNotEmpty(epsg) && !"none".equals(epsg)) {
                options.put("clientCoordSysName", epsg);
                if (point != null) {
                    // The input point is reprojected into the output system and written back into
                    // geometry. As a result, the X and Y sent to the service are already in the
                    // system named by clientCoordSysName.
                    point = GeocodeUtils.convertCoordSys(point,
                                                         epsg);
                    geometry.setX(point.getX());
                    geometry.setY(point.getY());
                    geometry.setCoordSys(GeocodeUtils.getSRSName(point.getCoordSys()));

                }
            }
        }


        // Boolean.parseBoolean is true only for "true" in any letter case, so null or any other
        // text sets none of these options. When it is true, the search is limited to 1 mile and
        // asks for the nearest intersection rather than the nearest address or unranged match.
        if (Boolean.parseBoolean(params.getReturnIntersection())) {
            options.put("distance", "1");
            options.put("distanceUnits", "Miles");
            options.put("USA.FIND_NEAREST_INTERSECTION", "true");
            options.put("USA.FIND_NEAREST_ADDRESS", "false");
            options.put("USA.FIND_NEAREST_UNRANGED", "false");
        }
        return new InputHolder(getDataMapReverseGeocode(geometry), options);
    }

    private List<DataMap> getDataMapReverseGeocode(final Geometry geometry) {
        List<DataMap> dataMaps = new ArrayList<>();
        DataMap dataMap = new DefaultDataMapFactory().create();
        // Exactly one record is sent, with the coordinates as strings; for example, x -73.98 and y
        // 40.75 become "-73.98" and "40.75". If either coordinate is null, both become "0", so a
        // point at the origin is queried rather than an error being raised.
        if (geometry.getX() != null && geometry.getY() != null) {
            dataMap.put("X", String.valueOf(geometry.getX()));
            dataMap.put("Y", String.valueOf(geometry.getY()));
        } else {
            dataMap.put("X", "0");
            dataMap.put("Y", "0");
        }
        dataMaps.add(dataMap);
        return dataMaps;
    }
}
