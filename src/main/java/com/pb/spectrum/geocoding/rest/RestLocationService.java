/*
 * Serves the geocoding engine over HTTP through two families of JAX-RS endpoints that all share
 * one injected geocodeService. The native endpoints (geocode, reverseGeocode, capabilities,
 * dictionaries, interactive, keyLookup) each exist with and without a /database/{database} prefix
 * and with plain, .json and .xml suffixes. Each call builds a fresh handler around the shared
 * service and the servlet request, then delegates to it. The ArcGIS-style PBLocator/GeocodeServer
 * endpoints instead call geocodeService directly and hand its result to GeocodeAdapter to build
 * the Response. They take the database from the path or else from the DatabaseResource header, and
 * turn any exception into an encoded error response through createExceptionResponse.
 * setGeocodeService must run before any request arrives, because every endpoint dereferences the
 * field.
 */
package com.pb.spectrum.geocoding.rest;

import com.g1.dcg.license.LicenseException;
import com.mapinfo.arcgis.rest.GeocodeAdapter;
import com.mapinfo.dto.ConfiguredDictionaryResponse;
import com.mapinfo.dto.GeocodeCapabilitiesResponse;
import com.mapinfo.dto.GeocodeRequest;
import com.mapinfo.dto.InteractiveRequest;
import com.mapinfo.dto.KeyLookupRequest;
import com.mapinfo.dto.Preferences;
import com.mapinfo.dto.rest.GeocodeServiceResponse;
import com.mapinfo.dto.rest.GeocodeServiceResponseList;
import com.mapinfo.dto.rest.ReverseGeocodeRequest;
import com.mapinfo.geocode.ExceptionCode;
import com.mapinfo.geocode.GeocodingException;
import com.mapinfo.rest.FindAddressParams;
import com.mapinfo.rest.GeocodeAddressParams;
import com.mapinfo.rest.GeocodeParams;
import com.mapinfo.rest.InteractiveParams;
import com.mapinfo.rest.KeyParams;
import com.mapinfo.rest.ReverseGeocodeParams;
import com.mapinfo.rest.ReverseParams;
import com.mapinfo.rest.SuggestParams;
import com.mapinfo.rest.handlers.GeocodingExceptionHandler;
import com.pb.spectrum.api.security.SystemMethod;
import com.pb.spectrum.geocoding.component.model.GeocodingRuntimeProvider;
import com.pb.spectrum.geocoding.rest.handler.CapabilitiesHandler;
import com.pb.spectrum.geocoding.rest.handler.DictionariesHandler;
import com.pb.spectrum.geocoding.rest.handler.GeocodeHandler;
import com.pb.spectrum.geocoding.rest.handler.InteractiveHandler;
import com.pb.spectrum.geocoding.rest.handler.KeyLookupHandler;
import com.pb.spectrum.geocoding.rest.handler.ReverseGeocodeHandler;
import com.pb.spectrum.globalgeocode.component.LocationUtilityAdaptor;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Rest Service Resource to perform locations services. */
@Path("/")
@Consumes({"application/xml", "application/json"})
public class RestLocationService {
	
    /** Logger for this class and subclasses */
    private static final Logger logger = LoggerFactory.getLogger(RestLocationService.class);

	
	// The single backing service behind every endpoint. It is read on each request and written
	// only by setGeocodeService, so it is null until injection and any request before then fails.
	// Each handler receives this same instance rather than a copy of its own.
	private LocationUtilityAdaptor geocodeService;

	// Header name that the ArcGIS-style endpoints read when the path gives no database. For
	// example, a GET of /arcgis/rest/services/PBLocator/GeocodeServer/suggest sent with the header
	// "DatabaseResource: X" runs against X.
	private static final String DB_RESOURCE = "DatabaseResource";

	// Single-address geocode with the database named in the path. The {geocode:
	// geocode|geocode.json} regex lets one method serve both spellings, and @QueryParam("") binds
	// every query parameter into the GeocodeParams bean.
	@GET
	@Path("/database/{database}/{geocode: geocode|geocode.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponse geocode(@PathParam("database") String dbResource, @QueryParam("") GeocodeParams params,
			@Context HttpServletRequest request) {
		// A new handler per call wraps the shared service and this request, so no per-request
		// state is kept on the resource itself.
		return new GeocodeHandler(geocodeService, request).geocode(dbResource, params);
	}

	// Same operation without the database segment; null is passed as the database argument, so the
	// handler receives no path database.
	@GET
	@Path("{geocode: geocode|geocode.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponse geocode(@QueryParam("") GeocodeParams params,
			@Context HttpServletRequest request) {
		return new GeocodeHandler(geocodeService, request).geocode(null, params);
	}

	// The .xml route lists XML first in @Produces, so XML is chosen when the client's Accept
	// header allows both types. The JSON routes list JSON first.
	@GET
	@Path("/database/{database}/geocode.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse geocodeXML(@PathParam("database") String dbResource,
			@QueryParam("") GeocodeParams params, @Context HttpServletRequest request) {
		// Delegates exactly as the .json route does; only the preferred output type differs.
		return new GeocodeHandler(geocodeService, request).geocode(dbResource, params);
	}

	// Root-level .xml variant; null tells the handler that no path database was given.
	@GET
	@Path("geocode.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse geocodeXML(@QueryParam("") GeocodeParams params,
			@Context HttpServletRequest request) {
		// Delegates with a null database, as the other root-level geocode routes do.
		return new GeocodeHandler(geocodeService, request).geocode(null, params);
	}

	// Batch geocode. The raw body stream goes to the handler unparsed, and the handler returns a
	// list of responses.
	@POST
	@Path("/database/{database}/{geocode: geocode|geocode.json}")
	@Produces({"application/json","application/xml"})
	public GeocodeServiceResponseList geocodeMultiple(@PathParam("database")String dbResource,
			@Context HttpServletRequest request, InputStream requestBody) {
		// The handler owns reading the stream, so the framework performs no entity binding on this
		// route.
		return new GeocodeHandler(geocodeService, request).geocodeMultiple(dbResource, requestBody);
	}

	// Root-level batch variant of the raw-stream route, passing null for the database.
	@POST
	@Path("{geocode: geocode|geocode.json}")
	@Produces({"application/json","application/xml"})
	public GeocodeServiceResponseList geocodeMultiple(@Context HttpServletRequest request,
			InputStream requestBody) {
		return new GeocodeHandler(geocodeService, request).geocodeMultiple(null, requestBody);
	}

	// Unlike the JSON batch routes, the XML route lets JAX-RS unmarshal the body into a
	// GeocodeRequest entity before the handler's geocodeMultiple overload runs.
	@POST
	@Path("geocode.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponseList geocodeXMLMultiple(GeocodeRequest request, @Context HttpServletRequest servletRequest) {
		// Passes null for the database, because this path has no database segment.
		return new GeocodeHandler(geocodeService, servletRequest).geocodeMultiple(null, request);
	}

	// XML batch with a path database. The entity is bound from the body as on the root .xml route.
	@POST
	@Path("/database/{database}/geocode.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponseList geocodeXMLMultiple(@PathParam("database") String dbResource,
			GeocodeRequest request, @Context HttpServletRequest servletRequest) {
		return new GeocodeHandler(geocodeService, servletRequest).geocodeMultiple(dbResource, request);
	}

	// Reverse geocode of one point. ReverseGeocodeParams is filled from all query parameters, and
	// the path database is forwarded.
	@GET
	@Path("/database/{database}/{parameter: reverseGeocode|reverseGeocode.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponse reverseGeocode(@PathParam("database") String dbResource,
			@QueryParam("") ReverseGeocodeParams params, @Context HttpServletRequest request) {
		// Fresh ReverseGeocodeHandler per call around the shared service.
		return new ReverseGeocodeHandler(geocodeService, request).reverseGeocode(dbResource, params);
	}

	// Root-level reverse geocode; null is passed as the database.
	@GET
	@Path("{parameter: reverseGeocode|reverseGeocode.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponse reverseGeocode(@QueryParam("") ReverseGeocodeParams params,
			@Context HttpServletRequest request) {
		return new ReverseGeocodeHandler(geocodeService, request).reverseGeocode(null, params);
	}

	// XML-preferred reverse geocode without a database segment.
	@GET
	@Path("reverseGeocode.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse reverseGeocodeXML(@QueryParam("") ReverseGeocodeParams params,
			@Context HttpServletRequest request) {
		return new ReverseGeocodeHandler(geocodeService, request).reverseGeocode(null, params);
	}

	// XML-preferred reverse geocode with a path database.
	@GET
	@Path("/database/{database}/reverseGeocode.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse reverseGeocodeXML(@PathParam("database") String dbResource,
			@QueryParam("") ReverseGeocodeParams params, @Context HttpServletRequest request) {
		return new ReverseGeocodeHandler(geocodeService, request).reverseGeocode(dbResource, params);
	}

	
	// Batch reverse geocode from a raw body stream, which the handler parses; null is passed as
	// the database.
	@POST
	@Path("{parameter: reverseGeocode|reverseGeocode.json}")
	@Produces({"application/json","application/xml"})
	public GeocodeServiceResponseList reverseGeocodeMultiple(@Context HttpServletRequest request,
			InputStream requestBody) {
		return new ReverseGeocodeHandler(geocodeService, request).reverseGeocodeMultiple(null, requestBody);
	}
	
	// Batch reverse geocode from a raw stream, with a path database.
	@POST
	@Path("/database/{database}/{parameter: reverseGeocode|reverseGeocode.json}")
	@Produces({"application/json","application/xml"})
	public GeocodeServiceResponseList reverseGeocodeMultiple(@PathParam("database") String dbResource,
			@Context HttpServletRequest request, InputStream requestBody) {
		return new ReverseGeocodeHandler(geocodeService, request).reverseGeocodeMultiple(dbResource, requestBody);
	}

	// XML batch reverse geocode. The framework binds the body into a ReverseGeocodeRequest rather
	// than passing the stream through.
	@POST
	@Path("reverseGeocode.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponseList reverseGeocodXMLMultiple(@Context HttpServletRequest servletRequest,
			 ReverseGeocodeRequest request) {
		return new ReverseGeocodeHandler(geocodeService, servletRequest).reverseGeocodeMultiple(null, request);
	}
	
	// XML batch reverse geocode with a path database and a bound ReverseGeocodeRequest.
	@POST
	@Path("/database/{database}/reverseGeocode.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponseList reverseGeocodXMLMultiple(@PathParam("database") String dbResource,
			@Context HttpServletRequest servletRequest, ReverseGeocodeRequest request) {
		return new ReverseGeocodeHandler(geocodeService, servletRequest).reverseGeocodeMultiple(dbResource, request);
	}

	// Capabilities lookup filtered by the country, operation and class query parameters. Any of
	// these is null when absent. The database is the last argument, null here.
	@GET
	@Path("{parameter: capabilities|capabilities.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeCapabilitiesResponse getCapabilities(@QueryParam("country") String country, @QueryParam("operation") String operation, @QueryParam("class") String clazz, @Context HttpServletRequest request) {
		// The "class" parameter is bound to clazz because class is a reserved word in Java.
		return new CapabilitiesHandler(geocodeService, request).getCapabilities(country, operation, clazz, null);
	}

	// Capabilities with a path database, which the handler receives as its fourth argument.
	@GET
	@Path("/database/{database}/{parameter: capabilities|capabilities.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeCapabilitiesResponse getCapabilities(@PathParam("database") String dbResource,@QueryParam("country") String country, @QueryParam("operation") String operation, @QueryParam("class") String clazz, @Context HttpServletRequest request) {
		return new CapabilitiesHandler(geocodeService, request).getCapabilities(country, operation, clazz, dbResource);
	}

	// XML-preferred capabilities without a database segment.
	@GET
	@Path("capabilities.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeCapabilitiesResponse getCapabilitiesXML(@QueryParam("country") String country, @QueryParam("operation") String operation, @QueryParam("class") String clazz, @Context HttpServletRequest request) {
		return new CapabilitiesHandler(geocodeService, request).getCapabilities(country, operation, clazz, null);
	}

	// XML-preferred capabilities with a path database.
	@GET
	@Path("/database/{database}/capabilities.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeCapabilitiesResponse getCapabilitiesXML(@PathParam("database") String database, @QueryParam("country") String country, @QueryParam("operation") String operation, @QueryParam("class") String clazz, @Context HttpServletRequest request) {
		return new CapabilitiesHandler(geocodeService, request).getCapabilities(country, operation, clazz, database);
	}

	// Lists configured dictionaries, optionally filtered by country; a null database means none
	// came from the path.
	@GET
	@Path("{parameter: dictionaries|dictionaries.json}")
	@Produces({"application/json", "application/xml"})
	public ConfiguredDictionaryResponse getConfiguredDictionaries(@QueryParam("country") String country, @Context HttpServletRequest request) {
		return new DictionariesHandler(geocodeService, request).getConfiguredDictionaries(country, null);
	}

	// Dictionaries with a path database.
	@GET
	@Path("/database/{database}/{parameter: dictionaries|dictionaries.json}")
	@Produces({"application/json", "application/xml"})
	public ConfiguredDictionaryResponse getConfiguredDictionaries(@PathParam("database") String dbResource,@QueryParam("country") String country, @Context HttpServletRequest request) {
		return new DictionariesHandler(geocodeService, request).getConfiguredDictionaries(country, dbResource);
	}


	// XML-preferred dictionaries without a database segment.
	@GET
	@Path("dictionaries.xml")
	@Produces({"application/xml", "application/json"})
	public ConfiguredDictionaryResponse getConfiguredDictionariesXML(@QueryParam("country") String country, @Context HttpServletRequest request) {
		return new DictionariesHandler(geocodeService, request).getConfiguredDictionaries(country, null);
	}
	// XML-preferred dictionaries with a path database.
	@GET
	@Path("/database/{database}/dictionaries.xml")
	@Produces({"application/xml", "application/json"})
	public ConfiguredDictionaryResponse getConfiguredDictionariesXML(@PathParam("database") String dbResource,
			@QueryParam("country") String country, @Context HttpServletRequest request) {
		return new DictionariesHandler(geocodeService, request).getConfiguredDictionaries(country, dbResource);
	}

	private GeocodeServiceResponse interactiveInternal(String dbResource, InteractiveParams params,
			HttpServletRequest request, HttpServletResponse servletResponse) throws LicenseException, GeocodingException {
		String resource = null;
		if (StringUtils.isEmpty(dbResource)) {
			resource = request.getHeader(DB_RESOURCE);
		} else {
			resource = dbResource;
		}
		return geocodeService.interactive(params, servletResponse, resource);
	}

	// Interactive lookup. Unlike the other native handlers, InteractiveHandler is also given the
	// servlet response object, so it can act on the outgoing response as well as the request.
	@GET
	@Path("{parameter: interactive|interactive.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponse interactive(@QueryParam("") InteractiveParams params,
			@Context HttpServletRequest request, @Context HttpServletResponse servletResponse) {
		return new InteractiveHandler(geocodeService, request, servletResponse).interactive(null, params);
	}

	// Interactive lookup with a path database.
	@GET
	@Path("/database/{database}/{parameter: interactive|interactive.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponse interactive(@PathParam("database") String database,
			@QueryParam("") InteractiveParams params, @Context HttpServletRequest request,
			@Context HttpServletResponse servletResponse) {
		return new InteractiveHandler(geocodeService, request, servletResponse).interactive(database, params);
	}

	// XML-preferred interactive GET without a database segment.
	@GET
	@Path("/interactive.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse interactiveXml(@QueryParam("") InteractiveParams params,
			@Context HttpServletRequest request, @Context HttpServletResponse servletResponse) {
		return new InteractiveHandler(geocodeService, request, servletResponse).interactive(null, params);
	}

	// XML-preferred interactive GET with a path database.
	@GET
	@Path("/database/{database}/interactive.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse interactiveXml(@PathParam("database") String database,
			@QueryParam("") InteractiveParams params, @Context HttpServletRequest request,
			@Context HttpServletResponse servletResponse) {
		return new InteractiveHandler(geocodeService, request, servletResponse).interactive(database, params);
	}

	// POST interactive hands the raw body to interactivePost and returns a single response, not a
	// list as the geocode batch routes do.
	@POST
	@Path("{parameter: interactive|interactive.json}")
	@Produces({"application/json","application/xml"})
	public GeocodeServiceResponse interactive(@Context HttpServletRequest request,
			InputStream requestBody, @Context HttpServletResponse servletResponse) {
		return new InteractiveHandler(geocodeService, request, servletResponse).interactivePost(null, requestBody);
	}

	// POST interactive with a path database, reading the raw body stream.
	@POST
	@Path("/database/{database}/{parameter: interactive|interactive.json}")
	@Produces({"application/json","application/xml"})
	public GeocodeServiceResponse interactive(@PathParam("database") String database,
			@Context HttpServletRequest request, InputStream requestBody,
			@Context HttpServletResponse servletResponse) {
		return new InteractiveHandler(geocodeService, request, servletResponse).interactivePost(database, requestBody);
	}

	// XML POST interactive binds the body into an InteractiveRequest entity and uses the matching
	// interactivePost overload.
	@POST
	@Path("/interactive.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse interactiveXml(InteractiveRequest request, @Context HttpServletRequest servletRequest,
			@Context HttpServletResponse servletResponse) {
		return new InteractiveHandler(geocodeService, servletRequest, servletResponse).interactivePost(null, request);
	}
	
	// XML POST interactive with a path database and a bound InteractiveRequest.
	@POST
	@Path("/database/{database}/interactive.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse interactiveXml(InteractiveRequest request, @PathParam("database") String database,
			@Context HttpServletRequest servletRequest, @Context HttpServletResponse servletResponse) {
		return new InteractiveHandler(geocodeService, servletRequest, servletResponse).interactivePost(database, request);
	}

	// Single key lookup. KeyParams is filled from all query parameters.
	@GET
	@Path("{parameter: keyLookup|keyLookup.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponse keyLookup(@QueryParam("") KeyParams request,
			@Context HttpServletRequest servletRequest) {
		return new KeyLookupHandler(geocodeService, servletRequest).keyLookup(null, request);
	}

	// Key lookup with a path database.
	@GET
	@Path("/database/{database}/{parameter: keyLookup|keyLookup.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponse keyLookup(@PathParam("database") String database,
			@QueryParam("") KeyParams request, @Context HttpServletRequest servletRequest) {
		return new KeyLookupHandler(geocodeService, servletRequest).keyLookup(database, request);
	}

	// XML-preferred key lookup without a database segment.
	@GET
	@Path("/keyLookup.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse keyLookupXml(@QueryParam("") KeyParams request,
			@Context HttpServletRequest servletRequest) {
		return new KeyLookupHandler(geocodeService, servletRequest).keyLookup(null, request);
	}

	// XML-preferred key lookup with a path database.
	@GET
	@Path("/database/{database}/keyLookup.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponse keyLookupXml(@PathParam("database") String database,
			@QueryParam("") KeyParams request, @Context HttpServletRequest servletRequest) {
		return new KeyLookupHandler(geocodeService, servletRequest).keyLookup(database, request);
	}

	// Batch key lookup. Unlike the geocode and reverseGeocode JSON batches, this route binds the
	// body into a KeyLookupRequest entity instead of passing a raw stream.
	@POST
	@Path("{parameter: keyLookup|keyLookup.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponseList keyLookupMultiple(
			KeyLookupRequest request, @Context HttpServletRequest servletRequest) {
		return new KeyLookupHandler(geocodeService, servletRequest).keyLookupMultiple(null, request);
	}

	// Batch key lookup with a path database; the bound entity goes to the handler with it.
	@POST
	@Path("/database/{database}/{parameter: keyLookup|keyLookup.json}")
	@Produces({"application/json", "application/xml"})
	public GeocodeServiceResponseList keyLookupMultiple(
			KeyLookupRequest request, @PathParam("database") String dbResource, @Context HttpServletRequest servletRequest) {
		return new KeyLookupHandler(geocodeService, servletRequest).keyLookupMultiple(dbResource, request);
	}

	// XML-preferred batch key lookup without a database segment.
	@POST
	@Path("/keyLookup.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponseList keyLookupXmlMultiple(KeyLookupRequest request,
			@Context HttpServletRequest servletRequest) {
		return new KeyLookupHandler(geocodeService, servletRequest).keyLookupMultiple(null, request);
	}

	// XML-preferred batch key lookup with a path database.
	@POST
	@Path("/database/{database}/keyLookup.xml")
	@Produces({"application/xml", "application/json"})
	public GeocodeServiceResponseList keyLookupXmlMultiple(KeyLookupRequest request,
			@PathParam("database") String dbResource, @Context HttpServletRequest servletRequest) {
		return new KeyLookupHandler(geocodeService, servletRequest).keyLookupMultiple(dbResource, request);
	}

	// ArcGIS-style capabilities at the root. The path regex matches both GeocodeServer and
	// GeocodeServer/addressFields, so both return the same capabilities document. "f" selects the
	// format, and "callback" is passed through to GeocodeAdapter. Without a path segment, the
	// database can come only from the header.
	@SystemMethod
	@GET
	@Path("/{a:arcgis/rest/services/PBLocator/GeocodeServer/addressFields|arcgis/rest/services/PBLocator/GeocodeServer}")
	@Produces(MediaType.APPLICATION_JSON)	
	public Response getCapabilities(@QueryParam("f") String format,@QueryParam("callback") String callback,
									@Context HttpHeaders headers) throws GeocodingException {
		try {
			// getFirst yields null when the header is absent, and that null is forwarded to the
			// service as the database.
			String database = headers.getRequestHeaders().getFirst(DB_RESOURCE);
			// The service builds capabilities for the requested format and database, and
			// GeocodeAdapter turns them into the HTTP Response using format and callback.
			return GeocodeAdapter.getCapabilities(format, callback, this.geocodeService.getCapabilities(format, database));
		} catch (Exception e) {
			// Every failure, of any exception type, is rethrown as a WebApplicationException. Its
			// response is the encoded error, so the client gets an error body instead of a bare
			// server fault.
			throw new WebApplicationException(createExceptionResponse(e,MediaType.APPLICATION_JSON));
		}
	}
	// Capabilities with a path database. resolveDatabase keeps the path value when it is non-empty
	// and falls back to the header otherwise.
	@SystemMethod
	@GET
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer")
	@Produces(MediaType.APPLICATION_JSON)	
	public Response getCapabilities(@QueryParam("f") String format,@QueryParam("callback") String callback, 
			@PathParam("database") String database, @Context HttpHeaders headers) throws GeocodingException {
		try {
			// For example, path "A" with header "B" resolves to "A". An empty path value with
			// header "B" resolves to "B".
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.getCapabilities(format, callback, this.geocodeService.getCapabilities(format, database));
		} catch (Exception e) {
			throw new WebApplicationException(this.createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}
	
	// addressFields under a database path returns the same capabilities call as the GeocodeServer
	// route above.
	@SystemMethod
	@GET
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer/addressFields")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCapabilitiesAddressFields(@QueryParam("f") String format,
			@QueryParam("callback") String callback, @PathParam("database") String database,
			@Context HttpHeaders headers) throws GeocodingException {
		try {
			// Same path-then-header resolution as the other database routes.
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.getCapabilities(format, callback, this.geocodeService.getCapabilities(format, database));
		} catch (Exception e) {
			throw new WebApplicationException(this.createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}
	
	// Form-encoded POST twin of the root capabilities GET. f and callback are read from form
	// fields instead of the query string.
	@SystemMethod
	@POST
	@Consumes({"application/x-www-form-urlencoded"})
	@Path("/{a:arcgis/rest/services/PBLocator/GeocodeServer/addressFields|arcgis/rest/services/PBLocator/GeocodeServer}")
	@Produces(MediaType.APPLICATION_JSON)	
	public Response getCapabilitiesPost(@FormParam("f") String format,@FormParam("callback") String callback, 
										@Context HttpHeaders headers) throws WebApplicationException {
		try {
			// The database comes only from the header, as on the GET twin.
			String database = headers.getRequestHeaders().getFirst(DB_RESOURCE);
			return GeocodeAdapter.getCapabilities(format, callback, this.geocodeService.getCapabilities(format, database));
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e,MediaType.APPLICATION_JSON));
		}
	}
	// Form-encoded POST capabilities with a path database.
	@SystemMethod
	@POST
	@Consumes({"application/x-www-form-urlencoded"})
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer")
	@Produces(MediaType.APPLICATION_JSON)	
	public Response getCapabilitiesPost(@FormParam("f") String format,@FormParam("callback") String callback, 
			@PathParam("database") String database, @Context HttpHeaders headers) throws WebApplicationException {
		try {
			// Path value first, then header.
			database = resolveDatabase(database,  headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.getCapabilities(format, callback, this.geocodeService.getCapabilities(format, database));
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e,MediaType.APPLICATION_JSON));
		}
	}

	// Form-encoded POST addressFields with a path database; it produces the same capabilities
	// document.
	@SystemMethod
	@POST
	@Consumes({"application/x-www-form-urlencoded"})
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer/addressFields")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCapabilitiesAddressFieldsPost(@FormParam("f") String format,
			@FormParam("callback") String callback, @PathParam("database") String database,
			@Context HttpHeaders headers) throws WebApplicationException {
		try {
			// Path value first, then header.
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.getCapabilities(format, callback, this.geocodeService.getCapabilities(format, database));
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}

	// ArcGIS findAddressCandidates. The service searches with the bound FindAddressParams, and
	// GeocodeAdapter builds the response from the params, the results and the request headers.
	// That is why the route can produce either JSON or application/javascript.
	@SystemMethod
	@GET
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer/findAddressCandidates")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response findAddressCandidates(@QueryParam("") FindAddressParams request,
			@PathParam("database") String database, @Context HttpHeaders headers) throws WebApplicationException {
		try {
			// Resolve the database before the search, because the service call needs it.
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			// Arguments are evaluated left to right, so the service search runs before the adapter
			// formats anything. A failure in either step lands in the catch below.
			return GeocodeAdapter.findAddressCandidates(request,
					this.geocodeService.findAddressCandidates(request, database), headers.getRequestHeaders());
		} catch (Exception e) {
			// Errors are always encoded as JSON here, even though the route also produces
			// application/javascript.
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}

	}

	// Root-level findAddressCandidates; the database comes only from the DatabaseResource header
	// and is null when it is absent.
	@SystemMethod
	@GET
	@Path("/arcgis/rest/services/PBLocator/GeocodeServer/findAddressCandidates")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response findAddressCandidates(@QueryParam("") FindAddressParams request,
			@Context HttpHeaders headers) throws WebApplicationException {
		try {
			String database = headers.getRequestHeaders().getFirst(DB_RESOURCE);
			return GeocodeAdapter.findAddressCandidates(request,
					this.geocodeService.findAddressCandidates(request, database), headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}

	}

	// Form-encoded POST findAddressCandidates with a path database. @FormParam("") binds every
	// form field into the params bean.
	@SystemMethod
	@POST
	@Consumes("application/x-www-form-urlencoded")
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer/findAddressCandidates")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response findAddressCandidatesPost(@FormParam("") FindAddressParams params,
			@PathParam("database") String database, @Context HttpHeaders headers) throws WebApplicationException {
		try {
			// Path value first, then header.
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.findAddressCandidates(params,
					this.geocodeService.findAddressCandidates(params, database), headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}
	// Form-encoded POST findAddressCandidates at the root, with the database taken only from the
	// header.
	@SystemMethod
	@POST
	@Consumes("application/x-www-form-urlencoded")
	@Path("/arcgis/rest/services/PBLocator/GeocodeServer/findAddressCandidates")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response findAddressCandidatesPost(@FormParam("") FindAddressParams params,
			@Context HttpHeaders headers) throws WebApplicationException {
		try {
			String database = headers.getRequestHeaders().getFirst(DB_RESOURCE);
			return GeocodeAdapter.findAddressCandidates(params,
					this.geocodeService.findAddressCandidates(params, database), headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}

	// ArcGIS suggest with a path database. The service produces suggestions for the bound
	// SuggestParams, and the adapter formats them using the request headers.
	@SystemMethod
	@GET
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer/suggest")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response suggest(@QueryParam("") SuggestParams request,
			@PathParam("database") String database, @Context HttpHeaders headers) throws WebApplicationException {
		try {
			// Path value first, then header.
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.suggest(request, this.geocodeService.suggest(request, database),
					headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}

	}

	// Root-level suggest, with the database taken from the header only.
	@SystemMethod
	@GET
	@Path("/arcgis/rest/services/PBLocator/GeocodeServer/suggest")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response suggest(@QueryParam("") SuggestParams request,
			@Context HttpHeaders headers) throws WebApplicationException {
		try {
			String database = headers.getRequestHeaders().getFirst(DB_RESOURCE);
			return GeocodeAdapter.suggest(request, this.geocodeService.suggest(request, database),
					headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}

	}

	// ArcGIS-style reverse geocode with a path database. It uses ReverseParams and GeocodeAdapter,
	// not the native ReverseGeocodeHandler.
	@SystemMethod
	@GET
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer/reverseGeocode")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response reverseGeocode(@QueryParam("") ReverseParams params,
			@PathParam("database") String database, @Context HttpHeaders headers) throws WebApplicationException {
		try {
			// Path value first, then header.
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.reverseGeocode(params, this.geocodeService.reverseGeocode(params, database),
					headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}

	}

	// Root-level ArcGIS reverse geocode, with the database taken from the header only.
	@SystemMethod
	@GET
	@Path("/arcgis/rest/services/PBLocator/GeocodeServer/reverseGeocode")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response reverseGeocode(@QueryParam("") ReverseParams params,
			@Context HttpHeaders headers) throws WebApplicationException {
		try {
			String database = headers.getRequestHeaders().getFirst(DB_RESOURCE);
			return GeocodeAdapter.reverseGeocode(params, this.geocodeService.reverseGeocode(params, database),
					headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}

	}
	// Form-encoded POST reverse geocode with a path database.
	@SystemMethod
	@POST
	@Consumes("application/x-www-form-urlencoded")
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer/reverseGeocode")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response reverseGeocodePost(@FormParam("") ReverseParams params,
			@PathParam("database") String database, @Context HttpHeaders headers) throws WebApplicationException {
		try {
			// Path value first, then header.
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.reverseGeocode(params, this.geocodeService.reverseGeocode(params, database),
					headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}
	// Form-encoded POST reverse geocode at the root, with the database taken from the header.
	@SystemMethod
	@POST
	@Consumes("application/x-www-form-urlencoded")
	@Path("/arcgis/rest/services/PBLocator/GeocodeServer/reverseGeocode")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response reverseGeocodePost(@FormParam("") ReverseParams params,
			@Context HttpHeaders headers) throws WebApplicationException {
		try {
			String database = headers.getRequestHeaders().getFirst(DB_RESOURCE);
			return GeocodeAdapter.reverseGeocode(params, this.geocodeService.reverseGeocode(params, database),
					headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}

	// ArcGIS batch geocodeAddresses with a path database. The service geocodes the bound
	// GeocodeAddressParams, and the adapter formats the results.
	@SystemMethod
	@GET
	@Path("/database/{database}/arcgis/rest/services/PBLocator/GeocodeServer/geocodeAddresses")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response geocodeAddresses(@QueryParam("") GeocodeAddressParams params,
			@PathParam("database") String database, @Context HttpHeaders headers) throws WebApplicationException {
		try {
			// Path value first, then header.
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.geocodeAddresses(params, this.geocodeService.geocodeAddresses(params, database),
					headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}

	// Root-level geocodeAddresses GET, with the database taken from the header only.
	@SystemMethod
	@GET
	@Path("/arcgis/rest/services/PBLocator/GeocodeServer/geocodeAddresses")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response geocodeAddresses(@QueryParam("") GeocodeAddressParams params,  @Context HttpHeaders headers) throws WebApplicationException {
		try {
			String database = headers.getRequestHeaders().getFirst(DB_RESOURCE);
			return GeocodeAdapter.geocodeAddresses(params, this.geocodeService.geocodeAddresses(params, database),
					headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}
	// Form-encoded POST geocodeAddresses at the root, with the database taken from the header
	// only.
	@SystemMethod
	@POST
	@Consumes("application/x-www-form-urlencoded")
	@Path("/arcgis/rest/services/PBLocator/GeocodeServer/geocodeAddresses")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response geocodeAddressesPost(@FormParam("") GeocodeAddressParams params, @Context HttpHeaders headers) throws WebApplicationException {
		try {
			String database = headers.getRequestHeaders().getFirst(DB_RESOURCE);
			return GeocodeAdapter.geocodeAddresses(params, this.geocodeService.geocodeAddresses(params, database),
					headers.getRequestHeaders());
		} catch (Exception e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}
	// Form-encoded POST geocodeAddresses with a path database.
	@SystemMethod
	@POST
	@Consumes("application/x-www-form-urlencoded")
	@Path("database/{database}/arcgis/rest/services/PBLocator/GeocodeServer/geocodeAddresses")
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response geocodeAddressesPost(@FormParam("") GeocodeAddressParams params,
			@PathParam("database") String database, @Context HttpHeaders headers) throws WebApplicationException {
		try {
			// Path value first, then header.
			database = resolveDatabase(database, headers.getRequestHeaders().getFirst(DB_RESOURCE));
			return GeocodeAdapter.geocodeAddresses(params, this.geocodeService.geocodeAddresses(params, database),
					headers.getRequestHeaders());
		} catch (GeocodingException  | LicenseException e) {
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_XML));
		} catch (Exception e) {
			// Any other exception is encoded as JSON and reported as an internal error.
			throw new WebApplicationException(createExceptionResponse(e, MediaType.APPLICATION_JSON));
		}
	}

	// Picks the database for ArcGIS routes. StringUtils.isNotEmpty is false for both null and "",
	// so either one falls through to the header value, which may itself be null. Whitespace such
	// as " " counts as non-empty and is kept. Examples: ("A", "B") gives "A", ("", "B") gives "B",
	// and (null, null) gives null.
	private String resolveDatabase(String database, String fromHeader) {
		String resolvedDatabase;
		if (StringUtils.isNotEmpty(database)) {
			resolvedDatabase = database;
		} else {
			resolvedDatabase = fromHeader;
		}
		return resolvedDatabase;
	}

	// Builds the ArcGIS info document by string concatenation from fixed values. The result is
	// {"currentVersion":10.51,"fullVersion":"10.5.1","soapUrl":"","secureSoapUrl":"","owningSystemUrl":"","authInfo":{"isTokenBasedSecurity":false,"tokenServicesUrl":""}}.
	private Response infoInternal(String database) {
		// The double is concatenated through its string form, so it appears unquoted as the JSON
		// number 10.51. fullVersion is quoted as a string.
		double currentVersion = 10.51;
		String fullVersion = "10.5.1";
		String soapUrl = "";
		String secureSoapUrl = "";
		String owningSystemUrl = "";
		String tokenServicesUrl = "";
		// The braces and quotes are written by hand, so any change to a field must keep the commas
		// and quoting balanced or the body stops being valid JSON.
		String response = "{" +
				"\"currentVersion\":"+ currentVersion+"," +
				"\"fullVersion\":\""+fullVersion+"\"," +
				"\"soapUrl\":\""+soapUrl+"\"," +
				"\"secureSoapUrl\":\""+secureSoapUrl+"\"," +
				"\"owningSystemUrl\":\""+owningSystemUrl+"\"," +
				"\"authInfo\":{" +
				"\"isTokenBasedSecurity\":false," +
				"\"tokenServicesUrl\":\""+tokenServicesUrl+"\"" +
				"}" +
				"}";

		// Returned with status 200 and an explicit JSON media type.
		return Response.ok(response, MediaType.APPLICATION_JSON).build();

	}

	// Info under a database path, delegating to infoInternal. Unlike the GeocodeServer routes, it
	// carries no @SystemMethod annotation.
	@GET
	@Path("/database/{database}/arcgis/rest/info")
	@Produces(MediaType.APPLICATION_JSON)
	public Response info(@PathParam("database") String database) {

		return infoInternal(database);

	}

	// Root-level info; passes null to infoInternal.
	@GET
	@Path("/arcgis/rest/info")
	@Produces(MediaType.APPLICATION_JSON)
	public Response info() {
		return infoInternal(null);

	}

	// Returns the injected service typed as GeocodingRuntimeProvider; the result is null until
	// setGeocodeService has run.
	public GeocodingRuntimeProvider getGeoSvcRuntimeProvide() {
		return geocodeService;
	}

	// Setter injection point. Replacing the service affects every later request, because handlers
	// are built from this field on each call.
	public void setGeocodeService(LocationUtilityAdaptor geocodeService) {
		this.geocodeService = geocodeService;
	}

    /**
     * Wraps an exception into an encoded response.
     *
     * @param exception The exception
     *
     * @return The response with the encoded exception
     */
    private Response createExceptionResponse(Object exception, String mediaType){
        // Normalises any failure into a GeocodingException. A LicenseException becomes
        // DATA_NOT_LICENSED with its own message. A GeocodingException passes through unchanged.
        // Anything else becomes INTERNAL_ERROR, with its message prefixed and the original kept as
        // the cause. The argument is cast to Exception in the last branch, which matches every
        // caller here, since each passes a caught exception.
        final GeocodingException e;

        // LicenseException is tested first, so a licensing failure is reported as unlicensed data
        // rather than falling into the generic internal-error branch.
        if(exception instanceof LicenseException) {
        	e =  new GeocodingException(((LicenseException)exception).getMessage(), ExceptionCode.DATA_NOT_LICENSED);
        } else if (exception instanceof GeocodingException) {

            e = (GeocodingException)exception;
        } else {
            // For example, an IllegalStateException with message "x" becomes "An error occurred
            // while processing request, x" with code INTERNAL_ERROR.
            e = new GeocodingException(String.format("An error occurred while processing request, %s",
            		((Exception)exception).getMessage()), ExceptionCode.INTERNAL_ERROR, (Exception) exception);
        }

        // Logged at debug level only, together with the fault info and the stack trace, so routine
        // client errors do not flood higher log levels.
        logger.debug(String.format("%s: %s", e.getFaultInfo(), e.getMessage()), e);

       
        // A new GeocodingExceptionHandler per call turns the normalised exception into the HTTP
        // Response carried by the WebApplicationException.
        GeocodingExceptionHandler handler = new GeocodingExceptionHandler();
        return handler.toResponse(e);
    }

	private void checkAndModifyRequest(GeocodeRequest request) {
		Preferences prefs = request.getPreferences();
		if(null == prefs) {
			prefs = new Preferences();
			request.setPreferences(prefs);
		}
		Map<String, String> options = prefs.getCustomPreferences();
		if(options == null) {
			request.getPreferences().setCustomPreferences(new HashMap<String,String>());
		}
	}
}
