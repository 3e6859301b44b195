/*
 * Builds the field lists a locator reports as its capabilities by reading the WADL description of
 * up to three REST services, one per position for forward geocoding, reverse geocoding and
 * suggestions. getCandidateFields splits the service list and hands it to the array-based
 * getFields, which fetches every service's WADL in parallel through the per-service getFields.
 * Each service's result is its fixed candidate fields followed by the output columns declared in
 * the WADL schema, after checking that each resource accepts the required request parameters of
 * its type. The per-service lists are merged in GEO, REVERSE, SUGGEST order and returned with a
 * fixed list of address input fields, and any failure surfaces as a GeocodingException with
 * INVALID_CONFIGURATION.
 */
package com.pb.spectrum.geocoding.rest.connector.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.mapinfo.arcgis.rest.AddressField;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.pb.spectrum.api.http.HttpClientException;
import com.pb.spectrum.api.http.Request;
import com.pb.spectrum.geocoding.rest.connector.ServiceType;
import com.pb.spectrum.geocoding.rest.connector.http.model.All;
import com.pb.spectrum.geocoding.rest.connector.http.model.Application;
import com.pb.spectrum.geocoding.rest.connector.http.model.ComplexType;
import com.pb.spectrum.geocoding.rest.connector.http.model.Element_;
import com.pb.spectrum.geocoding.rest.connector.http.model.Param;
import com.pb.spectrum.geocoding.rest.connector.http.model.Resource_;
import com.pb.spectrum.geocoding.rest.connector.http.model.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CapabilitiesFieldHandler {
        Logger logger = LoggerFactory.getLogger(CapabilitiesFieldHandler.class);
    /**
     * Request parameter names, per service type, that every WADL resource of that service must
     * declare; the per-service getFields checks them and quotes the whole list in its error
     * messages.
     */
    Map<ServiceType, List<String>> mustExistFields = new HashMap<>();
    Map<ServiceType, List<String>> mustExistFieldsResponse = new HashMap<>();
    /**
     * Row element names from the WADL schema that are never turned into candidate fields; the
     * fixed list from getCandidateFieldsGeoRequired is added to every service's list instead.
     */
    Set<String> ignoreFields;

    public CapabilitiesFieldHandler(){
        this.mustExistFields.put(ServiceType.GEO, Arrays.asList("Data.MainAddressLine", "Data.AreaName4","Data.AreaName3","Data.AreaName2","Data.AreaName1","Data.PostCode1","Data.PostCode2","Data.Country","Option.maxReturnedCandidates","Option.clientCoordSysName"));
        this.mustExistFields.put(ServiceType.REVERSE, Arrays.asList("Data.X", "Data.Y"));
        this.mustExistFields.put(ServiceType.SUGGEST, Arrays.asList("Data.MainAddressLine"));
        this.mustExistFieldsResponse.put(ServiceType.GEO, Arrays.asList("MainAddressLine",  "AddressLastLine", "FormattedStreetAddress","FormattedLocationAddress","X","Y","Country","PrecisionCode","MatchScore","Status"));
        this.mustExistFieldsResponse.put(ServiceType.REVERSE, Arrays.asList("MainAddressLine", "AddressLastLine", "FormattedStreetAddress","FormattedLocationAddress","X","Y","Country","PrecisionCode","Status","CoordinateSystemName"));
        this.mustExistFieldsResponse.put(ServiceType.SUGGEST, Arrays.asList("MainAddressLine", "AddressLastLine", "FormattedStreetAddress","FormattedLocationAddress","Country","Status"));

        this.ignoreFields =  new HashSet<>(Arrays.asList(  "MatchScore", "Status",  "MainAddressLine","AddressLastLine"
            ,"PrecisionCode","AddressNumber","StreetName","AreaName1","AreaName2","AreaName3","AreaName4","PostCode1","PostCode2","X","Y" ));
    }

    /**
     * A token's position decides its service type, so "geo~rev~sug" maps geo to GEO, rev to
     * REVERSE and sug to SUGGEST, while "~rev" has an empty first token and requests no GEO
     * service; tokens past the third are ignored, and String.split drops trailing empty tokens, so
     * "geo~~" yields just ["geo"]. A null list throws NullPointerException.
     */
    public Fields getCandidateFields(String serviceNames, String baseUri, MultivaluedMap<String, String> headers) throws GeocodingException {
        Objects.requireNonNull(serviceNames, "serviceNames must not be empty");
        String[] tokens = serviceNames.split("~");

        return getFields(tokens, baseUri, headers);
    }

    /**
     * Fixed address input fields, not read from any service; each uses the two-argument makeField,
     * so all are strings of length 100 whose alias equals their name.
     */
    private List<AddressField> getAddressFields() {
        List<AddressField> addressFields = new ArrayList<>();
        addressFields.add(makeField("CountryCode", "esriFieldTypeString"));
        addressFields.add(makeField("Address", "esriFieldTypeString"));
        addressFields.add(makeField("Neighborhood", "esriFieldTypeString"));
        addressFields.add(makeField("City", "esriFieldTypeString"));
        addressFields.add(makeField("Subregion", "esriFieldTypeString"));
        addressFields.add(makeField("Region", "esriFieldTypeString"));
        addressFields.add(makeField("Postal", "esriFieldTypeString"));
        addressFields.add(makeField("PostalExt", "esriFieldTypeString"));
        return addressFields;
    }

    /**
     * Fixed candidate fields placed at the head of every service's field list; string fields get
     * explicit lengths, and the double fields get length 0 through the two-argument makeField.
     * Nbrhd is the only field whose alias (Neighborhood) differs from its name.
     */
    public  List<AddressField> getCandidateFieldsGeoRequired(){
        List<AddressField> addressFields = new ArrayList<>();
            addressFields.add(makeField("Score", "esriFieldTypeDouble"));
            addressFields.add(makeField("Status","Status","esriFieldTypeString", 1));
            addressFields.add(makeField("Match_addr","Match_addr","esriFieldTypeString", 500));
            addressFields.add(makeField("LongLabel","LongLabel","esriFieldTypeString", 500));
            addressFields.add(makeField("Addr_type","Addr_type","esriFieldTypeString", 20));
            addressFields.add(makeField("ShortLabel","ShortLabel","esriFieldTypeString", 500));
            addressFields.add(makeField("PlaceName","PlaceName","esriFieldTypeString", 200));
            addressFields.add(makeField("AddNum","AddNum","esriFieldTypeString", 12));
            addressFields.add(makeField("StName","StName","esriFieldTypeString", 70));
            addressFields.add(makeField("StAddr","StAddr","esriFieldTypeString", 300));
            addressFields.add(makeField("Region","Region","esriFieldTypeString", 120));
            addressFields.add(makeField("Subregion","Subregion","esriFieldTypeString", 100));
            addressFields.add(makeField("City","City","esriFieldTypeString", 120));
            addressFields.add(makeField("Nbrhd","Neighborhood","esriFieldTypeString", 120));
            addressFields.add(makeField("Postal","Postal","esriFieldTypeString", 20));
            addressFields.add(makeField("PostalExt","PostalExt","esriFieldTypeString", 20));

            addressFields.add(makeField("X","esriFieldTypeDouble"));
            addressFields.add(makeField("Y","esriFieldTypeDouble"));
            addressFields.add(makeField("DisplayX","esriFieldTypeDouble"));
            addressFields.add(makeField("DisplayY","esriFieldTypeDouble"));
            addressFields.add(makeField("Xmin","esriFieldTypeDouble"));
            addressFields.add(makeField("Xmax","esriFieldTypeDouble"));
            addressFields.add(makeField("Ymin","esriFieldTypeDouble"));
            addressFields.add(makeField("Ymax","esriFieldTypeDouble"));

            addressFields.add(makeField("Side","Side","esriFieldTypeString", 4));
             return addressFields;
    }

    /**
     * Alias equals name, and the length comes from the type: makeField("CountryCode",
     * "esriFieldTypeString") gets 100, makeField("X", "esriFieldTypeDouble") gets 0.
     */
    private AddressField makeField(String name, String type){
        return makeField(name, name, type, "esriFieldTypeString".equals(type)? 100 : 0);
    }

    /**
     * Every field built here is marked as not required.
     */
    private AddressField makeField(String name, String alias, String type, int length){
        AddressField addressField = new AddressField();
        addressField.setName(name);
        addressField.setType(type);
        addressField.setLength(length);
        addressField.setRequired(false);
        addressField.setAlias(alias);
        return addressField;
    }

    /**
     * Result holder pairing the merged candidate fields with the address fields; it is an inner
     * class, so each instance is tied to a CapabilitiesFieldHandler.
     */
    public class Fields{
        List<AddressField> addressFields;
        List<AddressField> candidateFields;

        public List<AddressField> getAddressFields() {
            return addressFields;
        }

        public void setAddressFields(List<AddressField> addressFields) {
            this.addressFields = addressFields;
        }

        public List<AddressField> getCandidateFields() {
            return candidateFields;
        }

        public void setCandidateFields(List<AddressField> candidateFields) {
            this.candidateFields = candidateFields;
        }
    }
    /**
     * Maps each non-empty token to its service type, fetches all services at once on a fixed pool,
     * waits for every task, rethrows the first recorded failure, and only then merges the lists,
     * so a single failing service fails the whole call.
     */
    private Fields getFields(String[] tokens, String baseUri, MultivaluedMap<String, String> headers) throws GeocodingException {
        ServiceType[] types = {ServiceType.GEO, ServiceType.REVERSE, ServiceType.SUGGEST };
        Map<String, ServiceType> serviceTypeMap = new HashMap<>();

        // The pool is sized by position count, capped at three, so an empty token still counts
        // toward the pool size even though no task is submitted for it.
        int serviceCount = Math.min(tokens.length, types.length);
        for (int i = 0; i < serviceCount; i++) {
            // If the same name appears twice, the later position overwrites the earlier one, so
            // "a~a" maps a to REVERSE alone and no GEO fields are fetched.
            if (StringUtils.isNotEmpty(tokens[i])) {

                serviceTypeMap.put(tokens[i], types[i]);
            }
        }
        ExecutorService executorService = Executors.newFixedThreadPool(serviceCount);
        // Both maps are written from pool threads at the same time, which is why they are
        // concurrent maps keyed by service type.
        Map<ServiceType, List<AddressField>> map = new ConcurrentHashMap<>();
        // Holds the caught exception per service type as Object; the instanceof checks below pick
        // which wrapping branch runs.
        Map<ServiceType, Object> exceptionMap = new ConcurrentHashMap<>();

        for(String serviceName : serviceTypeMap.keySet()){

            // Every Exception is caught inside the task and recorded, so a failure reaches the
            // calling thread through exceptionMap instead of being lost in the pool thread.
            executorService.execute(() -> {
                try {
                    logger.info(String.format("Fetching fields for Service %s, baseUri: %s Service Type: %s", serviceName, baseUri, serviceTypeMap.get(serviceName)));
                    List<AddressField> serviceFields = getFields(serviceName, baseUri, headers, serviceTypeMap.get(serviceName));
                                map.put(serviceTypeMap.get(serviceName), serviceFields);
                }catch (HttpClientException e){
                    logger.error(e.getMessage(), e);
                    exceptionMap.put(serviceTypeMap.get(serviceName),e);
                }catch (IOException e){
                    logger.error(e.getMessage(), e);
                    exceptionMap.put(serviceTypeMap.get(serviceName),e);
                }catch (Exception e){
                    e.printStackTrace();
                    logger.error(e.getMessage(), e);
                    exceptionMap.put(serviceTypeMap.get(serviceName),e);
                }
            });

        }
        // shutdown stops new submissions but lets queued tasks finish; the loop below spins until
        // all of them have ended, so both maps are complete before they are read.
        executorService.shutdown();
        while(!executorService.isTerminated()){

        }
        // Only the first failure met while iterating the map's keys is thrown, and that order is
        // not the GEO, REVERSE, SUGGEST order. Each branch wraps the cause the same way with
        // INVALID_CONFIGURATION.
        if(exceptionMap.size()>0){
            for(ServiceType serviceType : exceptionMap.keySet()){
                if(exceptionMap.get(serviceType) instanceof IOException) {
                    IOException exception = (IOException) exceptionMap.get(serviceType);
                    throw new GeocodingException(String.format("Invalid service configuration for %s: %s",serviceType.name() , exception.getMessage()), ExceptionCode.INVALID_CONFIGURATION, exception);
                }else if(exceptionMap.get(serviceType) instanceof HttpClientException) {
                    HttpClientException exception = (HttpClientException) exceptionMap.get(serviceType);
                    throw new GeocodingException(String.format("Invalid service configuration for %s: %s",serviceType.name() , exception.getMessage()), ExceptionCode.INVALID_CONFIGURATION, exception);
                }else {
                    Throwable exception = (Throwable) exceptionMap.get(serviceType);
                    throw new GeocodingException(String.format("Invalid service configuration for %s: %s",serviceType.name() , exception.getMessage()), ExceptionCode.INVALID_CONFIGURATION, exception);
                }
            }
        }

        // Merging walks types in fixed order rather than map order, so GEO fields come before
        // REVERSE and REVERSE before SUGGEST.
        List<AddressField> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (ServiceType type : types) {
            if(serviceTypeMap.containsValue(type)){
                List<AddressField> fieldList = map.get(type);
                // Covers a requested type that recorded neither a field list nor a failure.
                if(fieldList==null){
                    throw new GeocodingException(String.format("Invalid service configuration for %s",type.name()), ExceptionCode.INVALID_CONFIGURATION);
                }
                for (AddressField field : fieldList) {
                    // The first field of each name wins: the fixed fields every service list
                    // starts with appear once, and a Row column present in both GEO and REVERSE
                    // keeps the GEO version.
                    if(!names.contains(field.getName())) {
                        fields.add(field);
                        names.add(field.getName());
                    }
                }

            }
        }

        Fields result = new Fields();

        result.setCandidateFields(fields);
        result.setAddressFields(getAddressFields());

        return result;
    }

    /**
     * Reads the WADL of one service, builds its candidate fields from the schema, then validates
     * its resources; for base "svc" and service "Geo" the URL is "svc/rest/Geo?_wadl".
     */
    private List<AddressField> getFields(String serviceName, String baseUrl, MultivaluedMap<String, String> headers, ServiceType serviceType) throws HttpClientException, IOException, GeocodingException{

        String url = baseUrl + "/rest/" + serviceName+"?_wadl";
        Request request = new Request(url, "");
        if(headers!=null){

            // Only the first value of each incoming header is forwarded.
            for(String key : headers.keySet()){
                request.addHeader(key, headers.getFirst(key));
            }
        }
        HttpClientImpl client = new HttpClientImpl();
        HttpResponse response = client.get(request);
        // The mapper ignores WADL elements the model does not declare, reads empty strings as null
        // objects, and honours JAXB annotations on the model classes.
        ObjectMapper mapper = new XmlMapper();
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        mapper.registerModule(new JaxbAnnotationModule());

        Application description = mapper.readValue(response.getEntity().getContent(), Application.class);
        // A WADL without grammars or schema is rejected with the same required-parameters message
        // used for a missing parameter.
        if (description == null ||  description.getGrammars() == null ||  description.getGrammars().getSchema() == null) {
            throw new GeocodingException(String.format("Invalid service configuration for %s: Missing required parameters, required parameters %s", serviceType.name(), mustExistFields.get(serviceType)), ExceptionCode.INVALID_CONFIGURATION);        }


        List<AddressField> fields = new ArrayList<>();
        // The fixed fields go first, so the merge in the array-based getFields keeps them ahead of
        // any schema column with the same name.
        fields.addAll(getCandidateFieldsGeoRequired());

        for(Schema schema : description.getGrammars().getSchema()){

            //check for fields
            if(schema.getComplexType()!=null){
                for(ComplexType type : schema.getComplexType()){

                    // Only the complex type named json.Response.Row supplies output columns; other
                    // complex types in the schema are ignored.
                    if("json.Response.Row".equals(type.getName())){
                        All all = type.getAll();
                        for(Element_ element : all.getElement()){
                           if(StringUtils.isNotEmpty(element.getName()) && StringUtils.isNotEmpty(element.getType()) && !ignoreFields.contains(element.getName())){
                               AddressField addressField = new AddressField();
                               // xs:string maps to a string of length 100, while xs:int and
                               // xs:double map to integer and double with no length set. Any other
                               // type, such as xs:boolean, leaves the name empty, so the check
                               // below drops the field.
                               if("xs:string".equals(element.getType())){
                                   addressField.setName(element.getName());
                                   addressField.setAlias(element.getName());
                                   addressField.setType("esriFieldTypeString");
                                   addressField.setLength(100);
                                   addressField.setRequired(false);
                               }else if("xs:int".equals(element.getType())){
                                   addressField.setName(element.getName());
                                   addressField.setAlias(element.getName());
                                   addressField.setType("esriFieldTypeInteger");
                                   addressField.setRequired(false);
                               }else if("xs:double".equals(element.getType())){
                                   addressField.setName(element.getName());
                                   addressField.setAlias(element.getName());
                                   addressField.setType("esriFieldTypeDouble");
                                   addressField.setRequired(false);
                               }
                               if(StringUtils.isNotEmpty(addressField.getName()) ){
                                   fields.add(addressField);

                               }
                           }
                        }
                    }
                }
            }
        }

        // Resources are nested two levels deep; if either level or the list itself is absent, no
        // resource can be validated and the service is rejected.
        if(description.getResources()==null || description.getResources().getResource()==null || description.getResources().getResource().getResource()==null){
            throw new GeocodingException(String.format("Invalid service configuration for %s: Missing required parameters, required parameters %s", serviceType.name(), mustExistFields.get(serviceType)), ExceptionCode.INVALID_CONFIGURATION);
        }
        // every resource must accept all required request parameters of the service type
        for (Resource_ resource : description.getResources().getResource().getResource()) {


            // Each resource must declare every required name: a REVERSE resource with Data.X but
            // no Data.Y fails, naming Data.Y. A resource with no method, request or params fails
            // on the first required name.
            for(String fieldName : mustExistFields.get(serviceType)){
                boolean exists = false;

                if(resource.getMethod()!=null && resource.getMethod().getRequest()!=null && resource.getMethod().getRequest().getParam()!=null) {

                    for (Param param : resource.getMethod().getRequest().getParam()) {
                        if(param.getName().equals(fieldName)){
                            exists = true;
                        }
                    }
                    if(!exists){
                        throw new GeocodingException(String.format("Invalid service configuration for %s: Missing required parameter %s, required parameters %s", serviceType.name(),fieldName, mustExistFields.get(serviceType)), ExceptionCode.INVALID_CONFIGURATION);
                    }
                }else{
                    throw new GeocodingException(String.format("Invalid service configuration for %s: Missing required parameter %s from flow, required parameters %s", serviceType.name(),fieldName, mustExistFields.get(serviceType)), ExceptionCode.INVALID_CONFIGURATION);

                }

            }


        }


        return fields;


    }
}
