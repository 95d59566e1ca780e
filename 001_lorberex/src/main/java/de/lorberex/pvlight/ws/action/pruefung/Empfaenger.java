/*
 * Makes the recipient check of EmpfaengerBase available as a concrete action.
 */
package de.lorberex.pvlight.ws.action.pruefung;

import de.lorberex.pvlight.share.annotations.Aktion;

@Aktion
public class Empfaenger extends EmpfaengerBase {
}
