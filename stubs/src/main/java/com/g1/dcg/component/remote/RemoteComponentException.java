// Stand-in for the Spectrum platform API (com.g1.dcg.component.remote): failure reaching a remote component.
package com.g1.dcg.component.remote;

public class RemoteComponentException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemoteComponentException(Throwable cause) {
        super(cause);
    }
}
