/*
 * Spring calls setApplicationContext on this component at startup, and the context is kept in a
 * static volatile field. Code without injection can then reach it from any thread through
 * getInstance or getBean.
 */
package de.lorberex.pvlight.share.service;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Statischer Zugang zum Spring-Kontext fuer Objekte, die keine Beans sind
 * oder prototype-Beans erzeugen.
 */
@Component
public class SingeltonApplicationContextLocator implements ApplicationContextAware {

	private static volatile ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		setContext(context);
	}

	private static void setContext(ApplicationContext context) {
		applicationContext = context;
	}

	public static ApplicationContext getInstance() {
		// Calls made before Spring has handed over the context fail here rather than returning
		// null.
		if (applicationContext == null) {
			throw new IllegalStateException("Spring-Kontext ist noch nicht initialisiert");
		}
		return applicationContext;
	}

	/** prototype-Bean mit Konstruktorargumenten */
	public static Object getBean(String name, Object... args) {
		return getInstance().getBean(name, args);
	}
}
