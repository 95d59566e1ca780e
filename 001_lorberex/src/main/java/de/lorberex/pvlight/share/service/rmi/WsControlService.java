package de.lorberex.pvlight.share.service.rmi;

import de.lorberex.pvlight.dataaccess.model.KAOrganisation;

import vdv.ka.zvm.common._1.DiensteAbmeldenRespType;
import vdv.ka.zvm.common._1.DiensteAnmeldenRespType;

/**
 * Steuerdienst fuer Administratoren (per RMI exportiert).
 */
public interface WsControlService {

	KAOrganisation getOrganisation(Integer orgID, Integer rolle);

	DiensteAnmeldenRespType registerAtZvm();

	DiensteAbmeldenRespType unregisterAtZvm();
}
