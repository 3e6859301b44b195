// Stand-in for the Spectrum platform API (com.pb.spectrum.api.remoting): marks an interface the server exposes as a remote manager bean.
package com.pb.spectrum.api.remoting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RemoteManager {

    String beanName();

    NodeFilter nodeType();

    MessageType destinationType();

    boolean async();
}
