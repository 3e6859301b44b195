/*
 * Describes one row of the legacy JSON-named response: address parts, coordinates, category and
 * contact values, per-part match flags and a status triple. JAXB binds it by field, and every
 * value is held as text, numbers and flags included, so nothing is parsed or formatted here.
 * ResponseConverter fills the location fields for a matched candidate, or only the status fields
 * when nothing matched. A nested UserFields type wraps a lazily created list of UserField entries.
 */
package com.pb.spectrum.globalgeocode.legacy.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty propOrder lets the elements appear in any order, which JAXB maps to an xs:all group
 * instead of following field order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "json.Response.Address",
    propOrder = {}
)
public class JsonResponseAddress {
    // Element names are given explicitly in capitalised form, so renaming a Java field leaves the
    // output unchanged as long as the annotation stays.
    @XmlElement(name = "AddressLine1")
    protected String addressLine1;
    // City, County, StateProvince and Locality receive area names 3, 2, 1 and 4 from the
    // converter.
    @XmlElement(name = "City")
    protected String city;
    @XmlElement(name = "County")
    protected String county;
    @XmlElement(name = "Country")
    protected String country;
    // FirmName carries the candidate's place name rather than a separate firm value.
    @XmlElement(name = "FirmName")
    protected String firmName;
    @XmlElement(name = "HouseNumber")
    protected String houseNumber;
    @XmlElement(name = "LastLine")
    protected String lastLine;
    // Latitude and Longitude hold the decimal text produced by String.valueOf on the geometry
    // coordinates, not numbers.
    @XmlElement(name = "Latitude")
    protected String latitude;
    @XmlElement(name = "Locality")
    protected String locality;
    @XmlElement(name = "Longitude")
    protected String longitude;
    // PostalCode takes only the address's first post code.
    @XmlElement(name = "PostalCode")
    protected String postalCode;
    @XmlElement(name = "StateProvince")
    protected String stateProvince;
    @XmlElement(name = "StreetName")
    protected String streetName;
    // Holds the CRS name taken from the candidate geometry.
    @XmlElement(name = "CoordinateSystem")
    protected String coordinateSystem;
    @XmlElement(name = "Name")
    protected String name;
    // Type carries the RECORD_TYPE custom field. Distance and DistanceUnit are separate strings
    // that a reader must combine.
    @XmlElement(name = "Type")
    protected String type;
    @XmlElement(name = "Distance")
    protected String distance;
    @XmlElement(name = "DistanceUnit")
    protected String distanceUnit;
    // Holds the PREFERRED_FORMATTED_STRING custom field as given.
    @XmlElement(name = "FormattedString")
    protected String formattedString;
    @XmlElement(name = "BrandName")
    protected String brandName;
    // Holds the FROM_CUSTOM_DATASET text unchanged; nothing here checks that it is a boolean.
    @XmlElement(name = "IsUserDictionary")
    protected String isUserDictionary;
    // Category and SubCategory come from custom fields; whether they matched is kept separately in
    // CategoryMatch and SubCategoryMatch.
    @XmlElement(name = "Category")
    protected String category;
    @XmlElement(name = "SubCategory")
    protected String subCategory;
    // These six fields lack @XmlElement, but under FIELD access JAXB still binds them, using the
    // lower-case field names as element names, unlike the capitalised names around them.
    protected String micode;
    protected String http;
    protected String telnum;
    protected String email;
    protected String faxnum;
    protected String featureID;
    // Each match field is either the text "true" or null. The converter sets it only when the flag
    // holds, and a null field produces no element.
    @XmlElement(
        name = "PlaceNameMatch"
    )
    protected String placeNameMatch;
    @XmlElement(
        name = "StreetNameMatch"
    )
    protected String streetNameMatch;
    @XmlElement(
        name = "AddressNumberMatch"
    )
    protected String addressNumberMatch;
    @XmlElement(
        name = "AreaName1Match"
    )
    protected String areaName1Match;
    @XmlElement(
        name = "AreaName2Match"
    )
    protected String areaName2Match;
    @XmlElement(
        name = "AreaName3Match"
    )
    protected String areaName3Match;
    @XmlElement(
        name = "AreaName4Match"
    )
    protected String areaName4Match;
    // CategoryMatch and SubCategoryMatch are copied from custom fields only when the value reads
    // exactly "true".
    @XmlElement(
        name = "CategoryMatch"
    )
    protected String categoryMatch;
    @XmlElement(
        name = "SubCategoryMatch"
    )
    protected String subCategoryMatch;
    // Status, Status.Code and Status.Description are filled only for the single no-match entry;
    // dots are legal in XML element names.
    @XmlElement(
        name = "Status"
    )
    protected String status;
    @XmlElement(
        name = "Status.Code"
    )
    protected String statusCode;
    @XmlElement(
        name = "Status.Description"
    )
    protected String statusDescription;
    // Stays null unless setUserFields is called; when set, JAXB writes a user_fields element
    // containing user_field children.
    @XmlElement(
        name = "user_fields"
    )
    protected JsonResponseAddress.UserFields userFields;

    // Plain accessors follow for every field. None validate or copy, so a setter stores the given
    // reference, null included.
    public String getAddressLine1() {
        return this.addressLine1;
    }

    public void setAddressLine1(String value) {
        this.addressLine1 = value;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getCounty() {
        return this.county;
    }

    public void setCounty(String value) {
        this.county = value;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public String getFirmName() {
        return this.firmName;
    }

    public void setFirmName(String value) {
        this.firmName = value;
    }

    public String getHouseNumber() {
        return this.houseNumber;
    }

    public void setHouseNumber(String value) {
        this.houseNumber = value;
    }

    public String getLastLine() {
        return this.lastLine;
    }

    public void setLastLine(String value) {
        this.lastLine = value;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public void setLatitude(String value) {
        this.latitude = value;
    }

    public String getLocality() {
        return this.locality;
    }

    public void setLocality(String value) {
        this.locality = value;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLongitude(String value) {
        this.longitude = value;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public void setPostalCode(String value) {
        this.postalCode = value;
    }

    public String getStateProvince() {
        return this.stateProvince;
    }

    public void setStateProvince(String value) {
        this.stateProvince = value;
    }

    public String getStreetName() {
        return this.streetName;
    }

    public void setStreetName(String value) {
        this.streetName = value;
    }

    public String getCoordinateSystem() {
        return this.coordinateSystem;
    }

    public void setCoordinateSystem(String value) {
        this.coordinateSystem = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getDistance() {
        return this.distance;
    }

    public void setDistance(String value) {
        this.distance = value;
    }

    public String getDistanceUnit() {
        return this.distanceUnit;
    }

    public void setDistanceUnit(String value) {
        this.distanceUnit = value;
    }

    public String getFormattedString() {
        return this.formattedString;
    }

    public void setFormattedString(String value) {
        this.formattedString = value;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public void setBrandName(String value) {
        this.brandName = value;
    }

    public String getIsUserDictionary() {
        return this.isUserDictionary;
    }

    public void setIsUserDictionary(String value) {
        this.isUserDictionary = value;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getSubCategory() {
        return this.subCategory;
    }

    public void setSubCategory(String value) {
        this.subCategory = value;
    }

    public String getMicode() {
        return this.micode;
    }

    public void setMicode(String value) {
        this.micode = value;
    }

    public String getHttp() {
        return this.http;
    }

    public void setHttp(String value) {
        this.http = value;
    }

    public String getTelnum() {
        return this.telnum;
    }

    public void setTelnum(String value) {
        this.telnum = value;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getFaxnum() {
        return this.faxnum;
    }

    public void setFaxnum(String value) {
        this.faxnum = value;
    }

    public String getFeatureID() {
        return this.featureID;
    }

    public void setFeatureID(String value) {
        this.featureID = value;
    }

    public String getPlaceNameMatch() {
        return this.placeNameMatch;
    }

    public void setPlaceNameMatch(String value) {
        this.placeNameMatch = value;
    }

    public String getStreetNameMatch() {
        return this.streetNameMatch;
    }

    public void setStreetNameMatch(String value) {
        this.streetNameMatch = value;
    }

    public String getAddressNumberMatch() {
        return this.addressNumberMatch;
    }

    public void setAddressNumberMatch(String value) {
        this.addressNumberMatch = value;
    }

    public String getAreaName1Match() {
        return this.areaName1Match;
    }

    public void setAreaName1Match(String value) {
        this.areaName1Match = value;
    }

    public String getAreaName2Match() {
        return this.areaName2Match;
    }

    public void setAreaName2Match(String value) {
        this.areaName2Match = value;
    }

    public String getAreaName3Match() {
        return this.areaName3Match;
    }

    public void setAreaName3Match(String value) {
        this.areaName3Match = value;
    }

    public String getAreaName4Match() {
        return this.areaName4Match;
    }

    public void setAreaName4Match(String value) {
        this.areaName4Match = value;
    }

    public String getCategoryMatch() {
        return this.categoryMatch;
    }

    public void setCategoryMatch(String value) {
        this.categoryMatch = value;
    }

    public String getSubCategoryMatch() {
        return this.subCategoryMatch;
    }

    public void setSubCategoryMatch(String value) {
        this.subCategoryMatch = value;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    public String getStatusDescription() {
        return this.statusDescription;
    }

    public void setStatusDescription(String value) {
        this.statusDescription = value;
    }

    // Returns the wrapper as stored, with no lazy creation, so unlike getUserField this may return
    // null.
    public JsonResponseAddress.UserFields getUserFields() {
        return this.userFields;
    }

    public void setUserFields(JsonResponseAddress.UserFields value) {
        this.userFields = value;
    }

    // Wrapper that gives the user_field entries a user_fields parent element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"userField"})
    public static class UserFields {
        @XmlElement(name = "user_field")
        protected List<UserField> userField;

        // Creates the list on first access and returns the live list; since there is no setter,
        // callers add entries to the returned list.
        public List<UserField> getUserField() {
            if (this.userField == null) {
                this.userField = new ArrayList<>();
            }

            return this.userField;
        }
    }
}
