/*
 * Publishes the PVSTATBERPortType contract as a SOAP web service with bare parameters, adding no
 * operations of its own.
 */
package de.lorberex.ws;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import vdv.ka.pv_statber._1.PVSTATBERPortType;

@WebService(name = "PV-STATBER-PortType", targetNamespace = "http://vdv/ka/pv-statber/1")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public abstract interface PVSTATBERServicePortType extends PVSTATBERPortType {




}
