/*
 * Base for the fault actions: it holds the SOAP message and the resolved WsFault, which subclasses
 * read through the getters, and subclasses implement only the no-argument execute().
 */
package de.lorberex.pvlight.ws.fault.actions;

import de.lorberex.pvlight.dataaccess.model.WsFault;
import de.lorberex.pvlight.share.annotations.Aktion;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.interceptor.Fault;

/**
 * Abstrakte Action Klasse um im Falle eines Fehlers auszuführende Aktionen zu
 * definieren.
 */
@Aktion
public abstract class AbstractFaultAction {

    private SoapMessage message;
    private WsFault wsFault;
    
    public SoapMessage getMessage() {
		return message;
	}

	public void setMessage(SoapMessage message) {
		this.message = message;
	}
    
    
    
    public WsFault getWsFault() {
        return wsFault;
    }

    public void setWsFault(WsFault wsFault) {
        this.wsFault = wsFault;
    }

    /**
     * Stores both values and then runs execute(); callers of the plain execute() must set them
     * first, as IONFaultService does.
     */
    public void execute(SoapMessage message, WsFault wsFault) throws Fault {

        setMessage(message);
        setWsFault(wsFault);
        execute();
    }
    
    public abstract void execute() throws Fault;
}
