/*
 * Declares the SOAP contract the client calls on the watchdog service: isLive sends a source
 * string and a date and returns the remote side's current time as an XML calendar.
 */
package de.lorberex.java.watchdog.client;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.datatype.XMLGregorianCalendar;

@WebService(targetNamespace = "http://watchdog.java.lorberex.de/", name = "WatchDog")
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface WatchDog {

    /**
     * With RPC style, source and date travel as named message parts, and the reply part is
     * nowTime.
     */
    @WebMethod
    @WebResult(name = "nowTime")
    public XMLGregorianCalendar isLive(
        @WebParam(partName = "source", name = "source")
        String source,
        @WebParam(partName = "date", name = "date")
        XMLGregorianCalendar date
    );
}
