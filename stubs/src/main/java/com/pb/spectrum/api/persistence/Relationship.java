// Stand-in for the Spectrum platform API (com.pb.spectrum.api.persistence): marks a field stored as a relationship.
package com.pb.spectrum.api.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Relationship {

    enum Lifecycle { EMBEDDED }

    String type();

    Lifecycle lifecycle();
}
