/*
 * Turns a suggest request into a call on a named product service and returns one suggestion per
 * result record. suggest is the entry point. getRequest packs the search text, country and
 * optional origin point into one input record with options, and productServiceManager runs the
 * service that ConnectorUtil picks for the SUGGEST type. from maps the returned records into
 * suggestions, which GeocodeAdapter wraps into the HTTP response. Any exception raised along the
 * way becomes a JSON error response.
 */
package com.pb.spectrum.geocoding.rest.connector.adapter;

import com.g1.dcg.stage.DataMap;
import com.mapinfo.arcgis.rest.GeocodeAdapter;
import com.mapinfo.arcgis.rest.SuggestResponse;
import com.mapinfo.arcgis.rest.Suggestion;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.rest.SuggestParams;
import com.pb.spectrum.api.product.service.ProductServiceException;
import com.pb.spectrum.api.product.service.ProductServiceManager;
import com.pb.spectrum.api.product.service.ProductServiceResponse;
import com.pb.spectrum.geocoding.rest.connector.ConnectorUtil;
import com.pb.spectrum.geocoding.rest.connector.ServiceType;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuggestHandler {

    Logger logger = LoggerFactory.getLogger(SuggestHandler.class);


    ProductServiceManager productServiceManager;

    public SuggestHandler(final ProductServiceManager productServiceManager){ this.productServiceManager = productServiceManager;
    }

    /**
     * SUGGEST Service
     */
    public Response suggest(final SuggestParams request,final HttpHeaders headers, final String serviceNames) {
        logger.debug(request.toString());
        try {

            // suggestInternal runs first, so a failure in it is caught below and GeocodeAdapter is
            // never reached.
            return GeocodeAdapter.suggest(request,suggestInternal(request,serviceNames),headers.getRequestHeaders());
        } catch (GeocodingException e) {
            return ConnectorUtil.createExceptionResponse(e, MediaType.APPLICATION_JSON);
        } catch (Exception e) {
            return ConnectorUtil.createExceptionResponse(e, MediaType.APPLICATION_JSON);
        }
    }

    private SuggestResponse suggestInternal(SuggestParams request, final String serviceNames) throws GeocodingException {
        try {
            String serviceName = ConnectorUtil.getServiceNameValidate(serviceNames, ServiceType.SUGGEST);
            InputHolder input = getRequest(request);
            return from(productServiceManager.invokeService(serviceName, input.getDataMapList(), input.getOptions()));
        } catch (ProductServiceException e) {
            // Product-service failures are reported as INVALID_CONFIGURATION with the original
            // kept as the cause, so suggest handles them in its GeocodingException branch.
            throw new GeocodingException(e.getMessage(),
                                            ExceptionCode.INVALID_CONFIGURATION,
                                            e);
        }
    }

    /**
     * Response representation
     */
    private SuggestResponse from(final ProductServiceResponse productServiceResponse){
        logger.info(productServiceResponse.toString());
        logger.info("executed:"+productServiceResponse.getServiceName());
        logger.info(productServiceResponse.getError());
        logger.info(String.valueOf(productServiceResponse.getDataMaps()));
        SuggestResponse suggestResponse = new SuggestResponse();
        // The list starts empty, so a result with no records still gives a non-null list. Records
        // are not filtered by status; each becomes a suggestion, in the service's order.
        suggestResponse.setSuggestions(new ArrayList<>());
        List<DataMap> dataMaps = productServiceResponse.getDataMaps();
        if(dataMaps != null && dataMaps.size() > 0){
            for(DataMap  dataMap: dataMaps){
                suggestResponse.getSuggestions().add(from(dataMap));
            }
        }
        return suggestResponse;
    }

    /**
     * ", " and Country are appended only to a non-empty line, so an empty address does not become
     * a lone country. The magic key is a fresh random UUID that is not derived from the record, so
     * the same address gets a different key on each call. A null record yields a suggestion with
     * neither field set.
     */
    private Suggestion from(final DataMap dataMap){
        Suggestion suggestion = new Suggestion();
        if(dataMap != null){
            String singleLine = ConnectorUtil.singleLineAddress(dataMap);
            if(StringUtils.isNotEmpty(singleLine)){
                singleLine += ", " + ConnectorUtil.getField("Country",dataMap);
            }
            suggestion.setText(singleLine);
            suggestion.setMagicKey(UUID.randomUUID().toString());
        }
        return suggestion;
    }


    private InputHolder getRequest(final SuggestParams params){
        Map<String,String> options = new HashMap<>();
        Geometry geometry =  ConnectorUtil.getGeometry(params.getLocation());

        // maxSuggestions is passed through as text without parsing; if it is null or empty, no
        // limit option is sent.
        if(StringUtils.isNotEmpty(params.getMaxSuggestions())){
            options.put("maxReturnedCandidates",params.getMaxSuggestions());
        }
        // A null geometry is tolerated here. When the location names a coordinate system, that
        // system is sent as the client coordinate system.
        if(geometry != null && StringUtils.isNotEmpty(geometry.coordSys)){
            options.put("clientCoordSysName",geometry.coordSys);
        }
        return new InputHolder(getDataMapSuggest(params,geometry),options);
    }

    private List<DataMap> getDataMapSuggest(final SuggestParams params, final Geometry geometry){
        List<DataMap> dataMaps = new ArrayList<>();

        DataMap dataMap = new DefaultDataMapFactory().create();
        dataMap.put("MainAddressLine",params.getText());
        dataMap.put("Country",params.getCountryCode());
        if(geometry != null)     {
            // The origin is sent only when both coordinates are present; otherwise the record
            // carries no OriginX or OriginY.
            if(geometry.x != null && geometry.y != null){
                dataMap.put("OriginX",String.valueOf(geometry.x));
                dataMap.put("OriginY",String.valueOf(geometry.y));
            }
        }
            dataMaps.add(dataMap);
        return dataMaps;
    }

}
