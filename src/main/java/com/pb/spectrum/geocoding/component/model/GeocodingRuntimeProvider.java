package com.pb.spectrum.geocoding.component.model;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.globalgeocode.component.GeocodeResourceManager;

/**
 * An Interface for loading the GGM Runtime manager.
 * 
 */

@RemoteManager(beanName = "GGM.LocationUtilityAdaptor", nodeType = NodeFilter.Runtime, destinationType = MessageType.PointToPoint, async = false)
public interface GeocodingRuntimeProvider extends GeocodeResourceManager {

}
