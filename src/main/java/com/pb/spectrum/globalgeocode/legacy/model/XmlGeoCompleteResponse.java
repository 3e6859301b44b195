package com.pb.spectrum.globalgeocode.legacy.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="output_port">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{http://www.pb.com/spectrum/services/GeoComplete}xml.Response.Address" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "xml.GeoCompleteResponse", propOrder = { "outputPort" })
@XmlRootElement(name = "xml.GeoCompleteResponse", namespace = "http://www.pb.com/spectrum/services/GeoComplete")
public class XmlGeoCompleteResponse {

    @XmlElement(name = "output_port")
    protected OutputPort outputPort;

    /**
     * Gets the value of the outputPort property.
     *
     * @return possible object is {@link OutputPort }
     *
     */
    public OutputPort getOutputPort() {
        return outputPort;
    }

    /**
     * Sets the value of the outputPort property.
     *
     * @param value allowed object is {@link OutputPort }
     *
     */
    public void setOutputPort(OutputPort value) {
        this.outputPort = value;
    }

    /**
     * <p>Java class for anonymous complex type.
     *
     * <p>The following schema fragment specifies the expected content contained within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{http://www.pb.com/spectrum/services/GeoComplete}xml.Response.Address" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "address" })
    public static class OutputPort {

        @XmlElement(name = "Address")
        protected List<XmlResponseAddress> address;

        /**
         * Gets the value of the address property.
         *
         * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         *
         * <p>For example, to add a new item, do as follows:
         *
         * <pre>
         *    getAddress().add(newItem);
         * </pre>
         *
         *
         * <p>Objects of the following type(s) are allowed in the list {@link XmlResponseAddress }
         *
         *
         * @return the address
         */
        public List<XmlResponseAddress> getAddress() {
            if (this.address == null) {
                this.address = new ArrayList<XmlResponseAddress>();
            }
            return this.address;
        }

        /**
         * Sets the value of the address property.
         *
         * @param address the address to set
         */
        public void setAddress(List<XmlResponseAddress> address) {
            this.address = address;
        }

    }

}
