/*
 * Turns geocoder output and errors into the REST shapes the connector returns. Thrown errors
 * become HTTP responses through a geocoding exception handler, and tilde-separated service
 * configuration strings are split by service type. A DataMap result row becomes a Candidate: from
 * builds the address label, location and attributes, derives Addr_type from the precision code,
 * sizes an extent by that type, then fills required fields that are still missing. Request
 * location strings are parsed into a Geometry. The utility methods are static and share no state
 * except the logger.
 */
package com.pb.spectrum.geocoding.rest.connector;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.license.LicenseException;
import com.g1.dcg.stage.DataMap;
import com.mapinfo.arcgis.rest.AddressField;
import com.mapinfo.arcgis.rest.Candidate;
import com.mapinfo.arcgis.rest.CoordsysUtil;
import com.mapinfo.arcgis.rest.Extent;
import com.mapinfo.arcgis.rest.Location;
import com.mapinfo.arcgis.rest.LocationSpatial;
import com.mapinfo.arcgis.rest.Utils;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.geocode.util.GeocodeUtils;
import com.mapinfo.midev.coordsys.CoordSys;
import com.mapinfo.midev.coordsys.factory.CoordSysFactory;
import com.mapinfo.midev.geometry.Envelope;
import com.mapinfo.midev.geometry.IPoint;
import com.mapinfo.midev.geometry.SpatialInfo;
import com.mapinfo.rest.handlers.GeocodingExceptionHandler;
import com.pb.spectrum.geocoding.rest.connector.adapter.Geometry;
import com.pb.spectrum.geocoding.rest.connector.http.CapabilitiesFieldHandler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectorUtil {
  
  private static final Logger logger = LoggerFactory.getLogger(ConnectorUtil.class);
  public ConnectorUtil() {

  }
  
  /**
   * Reduces any error to a GeocodingException before the handler builds the response. License
   * failures become DATA_NOT_LICENSED, geocoding exceptions pass through unchanged, and anything
   * else is wrapped as INTERNAL_ERROR with its message; that last branch casts the argument to
   * Exception, so it must be one.
   */
  public static Response createExceptionResponse(final Object ex, String mediaType) {
    GeocodingException geocodingException;
    if (ex instanceof LicenseException) {
      geocodingException = new GeocodingException(((LicenseException) ex).getMessage(), ExceptionCode.DATA_NOT_LICENSED);
    } else if (ex instanceof GeocodingException) {
      geocodingException = (GeocodingException) ex;
    } else {
      geocodingException =
          new GeocodingException(String.format("An error occurred while processing request: %s", ((Exception) ex).getMessage()),
              ExceptionCode.INTERNAL_ERROR, (Exception) ex);
    }
    GeocodingExceptionHandler handler = new GeocodingExceptionHandler();
    return handler.toResponse(geocodingException);

  }

  /**
   * Resolves the service names by type (geo, reverse, suggest). Assumes the name has the following pattern : ~
   * 
   * @param servicenames
   * @param serviceType
   * @return
   * @throws GeocodingException
   */
  public static String getServiceName(String servicenames, ServiceType serviceType) throws GeocodingException {
    if (StringUtils.isNotEmpty(servicenames)) {
      // Example: "geo~rev~sugg" yields "geo" for GEO, "rev" for REVERSE and "sugg" for SUGGEST,
      // while "geo" alone yields null for REVERSE and SUGGEST. String.split drops trailing empty
      // segments, so "geo~~" gives one token, but a leading "~rev" gives an empty first token.
      String[] token = servicenames.split("~");
      // More than three segments is treated as a configuration error instead of being ignored.
      if (token.length > 3) {
        throw new GeocodingException("Invalid configuration for services", ExceptionCode.INVALID_CONFIGURATION);
      }
      if (ServiceType.GEO.equals(serviceType) && token.length > 0) {
        return token[0];
      } else if (ServiceType.REVERSE.equals(serviceType) && token.length > 1) {
        return token[1];
      } else if (ServiceType.SUGGEST.equals(serviceType) && token.length > 2) {
        return token[2];
      }
    }
    // Null covers empty input, a missing position and a service type other than the three handled.
    return null;
  }
  
  /**
   * Callers get either a non-empty name or an INVALID_CONFIGURATION exception. An empty segment,
   * such as the first one in "~rev", counts as unresolved.
   */
  public static String getServiceNameValidate(String servicenames, ServiceType serviceType) throws GeocodingException{
    String serviceName = getServiceName(servicenames, serviceType);
    if(StringUtils.isEmpty(serviceName)){
      throw new GeocodingException(String.format("Invalid configuration for services, Could not resolve name for service type %s", serviceType), ExceptionCode.INVALID_CONFIGURATION);
    }
    return serviceName;
  }

  /**
   * Returns "" instead of null for a null map, an empty name, a missing value or the literal text
   * "null", so callers can rely on isEmpty checks; any other value is converted with
   * String.valueOf.
   */
  public static String getField(String name, DataMap dm) {
    if (dm == null || StringUtils.isEmpty(name))
      return "";

    Object val = dm.get(name);
    if (val == null || "null".equals(val)) {
      return "";
    } else {
      return String.valueOf(dm.get(name));
    }
  }

  /**
   * In batch mode objectId must parse as an int. It becomes the ResultID attribute and is also the
   * id of the empty candidate returned for a failed row. A Status of "F" ends processing early, an
   * empty Status is marked "M", and any other status value adds no Status attribute here.
   */
  public static Candidate from(DataMap dataMap, Object objectId, String outSr, boolean batch) {
    Candidate candidate = new Candidate();
    candidate.setAddress(singleLineAddress(dataMap));

    String status = getField("Status", dataMap);
    int resId = -1;
    if (batch) {
      resId = objectId == null ? -1 : Integer.valueOf(objectId.toString());
      candidate.addAttribute("ResultID", resId);
    }
    if (StringUtils.isNotEmpty(status)) {
      if ("F".equals(status)) {
        candidate.addAttribute("Status", "U");
        // A failed row yields an empty candidate that carries only the result id.
        return Utils.empty(resId);
      }
    } else {
      candidate.addAttribute("Status", "M");
    }

    // Missing coordinates default to 0.0, while non-numeric text throws NumberFormatException.
    double x = getFieldAsDouble("X", dataMap);
    double y = getFieldAsDouble("Y", dataMap);

    Location location = new Location();
    location.setX(x);
    location.setY(y);
    candidate.setLocation(location);

    int score = 0;
    String matchScore = getField("MatchScore", dataMap);
    // MatchScore must be integer text when present; an empty value leaves the score at 0.
    if (StringUtils.isNotEmpty(matchScore))
      score = Integer.valueOf(matchScore);
    candidate.setScore(score);
    candidate.addAttribute("Score", String.valueOf(score));

    String singleLine = singleLineAddress(dataMap);
    candidate.addAttribute("Match_addr", singleLine);
    candidate.addAttribute("LongLabel", singleLine);

    // Address Type
    candidate.addAttribute("Addr_type", getAddressType(getField("PrecisionCode", dataMap)));

    candidate.addAttribute("ShortLabel", getField("FormattedStreetAddress", dataMap));
    candidate.addAttribute("PlaceName", getField("PlaceName", dataMap));

    candidate.addAttribute("AddNum", getField("AddressNumber", dataMap));
    candidate.addAttribute("StName", getField("StreetName", dataMap));
    candidate.addAttribute("StAddr", getField("FormattedStreetAddress", dataMap));

    candidate.addAttribute("Region", getField("AreaName1", dataMap));
    candidate.addAttribute("Subregion", getField("AreaName2", dataMap));
    candidate.addAttribute("City", getField("AreaName3", dataMap));
    candidate.addAttribute("Nbrhd", getField("AreaName4", dataMap));

    candidate.addAttribute("Postal", getField("PostCode1", dataMap));
    candidate.addAttribute("PostalExt", getField("PostCode2", dataMap));

    candidate.addAttribute("Country", getField("Country", dataMap));

    candidate.addAttribute("X", x);
    candidate.addAttribute("Y", y);

    candidate.addAttribute("DisplayX", x);
    candidate.addAttribute("DisplayY", y);

    // The min/max attributes collapse to the point itself; the candidate's real extent is computed
    // separately further down.
    candidate.addAttribute("Xmin", x);
    candidate.addAttribute("Xmax", x);
    candidate.addAttribute("Ymin", y);
    candidate.addAttribute("Ymax", y);

    candidate.addAttribute("Side", getField("StreetSide", dataMap));

    // map extra info
    Set<String> ignoreNames = new HashSet<>(Arrays.asList(new String[] {"Status", "X", "Y",
        "FormattedStreetAddress", "PlaceName", "AddressNumber", "StreetName", "AreaName1", "AreaName2",
        "AreaName3", "AreaName4", "PostCode1", "PostCode2", "Country"}));

    // Every key outside the ignore set, including PrecisionCode, MatchScore and
    // CoordinateSystemName, is also added as a string attribute under its own name.
    for (String key : dataMap.keySet()) {
      if (!ignoreNames.contains(key)) {
        candidate.addAttribute(key, getField(key, dataMap));
      }
    }

    // The row's coordinate system wins. Only when it is empty is the request's outSr converted,
    // with epsg:4326 as the fallback; if both are empty, "" is passed on unchanged.
    String epsg = getField("CoordinateSystemName", dataMap);
    if (StringUtils.isEmpty(epsg) && StringUtils.isNotEmpty(outSr)) {
      epsg = CoordsysUtil.toEpsgWithDefault(outSr, "epsg:4326");
    }
    IPoint point = GeocodeUtils.getPointFromXY(x, y, epsg);
    // The extent size depends on Addr_type, so this must run after that attribute is added.
    Extent extent = ConnectorUtil.expand((String) candidate.getAttributes().get("Addr_type"), point);

    candidate.setExtent(extent);

    // Runs last so it fills only the fields that all of the mapping above left absent.
    cleanup(candidate);
    return candidate;
  }

  /**
   * To define default values for attributes for consistent representation.
   * 
   * @param candidate
   */
  private static void cleanup(Candidate candidate) {
    if (candidate != null) {
      // Required candidate fields that are missing get defaults: "" for string-typed fields and 0
      // for double-typed ones. Fields of other types stay absent, and existing values, even empty
      // strings, are kept.
      List<AddressField> list = new CapabilitiesFieldHandler().getCandidateFieldsGeoRequired();
      if (list != null) {
        for (AddressField field : list) {
          Object obj = candidate.getAttributes().get(field.getName());
          if (obj == null) {
            if ("esriFieldTypeString".equals(field.getType())) {
              candidate.getAttributes().put(field.getName(), "");
            } else if ("esriFieldTypeDouble".equals(field.getType())) {
              candidate.getAttributes().put(field.getName(), 0);
            }
          }
        }
      }
    }

  }

  /**
   * Picks a half-size in degrees by address type: 0.0009 for point and street addresses, 0.001 for
   * intersections, 0.1 for both postal types, and 0.6 for Locality and any unknown type. A switch
   * on a null String throws NullPointerException, so addressType must be set.
   */
  private static Extent expand(String addressType, IPoint point) {
    // enforce that the correct coordsys is used
    CoordSys coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4326");
    IPoint wgsPoint = point;
    // The point is moved to epsg:4326 so the degree factors apply, and it is copied only when its
    // system differs.
    if (!point.getCoordSys().equivalent(coordSys)) {
      wgsPoint = point.getCopy(coordSys);
    }

    final Extent extent;
    switch (addressType) {

      case "PointAddress":
        extent = expand(0.0009, wgsPoint, point.getCoordSys());
        break;

      case "StreetAddress":
        extent = expand(0.0009, wgsPoint, point.getCoordSys());
        break;

      case "StreetInt":
        extent = expand(0.001, wgsPoint, point.getCoordSys());
        break;

      case "Postal":
        extent = expand(0.1, wgsPoint, point.getCoordSys());
        break;

      case "PostalExt":
        extent = expand(0.1, wgsPoint, point.getCoordSys());
        break;

      case "Locality":
        extent = expand(0.6, wgsPoint, point.getCoordSys());
        break;

      default:
        // Locality
        extent = expand(0.6, wgsPoint, point.getCoordSys());
        break;
    }
    return extent;

  }

  /**
   * Grows the WGS84 point envelope by factor on both axes, then converts it to orig, so the
   * returned extent uses the result point's own coordinate system.
   */
  private static Extent expand(double factor, IPoint point, CoordSys orig) {
    Envelope envelope = point.getEnvelope();
    SpatialInfo spatialInfo = new SpatialInfo(orig);
    envelope.expand(factor, factor);
    // convert the envelope back into the original coordsys
    // of the source point geometry and return!
    envelope = envelope.getCopy(spatialInfo);
    Extent extent = new Extent();
    extent.setXmin(round(envelope.getLLX()));
    extent.setYmin(round(envelope.getLLY()));
    extent.setXmax(round(envelope.getURX()));
    extent.setYmax(round(envelope.getURY()));
    return extent;

  }

  /**
   * Rounds to six decimals via Math.round. Example: 12.3456789 becomes 12345678.9, rounds to
   * 12345679 and comes back as 12.345679.
   */
  private static double round(double input) {
    return (double) Math.round(input * 1000000) / 1000000;
  }

  /**
   * Checks run in order and stop at the first matching prefix. Examples: "S5..." gives
   * StreetAddress, "SX..." StreetInt, "Z2..." PostalExt, "Z1..." Postal and "RS8..." PointAddress
   * through the reverse mapping. Empty or unmatched codes such as "X9" stay Locality.
   */
  public static String getAddressType(String precisionCode) {
    String addressType = "Locality";
    if (StringUtils.isNotEmpty(precisionCode)) {
      if (precisionCode.startsWith("S8") || precisionCode.startsWith("S7") || precisionCode.startsWith("S6")) {// rooftop
        addressType = "PointAddress";
      } else if (precisionCode.startsWith("S5") || precisionCode.startsWith("S4")) {// street
        addressType = "StreetAddress";
      } else if (precisionCode.startsWith("SX")) {// intersection match
        addressType = "StreetInt";
      } else if (precisionCode.startsWith("Z2") || precisionCode.startsWith("Z3")
          || precisionCode.startsWith("S3") || precisionCode.startsWith("S2")) {// extended postal match
        addressType = "PostalExt";
      } else if (precisionCode.startsWith("Z1") || precisionCode.startsWith("S1")
          || precisionCode.startsWith("B2")) {// postal match
        addressType = "Postal";
      } else if (precisionCode.startsWith("G") || precisionCode.startsWith("SG")
          || precisionCode.startsWith("SL")) {// locality match
        addressType = "Locality";
      } else if (precisionCode.startsWith("R")) { // reverse
        addressType = getAddressTypeReverse(precisionCode);
      }
    }
    return addressType;
  }

  /**
   * Unlike forward codes, reverse codes default to StreetAddress, so "R" or "RX" both yield
   * StreetAddress.
   */
  private static String getAddressTypeReverse(String precisionCode) {
    String addressType = "StreetAddress";
    if (StringUtils.isNotEmpty(precisionCode)) {
      if (precisionCode.startsWith("RS8")) {// rooftop
        addressType = "PointAddress";
      } else if (precisionCode.startsWith("RS5")) {// street
        addressType = "StreetAddress";
      } else if (precisionCode.startsWith("RS4")) {// street
        addressType = "StreetAddress";
      } else if (precisionCode.startsWith("RZ")) {// postal match
        addressType = "Postal";
      } else if (precisionCode.startsWith("RG")) {// locality match
        addressType = "Locality";
      }
    }
    return addressType;
  }


  /**
   * Missing or empty fields give 0, and non-numeric text such as "abc" throws
   * NumberFormatException.
   */
  public static double getFieldAsDouble(String name, DataMap dataMap) {
    double result = 0;
    String field = getField(name, dataMap);
    if (StringUtils.isNotEmpty(field))
      result = Double.valueOf(field);
    return result;
  }

  /**
   * 1) City, State P-Code 2) (if exists) Street Name, City, State P-Code OR Route Number, City, State
   * P-Code
   * 
   * @param dataMap
   * @return
   */

  public static String singleLineAddress(DataMap dataMap) {

    // Both formatted fields are cast to String, so they must be strings or absent. When both are
    // empty, a "City, Region Postcode" label is built from AreaName3, AreaName1 and PostCode1.
    // Example: "Troy", "NY" and "12180" give "Troy, NY 12180".
    String response = singleLineAddress((String) dataMap.get("FormattedStreetAddress"),
        (String) dataMap.get("FormattedLocationAddress"));

    if (StringUtils.isEmpty(response)) {
      if (StringUtils.isNotEmpty(getField("AreaName3", dataMap))) {
        response = getField("AreaName3", dataMap);
      }
      if (StringUtils.isNotEmpty(getField("AreaName1", dataMap))) {
        if (StringUtils.isNotEmpty(response))
          response += ", " + getField("AreaName1", dataMap);
        else
          response = getField("AreaName1", dataMap);
        if (StringUtils.isNotEmpty(getField("PostCode1", dataMap)))
          response += " " + getField("PostCode1", dataMap);
      } else {
        if (StringUtils.isNotEmpty(getField("AreaName1", dataMap))) {
          response += ", " + getField("AreaName1", dataMap);
        }
        // Without a region, the postcode follows the city after a space, as in "Troy 12180".
        if (StringUtils.isNotEmpty(getField("PostCode1", dataMap))) {
          response += " " + getField("PostCode1", dataMap);
        }
      }
    }
    return response;
  }

  /**
   * Method assembles a single line address based on NA or JP address format.
   * 
   * @param streetAddress
   * @param locationAddress
   * @return
   */
  public static String singleLineAddress(String streetAddress, String locationAddress) {
    // Stays empty when both parts are empty.
    String response = "";

    // Street text in Japanese script puts the location first, joined by a space. Otherwise the
    // street comes first, joined by ", ", so "1 Main St" and "Troy, NY" give "1 Main St, Troy,
    // NY".
    if (isReverse(streetAddress) && StringUtils.isNotEmpty(locationAddress)) {
      response = locationAddress + " " + streetAddress;
    } else if (StringUtils.isNotEmpty(streetAddress) && StringUtils.isNotEmpty(locationAddress)) {
      response = streetAddress + ", " + locationAddress;
    } else if (StringUtils.isNotEmpty(streetAddress)) {
      response = streetAddress;
    } else if (StringUtils.isNotEmpty(locationAddress)) {
      response = locationAddress;
    }

    return response;
  }

  /**
   * Returns true as soon as any character is in the Katakana or CJK Unified Ideographs block.
   * Empty text, or text only in other blocks such as Hiragana, gives false.
   */
  private static boolean isReverse(String streetAddress) {


    if (StringUtils.isNotEmpty(streetAddress)) {
      Character.UnicodeBlock KATAKANA = Character.UnicodeBlock.forName("KATAKANA");
      Character.UnicodeBlock CJK_UNIFIED_IDEOGRAPHS = Character.UnicodeBlock.forName("CJK_UNIFIED_IDEOGRAPHS");
      for (char ch : streetAddress.toCharArray()) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        if (unicodeBlock == KATAKANA) { // Katakana => this is a Japanese name
          return true;
        } else if (unicodeBlock == CJK_UNIFIED_IDEOGRAPHS) { // Kanji
          return true;
        }
      }
    }
    return false;
  }

  /**
   * <p>
   * This method transforms the request point into a geometry object.
   * <p>
   * Allowed formats are either in the form x,y or {x:x-value, y:y-value}. In the latter case a coordinate
   * system may exist in the form {spatialReference: {wkid: 4326}
   * 
   * @param location
   * @return
   */
  public static Geometry getGeometry(String location) {
    // Never returns null. On empty input or any parse failure, the Geometry keeps whatever was set
    // before the error, and the exception is only logged at debug level. Whitespace is stripped
    // first, so "10, 20" parses.
    Geometry geometry = new Geometry();
    if (StringUtils.isNotEmpty(location)) {
      try {
        location = location.replaceAll("\\s+", "");
        // Handles the JSON form, e.g. {"x":-73.7,"y":42.7,"spatialReference":{"wkid":4326}}. The
        // coordinate system is set only when the spatial reference resolves to something other
        // than "none".
        if (location.contains("{")) {
          ObjectMapper mapper = new ObjectMapper();
          LocationSpatial ls = mapper.readValue(location, LocationSpatial.class);
          if (ls != null) {
            String epsg = "none";
            if (ls.getSpatialReference() != null) {
              epsg = CoordsysUtil.epsgFromSpatialReference(ls.getSpatialReference(), "none");
            }
            if (!"none".equals(epsg)) {
              geometry.setCoordSys(epsg);
            }
            geometry.setX(ls.getX());
            geometry.setY(ls.getY());
          }
        } else {
          // Handles the plain "x,y" form. Input like "10" sets X and then fails on the missing
          // second part, which is caught, leaving Y unset.
          String[] xy = location.split(",");
          geometry.setX(Double.valueOf(xy[0]));
          geometry.setY(Double.valueOf(xy[1]));
        }
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return geometry;
  }


}
