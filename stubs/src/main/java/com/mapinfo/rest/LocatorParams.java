// Stand-in for the vendor geocoding SDK (com.mapinfo.rest): the response format and JSONP callback that every
// ArcGIS locator request carries.
package com.mapinfo.rest;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class LocatorParams {
    private String f;
    private String callback;

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
