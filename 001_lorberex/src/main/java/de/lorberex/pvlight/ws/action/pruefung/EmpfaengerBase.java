/*
 * Verifies that a transaction is addressed to this PV: the recipient ID and role in the
 * transaction header must match the organisation ID and role from the cache. For an IONTxBase, it
 * also uses reflection to find a getter returning a BerNmTransaktionMACType, and requires that
 * MAC's key holder ID to equal the same organisation ID. Header types other than TXBASEType and
 * IONTxBase are rejected with PVLightException.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.exceptions.EmpfaengerException;
import de.lorberex.pvlight.schema.IONTxBase;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.services.AFCache;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.BerNmTransaktionMACType;
import vdv.ka.ion._2.TXBASEType;

@Aktion
public abstract class EmpfaengerBase extends Action  {

    private static Logger log = LoggerFactory.getLogger(Empfaenger.class);

    @Autowired
    private AFCache cache;


    public void execute() throws PVLightException {
        log.trace("start Empfaenger.execute()");

        ITPBase txBase = monitoring.getTxBase();
        if (txBase instanceof TXBASEType) {
            // TXBASEType goes to the checkEmpfaenger overload for that type, not to the IONTxBase
            // one below.
            checkEmpfaenger((TXBASEType) txBase);
        } else if (txBase instanceof IONTxBase) {
            checkEmpfaenger((IONTxBase) txBase);
        } else {
            throw new PVLightException("unexpected txBase type!");
        }
        log.trace("end Empfaenger.execute()");
    }

    protected void checkEmpfaenger(IONTxBase txBase) throws EmpfaengerException {
        // Organisations-ID und Rolle prüfen
        long transEmpfaengerId = txBase.getTxbase().getTransEmpfaengerID();
        KommunikationsParterRolle transEmpfaengerRolle = txBase.getTxbase().getTransEmpfaengerRolle();

        // The cached organisation ID is unboxed for a numeric comparison, and the role is compared
        // by its value(); a mismatch in either gives 138.
        if (transEmpfaengerId == cache.getPvOrgId() && transEmpfaengerRolle.value() == cache.getPvRolle()) {
            
            /**
             * Wird ein BerMac bei einer Transaktion mit Beförderungsmediums
             * übergeben, ist es erforderlich, zu prüfen, ob der Empfänger ab das PVU ist, das den MAC ausgestellt hat.
             * Wenn dies nicht der Fall sein sollte, ist der Dienst mit Fehler 106 abzulehenn.
             */
            try {
                // getMethods lists public methods, including inherited ones. Only one method whose
                // return type is exactly BerNmTransaktionMACType is used, because the loop returns
                // after the first it meets; if there is no such method, the check passes.
                Method[] methods = txBase.getClass().getMethods();
                
                for(Method method: methods){
                    if(method.getReturnType().equals(BerNmTransaktionMACType.class) ){
                       BerNmTransaktionMACType berNmTransaktionMAC = (BerNmTransaktionMACType)method.invoke(txBase);
                       
                       // A null MAC passes, while a MAC issued under another holder ID gives 106.
                       if(berNmTransaktionMAC != null && berNmTransaktionMAC.getBerMACPVSchluesselID().getSchluesselInhaberID() != cache.getPvOrgId()){
                           throw new EmpfaengerException(monitoring, 106, 218, null);
                       }
                       return;
                    }
                }
                
            } catch (EmpfaengerException e) {
                // Rethrown as it is, so the catch below does not wrap it; reflection failures
                // become IllegalStateException.
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            
            
        } else {
            throw new EmpfaengerException(monitoring, 138, 218, null);
        }
    }
}
