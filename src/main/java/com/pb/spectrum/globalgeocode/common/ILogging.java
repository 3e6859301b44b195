package com.pb.spectrum.globalgeocode.common;

import java.io.IOException;

/**
 * Logging operations exposed by the remote geocoding component
 *
 */
public interface ILogging {

    boolean getDebugEnabled();
    void setDebugEnabled(boolean debugFlag);

    String getLogFile();
    void setLogFile(String logFilePath) throws IOException;

}
