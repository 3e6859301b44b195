// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS spatial reference to EPSG name mapping.
package com.mapinfo.arcgis.rest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class CoordsysUtil {

    private static final String EPSG_PREFIX = "epsg:";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private CoordsysUtil() {
    }

    public static String toEpsgWithDefault(String outSr, String defaultEpsg) {
        if (StringUtils.isBlank(outSr)) {
            return defaultEpsg;
        }
        String value = outSr.trim();
        try {
            if (value.startsWith("{")) {
                JsonNode node = MAPPER.readTree(value);
                JsonNode wkid = node.hasNonNull("latestWkid") ? node.get("latestWkid") : node.get("wkid");
                if (wkid == null || !wkid.canConvertToInt()) {
                    return defaultEpsg;
                }
                return fromWkid(wkid.asInt());
            }
            if (value.toLowerCase(Locale.ROOT).startsWith(EPSG_PREFIX)) {
                value = value.substring(EPSG_PREFIX.length()).trim();
            }
            return fromWkid(Integer.parseInt(value));
        } catch (Exception e) {
            return defaultEpsg;
        }
    }

    public static String epsgFromSpatialReference(SpatialReference reference, String defaultEpsg) {
        if (reference == null) {
            return defaultEpsg;
        }
        Integer wkid = reference.getLatestWkid() != null ? reference.getLatestWkid() : reference.getWkid();
        return wkid == null ? defaultEpsg : fromWkid(wkid);
    }

    public static int epsgToInt(String epsg) {
        if (StringUtils.isBlank(epsg) || "none".equalsIgnoreCase(epsg.trim())) {
            return 4326;
        }
        String value = epsg.trim();
        if (value.toLowerCase(Locale.ROOT).startsWith(EPSG_PREFIX)) {
            value = value.substring(EPSG_PREFIX.length()).trim();
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 4326;
        }
    }

    private static String fromWkid(int wkid) {
        switch (wkid) {
            case 102100:
            case 102113:
            case 900913:
                return EPSG_PREFIX + 3857;
            default:
                return EPSG_PREFIX + wkid;
        }
    }
}
