/*
 * Snapshots a permission into recipient data at construction: KVP organisation ID, group type,
 * terminals, group name and info, group ID, product and status are read once into final fields,
 * and the getters only return them.
 */
package de.lorberex.alise.communication.model;

import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppe;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeBerechtigung;
import de.lorberex.alise.db.model.terminalgruppe.ITerminalgruppeProduktzuordnung;
import de.lorberex.alise.db.model.terminalgruppe.TerminalGruppenType;

import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;

import vdv.ka.alise._2.TerminalGruppeIDType;
import vdv.ka.ion._2.EFMProduktIDType;

/**
 * Liest beim Anlegen alle Versanddaten aus der Berechtigung, ihrer Produktzuordnung und Terminalgruppe.
 */
public class BerechtigterKVP implements IBerechtigterKVP {

	private final long kvpId;

	private final TerminalGruppenType terminalGruppenType;

	private final Collection<ITerminalData> terminals;

	private final String amTerminalGruppeBezeichnung;

	private final String amTerminalGruppeZusatzinfo;

	private final TerminalGruppeIDType amTerminalGruppeID;

	private final EFMProduktIDType prodProduktID;

	private final Boolean terminalGruppenStatus;

	/**
	 * Needs the product assignment, its terminal group, its product and the KVP loaded and
	 * non-null; KVPErmitteln calls this within a read-only transaction.
	 */
	public BerechtigterKVP(ITerminalgruppeBerechtigung berechtigung) {
		ITerminalgruppeProduktzuordnung tgpz = berechtigung.getTerminalgruppeProduktzuordnung();
		ITerminalgruppe tg = tgpz.getTerminalgruppe();

		// The organisation ID is used here, not the entity id that KVPErmitteln keys its map by.
		this.kvpId = berechtigung.getKvp().getOrganisationsID();
		this.terminalGruppenType = tgpz.getTerminalgruppeTyp();
		// Each terminal product assignment becomes one TerminalData with its ID, name and extra
		// info; the list is built once and getTerminals returns it as is.
		this.terminals = tgpz.getTerminalProduktzuordnungen().stream()
				.<ITerminalData> map(tp -> new TerminalData(tp.getTerminalId(), tp.getTerminalBezeichnung(), tp.getTerminalZusatzinfo()))
				.collect(Collectors.toList());
		this.amTerminalGruppeBezeichnung = tg.getBezeichnung();
		this.amTerminalGruppeZusatzinfo = tg.getZusatzinfo();
		// A new message-level group ID is built from the entity's embedded ID, so later changes to
		// the entity do not reach it.
		this.amTerminalGruppeID = new TerminalGruppeIDType();
		this.amTerminalGruppeID.setTerminalGruppenNummer(tg.getTerminalGruppeId().getTerminalgruppennummer());
		this.amTerminalGruppeID.setPvID(tg.getTerminalGruppeId().getPvId());
		this.prodProduktID = tgpz.getProdukt().getProduktId();
		// A null status becomes false, so the getter never returns null despite its Boolean type.
		this.terminalGruppenStatus = BooleanUtils.isTrue(tgpz.getTerminalgruppeStatus());
	}

	@Override
	public long getKVPId() {
		return kvpId;
	}

	@Override
	public TerminalGruppenType getTerminalGruppenType() {
		return terminalGruppenType;
	}

	@Override
	public Collection<ITerminalData> getTerminals() {
		return terminals;
	}

	@Override
	public String getAmTerminalGruppeBezeichnung() {
		return amTerminalGruppeBezeichnung;
	}

	@Override
	public String getAmTerminalGruppeZusatzinfo() {
		return amTerminalGruppeZusatzinfo;
	}

	@Override
	public TerminalGruppeIDType getAmTerminalGruppeID() {
		return amTerminalGruppeID;
	}

	@Override
	public EFMProduktIDType getProdProduktID() {
		return prodProduktID;
	}

	@Override
	public Boolean getTerminalGruppenStatus() {
		return terminalGruppenStatus;
	}
}
