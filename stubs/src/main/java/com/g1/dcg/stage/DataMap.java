// Stand-in for the Spectrum platform API (com.g1.dcg.stage): one record passed between flow stages.
package com.g1.dcg.stage;

import java.util.Map;

public interface DataMap extends Map<String, Object> {
}
