package de.lorberex.pvlight.share;

import de.lorberex.pvlight.dataaccess.model.Monitoring;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fuehrt die Aktionen des Monitorings der Reihe nach aus; der erste Fehler bricht ab.
 */
public abstract class MonitoringAsyncCallback extends AsyncCallback<Monitoring> {

	private static final Logger LOGGER = LoggerFactory.getLogger(MonitoringAsyncCallback.class);

	private Monitoring monitoring;

	public Monitoring getMonitoring() {
		return monitoring;
	}

	public void setMonitoring(Monitoring monitoring) {
		this.monitoring = monitoring;
	}

	/**
	 * Jede Aktion arbeitet auf dem aktuellen Monitoring und kann es ersetzen (z.B. nach merge);
	 * der Pruefungslevel zaehlt die ausgefuehrten Aktionen.
	 */
	@Override
	public Monitoring execute() throws Exception {
		List<Action> actions = monitoring.getActions();
		if (actions != null) {
			int level = 0;
			for (Action action : actions) {
				action.setMonitoring(monitoring);
				LOGGER.debug("Monitoring {}: Aktion {} ({})", monitoring.getId(), action.getReihenfolge(),
						action.getClass().getSimpleName());
				action.execute();
				if (action.getMonitoring() != null) {
					monitoring = action.getMonitoring();
				}
				monitoring.setPruefungslevel(++level);
			}
		}
		return monitoring;
	}
}
