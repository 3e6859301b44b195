/*
 * Handles batch geocoding. The addresses parameter is parsed as JSON into records, and each
 * record's attributes are mapped by case-insensitive key into a DataMap tagged with its ObjectID.
 * All the DataMaps go to the forward geocoding service in one invocation. Each output DataMap
 * becomes a location carrying the ID it came back with. The spatial reference follows the same
 * precedence as single-address lookup: the last output's coordinate system, then outSR, then 4326.
 * Missing or unparseable JSON raises INVALID_CLIENT_INPUT; like every other failure, it is
 * returned as a JSON error response.
 */
package com.pb.spectrum.geocoding.rest.connector.adapter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.stage.DataMap;
import com.mapinfo.arcgis.rest.BatchRequest;
import com.mapinfo.arcgis.rest.CandidateResponseBatch;
import com.mapinfo.arcgis.rest.CoordsysUtil;
import com.mapinfo.arcgis.rest.GeocodeAdapter;
import com.mapinfo.arcgis.rest.Record;
import com.mapinfo.arcgis.rest.SpatialReference;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.rest.GeocodeAddressParams;
import com.pb.spectrum.api.product.service.ProductServiceException;
import com.pb.spectrum.api.product.service.ProductServiceManager;
import com.pb.spectrum.api.product.service.ProductServiceResponse;
import com.pb.spectrum.geocoding.rest.connector.ConnectorUtil;
import com.pb.spectrum.geocoding.rest.connector.ServiceType;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the ArcGIS REST "geocodeAddresses" batch operation by invoking
 * the configured geocoding product service.
 */
public class GeocodeAddressesHandler {

	Logger logger = LoggerFactory.getLogger(GeocodeAddressesHandler.class);


    /**
     * Service manager given to the constructor and used for every batch invocation.
     */
    ProductServiceManager productServiceManager;

    public GeocodeAddressesHandler(ProductServiceManager productServiceManager) {
        this.productServiceManager = productServiceManager;
    }



    public Response geocodeAddresses(GeocodeAddressParams request, HttpHeaders headers, String serviceNames) {
        logger.info(request.toString());
        Response response = null;
        try {
             // The internal call runs first as an argument, so its exceptions, and a failing
             // headers lookup, are caught below.
             response = GeocodeAdapter.geocodeAddresses(request, geocodeAddressesInternal(request, serviceNames), headers.getRequestHeaders());

        }
        catch (GeocodingException e) {
             // Client-input errors from JSON parsing and all other exceptions get the same JSON
             // error response.
             response = ConnectorUtil.createExceptionResponse(e, "application/json");

        }
        catch (Exception e) {
             response = ConnectorUtil.createExceptionResponse(e, "application/json");

        }
        return response;

    }

    /**
     * Internal method implementing the "geocodeAddresses" batch JSON interface.
     *
     * @param request - request object encapsulating all the request parameters
     * @param serviceNames - configured service names
     * @return response object encapsulating the service response
     * @throws GeocodingException when a specific operation fails
     */
    private CandidateResponseBatch geocodeAddressesInternal(GeocodeAddressParams request, String serviceNames) throws GeocodingException
    {
        try {
            // The batch path only uses the forward service type; there is no reverse attempt.
            String serviceName = ConnectorUtil.getServiceNameValidate(serviceNames, ServiceType.GEO);
            InputHolder input = getRequest(request);
            return from(productServiceManager.invokeService(serviceName, input.getDataMapList(), input.getOptions()), request);
        }
        catch (ProductServiceException e) {
            // Only ProductServiceException is recast, as INVALID_CONFIGURATION.
            throw new GeocodingException(e.getMessage(), ExceptionCode.INVALID_CONFIGURATION, e);
        }
    }

    private CandidateResponseBatch from(ProductServiceResponse productServiceResponse, GeocodeAddressParams params) {
        CandidateResponseBatch responseBatch = new CandidateResponseBatch();
        responseBatch.setLocations(new ArrayList<>());
        List<DataMap> dataMaps = productServiceResponse.getDataMaps();
        String epsg = null;
        // Unlike single lookup, empty output leaves locations empty with no placeholder.
        if (dataMaps != null && dataMaps.size() > 0) {
            for (DataMap dataMap: dataMaps) {
                epsg = ConnectorUtil.getField("CoordinateSystemName", dataMap);
                // The ID is read back from each output DataMap, so a location carries whatever the
                // service returned under "ID".
                Object id = dataMap.get("ID");
                responseBatch.getLocations().add(ConnectorUtil.from(dataMap,id, params.getOutSR(), true));
            }
        }
        SpatialReference reference = new SpatialReference();


        // If no output names a coordinate system and outSR is empty, the WKID stays 4326.
        int crs = 4326;
        if (StringUtils.isNotEmpty(epsg)) {
            crs = CoordsysUtil.epsgToInt(epsg);
        }
        else if (StringUtils.isNotEmpty(params.getOutSR())) {
            String epsg1 = CoordsysUtil.toEpsgWithDefault(params.getOutSR(), "epsg:4326");
            crs = CoordsysUtil.epsgToInt(epsg1);
        }
        reference.setLatestWkid(crs);
        reference.setWkid(crs);
        responseBatch.setSpatialReference(reference);


        return responseBatch;
    }

    private InputHolder getRequest(GeocodeAddressParams params) throws GeocodingException {
        Map<String,String> options = new HashMap<String, String>();
        // The coordinate system option is sent only when outSR is given.
        if (StringUtils.isNotEmpty(params.getOutSR())) {
            options.put("clientCoordSysName", CoordsysUtil.toEpsgWithDefault(params.getOutSR(), "epsg:4326"));
        }
        return  new InputHolder(getDataMapGeocodeBatch(params), options);
    }

    private List<DataMap> getDataMapGeocodeBatch(GeocodeAddressParams params) throws GeocodingException {
        ObjectMapper mapper = new ObjectMapper();
        // Null or empty addresses text is rejected before any parsing.
        if (StringUtils.isEmpty(params.getAddresses())) {
            throw new GeocodingException(String.format("Invalid %s value: %s", "addresses", params.getAddresses()), ExceptionCode.INVALID_CLIENT_INPUT);
        }
        List<DataMap> dataMaps = new ArrayList<DataMap>();
        try {
            BatchRequest request = mapper.readValue(params.getAddresses(), BatchRequest.class);
            Object id;

            // A parsed request with no records yields an empty list, and the service is still
            // invoked.
            if (request != null && request.getRecords() != null) {
                for (Record record: request.getRecords()) {
                    // The ObjectID is looked up by exact key first, then case-insensitively, so
                    // "OBJECTID" also matches.
                    id = getAttributeValueIgnoreCaseKey("ObjectID", record.getAttributes());
                    DataMap dataMap = getDataMapGeocode(record, params);
                    // The ID stored is the text form of the attribute, or null when the record has
                    // none.
                    dataMap.put("ID",id);
                    dataMaps.add(dataMap);
                }
            }

        } catch (IOException e) {

            // Parse failures are logged and reported as client-input errors that quote the raw
            // addresses text.
            logger.error(e.getMessage(), e);
            throw new GeocodingException(String.format("Invalid %s value: %s", "addresses", params.getAddresses()), ExceptionCode.INVALID_CLIENT_INPUT, e);
        }


        return dataMaps;
    }

    /**
     * A record without attributes aborts the whole batch with an exception.
     */
    private DataMap getDataMapGeocode(Record record, GeocodeAddressParams params) throws GeocodingException {
        if (record == null || record.getAttributes() == null) {
            throw new GeocodingException("No address information provided", ExceptionCode.INVALID_CLIENT_INPUT);
        }
        Map<String,Object> attributes = record.getAttributes();
        // The case-insensitive copy lets "city" and "CITY" both match; when two keys differ only
        // in case, one value overwrites the other.
        Map<String,Object> internal = new TreeMap<String,Object>(String.CASE_INSENSITIVE_ORDER);
        internal.putAll(attributes);
        DataMap dataMap = new DefaultDataMapFactory().create();

        // The first non-empty of SingleLine, Address and Street is used; for example, an empty
        // SingleLine with Address "1 Main St" gives "1 Main St".
        dataMap.put("MainAddressLine", getAttributeValue(internal, "SingleLine", "Address", "Street") );
        // the request's source country is the fallback when the record names no country
        String country = getAttributeValue(internal, "CountryCode", "Country");
        if (StringUtils.isEmpty(country) && StringUtils.isNotEmpty(params.getSourceCountry())) {
            country = params.getSourceCountry();
        }
        dataMap.put("Country", country);
        // A missing field becomes an empty string here, where the single-address handler may put
        // null.
        dataMap.put("PostCode1", getAttributeValue(internal, "Postal", "ZIP"));
        dataMap.put("PostCode2", getAttributeValue(internal, "PostalExt", "ZIP4"));
        dataMap.put("AreaName1", getAttributeValue(internal, "Region", "State", "Province"));
        dataMap.put("AreaName2", getAttributeValue(internal, "Subregion", "County"));
        dataMap.put("AreaName3", getAttributeValue(internal, "City"));
        dataMap.put("AreaName4", getAttributeValue(internal, "Neighborhood"));

        return dataMap;
    }

    /**
     * Tries the keys in order and returns the first non-empty value, or "" when none has one.
     */
    private static String getAttributeValue(Map<String,Object> attributes, String... keys ) {
        for (String key: keys) {
            String val = getAttributeValue(key, attributes);
            if (StringUtils.isNotEmpty(val)) {
                return val;
            }
        }
        return "";
    }

    /**
     * Non-string values are converted to text, so a numeric ZIP 2110 becomes "2110"; any lookup
     * failure yields "".
     */
    private static String getAttributeValue(String key, Map<String,Object> attributes) {
        try {
            Object value = attributes.get(key);
            if (value == null) {
                return "";
            }
            return String.valueOf(value);
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * The exact-key check avoids copying the map; only on a miss is a case-insensitive copy built.
     * Absence and any exception give null, not "".
     */
    private static String getAttributeValueIgnoreCaseKey(String key, Map<String,Object> attributes) {
        try {
            if (attributes.containsKey(key)) {
                return String.valueOf(attributes.get(key));
            }
            else {
                Map<String,Object> map = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
                map.putAll(attributes);
                Object value = map.get(key);
                if (value == null) {
                    return null;
                }
                return String.valueOf(value);
            }
        }
        catch (Exception e) {
            return null;
        }
    }


}
