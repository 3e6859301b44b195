/*
 * Exposes the debug flag of the remote geocoding component as a JMX attribute under the given
 * object name. The component is looked up from the resource manager when the manager is set, and
 * looked up again lazily on each access while it is still null. When no component can be found,
 * reads report false and writes are ignored.
 */
package com.pb.spectrum.globalgeocode.common;

import com.g1.dcg.component.resource.ResourceManager;
import com.mapinfo.geocode.GeocodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "dcg.manager:type=component,name=Logging",
        description = "The Managed Bean of a service for Logging")
public class LoggingMBean {

    private static Log LOG = LogFactory.getLog(LoggingMBean.class);

    private ILogging m_loggingComponent = null;

    protected ResourceManager remoteComponentManager = null;

    public LoggingMBean() {
    }

    @ManagedAttribute(description = "The debug logging status.")
    public boolean getDebugEnabled() {
        try {
            init();
        } catch (GeocodingException e) {
            LOG.error(e.getMessage());
        }
        if (m_loggingComponent != null)
            return m_loggingComponent.getDebugEnabled();
        else
            return false;
    }

    @ManagedAttribute(description = "The debug logging status.")
    public void setDebugEnabled(boolean enabled) {
        try {
            init();
        } catch (GeocodingException e) {
            LOG.error(e.getMessage());
        }
        if (m_loggingComponent != null)
            m_loggingComponent.setDebugEnabled(enabled);
    }

    /**
     * Resolves the component eagerly, so this call fails with GeocodingException when no data is
     * registered; the manager is kept so init can retry later.
     */
    public void setRemoteComponentManager(ResourceManager remoteComponentManager) throws GeocodingException {
        this.remoteComponentManager = remoteComponentManager;
        this.m_loggingComponent = Utilities.getLoggingComponent(remoteComponentManager);
    }

    /**
     * Retries the lookup only while no component is cached; a failure is logged and swallowed,
     * leaving the field null for the callers to check.
     */
    private ILogging init() throws GeocodingException {
        if (m_loggingComponent == null) {
            try {
                m_loggingComponent = Utilities.getLoggingComponent(remoteComponentManager);
            } catch (Exception ex) {
                LOG.error("No Dataset configured");
            }
        }
        return m_loggingComponent;
    }
}
