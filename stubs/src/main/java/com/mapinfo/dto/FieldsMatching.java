// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): per-field match flags DTO.
package com.mapinfo.dto;

public class FieldsMatching {
    private boolean matchOnPlaceName;
    private boolean matchOnAreaName1;
    private boolean matchOnAreaName2;
    private boolean matchOnAreaName3;
    private boolean matchOnAreaName4;
    private boolean matchOnStreetName;
    private boolean matchOnAddressNumber;
    private boolean matchOnPostCode1;

    public FieldsMatching() {
    }

    public boolean isMatchOnPlaceName() {
        return matchOnPlaceName;
    }

    public void setMatchOnPlaceName(boolean matchOnPlaceName) {
        this.matchOnPlaceName = matchOnPlaceName;
    }

    public boolean isMatchOnAreaName1() {
        return matchOnAreaName1;
    }

    public void setMatchOnAreaName1(boolean matchOnAreaName1) {
        this.matchOnAreaName1 = matchOnAreaName1;
    }

    public boolean isMatchOnAreaName2() {
        return matchOnAreaName2;
    }

    public void setMatchOnAreaName2(boolean matchOnAreaName2) {
        this.matchOnAreaName2 = matchOnAreaName2;
    }

    public boolean isMatchOnAreaName3() {
        return matchOnAreaName3;
    }

    public void setMatchOnAreaName3(boolean matchOnAreaName3) {
        this.matchOnAreaName3 = matchOnAreaName3;
    }

    public boolean isMatchOnAreaName4() {
        return matchOnAreaName4;
    }

    public void setMatchOnAreaName4(boolean matchOnAreaName4) {
        this.matchOnAreaName4 = matchOnAreaName4;
    }

    public boolean isMatchOnStreetName() {
        return matchOnStreetName;
    }

    public void setMatchOnStreetName(boolean matchOnStreetName) {
        this.matchOnStreetName = matchOnStreetName;
    }

    public boolean isMatchOnAddressNumber() {
        return matchOnAddressNumber;
    }

    public void setMatchOnAddressNumber(boolean matchOnAddressNumber) {
        this.matchOnAddressNumber = matchOnAddressNumber;
    }

    public boolean isMatchOnPostCode1() {
        return matchOnPostCode1;
    }

    public void setMatchOnPostCode1(boolean matchOnPostCode1) {
        this.matchOnPostCode1 = matchOnPostCode1;
    }
}
