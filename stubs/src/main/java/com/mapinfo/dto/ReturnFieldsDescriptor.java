// Stand-in for the vendor geocoding SDK (com.mapinfo.dto): returned custom fields DTO.
package com.mapinfo.dto;

import java.util.List;

public class ReturnFieldsDescriptor {
    private List<String> returnedCustomFieldKeys;

    public ReturnFieldsDescriptor() {
    }

    public List<String> getReturnedCustomFieldKeys() {
        return returnedCustomFieldKeys;
    }

    public void setReturnedCustomFieldKeys(List<String> returnedCustomFieldKeys) {
        this.returnedCustomFieldKeys = returnedCustomFieldKeys;
    }
}
