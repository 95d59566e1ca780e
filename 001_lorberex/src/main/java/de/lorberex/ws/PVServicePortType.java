/*
 * Publishes the inherited PV port operations as a SOAP web service interface with bare parameters,
 * adding none of its own.
 */
package de.lorberex.ws;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import vdv.ka.pv._2.PVPortType;

@WebService(name = "PVServicePortType", targetNamespace = "http://vdv/ka/pv/2")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface PVServicePortType extends PVPortType {
}
