/**
 * Binds this package's JAXB classes to one XML namespace, qualifying element names by default.
 */
@XmlSchema(namespace = "http://www.pb.com/spectrum/services/GeoComplete", elementFormDefault = XmlNsForm.QUALIFIED)
package com.pb.spectrum.globalgeocode.legacy.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
