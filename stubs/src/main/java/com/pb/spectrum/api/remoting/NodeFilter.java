// Stand-in for the Spectrum platform API (com.pb.spectrum.api.remoting): which server nodes a remote manager runs on.
package com.pb.spectrum.api.remoting;

public enum NodeFilter {
    Runtime
}
