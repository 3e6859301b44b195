// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS suggest response.
package com.mapinfo.arcgis.rest;

import java.util.ArrayList;
import java.util.List;

public class SuggestResponse {
    private List<Suggestion> suggestions = new ArrayList<>();

    public SuggestResponse() {
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }
}
