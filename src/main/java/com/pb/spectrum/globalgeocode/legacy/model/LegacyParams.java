/*
 * Collects a fixed set of 27 parameter names, Data. input fields and Option. settings, into a set
 * for membership checks.
 */
package com.pb.spectrum.globalgeocode.legacy.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LegacyParams {
    /**
     * Filled once in the static block; contains is exact and case-sensitive, so "data.city" does
     * not match.
     */
    public static final Set<String> QUERY_PARAMS;

    public LegacyParams() {
    }

    static {
        // Order in this array is not kept by the HashSet, and a repeated name would collapse to
        // one entry.
        String[] query = new String[]{"Data.AddressLine1", "Data.City", "Data.StateProvince", "Data.PostalCode", "Data.Country", "Data.Category",
                "Data.OriginLatitude", "Data.OriginLongitude", "Option.Database", "Option.DatabaseSearchOrder",
                "Option.Path", "Option.GeoCompleteLevel", "Option.NoRestriction", "Option.DistanceFromOrigin",
                "Option.SearchDistance", "Option.BoundingBox", "Option.BBoxEast", "Option.BBoxWest", "Option.BBoxNorth",
                "Option.BBoxSouth", "Option.MatchOnAddressNumber", "Option.GeoCompleteDictionaryPreference",
                "Option.CoordinateSystem", "Option.MaxCandidates", "Option.SearchRadiusUnit", "Option.Locale",
                "Option.FuzzyMatch"};
        QUERY_PARAMS = new HashSet<>(Arrays.asList(query));
    }
}
