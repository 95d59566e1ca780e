/*
 * Base class for the steps of a use case. A subclass implements execute() and works on a
 * monitoring record that must be set beforehand; getTX gives it the transaction as a checked type.
 * id and reihenfolge are only stored here and shown by toString. findTXBASE locates the TXBASEType
 * of any transaction: first by type, then through ermitteleBaseType, then by calling a public
 * no-argument getter.
 */
package de.lorberex.pvlight.share;

import de.lorberex.jaws.service.MessageService;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;
import de.lorberex.services.ParserService;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.ion._2.TXBASEType;

/**
 * Eine Aktion (Pruefung, Registrierung, Versand) eines Anwendungsfalls. Sie arbeitet
 * auf dem Monitoring; ein Fehler wird als Exception gemeldet und bricht den Anwendungsfall ab.
 */
public abstract class Action {

	/**
	 * Built with the runtime class, so log lines name the concrete subclass.
	 */
	protected Logger log = LoggerFactory.getLogger(getClass());

	protected Monitoring monitoring;

	@Autowired
	protected MessageService messageService;

	private long id;

	private int reihenfolge;

	public abstract void execute() throws PVLightException, Exception;

	public Monitoring getMonitoring() {
		return monitoring;
	}

	public void setMonitoring(Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	public MessageService getMessageService() {
		return messageService;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getReihenfolge() {
		return reihenfolge;
	}

	public void setReihenfolge(int reihenfolge) {
		this.reihenfolge = reihenfolge;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + id + ", reihenfolge=" + reihenfolge + "]";
	}

	/** Parser der binaeren Transaktionsdaten */
	protected ParserService getParserService() {
		// Fetched from the application context on every call instead of being injected.
		return SingeltonApplicationContextLocator.getInstance().getBean(ParserService.class);
	}

	/**
	 * Die Transaktion des Monitorings als erwarteter Typ.
	 */
	public <T> T getTX(Class<T> txClass) throws PVLightException {
		// setMonitoring must be called first; a null monitoring throws NullPointerException here.
		ITPBase tx = monitoring.getTxBase();
		// isInstance is false for null, so a missing transaction also ends in this exception, and
		// its text names null.
		if (!txClass.isInstance(tx)) {
			throw new PVLightException("Transaktion " + (tx == null ? null : tx.getClass().getSimpleName())
					+ " ist kein " + txClass.getSimpleName());
		}
		return txClass.cast(tx);
	}

	/**
	 * Der TXBASEType einer Transaktion: die Transaktion selbst, ihr ermittelter Kopf oder
	 * das erste Element vom Typ TXBASEType, das ein Getter der Transaktion liefert.
	 */
	public static TXBASEType findTXBASE(ITPBase tx) throws PVLightException {
		if (tx instanceof TXBASEType) {
			return (TXBASEType) tx;
		}
		if (tx == null) {
			throw new PVLightException("Keine Transaktion vorhanden");
		}
		// TPBase's version returns null unless the transaction is itself a TXBASEType, which the
		// first check already covers. For TPBase subclasses that do not override it, the
		// reflective search therefore decides.
		if (tx.ermitteleBaseType() != null) {
			return tx.ermitteleBaseType();
		}
		// getMethods returns public and inherited methods in no specified order. If several
		// getters return a non-null TXBASEType, which one is used is not fixed.
		for (Method method : tx.getClass().getMethods()) {
			if (method.getParameterTypes().length == 0 && TXBASEType.class.isAssignableFrom(method.getReturnType())) {
				try {
					Object base = method.invoke(tx);
					// A getter that returns null is skipped, and the search continues with the
					// next method.
					if (base != null) {
						return (TXBASEType) base;
					}
				} catch (ReflectiveOperationException e) {
					// Covers an exception thrown by the getter itself, since
					// InvocationTargetException is a ReflectiveOperationException; the cause is
					// kept.
					throw new PVLightException("TXBASEType von " + tx.getClass().getSimpleName()
							+ " nicht lesbar", e);
				}
			}
		}
		throw new PVLightException("Kein TXBASEType in " + tx.getClass().getSimpleName());
	}
}
