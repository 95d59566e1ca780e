/*
 * Defines a factory contract that builds an Anwendungsfall from a given transaction base.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Anwendungsfall;

public interface AfFactory {

	<T extends ITPBase> Anwendungsfall<?> createAnwendungsfall(T base);
}
