package de.lorberex.pvlight.share;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.service.SingeltonApplicationContextLocator;

import org.springframework.context.ApplicationContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Anwendungsfall einer empfangenen Transaktion: ermittelt die Variante (ActionMapping)
 * und stellt die Aktionen in der Reihenfolge des Mappings bereit.
 */
public abstract class Anwendungsfall<T extends ITPBase> implements Serializable {

	private static final long serialVersionUID = 1L;

	private T itpBase;

	/** Aktionen in Ausfuehrungsreihenfolge (LinkedHashMap) */
	private Map<String, Class<? extends Action>> actionMapping;

	public T getItpBase() {
		return itpBase;
	}

	public void setItpBase(T itpBase) {
		this.itpBase = itpBase;
	}

	public void setActionMapping(Map<String, Class<? extends Action>> actionMapping) {
		this.actionMapping = actionMapping;
	}

	/** Fuellt die (statischen) ActionMappings des Anwendungsfalls */
	public void performInitActionMapping() {
		// Locks on the class because the mappings are static and shared by all instances, so
		// concurrent initialisations cannot interleave.
		synchronized (Anwendungsfall.class) {
			initActionMapping();
		}
	}

	protected void initActionMapping() {
		// Anwendungsfaelle mit eigenen Mappings ueberschreiben
	}

	/** Ermittelt die Variante des Anwendungsfalls und setzt das ActionMapping */
	public abstract void decideAfAndLoadActions(Monitoring monitoring) throws PVLightException;

	/**
	 * Erzeugt die Aktionen des ActionMappings (prototype-Beans) in ihrer Reihenfolge
	 * und setzt sie in das Monitoring.
	 */
	public void loadSpecializedActions(Monitoring monitoring) throws PVLightException {
		// decideAfAndLoadActions must set the mapping first. Without one this fails instead of
		// running no actions.
		if (actionMapping == null) {
			throw new PVLightException("Kein ActionMapping fuer Anwendungsfall " + getClass().getSimpleName());
		}
		List<Action> actions = new ArrayList<Action>(actionMapping.size());
		int reihenfolge = 0;
		for (Map.Entry<String, Class<? extends Action>> entry : actionMapping.entrySet()) {
			try {
				Action action = bean(entry.getValue());
				action.setMonitoring(monitoring);
				// Numbers start at 1 and follow the map's iteration order, which is insertion
				// order only for a LinkedHashMap.
				action.setReihenfolge(++reihenfolge);
				actions.add(action);
			} catch (RuntimeException e) {
				// On the first failure, actions created so far are dropped and the monitoring
				// keeps its previous actions.
				throw new PVLightException("Aktion " + entry.getKey() + " (" + entry.getValue().getName()
						+ ") kann nicht erzeugt werden", e);
			}
		}
		monitoring.setActions(actions);
	}

	/** Die Bean genau dieser Klasse (auch wenn Unterklassen ebenfalls Beans sind) */
	private static <A> A bean(Class<A> type) {
		ApplicationContext context = SingeltonApplicationContextLocator.getInstance();
		for (String name : context.getBeanNamesForType(type)) {
			// Exact class match, so a subclass bean cannot make the lookup ambiguous. Without an
			// exact match, getBean(type) fails if several beans fit.
			if (type.equals(context.getType(name))) {
				return context.getBean(name, type);
			}
		}
		return context.getBean(type);
	}
}
