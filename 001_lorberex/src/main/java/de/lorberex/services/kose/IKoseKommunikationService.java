/*
 * Defines one synchronous exchange with the Kose server that returns the typed response
 * transaction.
 */
package de.lorberex.services.kose;

import de.lorberex.parser.exceptions.PVLightException;

import vdv.ka.ion._2.TXBASEType;

public interface IKoseKommunikationService<Req extends TXBASEType, Resp extends TXBASEType> {

    public Resp request() throws PVLightException;

}
