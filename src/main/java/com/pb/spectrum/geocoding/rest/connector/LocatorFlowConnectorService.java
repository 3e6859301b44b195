/*
 * Routes ArcGIS GeocodeServer-style URLs under /flow-connector/{serviceNames}/arcgis/rest/ to
 * handler classes, which build the responses. Most operations come in a GET form that binds query
 * parameters and a POST form that binds url-encoded form fields, and both call the same handler
 * method. Every request creates a new handler. The geocoding handlers receive the
 * productServiceManager passed to setProductServiceManager, so that setter must run before such
 * requests arrive. The capabilities handler instead receives the injected UriInfo, and info
 * returns a fixed JSON body without using any handler.
 */
package com.pb.spectrum.geocoding.rest.connector;

import com.mapinfo.rest.FindAddressParams;
import com.mapinfo.rest.GeocodeAddressParams;
import com.mapinfo.rest.ReverseParams;
import com.mapinfo.rest.SuggestParams;
import com.pb.spectrum.api.product.service.ProductServiceManager;
import com.pb.spectrum.api.security.SystemMethod;
import com.pb.spectrum.geocoding.rest.connector.adapter.CapabilitiesHandler;
import com.pb.spectrum.geocoding.rest.connector.adapter.FindAddressHandler;
import com.pb.spectrum.geocoding.rest.connector.adapter.GeocodeAddressesHandler;
import com.pb.spectrum.geocoding.rest.connector.adapter.ReverseGeocodeHandler;
import com.pb.spectrum.geocoding.rest.connector.adapter.SuggestHandler;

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
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exposes the Spectrum geocoding services through an ArcGIS-style
 * GeocodeServer REST interface.
 */
@Path("/")
@Consumes({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
public class LocatorFlowConnectorService {

	private static final Logger logger = LoggerFactory.getLogger(LocatorFlowConnectorService.class);

	// Stays null until setProductServiceManager is called and is passed unchanged to the find,
	// geocode, suggest and reverse handlers; only the setter assigns it.
	private ProductServiceManager productServiceManager;

	// Filled in by JAX-RS for the current request; only the capabilities handler receives it,
	// which gives that handler the request URI.
	@Context      
	UriInfo uriInfo;

	/***
	 * Get Capabilities as GET Method
	 * @param format
	 * @param callback
	 * @return the capabilities response
	 */
	@SystemMethod
	@GET
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCapabilities(@QueryParam("f") String format,
			@QueryParam("callback") String callback,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers) 
	{
		// A new CapabilitiesHandler per call means no handler state is shared between requests;
		// the format, callback and serviceNames values are passed through untouched.
		return new CapabilitiesHandler().getCapabilities(format, callback, serviceNames, headers, uriInfo);
	}

	// Makes the same handler call as getCapabilities, so any difference between the root and
	// addressFields responses can only come from the request path carried in uriInfo.
	@SystemMethod
	@GET
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer/addressFields")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCapabilitiesAddressFields(@QueryParam("f") String format,
			@QueryParam("callback") String callback,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers )
	{
		return new CapabilitiesHandler().getCapabilities(format, callback, serviceNames, headers, uriInfo);
	}

	//POST 

	@SystemMethod
	@POST
	@Consumes({ "application/x-www-form-urlencoded" })
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer")	
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCapabilitiesPost(@FormParam("f") String format,
			@FormParam("callback") String callback,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers)
	{
		return new CapabilitiesHandler().getCapabilities(format, callback, serviceNames, headers, uriInfo);
	}

	// POST twin of getCapabilitiesAddressFields: the f and callback values come from form fields
	// instead of the query string, and the handler call is identical.
	@SystemMethod
	@POST
	@Consumes({ "application/x-www-form-urlencoded" })
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer/addressFields")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCapabilitiesAddressFieldsPost(@FormParam("f") String format,
			@FormParam("callback") String callback,
			@PathParam("serviceNames") String serviceNames, 
			@Context HttpHeaders headers) 
	{   
		return new CapabilitiesHandler().getCapabilities(format, callback, serviceNames, headers, uriInfo);
	}

	/**
	 * 
	 * /rest/services/PBLocator/GeocodeServer/findAddressCandidates	    
	 * 
	 */

	@SystemMethod
	@GET
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer/findAddressCandidates")		
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response findAddressCandidates(@QueryParam("") FindAddressParams request,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers) throws WebApplicationException
	{   
		// @QueryParam("") has JAX-RS fill the FindAddressParams bean from all query parameters;
		// the handler then gets the bean, the headers and the raw serviceNames path segment.
		return new FindAddressHandler(productServiceManager).findAddressCandidates(request, headers, serviceNames);
	}

	// Form-encoded counterpart of findAddressCandidates: @FormParam("") fills the same bean type
	// from the POST body, so both routes go through one FindAddressHandler call.
	@SystemMethod
	@Consumes({ "application/x-www-form-urlencoded" })
	@POST
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer/findAddressCandidates")	
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response findAddressCandidatesPost(@FormParam("") FindAddressParams request,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers) throws WebApplicationException
	{
		return new FindAddressHandler(productServiceManager).findAddressCandidates(request, headers, serviceNames);
	}

	/**
	 * /rest/services/PBLocator/GeocodeServer/geocodeAddresses
	 */		
	@SystemMethod
	@GET
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer/geocodeAddresses")	    
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response geocodeAddresses(@QueryParam("") GeocodeAddressParams request,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers) throws WebApplicationException
	{  	    
		// The bean is bound from the query string; the handler receives the manager injected
		// through setProductServiceManager.
		return new GeocodeAddressesHandler(productServiceManager).geocodeAddresses(request, headers, serviceNames);
	}

	// The same handler call as the GET version, with the bean bound from url-encoded form fields.
	@SystemMethod
	@Consumes({ "application/x-www-form-urlencoded" })
	@POST
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer/geocodeAddresses")	
	@Produces({MediaType.APPLICATION_JSON, "application/javascript"})
	public Response geocodeAddressesPost(@FormParam("") GeocodeAddressParams request,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers) throws WebApplicationException
	{
		return new GeocodeAddressesHandler(productServiceManager).geocodeAddresses(request, headers, serviceNames);
	}

	/**
	 * /rest/services/PBLocator/GeocodeServer/suggest
	 */
	@SystemMethod
	@GET
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer/suggest")	    
	@Produces({MediaType.APPLICATION_JSON,"application/javascript"})
	public Response suggest(@QueryParam("") SuggestParams request,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers)throws WebApplicationException
	{
		// Only a GET route is declared for suggest, so a POST to this path has no matching method
		// here.
		return new SuggestHandler(productServiceManager).suggest(request, headers, serviceNames);
	}

	/**
	 * /rest/services/PBLocator/GeocodeServer/reverseGeocode
	 */
	@SystemMethod
	@GET
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer/reverseGeocode")	      
	@Produces({MediaType.APPLICATION_JSON,"application/javascript"})
	public Response reverseGeocode(@QueryParam("") ReverseParams request,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers)throws WebApplicationException
	{	    	    
		// Both reverse-geocode routes build a ReverseGeocodeHandler with the shared manager and
		// pass it the bean and the headers.
		return new ReverseGeocodeHandler(productServiceManager).reverseGeocode(request, headers, serviceNames);
	}

	@SystemMethod
	@Consumes({ "application/x-www-form-urlencoded" })
	@POST
	@Path("/flow-connector/{serviceNames}/arcgis/rest/services/PBLocator/GeocodeServer/reverseGeocode")	
	@Produces({MediaType.APPLICATION_JSON,"application/javascript"})
	public Response reverseGeocodePost(@FormParam("") ReverseParams request,
			@PathParam("serviceNames") String serviceNames,
			@Context HttpHeaders headers)throws WebApplicationException
	{	    	    
		return new ReverseGeocodeHandler(productServiceManager).reverseGeocode(request, headers, serviceNames);
	}

	// Unlike the other resource methods, info carries no @SystemMethod annotation, and it returns
	// a constant body.
	@GET
	@Path("/flow-connector/{serviceNames}/arcgis/rest/info")	      
	@Produces(MediaType.APPLICATION_JSON)
	public Response info() {		
		// The double is concatenated into the JSON unquoted, so 10.51 appears as the number 10.51,
		// while fullVersion is written inside quotes.
		double currentVersion = 10.51;
		String fullVersion = "10.5.1";
		// Empty strings produce "" values for the four URL fields in the output rather than
		// omitting them or writing null.
		String soapUrl = "";
		String secureSoapUrl = "";
		String owningSystemUrl = "";
		String tokenServicesUrl = "";
		// The JSON is assembled by hand, so any change to these values must keep quotes and braces
		// balanced; authInfo always reports isTokenBasedSecurity as false.
		String response = "{\"currentVersion\":"+ currentVersion +",\"fullVersion\":\""+ fullVersion +"\",\"soapUrl\":\""+ soapUrl +"\",\"secureSoapUrl\":\""+ secureSoapUrl +"\",\"owningSystemUrl\":\""+ owningSystemUrl +"\",\"authInfo\":{\"isTokenBasedSecurity\":false,\"tokenServicesUrl\":\""+ tokenServicesUrl +"\"}}";

		// The media type is set explicitly on the response, matching the method's @Produces.
		return Response.ok(response,MediaType.APPLICATION_JSON).build();
	}

	// Must be called before any geocoding request, since each handler constructor receives
	// whatever this field holds at that moment.
	public void setProductServiceManager(ProductServiceManager productServiceManager) {
		this.productServiceManager = productServiceManager;
	}
}
