/*
 * Extends the KOSE communication service, with request and response types bound to TXBASEType, by
 * one step that processes a received KOSE product list and returns a text log of that processing.
 */
package de.lorberex.alise.kose.service;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.services.kose.IKoseKommunikationService;

import vdv.ka.ion._2.TXBASEType;
import vdv.ka.kose._2.TXKKPRODLISTRespType;

public interface IKoseKonfigurationAbrufen<Req extends TXBASEType, Resp extends TXBASEType> extends IKoseKommunikationService<Req, Resp> {

    /**
     * Bearbeitet die empfangene KOSE Produktliste.
     *
     * @return Protokoll der Bearbeitung
     */
    StringBuilder bearbeiten(TXKKPRODLISTRespType txResponse) throws PVLightException;

}
