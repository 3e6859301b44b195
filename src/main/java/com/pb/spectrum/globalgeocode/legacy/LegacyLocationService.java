/*
 * Exposes a legacy autocomplete-style geocoding endpoint that answers GET requests with either
 * JSON or XML. Both handlers pass the raw servlet parameter map to interactive, which uses
 * makeRequest to turn the legacy Data.* and Option.* keys into an Address plus Preferences. The
 * request then goes either to the adaptor's findNearest or to its interactive call. The result, or
 * any GeocodingException or LicenseException, is converted into a GeoComplete response model.
 * Failures become a one-address body with status "F" rather than an exception, so callers always
 * receive a parsed response object.
 */
package com.pb.spectrum.globalgeocode.legacy;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationModule;
import com.g1.dcg.license.LicenseException;
import com.mapinfo.dto.Address;
import com.mapinfo.dto.DistanceUnit;
import com.mapinfo.dto.FieldsMatching;
import com.mapinfo.dto.FindNearestRequest;
import com.mapinfo.dto.InteractiveRequest;
import com.mapinfo.dto.Preferences;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.geocode.api.InteractiveMatchMode;
import com.pb.spectrum.globalgeocode.component.LocationUtilityAdaptor;
import com.pb.spectrum.globalgeocode.legacy.model.JsonGeoCompleteResponse;
import com.pb.spectrum.globalgeocode.legacy.model.JsonResponseAddress;
import com.pb.spectrum.globalgeocode.legacy.model.ObjectFactory;
import com.pb.spectrum.globalgeocode.legacy.model.XmlGeoCompleteResponse;
import com.pb.spectrum.globalgeocode.legacy.model.XmlResponseAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

/**
 * JAX-RS resource under /legacy; it holds no per-request state, so one instance can serve
 * concurrent calls once its adaptor has been set.
 */
@Path("/legacy")
@Consumes({ "application/xml", "application/json" })
public class LegacyLocationService {
	// Backend that executes the built requests; it must be injected through setGeocodeService
	// before any request arrives, since interactive dereferences it unconditionally.
	private LocationUtilityAdaptor geocodeService;

	@GET
	@Path("/results.json")
	@Produces("application/json")
	public javax.ws.rs.core.Response geocodeJson(@QueryParam("Data.AddressLine1") String data_AddressLine1,
			@QueryParam("Data.City") String data_City, @QueryParam("Data.StateProvince") String data_StateProvince,
			@QueryParam("Data.PostalCode") String data_PostalCode, @QueryParam("Data.Country") String data_Country,
			@QueryParam("Data.Category") String data_Category,
			@QueryParam("Data.OriginLatitude") String data_OriginLatitude,
			@QueryParam("Data.OriginLongitude") String data_OriginLongitude,
			@QueryParam("Option.Database") String option_Database,
			@QueryParam("Option.DatabaseSearchOrder") String option_DatabaseSearchOrder,
			@QueryParam("Option.Path") String option_Path,
			@QueryParam("Option.GeoCompleteLevel") String option_GeoCompleteLevel,
			@QueryParam("Option.NoRestriction") String option_NoRestriction,
			@QueryParam("Option.DistanceFromOrigin") String option_DistanceFromOrigin,
			@QueryParam("Option.SearchDistance") String option_SearchDistance,
			@QueryParam("Option.BoundingBox") String option_BoundingBox,
			@QueryParam("Option.BBoxEast") String option_BBoxEast,
			@QueryParam("Option.BBoxWest") String option_BBoxWest,
			@QueryParam("Option.BBoxNorth") String option_BBoxNorth,
			@QueryParam("Option.BBoxSouth") String option_BBoxSouth,
			@QueryParam("Option.MatchOnAddressNumber") String option_MatchOnAddressNumber,
			@QueryParam("Option.GeoCompleteDictionaryPreference") String option_GeoCompleteDictionaryPreference,
			@QueryParam("Option.CoordinateSystem") String option_CoordinateSystem,
			@QueryParam("Option.MaxCandidates") String option_MaxCandidates,
			@QueryParam("Option.SearchRadiusUnit") String option_SearchRadiusUnit,
			@QueryParam("Option.Locale") String option_Locale, @QueryParam("Option.FuzzyMatch") String option_FuzzyMatch,
			@Context HttpServletRequest request, @Context HttpServletResponse servletResponse) {

		// The annotated parameters are not read; every value comes from this map, where only the
		// first value of a repeated key is used (see getQueryString).
		Map<String, String[]> queryMap = request.getParameterMap();

		GeocodeServiceResponse response = null;
		try {
			response = interactive(queryMap, servletResponse);
		} catch (GeocodingException e) {
			// Errors are reported in the body with an ok (200) response, so clients must check the
			// status field instead of the HTTP code.
			return Response.ok(createJsonResponse(createExceptionResponseJson(e))).build();
		} catch (LicenseException e) {
			return Response.ok(createJsonResponse(createExceptionResponseJson(e))).build();
		}
		return Response.ok(createJsonResponse(ResponseConverter.makeResponseJson(response))).build();
	}

	private String createJsonResponse(JsonGeoCompleteResponse response) {
		String res = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.registerModule(new JaxbAnnotationModule());
			// NON_EMPTY drops null fields and empty strings or collections, which keeps unset
			// address fields out of the output.
			mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
			AnnotationIntrospector jaxb = new JaxbAnnotationIntrospector();
			AnnotationIntrospector jackson = new JacksonAnnotationIntrospector();
			// Jackson annotations are consulted first and JAXB annotations second, so a Jackson
			// annotation wins when both are present on a property.
			mapper.setAnnotationIntrospector(new AnnotationIntrospectorPair(jackson, jaxb));
			// Only the output port is serialized, so the JSON has no wrapper element; a
			// serialization failure surfaces as a WebApplicationException.
			res = mapper.writeValueAsString(response.getOutputPort());
		} catch (Exception e) {
			throw new WebApplicationException(e);
		}
		return res;
	}

	/**
	 * Convert legacy request to request parameters
	 */
	private Object makeRequest(Map<String, String[]> queryParams, boolean interactive) throws GeocodingException {
		// Builds an InteractiveRequest when interactive is true, otherwise a FindNearestRequest;
		// the caller casts the returned Object to match the flag it passed.
		Address address = new Address();
		Preferences preferences = new Preferences();
		// Asks the backend for full candidate detail, which the response converters need to fill
		// the legacy output fields.
		preferences.setReturnAllCandidateInfo(true);
		Map<String, String> customPreferences = new HashMap<>();
		List<Double> origin = null;
		String value;

		// construct request
		for (String key : queryParams.keySet()) {
			// Absent keys never reach here, but a key given with an empty value yields "", which
			// later numeric parsing rejects.
			value = getQueryString(key, queryParams);
			// address
			if ("Data.AddressLine1".equals(key)) {
				address.setMainAddressLine(value);
			} else if ("Data.StateProvince".equals(key)) {
				address.setAreaName1(value);
			} else if ("Data.City".equals(key)) {
				address.setAreaName3(value);
			} else if ("Data.PostalCode".equals(key)) {
				address.setPostCode1(value);
			} else if ("Data.Country".equals(key)) {
				address.setCountry(value);
			} else if ("Data.Category".equals(key)) {
				// A fresh map replaces any earlier custom fields, so CATEGORY is the only custom
				// field the address ever carries.
				Map<String, String> custom = new HashMap<>();
				custom.put("CATEGORY", value);
				address.setCustomFields(custom);
			} // key is of origin
			else if ("Data.OriginLatitude".equals(key) || "Data.OriginLongitude".equals(key)) {
				// The origin is built once, on whichever of the two coordinate keys is seen first,
				// and both are read directly from the map. Longitude goes first, then latitude. If
				// only one key is sent, the other reads as "" and makeDouble throws an
				// INVALID_CLIENT_INPUT GeocodingException.
				if (origin == null) {
					origin = new ArrayList<Double>();
					origin.add(makeDouble("Data.OriginLongitude", getQueryString("Data.OriginLongitude", queryParams)));
					origin.add(makeDouble("Data.OriginLatitude", getQueryString("Data.OriginLatitude", queryParams)));
					preferences.setOriginXies(origin);
				}
				// options
			} else if ("Option.GeoCompleteLevel".equals(key)) {
				// handled after the loop
			} else if ("Option.SearchDistance".equals(key)) {
				// Distance applies only when DistanceFromOrigin is "Y", NoRestriction is "N" and a
				// value is present. For example, SearchDistance=5 with those two flags sets 5.0;
				// with NoRestriction absent it is ignored.
				if ("Y".equals(getQueryString("Option.DistanceFromOrigin", queryParams))
						&& "N".equals(getQueryString("Option.NoRestriction", queryParams)) && !value.isEmpty()) {
					preferences.setDistance(makeDouble("Option.SearchDistance", value));
				}
			} else if ("Option.BBoxEast".equals(key) || "Option.BBoxWest".equals(key)
					|| "Option.BBoxNorth".equals(key) || "Option.BBoxSouth".equals(key)) {// bounding box
				if ("Y".equals(queryParams.get("Option.BoundingBox"))
						&& "N".equals(queryParams.get("Option.NoRestriction"))) {
				}

			} else if ("Option.MatchOnAddressNumber".equals(key)) {
				try {
					FieldsMatching matching = new FieldsMatching();
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// text, including "yes", sets false rather than raising an error.
					matching.setMatchOnAddressNumber(Boolean.valueOf(value));
					preferences.setMustMatchFields(matching);
				} catch (Exception e) {
					throw new GeocodingException(String.format("Invalid %s value: %s", key, value),
							ExceptionCode.INVALID_CLIENT_INPUT);
				}

			} else if ("Option.GeoCompleteDictionaryPreference".equals(key)) {
				// based on value set customPreference
				switch (value) {
				// BOTH_AD_UD and unrecognised values add no dictionary key, leaving the backend's
				// default dictionary usage in effect.
				case "BOTH_AD_UD": // Search in both address and
					// user-defined dictionaries.
					break;
				case "UD_ONLY": // Search in user-defined
					// dictionary only.
					customPreferences.put("KEY_CUSTOM_DICTIONARY_USAGE", "USE_CUSTOM_DICTIONARIES_ONLY");
					break;
				case "AD_ONLY": // Search in address-definition
					// dictionary only.
					customPreferences.put("KEY_CUSTOM_DICTIONARY_USAGE", "USE_STANDARD_DICTIONARIES_ONLY");
					break;
				case "PREFER_AD": // also Search in address and
					// user-defined dictionaries, but prefer
					// matches from address dictionary
					customPreferences.put("KEY_CUSTOM_DICTIONARY_USAGE", "PREFER_STANDARD_DICTIONARIES");
					break;
				case "PREFER_UD": // also Search in address and
					// user-defined dictionaries, but prefer
					// matches from user dictionary
					customPreferences.put("KEY_CUSTOM_DICTIONARY_USAGE", "PREFER_CUSTOM_DICTIONARIES");
					break;
				default:
					break;
				}

			} else if ("Option.CoordinateSystem".equals(key)) {
				preferences.setClientCoordSysName(value);
			} else if ("Option.MaxCandidates".equals(key)) {
				try {
					// A non-integer such as "ten" raises NumberFormatException, which is rethrown
					// as "Invalid Option.MaxCandidates value: ten" with INVALID_CLIENT_INPUT.
					preferences.setMaxReturnedCandidates(Integer.valueOf(value));
				} catch (Exception e) {
					throw new GeocodingException(String.format("Invalid %s value: %s", key, value),
							ExceptionCode.INVALID_CLIENT_INPUT);
				}
			} else if ("Option.SearchRadiusUnit".equals(key)) {
				// Unknown or empty unit names fall back to kilometres inside getDistanceUnit.
				preferences.setDistanceUnits(getDistanceUnit(value));
			} else if ("Option.Locale".equals(key)) {
				// Only the exact value ENGLISH is recognised; any other locale leaves the client
				// locale unset.
				if ("ENGLISH".equals(value)) {
					preferences.setClientLocale("en");

				}
			} else if ("Option.FuzzyMatch".equals(key)) {
				// The three legacy fuzzy levels map onto the interactive match modes; any
				// unrecognised value is treated like None and gives STANDARD.
				switch (value) {
				case "None":
					preferences.setMatchMode(InteractiveMatchMode.STANDARD.name());
					break;
				case "Soft_Match":
					preferences.setMatchMode(InteractiveMatchMode.RELAXED.name());
					break;
				case "Hard_Match":
					preferences.setMatchMode(InteractiveMatchMode.CLOSE.name());
					break;
				default:
					preferences.setMatchMode(InteractiveMatchMode.STANDARD.name());
					break;
				}
			}
		}

		// end loop
		// custom preferences
		switch (getQueryString("Option.GeoCompleteLevel", queryParams)) {
		case "GeoCompleteAll":
			customPreferences.put("SEARCH_TYPE", "ALL");
			break;
		case "GeoCompleteAddress":
			customPreferences.put("SEARCH_TYPE", "ADDRESS_COMPLETION");
			break;
		case "GeoCompleteCategory":
			customPreferences.put("SEARCH_TYPE", "POINT_OF_INTEREST_CATEGORY_COMPLETION");
			break;
		case "GeoCompletePOI":
			customPreferences.put("SEARCH_TYPE", "POINT_OF_INTEREST_NAME_COMPLETION");
			break;
		default:
			customPreferences.put("SEARCH_TYPE", "ALL");
			break;
		}

		// Installed after the loop so that both the dictionary-usage key and SEARCH_TYPE are
		// included.
		preferences.setCustomPreferences(customPreferences);
		if (interactive) {
			InteractiveRequest request = new InteractiveRequest();
			request.setAddress(address);
			request.setPreferences(preferences);
			return request;
		}
		FindNearestRequest findNearestRequest = new FindNearestRequest();
		// The find-nearest request takes its origins from the preferences; with no Data.Origin*
		// keys this list stays null.
		findNearestRequest.setOrigins(preferences.getOriginXies());
		findNearestRequest.setPreferences(preferences);
		return findNearestRequest;

	}

	// Compares each enum constant's value() case-insensitively and returns the first match. For
	// example, "mile" matches a constant whose value is "Mile", while null or an unknown name
	// returns KILOMETER.
	public DistanceUnit getDistanceUnit(String value) {
		DistanceUnit unit = DistanceUnit.KILOMETER;
		for (DistanceUnit unit1 : DistanceUnit.values()) {
			if (unit1.value().equalsIgnoreCase(value)) {
				unit = unit1;
				break;
			}
		}
		return unit;
	}

	/**
	 * get Query String value, or an empty string if the key is absent
	 */
	private String getQueryString(String key, Map<String, String[]> queryParams) {
		// Returns only the first value of a repeated parameter, and "" both when the key is
		// missing and when its array is empty, so callers can use equals and switch without null
		// checks.
		if (queryParams.get(key) != null && queryParams.get(key).length > 0) {
			return queryParams.get(key)[0];
		} else {
			return "";
		}
	}

	private double makeDouble(String key, String value) throws GeocodingException {
		try {
			// Accepts any text Double.valueOf parses, including exponent forms such as "1e2".
			// Empty or malformed text becomes a GeocodingException whose message names the key.
			return Double.valueOf(value);
		} catch (Exception e) {
			throw new GeocodingException(String.format("Invalid %s value: %s", key, value),
					ExceptionCode.INVALID_CLIENT_INPUT);
		}
	}

	// XML counterpart of geocodeJson with the same parameter handling; it returns the model object
	// for JAX-RS to marshal instead of a prebuilt string.
	@GET
	@Path("/results.xml")
	@Produces("application/xml")
	public XmlGeoCompleteResponse geocodeXML(@QueryParam("Data.AddressLine1") String data_AddressLine1,
			@QueryParam("Data.City") String data_City, @QueryParam("Data.StateProvince") String data_StateProvince,
			@QueryParam("Data.PostalCode") String data_PostalCode, @QueryParam("Data.Country") String data_Country,
			@QueryParam("Data.Category") String data_Category,
			@QueryParam("Data.OriginLatitude") String data_OriginLatitude,
			@QueryParam("Data.OriginLongitude") String data_OriginLongitude,
			@QueryParam("Option.Database") String option_Database,
			@QueryParam("Option.DatabaseSearchOrder") String option_DatabaseSearchOrder,
			@QueryParam("Option.Path") String option_Path,
			@QueryParam("Option.GeoCompleteLevel") String option_GeoCompleteLevel,
			@QueryParam("Option.NoRestriction") String option_NoRestriction,
			@QueryParam("Option.DistanceFromOrigin") String option_DistanceFromOrigin,
			@QueryParam("Option.SearchDistance") String option_SearchDistance,
			@QueryParam("Option.BoundingBox") String option_BoundingBox,
			@QueryParam("Option.BBoxEast") String option_BBoxEast,
			@QueryParam("Option.BBoxWest") String option_BBoxWest,
			@QueryParam("Option.BBoxNorth") String option_BBoxNorth,
			@QueryParam("Option.BBoxSouth") String option_BBoxSouth,
			@QueryParam("Option.MatchOnAddressNumber") String option_MatchOnAddressNumber,
			@QueryParam("Option.GeoCompleteDictionaryPreference") String option_GeoCompleteDictionaryPreference,
			@QueryParam("Option.CoordinateSystem") String option_CoordinateSystem,
			@QueryParam("Option.MaxCandidates") String option_MaxCandidates,
			@QueryParam("Option.SearchRadiusUnit") String option_SearchRadiusUnit,
			@QueryParam("Option.Locale") String option_Locale, @QueryParam("Option.FuzzyMatch") String option_FuzzyMatch,
			@Context HttpServletRequest request, @Context HttpServletResponse servletResponse) {

		Map<String, String[]> queryMap = request.getParameterMap();
		GeocodeServiceResponse response = null;
		try {
			response = interactive(queryMap, servletResponse);

		} catch (GeocodingException e) {
			// As with JSON, failures are returned as a normal XML body carrying status "F".
			return createExceptionResponseXML(e);
		} catch (LicenseException e) {
			return createExceptionResponseXML(e);
		}
		return ResponseConverter.makeResponseXML(response);
	}

	public GeocodeServiceResponse interactive(Map<String, String[]> queryMap, HttpServletResponse servletResponse)
			throws LicenseException, GeocodingException {
		GeocodeServiceResponse response = null;
		// FindNearestPOI is the only level that switches to a nearest search; every other value,
		// including none, takes the interactive path.
		if ("FindNearestPOI".equals(getQueryString("Option.GeoCompleteLevel", queryMap))) {
			FindNearestRequest findNearestRequest = (FindNearestRequest) makeRequest(queryMap, false);
			response = geocodeService.findNearest(findNearestRequest, null);
		} else {
			InteractiveRequest interactiveRequest = (InteractiveRequest) makeRequest(queryMap, true);
			// The servlet response is passed through so the adaptor can act on it directly.
			response = geocodeService.interactive(interactiveRequest, servletResponse, null);
		}
		return response;
	}

	/**
	 * @param geocodeService
	 *            the geocodeService to set
	 */
	public void setGeocodeService(LocationUtilityAdaptor geocodeService) {
		this.geocodeService = geocodeService;
	}

	// Wraps the failure in a single address entry. A GeocodingException contributes its fault code
	// as the status code, and any other exception gets "Failure". The message becomes the status
	// description.
	private XmlGeoCompleteResponse createExceptionResponseXML(Exception e) {

		ObjectFactory factory = new ObjectFactory();
		XmlGeoCompleteResponse response = factory.createXmlGeoCompleteResponse();
		XmlGeoCompleteResponse.OutputPort out = factory.createXmlGeoCompleteResponseOutputPort();
		XmlResponseAddress address = factory.createXmlResponseAddress();

		if (e instanceof GeocodingException) {
			GeocodingException ge = (GeocodingException) e;
			address.setStatusCode(ge.getFaultInfo().value());
		} else {
			address.setStatusCode("Failure");
		}
		address.setStatus("F");
		address.setStatusDescription(e.getMessage());
		List<XmlResponseAddress> addressList = new ArrayList<>();
		addressList.add(address);
		out.setAddress(addressList);
		response.setOutputPort(out);
		return response;
	}

	// JSON twin of createExceptionResponseXML, building the same one-address failure structure
	// from the JSON model classes.
	private JsonGeoCompleteResponse createExceptionResponseJson(Exception e) {
		ObjectFactory factory = new ObjectFactory();
		JsonGeoCompleteResponse response = factory.createJsonGeoCompleteResponse();
		JsonGeoCompleteResponse.OutputPort out = factory.createJsonGeoCompleteResponseOutputPort();
		JsonResponseAddress address = factory.createJsonResponseAddress();

		if (e instanceof GeocodingException) {
			GeocodingException ge = (GeocodingException) e;
			address.setStatusCode(ge.getFaultInfo().value());
		} else {
			address.setStatusCode("Failure");
		}
		address.setStatus("F");
		address.setStatusDescription(e.getMessage());
		List<JsonResponseAddress> addressList = new ArrayList<>();
		addressList.add(address);
		out.setAddress(addressList);
		response.setOutputPort(out);
		return response;
	}

	// Starts from 500 and returns 400 only when the code equals one of the three listed constants;
	// any other code, including null, stays 500.
	private int getStatusCodeforException(ExceptionCode code) {
		int statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		if (com.mapinfo.dto.ExceptionCode.REQUIRED_PARAMETER_MISSING.equals(code)
				|| com.mapinfo.dto.ExceptionCode.INVALID_CLIENT_INPUT.equals(code)
				|| com.mapinfo.dto.ExceptionCode.COUNTRY_NOT_SUPPORTED.equals(code)) {
			statusCode = HttpServletResponse.SC_BAD_REQUEST;
		}
		return statusCode;
	}

}
