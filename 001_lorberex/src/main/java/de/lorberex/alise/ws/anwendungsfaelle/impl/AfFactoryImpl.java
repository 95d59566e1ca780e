/*
 * Builds the TXAAUFBER use case by fetching AktionsauftragBerechtigungAusgeben from the Spring
 * application context. It then attaches the transaction and passes the bean to the inherited init.
 */
package de.lorberex.alise.ws.anwendungsfaelle.impl;

import de.lorberex.alise.ws.anwendungsfaelle.IAfFactory;
import de.lorberex.pvlight.share.Anwendungsfall;
import de.lorberex.pvlight.ws.anwendungfaelle.AfBaseFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

import vdv.ka.alise._2.TXAAUFBERType;

/**
 * Erzeugt die Anwendungsfaelle fuer den Transaktionstyp TXAAUFBER.
 *
 */
@Service("afAliseFactory")
public class AfFactoryImpl extends AfBaseFactory implements IAfFactory {

	@Autowired
	private ApplicationContext applicationContext;

	@Override
	public Anwendungsfall<?> createAktionsauftragBerechtigungAusgabe(TXAAUFBERType txType) {
		// Taken from the context so that its @Autowired dependencies are injected; whether a fresh
		// instance comes back depends on the bean's scope.
		AktionsauftragBerechtigungAusgeben bean = applicationContext.getBean(AktionsauftragBerechtigungAusgeben.class);
		bean.setItpBase(txType);
		return init(bean);
	}

}
