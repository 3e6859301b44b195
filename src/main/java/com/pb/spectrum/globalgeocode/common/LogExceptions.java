/*
 * Marker annotation with no members, kept for reading by reflection at runtime.
 */
package com.pb.spectrum.globalgeocode.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LogExceptions {
}
