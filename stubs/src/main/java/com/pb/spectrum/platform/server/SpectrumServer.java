// Stand-in for the Spectrum server: loads the Global Geocode module as the server does and serves its REST APIs.
package com.pb.spectrum.platform.server;

import ch.qos.logback.classic.Level;
import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.g1.dcg.license.LicenseFactory;
import com.pb.spectrum.geocoding.rest.RestLocationService;
import com.pb.spectrum.geocoding.rest.connector.LocatorFlowConnectorService;
import com.pb.spectrum.globalgeocode.common.ExceptionLoggingAspect;
import com.pb.spectrum.globalgeocode.common.GlobalGeocodeLoggingMBean;
import com.pb.spectrum.globalgeocode.component.LocationUtilityAdaptor;
import com.pb.spectrum.globalgeocode.legacy.LegacyLocationService;
import com.pb.spectrum.globalgeocode.remote.RemoteGlobalGeocode;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Properties;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.jmx.export.annotation.AnnotationMBeanExporter;
import org.springframework.jmx.support.RegistrationPolicy;

/**
 * Settings (system properties): ggm.port (8080, on 127.0.0.1), ggm.data (the data folder, stubs/data),
 * ggm.resource (the database resource name, GlobalGeocodeDB).
 */
public final class SpectrumServer {

    private static final Logger LOG = LoggerFactory.getLogger(SpectrumServer.class);

    private final Bus bus;
    private final Server server;
    private final AnnotationMBeanExporter exporter = new AnnotationMBeanExporter();
    private final String baseUrl;

    private SpectrumServer(int port, String dataFolder, String resourceName) throws Exception {
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
        Properties properties = new Properties();
        properties.setProperty("BASE_DB_PATH", dataFolder);
        properties.setProperty("resource.name", resourceName);
        RemoteGlobalGeocode component = new RemoteGlobalGeocode(properties);
        component.initialize();
        LOG.info("Version info: {}", component.getVersionInfo());
        LOG.info("Expiration info: {}", component.getExpirationInfo());
        ComponentResourceManager resources = new ComponentResourceManager(resourceName, component);

        LocationUtilityAdaptor adaptor = new LocationUtilityAdaptor();
        adaptor.setRemoteBeanManager(resources);
        adaptor.setLicenseFactory(new LicenseFactory());
        AspectJProxyFactory proxyFactory = new AspectJProxyFactory(adaptor);
        proxyFactory.setProxyTargetClass(true);
        proxyFactory.addAspect(ExceptionLoggingAspect.class);
        LocationUtilityAdaptor service = proxyFactory.getProxy();

        RestLocationService rest = new RestLocationService();
        rest.setGeocodeService(service);
        LegacyLocationService legacy = new LegacyLocationService();
        legacy.setGeocodeService(service);
        FlowServiceManager flows = new FlowServiceManager(component);
        LocatorFlowConnectorService connector = new LocatorFlowConnectorService();
        connector.setProductServiceManager(flows);

        GlobalGeocodeLoggingMBean logging = new GlobalGeocodeLoggingMBean();
        logging.setRemoteComponentManager(resources);
        exporter.setServer(ManagementFactory.getPlatformMBeanServer());
        exporter.setRegistrationPolicy(RegistrationPolicy.REPLACE_EXISTING);
        exporter.setEnsureUniqueRuntimeObjectNames(false);
        exporter.registerManagedResource(logging);

        baseUrl = "http://127.0.0.1:" + port;
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        bus = BusFactory.newInstance().createBus();
        factory.setBus(bus);
        factory.setAddress(baseUrl + "/");
        factory.setServiceBeans(Arrays.asList(rest, legacy, connector, flows));
        factory.setProvider(new JacksonJaxbJsonProvider());
        server = factory.create();
        LOG.info("Global Geocode module serving at {}", baseUrl);
    }

    public static SpectrumServer start(int port, String dataFolder, String resourceName) throws Exception {
        return new SpectrumServer(port, dataFolder, resourceName);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.destroy();
        bus.shutdown(true);
        exporter.destroy();
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("ggm.port", 8080), System.getProperty("ggm.data", "stubs/data"),
                System.getProperty("ggm.resource", "GlobalGeocodeDB"));
    }
}
