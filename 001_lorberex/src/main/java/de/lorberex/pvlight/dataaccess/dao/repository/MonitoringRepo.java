package de.lorberex.pvlight.dataaccess.dao.repository;

import de.lorberex.pvlight.dataaccess.model.Monitoring;

import java.util.Calendar;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

import vdv.ka.ion._2.IONTransaktionIDType;

public interface MonitoringRepo extends JpaRepository<Monitoring, Long> {

	/** Monitorings, die auf das Monitoring verweisen (Antworten, Weiterleitungen). */
	List<Monitoring> findAllByTxABTransaktionsID(Monitoring monitoring);

	List<Monitoring> findByTransTransaktionID(IONTransaktionIDType transTransaktionID);

	/** Kontrollnachweise (TXEBER, TXEMBER, TXESTBER, ein- und ausgehend), die vor dem Zeitpunkt erfasst wurden. */
	@Query("select m from Monitoring m where m.transactionName in ('TXEBER', 'TXEMBER', 'TXESTBER')"
			+ " and coalesce(m.empfangsZeit, m.aenderungsZeit) < :zeitpunkt order by m.id")
	List<Monitoring> findOldKontrollnachweise(@Param("zeitpunkt") Calendar zeitpunkt);

	/** Angenommene Transaktionen, deren Aktionen vor dem Zeitpunkt nicht begonnen wurden (Status 1, Level 0, nicht abgeschlossen). */
	@Query("select m from Monitoring m where m.pruefungsstatus = 1 and m.pruefungslevel = 0 and m.abgeschlossen = false"
			+ " and m.empfangsZeit < :zeitpunkt order by m.id")
	List<Monitoring> findUnfulfilled(@Param("zeitpunkt") Calendar zeitpunkt);
}
