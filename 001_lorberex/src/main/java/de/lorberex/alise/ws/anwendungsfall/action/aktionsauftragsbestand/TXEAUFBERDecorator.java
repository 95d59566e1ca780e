/*
 * Wraps a TXEAUFBERType so it can be handled through ITXAUFBERDecorator, like the Ausgabe and
 * Ruecknahme variants. The identity, validity end and header getters pass straight through to the
 * wrapped transaction. The B-KVP organisation id and role are not part of the transaction and are
 * fixed at construction.
 */
package de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand;

import de.lorberex.alise.aktionsauftragsbestand.model.AktionsauftragEntsperrung;
import de.lorberex.alise.aktionsauftragsbestand.model.IAktionsauftragHinzufuegenData;

import java.util.Calendar;

import vdv.ka.alise._2.TXEAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.ion._2.IONTXHEADERType;

public class TXEAUFBERDecorator implements ITXAUFBERDecorator {
    final TXEAUFBERType txeaufberType;
    final int bKvpOrgId;
    final int bKvpOrgRole;

    public TXEAUFBERDecorator(TXEAUFBERType txeaufberType, int bKvpOrgId, int bKvpOrgRole) {
        this.txeaufberType = txeaufberType;
        this.bKvpOrgId = bKvpOrgId;
        this.bKvpOrgRole = bKvpOrgRole;
    }
    @Override
    public TXIDENTAMType getTxIdentam() {
        return txeaufberType.getTxIdentam();
    }
    @Override
    public Calendar getAmAktionGueltigBis() {
        return txeaufberType.getAmAktionGueltigBis();
    }
    @Override
    public IONTXHEADERType getTxbase() { return txeaufberType.getTxbase(); }
    @Override
    public IAktionsauftragHinzufuegenData createNewAktionsauftrag() {
        return new AktionsauftragEntsperrung();
    }
    @Override
    public int getbKvpOrgId() {
        return bKvpOrgId;
    }

    @Override
    public int getbKvpOrgRole() {
        return bKvpOrgRole;
    }
}
