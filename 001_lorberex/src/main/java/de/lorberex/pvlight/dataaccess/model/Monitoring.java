/*
 * Persistent record of one incoming or outgoing transaction, plus run-time state held only in
 * memory. Two factories build entries for sending: createNewMonitoringInstanceForSend takes header
 * data from the transaction and zips it as JSON, and createNewSendInstanceFromMonitoring builds on
 * it by copying authorization and log data from a source entry. Once an entry is loaded from the
 * database, its transient fields start empty, and getTxBase rebuilds the transaction from
 * requestJSONZip on first use. The session and valueHolder maps let the steps of one use case pass
 * values to each other while the entity stays in memory.
 */
package de.lorberex.pvlight.dataaccess.model;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.jaws.model.JawsEntity;
import de.lorberex.parser.ParsedObjectContainer;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.schema.TxTyp;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.Anwendungsfall;
import de.lorberex.pvlight.share.PruefungsStatusMonitoring;
import de.lorberex.pvlight.share.util.JSONUtil;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Index;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.BerechtigungIDType;
import vdv.ka.ion._2.EFMProduktIDType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TerminalIDType;

/**
 * Ein Eintrag je ein- oder ausgehender Transaktion: Kopfdaten, Pruefstatus, Transaktion und Antwort
 * als JSON-Zip und die Detaildaten der Berechtigung. Die Laufzeitdaten des Anwendungsfalls
 * (Transaktionsobjekt, Aktionen, Parse-Ergebnis, Session) werden nicht gespeichert.
 */
@Entity
@Table(indexes = @Index(name = "idx_monitoring_transid", columnList = "transSenderID, transSequenznummer"))
public class Monitoring extends JawsEntity {

	private static final long serialVersionUID = 1L;

	/** Schluessel der Session eines Anwendungsfalls */
	public enum SessionKey {
		/**
		 * Keys of the session EnumMap; iterating over the session follows this declaration order.
		 */
		AKTIONS_AUFTRAG, BER_ID, KONTROLL_DATEN, TRANSAKTION_TYP
	}

	/** Richtung der Transaktion aus Sicht von PV Light */
	public enum Richtung {
		/**
		 * Stored by name through EnumType.STRING, so renaming a constant breaks reading existing
		 * rows, while reordering does not.
		 */
		EIN, AUS
	}

	/**
	 * Set by setTxBase; isTxVonTyp and the JPQL of MonitoringRepo.findOldKontrollnachweise compare
	 * against it as an exact string, such as TXEBER.
	 */
	private String transactionName;

	@Enumerated(EnumType.STRING)
	private Richtung richtung;

	private boolean synchron;

	/**
	 * Stays false for new entries from the factories; MonitoringRepo.findUnfulfilled selects only
	 * rows where it is false.
	 */
	private boolean abgeschlossen;

	/**
	 * Holds an enum ordinal, e.g. PruefungsStatusMonitoring.Monitoring.ordinal() for outgoing
	 * entries, so reordering that enum's constants changes the meaning of stored values.
	 */
	private Integer pruefungsstatus;

	private Integer pruefungslevel;

	private Integer fehlercode;

	/**
	 * MonitoringRepo.findOldKontrollnachweise uses empfangsZeit when set and aenderungsZeit
	 * otherwise; outgoing entries from the factories set only aenderungsZeit.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar empfangsZeit;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar aenderungsZeit;

	/**
	 * For outgoing entries this is the header time when present, and the creation time otherwise.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar transTransaktionsZeitpunkt;

	/**
	 * Its embedded columns include transSenderID and transSequenznummer, which the table index
	 * covers for lookups by transaction ID.
	 */
	@Embedded
	private IONTransaktionIDType transTransaktionID;

	private Long transTransaktionsTyp;

	private Long origTranssequenznummer;

	/** die Transaktion, auf die diese antwortet oder aus der sie entstand */
	@ManyToOne
	private Monitoring txABTransaktionsID;

	private String txABAblehnungsgrund;

	/**
	 * Zipped JSON of the transaction, written by JSONUtil.fromObject2JsonZip; getTxBase and
	 * getRequestAsObject decode it.
	 */
	@Lob
	private byte[] requestJSONZip;

	@Lob
	private byte[] responseJSONZip;

	private Integer medienart;

	@Embedded
	private BerechtigungIDType berechtigungID;

	/**
	 * Not null on a fresh entry. createNewSendInstanceFromMonitoring shares this same instance
	 * with the source entry, so changing one in memory changes both.
	 */
	@Embedded
	private BerHilfsID berHilfsID = new BerHilfsID();

	/**
	 * Without the overrides, the embedded produktNummer would map to the same column name as this
	 * entity's own produktNummer field; the prod prefix keeps the two apart.
	 */
	@Embedded
	@AttributeOverrides({ @AttributeOverride(name = "organisationID", column = @Column(name = "prodOrganisationID")),
			@AttributeOverride(name = "produktNummer", column = @Column(name = "prodProduktNummer")) })
	private EFMProduktIDType produktID;

	private Long produktNummer;

	private Integer berLogSeqNummer;

	private Long berProdLogSAMSeqNummer;

	private Short berStatus;

	private Short berSynchronNummer;

	private Short versionnummer;

	private Long samNr;

	@Embedded
	private TerminalIDType logTerminalID;

	@Temporal(TemporalType.TIMESTAMP)
	private Calendar logTransaktionsZeitpunkt;

	private Long logTransaktionsTyp;

	/**
	 * Transient fields are neither stored nor restored. On a loaded entry they are null until set,
	 * except txBase, which getTxBase decodes on demand.
	 */
	@Transient
	private ITPBase txBase;

	@Transient
	private ITPBase synchronTxResponse;

	@Transient
	private VXMessageType vxMessage;

	@Transient
	private Anwendungsfall<?> anwendungsfall;

	@Transient
	private List<Action> actions;

	@Transient
	private ParsedObjectContainer parsedObjects;

	/**
	 * Each instance gets a new EnumMap, also the entities JPA creates when loading, because the
	 * field initialiser runs in the constructor; the map rejects null keys.
	 */
	@Transient
	private Map<SessionKey, Object> session = new EnumMap<SessionKey, Object>(SessionKey.class);

	@Transient
	private Map<String, Object> valueHolder = new HashMap<String, Object>();

	/** Neuer, leerer Eintrag (noch nicht abgeschlossen) */
	public static Monitoring newEmptyInstance() {
		Monitoring monitoring = new Monitoring();
		// All other wrapper fields stay null, and berHilfsID holds a fresh instance.
		monitoring.setAbgeschlossen(false);
		return monitoring;
	}

	/**
	 * Neuer Eintrag fuer eine zu versendende Transaktion: Kopfdaten aus dem ION-Header der Transaktion,
	 * Richtung AUS, Transaktion als JSON-Zip.
	 */
	public static Monitoring createNewMonitoringInstanceForSend(ITPBase tx, boolean synchron) {
		Monitoring monitoring = newEmptyInstance();
		monitoring.setTxBase(tx);
		monitoring.setSynchron(synchron);
		monitoring.setRichtung(Richtung.AUS);
		// One Calendar serves both timestamps, so when the header has no time of its own they are
		// equal and even share the same object.
		Calendar jetzt = Calendar.getInstance();
		monitoring.setAenderungsZeit(jetzt);
		monitoring.setTransTransaktionsZeitpunkt(jetzt);
		TXBASEType base = tx.ermitteleBaseType();
		// A transaction without a base type or without a header yields an entry with no
		// transaction ID and no type, keeping the creation time.
		IONTXHEADERType header = base == null ? null : base.getTxbase();
		if (header != null) {
			monitoring.setTransTransaktionID(header.getTransTransaktionID());
			monitoring.setTransTransaktionsTyp(header.getTransTransaktionsTyp());
			if (header.getTransTransaktionsZeitpunkt() != null) {
				monitoring.setTransTransaktionsZeitpunkt(header.getTransTransaktionsZeitpunkt());
			}
		}
		// Every outgoing entry starts at check level 0 with the Monitoring status ordinal.
		monitoring.setPruefungsstatus(PruefungsStatusMonitoring.Monitoring.ordinal());
		monitoring.setPruefungslevel(0);
		// Serialised at creation, so later changes to tx are seen through txBase but not in
		// requestJSONZip unless it is set again.
		monitoring.setRequestJSONZip(JSONUtil.fromObject2JsonZip(tx));
		return monitoring;
	}

	/**
	 * Neuer Eintrag fuer eine Transaktion, die aus der Transaktion von <code>quelle</code> entsteht
	 * (Antwort, Weiterleitung): wie {@link #createNewMonitoringInstanceForSend(ITPBase, boolean)},
	 * dazu Verweis auf die Quelle, deren Transaktionstyp, Fehlerdaten und Berechtigungsdaten.
	 */
	public static Monitoring createNewSendInstanceFromMonitoring(Monitoring quelle, ITPBase tx) {
		// Always created as asynchronous (synchron false) with direction AUS; the header type set
		// there is then replaced by the source entry's type.
		Monitoring monitoring = createNewMonitoringInstanceForSend(tx, false);
		monitoring.setTxABTransaktionsID(quelle);
		monitoring.setTransTransaktionsTyp(quelle.transTransaktionsTyp);
		monitoring.setFehlercode(quelle.fehlercode);
		monitoring.setTxABAblehnungsgrund(quelle.txABAblehnungsgrund);
		monitoring.medienart = quelle.medienart;
		// From here on these are plain reference copies: embedded objects and Calendars are shared
		// with quelle, not duplicated.
		monitoring.berechtigungID = quelle.berechtigungID;
		monitoring.berHilfsID = quelle.berHilfsID;
		monitoring.produktID = quelle.produktID;
		monitoring.produktNummer = quelle.produktNummer;
		monitoring.berLogSeqNummer = quelle.berLogSeqNummer;
		monitoring.berProdLogSAMSeqNummer = quelle.berProdLogSAMSeqNummer;
		monitoring.berStatus = quelle.berStatus;
		monitoring.berSynchronNummer = quelle.berSynchronNummer;
		monitoring.versionnummer = quelle.versionnummer;
		monitoring.samNr = quelle.samNr;
		monitoring.logTerminalID = quelle.logTerminalID;
		monitoring.logTransaktionsZeitpunkt = quelle.logTransaktionsZeitpunkt;
		monitoring.logTransaktionsTyp = quelle.logTransaktionsTyp;
		return monitoring;
	}

	/** true, wenn die Transaktion einen der Typen hat (Vergleich ueber den Transaktionsnamen) */
	public boolean isTxVonTyp(TxTyp... typen) {
		// Compares each enum constant's exact, case-sensitive name. With no arguments, or when
		// transactionName is null, the result is false. Example: transactionName TXEMBER matches a
		// constant named TXEMBER but would not match txember.
		for (TxTyp typ : typen) {
			if (typ.name().equals(transactionName)) {
				return true;
			}
		}
		return false;
	}

	public void putToSession(SessionKey key, Object value) {
		// EnumMap throws NullPointerException for a null key; a stored null value reads back
		// through getFromSession just like a missing key.
		session.put(key, value);
	}

	public Object getFromSession(SessionKey key) {
		return session.get(key);
	}

	/**
	 * Returns the live map, so changes made by callers go straight into this entry's session.
	 */
	public Map<SessionKey, Object> getSession() {
		return session;
	}

	public Map<String, Object> getValueHolder() {
		return valueHolder;
	}

	public void setValueHolder(Map<String, Object> valueHolder) {
		this.valueHolder = valueHolder;
	}

	/** Die Transaktion; nach dem Laden aus der Datenbank aus dem JSON-Zip wiederhergestellt */
	public ITPBase getTxBase() throws PVLightException {
		// Decodes only once: the result is cached in txBase, so later changes to requestJSONZip
		// are not seen. Returns null when neither field is set.
		if (txBase == null && requestJSONZip != null) {
			txBase = JSONUtil.fromZipToObject(requestJSONZip);
		}
		return txBase;
	}

	/** Setzt die Transaktion und uebernimmt ihren Namen (sonst den Klassennamen ohne "Type"/"Req") */
	public void setTxBase(ITPBase txBase) {
		this.txBase = txBase;
		// A null argument clears txBase but keeps the previous transactionName.
		if (txBase != null) {
			// A name supplied by the transaction wins; the class name decides only when that name
			// is null.
			transactionName = txBase.getTransactionName() != null ? txBase.getTransactionName()
					: ermittleTransactionName(txBase);
		}
	}

	private static String ermittleTransactionName(ITPBase tx) {
		// Strips Type first, then Req. TXEBERReqType becomes TXEBERReq and then TXEBER, whereas
		// TXEBERTypeReq only loses Req and yields TXEBERType; other names pass through unchanged.
		String name = tx.getClass().getSimpleName();
		if (name.endsWith("Type")) {
			name = name.substring(0, name.length() - 4);
		}
		if (name.endsWith("Req")) {
			name = name.substring(0, name.length() - 3);
		}
		return name;
	}

	/** Die empfangene Transaktion, neu aus dem JSON-Zip gelesen */
	public Object getRequestAsObject() {
		// Decodes a new object on every call and neither reads nor fills txBase; unlike getTxBase,
		// it declares no checked exception.
		return JSONUtil.fromZipToObject(requestJSONZip);
	}

	public String getTransactionName() {
		return transactionName;
	}

	public void setTransactionName(String transactionName) {
		this.transactionName = transactionName;
	}

	public void setRichtung(Richtung richtung) {
		this.richtung = richtung;
	}

	public void setSynchron(boolean synchron) {
		this.synchron = synchron;
	}

	public void setAbgeschlossen(boolean abgeschlossen) {
		this.abgeschlossen = abgeschlossen;
	}

	public Integer getPruefungsstatus() {
		return pruefungsstatus;
	}

	public void setPruefungsstatus(Integer pruefungsstatus) {
		this.pruefungsstatus = pruefungsstatus;
	}

	public Integer getPruefungslevel() {
		return pruefungslevel;
	}

	public void setPruefungslevel(Integer pruefungslevel) {
		this.pruefungslevel = pruefungslevel;
	}

	public Integer getFehlercode() {
		return fehlercode;
	}

	public void setFehlercode(Integer fehlercode) {
		this.fehlercode = fehlercode;
	}

	public void setEmpfangsZeit(Calendar empfangsZeit) {
		this.empfangsZeit = empfangsZeit;
	}

	public void setAenderungsZeit(Calendar aenderungsZeit) {
		this.aenderungsZeit = aenderungsZeit;
	}

	public Calendar getTransTransaktionsZeitpunkt() {
		return transTransaktionsZeitpunkt;
	}

	public void setTransTransaktionsZeitpunkt(Calendar transTransaktionsZeitpunkt) {
		this.transTransaktionsZeitpunkt = transTransaktionsZeitpunkt;
	}

	public IONTransaktionIDType getTransTransaktionID() {
		return transTransaktionID;
	}

	public void setTransTransaktionID(IONTransaktionIDType transTransaktionID) {
		this.transTransaktionID = transTransaktionID;
	}

	public Long getTransTransaktionsTyp() {
		return transTransaktionsTyp;
	}

	public void setTransTransaktionsTyp(Long transTransaktionsTyp) {
		this.transTransaktionsTyp = transTransaktionsTyp;
	}

	public void setOrigTranssequenznummer(Long origTranssequenznummer) {
		this.origTranssequenznummer = origTranssequenznummer;
	}

	public void setTxABTransaktionsID(Monitoring txABTransaktionsID) {
		this.txABTransaktionsID = txABTransaktionsID;
	}

	public String getTxABAblehnungsgrund() {
		return txABAblehnungsgrund;
	}

	public void setTxABAblehnungsgrund(String txABAblehnungsgrund) {
		this.txABAblehnungsgrund = txABAblehnungsgrund;
	}

	public byte[] getRequestJSONZip() {
		return requestJSONZip;
	}

	public void setRequestJSONZip(byte[] requestJSONZip) {
		this.requestJSONZip = requestJSONZip;
	}

	public void setResponseJSONZip(byte[] responseJSONZip) {
		this.responseJSONZip = responseJSONZip;
	}

	public Integer getMedienart() {
		return medienart;
	}

	public void setMedienart(Integer medienart) {
		this.medienart = medienart;
	}

	public BerechtigungIDType getBerechtigungID() {
		return berechtigungID;
	}

	public void setBerechtigungID(BerechtigungIDType berechtigungID) {
		this.berechtigungID = berechtigungID;
	}

	public BerHilfsID getBerHilfsID() {
		return berHilfsID;
	}

	public void setBerHilfsID(BerHilfsID berHilfsID) {
		this.berHilfsID = berHilfsID;
	}

	public void setProduktID(EFMProduktIDType produktID) {
		this.produktID = produktID;
	}

	public Long getProduktNummer() {
		return produktNummer;
	}

	public void setProduktNummer(Long produktNummer) {
		this.produktNummer = produktNummer;
	}

	public Integer getBerLogSeqNummer() {
		return berLogSeqNummer;
	}

	public void setBerLogSeqNummer(Integer berLogSeqNummer) {
		this.berLogSeqNummer = berLogSeqNummer;
	}

	public Long getBerProdLogSAMSeqNummer() {
		return berProdLogSAMSeqNummer;
	}

	public void setBerProdLogSAMSeqNummer(Long berProdLogSAMSeqNummer) {
		this.berProdLogSAMSeqNummer = berProdLogSAMSeqNummer;
	}

	public Short getBerStatus() {
		return berStatus;
	}

	/**
	 * Narrows to short, so values beyond the range -32768 to 32767 wrap; e.g. 40000 is stored as
	 * -25536.
	 */
	public void setBerStatus(int berStatus) {
		this.berStatus = (short) berStatus;
	}

	public Short getBerSynchronNummer() {
		return berSynchronNummer;
	}

	public void setBerSynchronNummer(Short berSynchronNummer) {
		this.berSynchronNummer = berSynchronNummer;
	}

	public Short getVersionnummer() {
		return versionnummer;
	}

	public void setVersionnummer(Short versionnummer) {
		this.versionnummer = versionnummer;
	}

	public Long getSamNr() {
		return samNr;
	}

	/**
	 * Takes a primitive long, so this setter can never set samNr back to null.
	 */
	public void setSamNr(long samNr) {
		this.samNr = samNr;
	}

	public void setLogTerminalID(TerminalIDType logTerminalID) {
		this.logTerminalID = logTerminalID;
	}

	public Calendar getLogTransaktionsZeitpunkt() {
		return logTransaktionsZeitpunkt;
	}

	public void setLogTransaktionsZeitpunkt(Calendar logTransaktionsZeitpunkt) {
		this.logTransaktionsZeitpunkt = logTransaktionsZeitpunkt;
	}

	/**
	 * The primitive parameter likewise rules out setting logTransaktionsTyp to null.
	 */
	public void setLogTransaktionsTyp(long logTransaktionsTyp) {
		this.logTransaktionsTyp = logTransaktionsTyp;
	}

	public ITPBase getSynchronTxResponse() {
		return synchronTxResponse;
	}

	public void setSynchronTxResponse(ITPBase synchronTxResponse) {
		this.synchronTxResponse = synchronTxResponse;
	}

	public void setVxMessage(VXMessageType vxMessage) {
		this.vxMessage = vxMessage;
	}

	public Anwendungsfall<?> getAnwendungsfall() {
		return anwendungsfall;
	}

	public void setAnwendungsfall(Anwendungsfall<?> anwendungsfall) {
		this.anwendungsfall = anwendungsfall;
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public ParsedObjectContainer getParsedObjects() {
		return parsedObjects;
	}

	public void setParsedObjects(ParsedObjectContainer parsedObjects) {
		this.parsedObjects = parsedObjects;
	}
}
