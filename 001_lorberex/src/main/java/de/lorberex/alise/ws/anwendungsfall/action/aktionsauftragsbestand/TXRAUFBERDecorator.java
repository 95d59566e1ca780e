/*
 * Wraps a TXRAUFBERType so it can be handled through ITXAUFBERDecorator, like the Ausgabe and
 * Entsperrung variants. The identity, validity end and header getters pass straight through to the
 * wrapped transaction. The B-KVP organisation id and role are not part of the transaction and are
 * fixed at construction.
 */
package de.lorberex.alise.ws.anwendungsfall.action.aktionsauftragsbestand;

import de.lorberex.alise.aktionsauftragsbestand.model.AktionsauftragRuecknahme;
import de.lorberex.alise.aktionsauftragsbestand.model.IAktionsauftragHinzufuegenData;

import java.util.Calendar;

import vdv.ka.alise._2.TXIDENTAMType;
import vdv.ka.alise._2.TXRAUFBERType;
import vdv.ka.ion._2.IONTXHEADERType;

public class TXRAUFBERDecorator implements ITXAUFBERDecorator {
    final TXRAUFBERType txraufberType;
    final int bKvpOrgId;
    final int bKvpOrgRole;

    public TXRAUFBERDecorator(TXRAUFBERType txraufberType, int bKvpOrgId, int bKvpOrgRole) {
        this.txraufberType = txraufberType;
        this.bKvpOrgId = bKvpOrgId;
        this.bKvpOrgRole = bKvpOrgRole;
    }
    @Override
    public TXIDENTAMType getTxIdentam() {
        return txraufberType.getTxIdentam();
    }
    @Override
    public Calendar getAmAktionGueltigBis() {
        return txraufberType.getAmAktionGueltigBis();
    }
    @Override
    public IONTXHEADERType getTxbase() { return txraufberType.getTxbase(); }
    @Override
    public IAktionsauftragHinzufuegenData createNewAktionsauftrag() {
        return new AktionsauftragRuecknahme();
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
