package de.lorberex.jaws.service;

import de.lorberex.jaws.model.konfiguration.ConfigurationParameter;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Lesen und Schreiben der Systemparameter in der Tabelle ConfigurationParameter.
 */
@Service
public class ConfigurationService {

	@PersistenceContext
	private EntityManager em;

	/** Der Parameter mit dem Namen, null wenn er fehlt */
	public ConfigurationParameter getConfParam(String key) {
		List<ConfigurationParameter> result = em
				.createQuery("select c from ConfigurationParameter c where c.confKey = :key", ConfigurationParameter.class)
				.setParameter("key", key).getResultList();
		return result.isEmpty() ? null : result.get(0);
	}

	public List<ConfigurationParameter> getAllConfParams() {
		return em.createQuery("select c from ConfigurationParameter c", ConfigurationParameter.class).getResultList();
	}

	@Transactional
	public void updateConfParam(ConfigurationParameter parameter) {
		em.merge(parameter);
	}

	/** Schreibt die Aenderungen der laufenden Transaktion in die Datenbank */
	@Transactional
	public void flushConfParam() {
		em.flush();
	}
}
