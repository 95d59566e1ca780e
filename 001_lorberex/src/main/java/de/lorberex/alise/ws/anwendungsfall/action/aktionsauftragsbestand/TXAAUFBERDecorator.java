/*
 * Wraps a TXAAUFBERType so it can be handled through ITXAUFBERDecorator, like the Entsperrung and
 * Ruecknahme variants. The identity, validity end and header getters pass straight through to the
 * wrapped transaction. The B-KVP organisation id and role are not part of the transaction and are
 * fixed at construction.
 */
package de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand;

import de.lorberex.alise.aktionsauftragsbestand.model.AktionsauftragAusgabe;
import de.lorberex.alise.aktionsauftragsbestand.model.IAktionsauftragHinzufuegenData;

import java.util.Calendar;

import vdv.ka.alise._2.TXAAUFBERType;
import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.ion._2.IONTXHEADERType;

public class TXAAUFBERDecorator implements ITXAUFBERDecorator {
    final TXAAUFBERType txaaufberType;
    final int bKvpOrgId;
    final int bKvpOrgRole;

    public TXAAUFBERDecorator(TXAAUFBERType txaaufberType, int bKvpOrgId, int bKvpOrgRole) {
        this.txaaufberType = txaaufberType;
        this.bKvpOrgId = bKvpOrgId;
        this.bKvpOrgRole = bKvpOrgRole;
    }
    @Override
    public TXIDENTAMType getTxIdentam() {
        return txaaufberType.getTxIdentam();
    }
    @Override
    public Calendar getAmAktionGueltigBis() {
        return txaaufberType.getAmAktionGueltigBis();
    }
    @Override
    public IONTXHEADERType getTxbase() { return txaaufberType.getTxbase(); }
    @Override
    public IAktionsauftragHinzufuegenData createNewAktionsauftrag() {
        return new AktionsauftragAusgabe();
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
