/*
 * Publishes the remote GlobalGeocode component's logging bean to JMX under a fixed object name,
 * and keeps its resource manager in a field inherited from LoggingMBean.
 */
package com.pb.spectrum.globalgeocode.common;

import com.g1.dcg.component.resource.ResourceManager;

import org.springframework.jmx.export.annotation.ManagedResource;

@ManagedResource(objectName = "GlobalGeocode:type=Remote GlobalGeocode Component,name=Logging",
        description = "The Managed Bean of GlobalGeocode Remote Component for logging")
public final class GlobalGeocodeLoggingMBean extends LoggingMBean {
    public GlobalGeocodeLoggingMBean() {
    }

    public ResourceManager getRemoteComponentManager() {
        return remoteComponentManager;
    }

    /**
     * Overrides the parent setter only to store the reference, which the getter above then returns
     * unchanged.
     */
    @Override
    public void setRemoteComponentManager(ResourceManager remoteComponentManager) {
        this.remoteComponentManager = remoteComponentManager;
    }
}
