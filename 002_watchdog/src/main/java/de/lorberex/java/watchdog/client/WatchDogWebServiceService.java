/*
 * Provides a JAX-WS client service for the watchdog endpoint, which resolves its WSDL location
 * once in a static block. Callers construct the service and then call getWatchDogPort to get the
 * typed WatchDog proxy whose isLive calls go over SOAP. The constructors take a default WSDL, a
 * caller-supplied WSDL, or a WSDL plus a service name.
 */
package de.lorberex.java.watchdog.client;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(name = "WatchDogWebServiceService", targetNamespace = "http://watchdog.java.lorberex.de/", wsdlLocation = "http://localhost:7070/watchdog?wsdl")
public class WatchDogWebServiceService
    extends Service
{

    private final static URL WSDL_LOCATION;
    private final static Logger logger = Logger.getLogger(de.lorberex.java.watchdog.client.WatchDogWebServiceService.class.getName());

    static {
        URL url = null;
        try {
            URL baseUrl;
            baseUrl = de.lorberex.java.watchdog.client.WatchDogWebServiceService.class.getResource(".");
            // Because the spec string is an absolute URL, new URL ignores baseUrl and yields that
            // absolute address; baseUrl would only matter for a relative spec.
            url = new URL(baseUrl, "http://localhost:7070/watchdog?wsdl");
        } catch (MalformedURLException e) {
            logger.warning("Failed to create URL for the wsdl Location: 'http://localhost:7070/watchdog?wsdl', retrying as a local file");
            logger.warning(e.getMessage());
        }
        // If a MalformedURLException occurred, url is still null here, so the no-argument
        // constructor hands Service a null WSDL location.
        WSDL_LOCATION = url;
    }

    public WatchDogWebServiceService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public WatchDogWebServiceService(URL wsdlLocation) {
        super(wsdlLocation, new QName("http://watchdog.java.lorberex.de/", "WatchDogWebServiceService"));
    }

    public WatchDogWebServiceService() {
        super(WSDL_LOCATION, new QName("http://watchdog.java.lorberex.de/", "WatchDogWebServiceService"));
    }

    /**
     * 
     * @return
     *     returns WatchDog
     */
    @WebEndpoint(name = "WatchDogPort")
    public WatchDog getWatchDogPort() {
        // The namespace and local name must match the port declared in the WSDL for getPort to
        // bind the WatchDog proxy.
        return super.getPort(new QName("http://watchdog.java.lorberex.de/", "WatchDogPort"), WatchDog.class);
    }

}
