// Stand-in for the vendor geocoding SDK (com.mapinfo.arcgis.rest): ArcGIS response helpers.
package com.mapinfo.arcgis.rest;

public final class Utils {

    private Utils() {
    }

    public static Candidate empty(Integer resultId) {
        Candidate candidate = new Candidate();
        candidate.setAddress("");
        candidate.setScore(0);
        if (resultId != null) {
            candidate.addAttribute("ResultID", resultId.intValue());
        }
        candidate.addAttribute("Status", "U");
        candidate.addAttribute("Score", "0");
        return candidate;
    }
}
