package com.pb.spectrum.globalgeocode.legacy.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for xml.Response.Address complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xml.Response.Address", propOrder = {})
public class XmlResponseAddress {

    @XmlElement(name = "AddressLine1")
    protected String addressLine1;
    @XmlElement(name = "City")
    protected String city;
    @XmlElement(name = "County")
    protected String county;
    @XmlElement(name = "Country")
    protected String country;
    @XmlElement(name = "FirmName")
    protected String firmName;
    @XmlElement(name = "HouseNumber")
    protected String houseNumber;
    @XmlElement(name = "LastLine")
    protected String lastLine;
    @XmlElement(name = "Latitude")
    protected String latitude;
    @XmlElement(name = "Locality")
    protected String locality;
    @XmlElement(name = "Longitude")
    protected String longitude;
    @XmlElement(name = "PostalCode")
    protected String postalCode;
    @XmlElement(name = "StateProvince")
    protected String stateProvince;
    @XmlElement(name = "StreetName")
    protected String streetName;
    @XmlElement(name = "CoordinateSystem")
    protected String coordinateSystem;
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Type")
    protected String type;
    @XmlElement(name = "Distance")
    protected String distance;
    @XmlElement(name = "DistanceUnit")
    protected String distanceUnit;
    @XmlElement(name = "FormattedString")
    protected String formattedString;
    @XmlElement(name = "BrandName")
    protected String brandName;
    @XmlElement(name = "IsUserDictionary")
    protected String isUserDictionary;
    @XmlElement(name = "Category")
    protected String category;
    @XmlElement(name = "SubCategory")
    protected String subCategory;
    protected String micode;
    protected String http;
    protected String telnum;
    protected String email;
    protected String faxnum;
    protected String featureID;
    @XmlElement(name = "PlaceNameMatch")
    protected String placeNameMatch;
    @XmlElement(name = "StreetNameMatch")
    protected String streetNameMatch;
    @XmlElement(name = "AddressNumberMatch")
    protected String addressNumberMatch;
    @XmlElement(name = "AreaName1Match")
    protected String areaName1Match;
    @XmlElement(name = "AreaName2Match")
    protected String areaName2Match;
    @XmlElement(name = "AreaName3Match")
    protected String areaName3Match;
    @XmlElement(name = "AreaName4Match")
    protected String areaName4Match;
    @XmlElement(name = "CategoryMatch")
    protected String categoryMatch;
    @XmlElement(name = "SubCategoryMatch")
    protected String subCategoryMatch;
    @XmlElement(name = "Status")
    protected String status;
    @XmlElement(name = "Status.Code")
    protected String statusCode;
    @XmlElement(name = "Status.Description")
    protected String statusDescription;
    @XmlElement(name = "user_fields")
    protected XmlResponseAddress.UserFields userFields;

    /**
     * Gets the value of the addressLine1 property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAddressLine1() {
        return addressLine1;
    }

    /**
     * Sets the value of the addressLine1 property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAddressLine1(String value) {
        this.addressLine1 = value;
    }

    /**
     * Gets the value of the city property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets the value of the city property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCity(String value) {
        this.city = value;
    }

    /**
     * Gets the value of the county property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCounty() {
        return county;
    }

    /**
     * Sets the value of the county property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCounty(String value) {
        this.county = value;
    }

    /**
     * Gets the value of the country property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCountry() {
        return country;
    }

    /**
     * Sets the value of the country property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCountry(String value) {
        this.country = value;
    }

    /**
     * Gets the value of the firmName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFirmName() {
        return firmName;
    }

    /**
     * Sets the value of the firmName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFirmName(String value) {
        this.firmName = value;
    }

    /**
     * Gets the value of the houseNumber property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getHouseNumber() {
        return houseNumber;
    }

    /**
     * Sets the value of the houseNumber property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setHouseNumber(String value) {
        this.houseNumber = value;
    }

    /**
     * Gets the value of the lastLine property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLastLine() {
        return lastLine;
    }

    /**
     * Sets the value of the lastLine property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLastLine(String value) {
        this.lastLine = value;
    }

    /**
     * Gets the value of the latitude property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * Sets the value of the latitude property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLatitude(String value) {
        this.latitude = value;
    }

    /**
     * Gets the value of the locality property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLocality() {
        return locality;
    }

    /**
     * Sets the value of the locality property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLocality(String value) {
        this.locality = value;
    }

    /**
     * Gets the value of the longitude property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * Sets the value of the longitude property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLongitude(String value) {
        this.longitude = value;
    }

    /**
     * Gets the value of the postalCode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Sets the value of the postalCode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPostalCode(String value) {
        this.postalCode = value;
    }

    /**
     * Gets the value of the stateProvince property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStateProvince() {
        return stateProvince;
    }

    /**
     * Sets the value of the stateProvince property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStateProvince(String value) {
        this.stateProvince = value;
    }

    /**
     * Gets the value of the streetName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStreetName() {
        return streetName;
    }

    /**
     * Sets the value of the streetName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStreetName(String value) {
        this.streetName = value;
    }

    /**
     * Gets the value of the coordinateSystem property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCoordinateSystem() {
        return coordinateSystem;
    }

    /**
     * Sets the value of the coordinateSystem property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCoordinateSystem(String value) {
        this.coordinateSystem = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the distance property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDistance() {
        return distance;
    }

    /**
     * Sets the value of the distance property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDistance(String value) {
        this.distance = value;
    }

    /**
     * Gets the value of the distanceUnit property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDistanceUnit() {
        return distanceUnit;
    }

    /**
     * Sets the value of the distanceUnit property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDistanceUnit(String value) {
        this.distanceUnit = value;
    }

    /**
     * Gets the value of the formattedString property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFormattedString() {
        return formattedString;
    }

    /**
     * Sets the value of the formattedString property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFormattedString(String value) {
        this.formattedString = value;
    }

    /**
     * Gets the value of the brandName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getBrandName() {
        return brandName;
    }

    /**
     * Sets the value of the brandName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setBrandName(String value) {
        this.brandName = value;
    }

    /**
     * Gets the value of the isUserDictionary property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getIsUserDictionary() {
        return isUserDictionary;
    }

    /**
     * Sets the value of the isUserDictionary property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setIsUserDictionary(String value) {
        this.isUserDictionary = value;
    }

    /**
     * Gets the value of the category property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the value of the category property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCategory(String value) {
        this.category = value;
    }

    /**
     * Gets the value of the subCategory property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSubCategory() {
        return subCategory;
    }

    /**
     * Sets the value of the subCategory property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSubCategory(String value) {
        this.subCategory = value;
    }

    /**
     * Gets the value of the micode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMicode() {
        return micode;
    }

    /**
     * Sets the value of the micode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMicode(String value) {
        this.micode = value;
    }

    /**
     * Gets the value of the http property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getHttp() {
        return http;
    }

    /**
     * Sets the value of the http property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setHttp(String value) {
        this.http = value;
    }

    /**
     * Gets the value of the telnum property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTelnum() {
        return telnum;
    }

    /**
     * Sets the value of the telnum property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setTelnum(String value) {
        this.telnum = value;
    }

    /**
     * Gets the value of the email property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets the value of the email property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * Gets the value of the faxnum property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFaxnum() {
        return faxnum;
    }

    /**
     * Sets the value of the faxnum property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFaxnum(String value) {
        this.faxnum = value;
    }

    /**
     * Gets the value of the featureID property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFeatureID() {
        return featureID;
    }

    /**
     * Sets the value of the featureID property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFeatureID(String value) {
        this.featureID = value;
    }

    /**
     * Gets the value of the placeNameMatch property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPlaceNameMatch() {
        return placeNameMatch;
    }

    /**
     * Sets the value of the placeNameMatch property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPlaceNameMatch(String value) {
        this.placeNameMatch = value;
    }

    /**
     * Gets the value of the streetNameMatch property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStreetNameMatch() {
        return streetNameMatch;
    }

    /**
     * Sets the value of the streetNameMatch property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStreetNameMatch(String value) {
        this.streetNameMatch = value;
    }

    /**
     * Gets the value of the addressNumberMatch property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAddressNumberMatch() {
        return addressNumberMatch;
    }

    /**
     * Sets the value of the addressNumberMatch property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAddressNumberMatch(String value) {
        this.addressNumberMatch = value;
    }

    /**
     * Gets the value of the areaName1Match property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAreaName1Match() {
        return areaName1Match;
    }

    /**
     * Sets the value of the areaName1Match property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAreaName1Match(String value) {
        this.areaName1Match = value;
    }

    /**
     * Gets the value of the areaName2Match property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAreaName2Match() {
        return areaName2Match;
    }

    /**
     * Sets the value of the areaName2Match property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAreaName2Match(String value) {
        this.areaName2Match = value;
    }

    /**
     * Gets the value of the areaName3Match property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAreaName3Match() {
        return areaName3Match;
    }

    /**
     * Sets the value of the areaName3Match property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAreaName3Match(String value) {
        this.areaName3Match = value;
    }

    /**
     * Gets the value of the areaName4Match property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getAreaName4Match() {
        return areaName4Match;
    }

    /**
     * Sets the value of the areaName4Match property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setAreaName4Match(String value) {
        this.areaName4Match = value;
    }

    /**
     * Gets the value of the categoryMatch property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCategoryMatch() {
        return categoryMatch;
    }

    /**
     * Sets the value of the categoryMatch property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCategoryMatch(String value) {
        this.categoryMatch = value;
    }

    /**
     * Gets the value of the subCategoryMatch property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getSubCategoryMatch() {
        return subCategoryMatch;
    }

    /**
     * Sets the value of the subCategoryMatch property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setSubCategoryMatch(String value) {
        this.subCategoryMatch = value;
    }

    /**
     * Gets the value of the status property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Gets the value of the statusCode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the value of the statusCode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    /**
     * Gets the value of the statusDescription property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * Sets the value of the statusDescription property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStatusDescription(String value) {
        this.statusDescription = value;
    }

    /**
     * Gets the value of the userFields property.
     *
     * @return possible object is {@link XmlResponseAddress.UserFields }
     *
     */
    public XmlResponseAddress.UserFields getUserFields() {
        return userFields;
    }

    /**
     * Sets the value of the userFields property.
     *
     * @param value allowed object is {@link XmlResponseAddress.UserFields }
     *
     */
    public void setUserFields(XmlResponseAddress.UserFields value) {
        this.userFields = value;
    }

    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://www.pb.com/spectrum/services/GeoComplete}user_field" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "userField" })
    public static class UserFields {

        @XmlElement(name = "user_field")
        protected List<UserField> userField;

        /**
         * Gets the value of the userField property.
         *
         * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the userField
         * property.
         *
         * <p>For example, to add a new item, do as follows:
         *
         * <pre>
         *    getUserField().add(newItem);
         * </pre>
         *
         *
         * <p>Objects of the following type(s) are allowed in the list {@link UserField }
         *
         *
         * @return the userField
         */
        public List<UserField> getUserField() {
            if (this.userField == null) {
                this.userField = new ArrayList<UserField>();
            }
            return this.userField;
        }

    }

}
