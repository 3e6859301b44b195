// Stand-in for the Spectrum server's flow runner: a few named services running the component's HashMap calls,
// each checking the stage licence as the module's stages do, and each described by a WADL at /rest/<name>?_wadl.
package com.pb.spectrum.platform.server;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.LicenseException;
import com.g1.dcg.stage.metadata.Field;
import com.mapinfo.geocode.GeocodingException;
import com.pb.spectrum.api.product.service.ProductServiceException;
import com.pb.spectrum.api.product.service.ProductServiceManager;
import com.pb.spectrum.api.product.service.ProductServiceResponse;
import com.pb.spectrum.globalgeocode.common.GeocodingType;
import com.pb.spectrum.globalgeocode.license.LicenseFacade;
import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;
import com.pb.spectrum.platform.server.common.data.DefaultDataMapFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

@Path("/rest/{serviceName}")
public class FlowServiceManager implements ProductServiceManager {

    private static final Map<String, GeocodingType> SERVICES = new LinkedHashMap<>();
    private static final Map<GeocodingType, String[]> INPUTS = new HashMap<>();

    static {
        SERVICES.put("GeocodeAddress", GeocodingType.FORWARD);
        SERVICES.put("ReverseGeocodeAddress", GeocodingType.REVERSE);
        SERVICES.put("SuggestAddress", GeocodingType.INTERACTIVE);
        INPUTS.put(GeocodingType.FORWARD, new String[] {"Data.MainAddressLine", "Data.AreaName4", "Data.AreaName3",
                "Data.AreaName2", "Data.AreaName1", "Data.PostCode1", "Data.PostCode2", "Data.Country",
                "Option.maxReturnedCandidates", "Option.clientCoordSysName"});
        INPUTS.put(GeocodingType.REVERSE, new String[] {"Data.X", "Data.Y", "Data.Country", "Option.clientCoordSysName",
                "Option.distance", "Option.distanceUnits"});
        INPUTS.put(GeocodingType.INTERACTIVE, new String[] {"Data.MainAddressLine", "Data.Country", "Data.OriginX",
                "Data.OriginY", "Option.maxReturnedCandidates", "Option.clientCoordSysName"});
    }

    private final RemoteGlobalGeocode component;

    public FlowServiceManager(RemoteGlobalGeocode component) {
        this.component = component;
    }

    @Override
    public ProductServiceResponse invokeService(String serviceName, List<DataMap> dataMaps, Map<String, String> options)
            throws ProductServiceException {
        GeocodingType type = SERVICES.get(serviceName);
        if (type == null) {
            throw new ProductServiceException(String.format("No service named %s", serviceName));
        }
        List<DataMap> outputs = new ArrayList<>();
        String error = null;
        HashMap<String, String> optionMap = new HashMap<>(options);
        for (DataMap input : dataMaps) {
            try {
                HashMap<String, Object>[] rows = run(type, new HashMap<>(input), optionMap);
                if (rows.length == 0 && type != GeocodingType.INTERACTIVE) {
                    outputs.add(failed(input, "No match"));
                }
                for (HashMap<String, Object> row : rows) {
                    DataMap output = new DefaultDataMapFactory().create();
                    output.putAll(row);
                    output.put("ID", input.get("ID"));
                    String country = (String) row.get("Country");
                    try {
                        LicenseFacade.getInstance().checkLicense(new License(), type, options, component, country);
                        LicenseFacade.getInstance().incrementLicense(new License(), type, options, country);
                    } catch (LicenseException e) {
                        output = failed(input, e.getMessage());
                        error = e.getMessage();
                    }
                    outputs.add(output);
                }
            } catch (GeocodingException e) {
                outputs.add(failed(input, e.getMessage()));
                error = e.getMessage();
            }
        }
        return new ProductServiceResponse(serviceName, outputs, error);
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object>[] run(GeocodingType type, HashMap<String, Object> input, HashMap<String, String> options)
            throws GeocodingException {
        switch (type) {
            case REVERSE:
                return component.reverseGeocode(input, options);
            case INTERACTIVE:
                return component.interactive(input, options);
            default:
                return component.geocode(input, options);
        }
    }

    private static DataMap failed(DataMap input, String message) {
        DataMap output = new DefaultDataMapFactory().create();
        output.putAll(input);
        output.put("Status", "F");
        output.put("Status.Description", message);
        return output;
    }

    /** The service's WADL as the server answers it at /rest/&lt;serviceName&gt;?_wadl. */
    @GET
    public Response describe(@PathParam("serviceName") String serviceName) throws GeocodingException {
        GeocodingType type = SERVICES.get(serviceName);
        if (type == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        StringBuilder wadl = new StringBuilder("<application xmlns=\"http://wadl.dev.java.net/2009/02\" "
                + "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><grammars><xs:schema>"
                + "<xs:complexType name=\"json.Response.Row\"><xs:all>");
        for (Field field : component.getOutputFields()) {
            String xsType = "X".equals(field.getName()) || "Y".equals(field.getName()) ? "xs:double" : "xs:string";
            wadl.append(String.format("<xs:element name=\"%s\" type=\"%s\"/>", field.getName(), xsType));
        }
        wadl.append("<xs:element name=\"Status\" type=\"xs:string\"/></xs:all></xs:complexType></xs:schema></grammars>")
                .append(String.format("<resources><resource path=\"/%s\">", serviceName));
        for (String path : new String[] {"results.json", "results.xml"}) {
            wadl.append(String.format("<resource path=\"%s\"><method name=\"GET\"><request>", path));
            for (String param : INPUTS.get(type)) {
                wadl.append(String.format("<param name=\"%s\" style=\"query\" type=\"xs:string\"/>", param));
            }
            wadl.append("</request></method></resource>");
        }
        wadl.append("</resource></resources></application>");
        return Response.ok(wadl.toString(), "application/xml").build();
    }
}
