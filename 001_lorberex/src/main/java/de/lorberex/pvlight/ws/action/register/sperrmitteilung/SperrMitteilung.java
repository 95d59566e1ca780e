/*
 * Abstract base for lock-message actions that supplies two status-filling callbacks and a
 * reflective lookup on the current transaction. Each callback maps a MitteilungCODEType to a
 * Sperrstatus on an IKey and leaves the key untouched for every other code. The lookup reads the
 * transaction base from the inherited monitoring field and resolves a value of the requested class
 * from it.
 */
package de.lorberex.pvlight.ws.action.register.sperrmitteilung;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.register.IKey;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Aktion;
import de.lorberex.pvlight.share.util.ReflectionUtil;
import de.lorberex.services.sperrwesen.register.FillSperrStatus;

import java.lang.reflect.InvocationTargetException;

import vdv.ka.ion._2.MitteilungCODEType;

@Aktion
public abstract class SperrMitteilung extends Action {

    /**
     * Returns a fresh anonymous callback on each call; the switch on an enum throws
     * NullPointerException if the decision code is null.
     */
    protected FillSperrStatus getFillSperrMitteilungStatus() {
        return new FillSperrStatus() {
            @Override
            public void sperrStatusSetzetn(MitteilungCODEType sperrEntscheidung, IKey key) {
                switch (sperrEntscheidung) {
                    // Both VALUE_3 and VALUE_4 fall through to the same assignment, so either code
                    // yields Sperrstatus 0.
                    case VALUE_3:
                    case VALUE_4:
                        key.setSperrstatus(0);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    protected FillSperrStatus getFillSperrFreigabeMitteilungStatus() {
        return new FillSperrStatus() {
            @Override
            public void sperrStatusSetzetn(MitteilungCODEType sperrEntscheidung, IKey key) {
                switch (sperrEntscheidung) {
                    // Unlike the lock callback, only VALUE_3 sets a status here, and the status is
                    // 1; VALUE_4 changes nothing.
                    case VALUE_3:
                        key.setSperrstatus(1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    protected <T> T getSchlusselIdByReflaction(Class<T> clazz)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, PVLightException {

        ITPBase txBase = monitoring.getTxBase();
        // The result is cast to T without a check, so a wrong match surfaces as ClassCastException
        // only where the caller uses it.
        return (T) ReflectionUtil.invokeMethodByReturnType(txBase, clazz);
    }
}
