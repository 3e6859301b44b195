/*
 * Converts a geocoding service response into two parallel legacy response models, a JSON-named one
 * and an XML-named one, each built through an ObjectFactory. For every candidate, each method
 * fills one address entry. It copies the formatted lines, the area names, values from the custom
 * fields, the match flags that are true, and the point coordinates. The address list is then
 * attached to an output port, and the port to the response. A null response or a match count of
 * zero or less instead yields a list holding one failure entry. The two methods repeat the same
 * mapping field for field, so a change to one must be copied to the other.
 */
package com.pb.spectrum.globalgeocode.legacy;

import com.mapinfo.dto.rest.Candidate;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.pb.spectrum.globalgeocode.legacy.model.JsonGeoCompleteResponse;
import com.pb.spectrum.globalgeocode.legacy.model.JsonResponseAddress;
import com.pb.spectrum.globalgeocode.legacy.model.ObjectFactory;
import com.pb.spectrum.globalgeocode.legacy.model.XmlGeoCompleteResponse;
import com.pb.spectrum.globalgeocode.legacy.model.XmlResponseAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields; each call creates its own factory, list and response
 * objects.
 */
public class ResponseConverter {
    /**
     * Builds the JSON-side response; the result is never null, and its port always holds a list.
     */
    public static JsonGeoCompleteResponse makeResponseJson(GeocodeServiceResponse geocodeResponse) {
        ObjectFactory factory = new ObjectFactory();
        JsonGeoCompleteResponse response = factory.createJsonGeoCompleteResponse();
        JsonGeoCompleteResponse.OutputPort out = factory.createJsonGeoCompleteResponseOutputPort();

        List<JsonResponseAddress> addressList = new ArrayList<>();
        // The match count alone picks the branch, so a null response or a count of 0 or below
        // gives the failure entry. If the count is positive but the candidate list is empty, the
        // loop adds nothing and the port carries an empty list with no failure entry.
        if(geocodeResponse != null && geocodeResponse.getTotalMatches() > 0) {
            for(Candidate candidate: geocodeResponse.getCandidates()){
                JsonResponseAddress address = factory.createJsonResponseAddress();
                // The two formatted lines come from the candidate itself, and the remaining parts
                // come from its address.
                address.setAddressLine1(candidate.getFormattedStreetAddress());
                address.setLastLine(candidate.getFormattedLocationAddress());
                // Area names 1 to 4 map in order to state or province, county, city and locality,
                // so AreaName3 becomes City.
                address.setStateProvince(candidate.getAddress().getAreaName1());
                address.setCounty(candidate.getAddress().getAreaName2());
                address.setCity(candidate.getAddress().getAreaName3());
                address.setLocality(candidate.getAddress().getAreaName4());
                // Only the first post code is copied; the place name goes into FirmName.
                address.setPostalCode(candidate.getAddress().getPostCode1());
                address.setCountry(candidate.getAddress().getCountry());
                address.setStreetName(candidate.getAddress().getStreetName());
                address.setFirmName(candidate.getAddress().getPlaceName());
                address.setHouseNumber(candidate.getAddress().getAddressNumber());
                // Extra values are plain lookups in the address's custom fields by fixed
                // upper-case keys, so a key the map lacks leaves the field null. The text is
                // copied unparsed, so Distance stays a string.
                address.setFormattedString(candidate.getAddress().getCustomFields().get("PREFERRED_FORMATTED_STRING"));
                address.setType(candidate.getAddress().getCustomFields().get("RECORD_TYPE"));
                address.setDistance(candidate.getAddress().getCustomFields().get("DISTANCE"));
                address.setDistanceUnit(candidate.getAddress().getCustomFields().get("DISTANCE_UNIT"));
                address.setCategory(candidate.getAddress().getCustomFields().get("CATEGORY"));
                address.setSubCategory(candidate.getAddress().getCustomFields().get("SUB_CATEGORY"));
                address.setBrandName(candidate.getAddress().getCustomFields().get("BRAND_NAME"));
                // FROM_CUSTOM_DATASET is copied verbatim into IsUserDictionary, with no boolean
                // check.
                address.setIsUserDictionary(candidate.getAddress().getCustomFields().get("FROM_CUSTOM_DATASET"));

                // A match flag is written only when it is true, and then as the text "true". A
                // false flag leaves the field null instead of "false", so JAXB writes no element
                // for it.
                if(candidate.getMatching().isMatchOnPlaceName()) {
                    address.setPlaceNameMatch(String.valueOf(candidate.getMatching().isMatchOnPlaceName()));
                }

                if(candidate.getMatching().isMatchOnAreaName1()) {
                    address.setAreaName1Match(String.valueOf(candidate.getMatching().isMatchOnAreaName1()));
                }
                if(candidate.getMatching().isMatchOnAreaName2()) {
                    address.setAreaName2Match(String.valueOf(candidate.getMatching().isMatchOnAreaName2()));
                }
                if(candidate.getMatching().isMatchOnAreaName3()) {
                    address.setAreaName3Match(String.valueOf(candidate.getMatching().isMatchOnAreaName3()));
                }
                if(candidate.getMatching().isMatchOnAreaName4()) {
                    address.setAreaName4Match(String.valueOf(candidate.getMatching().isMatchOnAreaName4()));
                }
                if(candidate.getMatching().isMatchOnStreetName()) {
                    address.setStreetNameMatch(String.valueOf(candidate.getMatching().isMatchOnStreetName()));
                }
                if(candidate.getMatching().isMatchOnAddressNumber()) {
                    address.setAddressNumberMatch(String.valueOf(candidate.getMatching().isMatchOnAddressNumber()));
                }
                // Category and sub-category matches come from custom fields, not from the matching
                // object. They count only when the value equals "true" exactly, so "TRUE" is
                // skipped and a stored value is always "true".
                if("true".equals(candidate.getAddress().getCustomFields().get("MATCHED_ON_CATEGORY"))) {
                    address.setCategoryMatch(candidate.getAddress().getCustomFields().get("MATCHED_ON_CATEGORY"));
                }
                if("true".equals(candidate.getAddress().getCustomFields().get("MATCHED_ON_SUB_CATEGORY"))) {
                    address.setSubCategoryMatch(candidate.getAddress().getCustomFields().get("MATCHED_ON_SUB_CATEGORY"));
                }
                // Contact and identifier values are copied unconditionally, so absent keys simply
                // leave these fields null.
                address.setEmail(candidate.getAddress().getCustomFields().get("EMAIL"));
                address.setFaxnum(candidate.getAddress().getCustomFields().get("FAXNUM"));
                address.setFeatureID(candidate.getAddress().getCustomFields().get("FEATUREID"));
                address.setHttp(candidate.getAddress().getCustomFields().get("HTTP"));
                address.setMicode(candidate.getAddress().getCustomFields().get("MICODE"));
                address.setTelnum(candidate.getAddress().getCustomFields().get("TELNUM"));

                // The coordinate system name comes from the geometry's CRS properties, not from
                // the address.
                address.setCoordinateSystem(candidate.getGeometry().getCrs().getProperties().getName());
                // Coordinates are read in longitude, latitude order, as in GeoJSON. For [-73.98,
                // 40.75], Longitude becomes "-73.98" and Latitude "40.75". The list must have at
                // least two elements.
                address.setLongitude(String.valueOf(candidate.getGeometry().getCoordinates().get(0)));
                address.setLatitude(String.valueOf(candidate.getGeometry().getCoordinates().get(1)));
                addressList.add(address);
            }
        }
        else {
            // The failure entry has status "F" plus a fixed code and description, and no address
            // or location fields. Callers can therefore tell "no match" from an empty list.
            JsonResponseAddress address = factory.createJsonResponseAddress();
            address.setStatus("F");
            address.setStatusCode("No match found");
            address.setStatusDescription("No Candidates Returned");
            addressList.add(address);
        }
        // The port keeps the list instance built here, and the response gets the port only after
        // the list is complete.
        out.setAddress(addressList);
        response.setOutputPort(out);
        return response;
    }
    /**
     * Mirrors makeResponseJson line for line but produces XmlGeoCompleteResponse and
     * XmlResponseAddress objects. The guard, field mapping, true-only match flags and failure
     * entry behave the same way.
     */
    public static XmlGeoCompleteResponse makeResponseXML(GeocodeServiceResponse geocodeResponse) {
        ObjectFactory factory = new ObjectFactory();
        XmlGeoCompleteResponse response = factory.createXmlGeoCompleteResponse();
        XmlGeoCompleteResponse.OutputPort out = factory.createXmlGeoCompleteResponseOutputPort();
        List<XmlResponseAddress> addressList = new ArrayList<>();
        // Same guard as the JSON path: a positive count with no candidates yields an empty list
        // rather than a failure entry.
        if(geocodeResponse != null && geocodeResponse.getTotalMatches() > 0) {
            for(Candidate candidate: geocodeResponse.getCandidates()){
                XmlResponseAddress address = factory.createXmlResponseAddress();
                address.setAddressLine1(candidate.getFormattedStreetAddress());
                address.setLastLine(candidate.getFormattedLocationAddress());
                address.setStateProvince(candidate.getAddress().getAreaName1());
                address.setCounty(candidate.getAddress().getAreaName2());
                address.setCity(candidate.getAddress().getAreaName3());
                address.setLocality(candidate.getAddress().getAreaName4());
                address.setPostalCode(candidate.getAddress().getPostCode1());
                address.setCountry(candidate.getAddress().getCountry());
                address.setStreetName(candidate.getAddress().getStreetName());
                address.setFirmName(candidate.getAddress().getPlaceName());
                address.setHouseNumber(candidate.getAddress().getAddressNumber());
                address.setFormattedString(candidate.getAddress().getCustomFields().get("PREFERRED_FORMATTED_STRING"));
                address.setType(candidate.getAddress().getCustomFields().get("RECORD_TYPE"));
                address.setDistance(candidate.getAddress().getCustomFields().get("DISTANCE"));
                address.setDistanceUnit(candidate.getAddress().getCustomFields().get("DISTANCE_UNIT"));
                address.setCategory(candidate.getAddress().getCustomFields().get("CATEGORY"));
                address.setSubCategory(candidate.getAddress().getCustomFields().get("SUB_CATEGORY"));
                address.setBrandName(candidate.getAddress().getCustomFields().get("BRAND_NAME"));
                address.setIsUserDictionary(candidate.getAddress().getCustomFields().get("FROM_CUSTOM_DATASET"));

                if(candidate.getMatching().isMatchOnPlaceName()) {
                    address.setPlaceNameMatch(String.valueOf(candidate.getMatching().isMatchOnPlaceName()));
                }
                if(candidate.getMatching().isMatchOnAreaName1()) {
                    address.setAreaName1Match(String.valueOf(candidate.getMatching().isMatchOnAreaName1()));
                }
                if(candidate.getMatching().isMatchOnAreaName2()) {
                    address.setAreaName2Match(String.valueOf(candidate.getMatching().isMatchOnAreaName2()));
                }
                if(candidate.getMatching().isMatchOnAreaName3()) {
                    address.setAreaName3Match(String.valueOf(candidate.getMatching().isMatchOnAreaName3()));
                }
                if(candidate.getMatching().isMatchOnAreaName4()) {
                    address.setAreaName4Match(String.valueOf(candidate.getMatching().isMatchOnAreaName4()));
                }
                if(candidate.getMatching().isMatchOnStreetName()) {
                    address.setStreetNameMatch(String.valueOf(candidate.getMatching().isMatchOnStreetName()));
                }
                if(candidate.getMatching().isMatchOnAddressNumber()) {
                    address.setAddressNumberMatch(String.valueOf(candidate.getMatching().isMatchOnAddressNumber()));
                }
                // Same exact "true" comparison as the JSON path; any other text leaves
                // CategoryMatch null.
                if("true".equals(candidate.getAddress().getCustomFields().get("MATCHED_ON_CATEGORY"))) {
                    address.setCategoryMatch(candidate.getAddress().getCustomFields().get("MATCHED_ON_CATEGORY"));
                }
                if("true".equals(candidate.getAddress().getCustomFields().get("MATCHED_ON_SUB_CATEGORY"))) {
                    address.setSubCategoryMatch(candidate.getAddress().getCustomFields().get("MATCHED_ON_SUB_CATEGORY"));
                }
                address.setEmail(candidate.getAddress().getCustomFields().get("EMAIL"));
                address.setFaxnum(candidate.getAddress().getCustomFields().get("FAXNUM"));
                address.setFeatureID(candidate.getAddress().getCustomFields().get("FEATUREID"));
                address.setHttp(candidate.getAddress().getCustomFields().get("HTTP"));
                address.setMicode(candidate.getAddress().getCustomFields().get("MICODE"));
                address.setTelnum(candidate.getAddress().getCustomFields().get("TELNUM"));

                // Same longitude-first reading of the coordinate list, producing decimal strings
                // through String.valueOf.
                address.setCoordinateSystem(candidate.getGeometry().getCrs().getProperties().getName());
                address.setLongitude(String.valueOf(candidate.getGeometry().getCoordinates().get(0)));
                address.setLatitude(String.valueOf(candidate.getGeometry().getCoordinates().get(1)));
                addressList.add(address);
            }
        }
        else {
            // Identical status text to the JSON path, so both formats report a miss the same way.
            XmlResponseAddress address = factory.createXmlResponseAddress();
            address.setStatus("F");
            address.setStatusCode("No match found");
            address.setStatusDescription("No Candidates Returned");
            addressList.add(address);
        }
        // Wiring order matches the JSON path: the list goes on the port, then the port on the
        // response.
        out.setAddress(addressList);
        response.setOutputPort(out);
        return response;
    }
}
