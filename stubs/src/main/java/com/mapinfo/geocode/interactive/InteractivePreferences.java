// Stand-in for the vendor geocoding SDK (com.mapinfo.geocode.interactive): default interactive preferences.
package com.mapinfo.geocode.interactive;

import com.mapinfo.geocode.GeocoderPreferences;

public class InteractivePreferences extends GeocoderPreferences {
}
