/*
 * Concrete, annotated form of the registration action, using the inherited execute unchanged.
 */
package de.lorberex.alise.ws.action.register;

import de.lorberex.pvlight.share.annotations.Aktion;

@Aktion
public class TxRAUBERInBerechtigungsRegisterRegistrieren extends TxAUBERInBerechtigungsRegisterRegistrieren {

}
