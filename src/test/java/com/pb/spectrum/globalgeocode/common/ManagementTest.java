/*
 * Checks management of the running component. A JMX attribute switches debug logging of the
 * com.mapinfo.geocode logger on and off, an aspect logs exceptions that leave the adaptor, and the
 * component can send the module log to a file. Each test undoes its changes in a finally block,
 * because the logger and the bean outlive the test.
 */
package com.pb.spectrum.globalgeocode.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;
import com.pb.spectrum.platform.server.StartedServer;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/** The logging bean, the exception-logging aspect and the log file of the running start. */
class ManagementTest extends StartedServer {

    /**
     * Cast to the logback Logger so the test can read its level.
     */
    private static final Logger MODULE_LOG = (Logger) LoggerFactory.getLogger("com.mapinfo.geocode");

    @Test
    void debugEnabledThroughTheJmxBeanReachesTheComponent() throws Exception {
        MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();
        // Setting DebugEnabled to true must move the module logger to DEBUG, and setting it to
        // false must return it to INFO.
        ObjectName name = new ObjectName("GlobalGeocode:type=Remote GlobalGeocode Component,name=Logging");
        try {
            jmx.setAttribute(name, new Attribute("DebugEnabled", true));
            assertEquals(Level.DEBUG, MODULE_LOG.getLevel());
            assertEquals(true, jmx.getAttribute(name, "DebugEnabled"));
        } finally {
            jmx.setAttribute(name, new Attribute("DebugEnabled", false));
        }
        assertEquals(Level.INFO, MODULE_LOG.getLevel());
        assertEquals(false, jmx.getAttribute(name, "DebugEnabled"));
    }

    @Test
    void anExceptionLeavingTheAdaptorIsLogged() throws Exception {
        // The appender keeps events in memory and records nothing until it is started.
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        Logger aspectLog = (Logger) LoggerFactory.getLogger(ExceptionLoggingAspect.class);
        aspectLog.addAppender(appender);
        try {
            // An unknown database makes the request fail with 500, and the aspect logs the message
            // with a GlobalGeocode prefix.
            assertEquals(500, get("/database/nosuch/geocode.json?mainAddress=x").statusCode());
        } finally {
            // Detached in finally so the appender does not keep collecting events from other
            // tests.
            aspectLog.detachAppender(appender);
        }
        assertEquals("GlobalGeocode Unable to find the nosuch database with name [nosuch]",
                appender.list.get(0).getFormattedMessage());
    }

    @Test
    void theComponentSendsTheModuleLogToAFile(@TempDir Path folder) throws Exception {
        RemoteGlobalGeocode component = StartedServer.component("stubs/data", new Properties());
        Path file = folder.resolve("ggm.log");
        // The path is given relative to nothing in particular but is read back as absolute below.
        // Debug must be on for the DEBUG record-count line to reach the file.
        component.setLogFile(file.toString());
        component.setDebugEnabled(true);
        try {
            HashMap<String, Object> input = new HashMap<>();
            input.put("MainAddressLine", "350 5th Ave");
            input.put("Country", "USA");
            component.geocode(input, new HashMap<>());
            assertEquals(file.toAbsolutePath().toString(), component.getLogFile());
            assertTrue(Files.readString(file).contains("DEBUG com.mapinfo.geocode - 1 record(s) found in USA"));
        } finally {
            // Debug is switched off and the log file cleared afterwards, so later geocodes do not
            // write into the temporary folder.
            component.setDebugEnabled(false);
            component.setLogFile(null);
        }
    }
}
