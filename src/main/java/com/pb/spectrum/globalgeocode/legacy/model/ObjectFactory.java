package com.pb.spectrum.globalgeocode.legacy.model;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.pb.spectrum.globalgeocode.legacy.model package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName _JsonGeoCompleteResponse_QNAME = new QName("http://www.pb.com/spectrum/services/GeoComplete",
                                                                         "json.GeoCompleteResponse");
    private static final QName _JsonResponseAddress_QNAME =
                    new QName("http://www.pb.com/spectrum/services/GeoComplete", "json.Response.Address");
    private static final QName _XmlGeoCompleteResponse_QNAME = new QName("http://www.pb.com/spectrum/services/GeoComplete",
                                                                        "xml.GeoCompleteResponse");
    private static final QName _XmlResponseAddress_QNAME =
                    new QName("http://www.pb.com/spectrum/services/GeoComplete", "xml.Response.Address");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.pb.spectrum.globalgeocode.legacy.model
     *
     */
    public ObjectFactory() {

    }

    /**
     * Create an instance of {@link XmlResponseAddress }
     *
     */
    public XmlResponseAddress createXmlResponseAddress() {
        return new XmlResponseAddress();
    }

    /**
     * Create an instance of {@link XmlGeoCompleteResponse }
     *
     */
    public XmlGeoCompleteResponse createXmlGeoCompleteResponse() {
        return new XmlGeoCompleteResponse();
    }

    /**
     * Create an instance of {@link JsonResponseAddress }
     *
     */
    public JsonResponseAddress createJsonResponseAddress() {
        return new JsonResponseAddress();
    }

    /**
     * Create an instance of {@link JsonGeoCompleteResponse }
     *
     */
    public JsonGeoCompleteResponse createJsonGeoCompleteResponse() {
        return new JsonGeoCompleteResponse();
    }

    /**
     * Create an instance of {@link UserField }
     *
     */
    public UserField createUserField() {
        return new UserField();
    }

    /**
     * Create an instance of {@link XmlResponseAddress.UserFields }
     *
     */
    public XmlResponseAddress.UserFields createXmlResponseAddressUserFields() {
        return new XmlResponseAddress.UserFields();
    }

    /**
     * Create an instance of {@link XmlGeoCompleteResponse.OutputPort }
     *
     */
    public XmlGeoCompleteResponse.OutputPort createXmlGeoCompleteResponseOutputPort() {
        return new XmlGeoCompleteResponse.OutputPort();
    }

    /**
     * Create an instance of {@link JsonResponseAddress.UserFields }
     *
     */
    public JsonResponseAddress.UserFields createJsonResponseAddressUserFields() {
        return new JsonResponseAddress.UserFields();
    }

    /**
     * Create an instance of {@link JsonGeoCompleteResponse.OutputPort }
     *
     */
    public JsonGeoCompleteResponse.OutputPort createJsonGeoCompleteResponseOutputPort() {
        return new JsonGeoCompleteResponse.OutputPort();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link JsonGeoCompleteResponse }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.pb.com/spectrum/services/GeoComplete", name = "json.GeoCompleteResponse")
    public JAXBElement<JsonGeoCompleteResponse> createJsonGeoCompleteResponse(JsonGeoCompleteResponse value) {
        return new JAXBElement<JsonGeoCompleteResponse>(_JsonGeoCompleteResponse_QNAME, JsonGeoCompleteResponse.class, null,
                                                        value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link JsonResponseAddress }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.pb.com/spectrum/services/GeoComplete", name = "json.Response.Address")
    public JAXBElement<JsonResponseAddress> createJsonResponseAddress(JsonResponseAddress value) {
        return new JAXBElement<JsonResponseAddress>(_JsonResponseAddress_QNAME, JsonResponseAddress.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XmlGeoCompleteResponse }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.pb.com/spectrum/services/GeoComplete", name = "xml.GeoCompleteResponse")
    public JAXBElement<XmlGeoCompleteResponse> createXmlGeoCompleteResponse(XmlGeoCompleteResponse value) {
        return new JAXBElement<XmlGeoCompleteResponse>(_XmlGeoCompleteResponse_QNAME, XmlGeoCompleteResponse.class, null,
                                                       value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XmlResponseAddress }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.pb.com/spectrum/services/GeoComplete", name = "xml.Response.Address")
    public JAXBElement<XmlResponseAddress> createXmlResponseAddress(XmlResponseAddress value) {
        return new JAXBElement<XmlResponseAddress>(_XmlResponseAddress_QNAME, XmlResponseAddress.class, null, value);
    }

}
