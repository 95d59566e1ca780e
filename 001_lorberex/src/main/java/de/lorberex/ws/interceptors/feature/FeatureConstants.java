package de.lorberex.ws.interceptors.feature;

/**
 * Constants used in web service features.
 *
 */
public class FeatureConstants {
	// property indicates whether a service or a client instance.
	public static final String WS_INSTANCE_TYPE				= "ws.instanceType";
	
	public static final String WS_INSTANCE_TYPE_SERVICE		= "ws.service";
	public static final String WS_INSTANCE_TYPE_CLIENT 		= "ws.client";
	
	// property for storing WebServiceMessage information
	public static final String WS_MESSAGE_INFO				= "ws.messageInfo";

	// property which holds the ION specific header model
	public static final String ION_HEADER					= "ion.header";

	// property which holds ION specific security information
	public static final String ION_SECURITY					= "ion.security";	
	
	// property which holds ION specific certification validation information
	public static final String ION_CERT_VALIDATION			= "ion.certValidation";	

}
