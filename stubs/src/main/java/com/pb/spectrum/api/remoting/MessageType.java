// Stand-in for the Spectrum platform API (com.pb.spectrum.api.remoting): how remote calls are delivered.
package com.pb.spectrum.api.remoting;

public enum MessageType {
    PointToPoint
}
