/*
 * Logs every exception thrown by a method of a type annotated with LogExceptions at error level,
 * then lets it propagate to the caller.
 */
package com.pb.spectrum.globalgeocode.common;

import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class ExceptionLoggingAspect {
	private static Logger LOG = LoggerFactory.getLogger(ExceptionLoggingAspect.class);

    @AfterThrowing(pointcut="@within(com.pb.spectrum.globalgeocode.common.LogExceptions) && execution(* *.*(..))", throwing="exception")
	public void logException(Throwable exception) {
		// The message gets a GlobalGeocode prefix, and the full stack trace goes to the log as
		// well.
		LOG.error(String.format("GlobalGeocode %s", exception.getMessage()), exception);
	}


}
