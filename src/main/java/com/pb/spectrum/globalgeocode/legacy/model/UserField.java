package com.pb.spectrum.globalgeocode.legacy.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for a user_field element (no content).
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class UserField {

    public UserField() {
    }
}
