/*
 * Spring service that loads all registered transactions through the DAO within one transaction and
 * passes them, with the given depth, to a new CsvExport instance; export failures are printed and
 * logged rather than thrown.
 */
package de.lorberex.services.csv;

import de.lorberex.pvlight.csv.CsvExport;
import de.lorberex.pvlight.dataaccess.dao.BerechtigungRegistriertDao;
import de.lorberex.pvlight.dataaccess.dao.TransaktionRegistriertDao;
import de.lorberex.pvlight.dataaccess.model.register.TransaktionRegistriert;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CsvService {

	private static final Logger LOG = LoggerFactory.getLogger(CsvService.class);

	@Autowired
	private BerechtigungRegistriertDao beDao;

	@Autowired
	private TransaktionRegistriertDao trDao;

	@Transactional
	public void csvExportTest(int depth) {

		CsvExport csv = new CsvExport();

		beDao.findAll();
		List<TransaktionRegistriert> trListe = trDao.findAll();

		// Any exception from the export is caught here, so the caller never sees it and the
		// surrounding transaction is not rolled back because of it.
		try {
			csv.csvExportTest(depth, trListe);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error(e.getMessage(), e);
		}

	}

}
