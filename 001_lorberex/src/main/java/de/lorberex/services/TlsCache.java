/*
 * Extends ApplicationCache with accessors for a CXF HTTPClientPolicy and the matching
 * TLSClientParameters.
 */
package de.lorberex.services;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

public interface TlsCache extends ApplicationCache {
	
	public HTTPClientPolicy getHTTPClientPolicy() ;
	
	public TLSClientParameters getTlsClientParameters() ;
}
