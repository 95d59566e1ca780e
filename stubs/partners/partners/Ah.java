/* Stand-in for the VDV-KA Applikationsherausgeber (AH, port type vdv.ka.ah._2.AHPortType): answers ermittleOrgListe with the organisation list it holds (zipped TXLKAORGLISTRespSL, as PV Light's OrgListAnfordern reads it); SAM block requests (TXSANFS/TXSAANFS), TXA and TXB are recorded and accepted. */
package partners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vdv.ka.ah._2.AHPortType;
import vdv.ka.ah._2.AHService;
import vdv.ka.ah._2.TXLKAORGSLDATAType;
import vdv.ka.ah._2.TXLKAORGType;
import vdv.ka.ah.attachments._2.TXLKAORGLISTRespSLType;
import vdv.ka.ah.types._2.KundenrolleType;
import vdv.ka.ah.types._2.OrganisationType;
import vdv.ka.common._2.KommunikationsParterRolle;
import vdv.ka.ion._2.TXBASEType;

public class Ah extends Partner {

	/** Organisationsliste (Antwort auf ermittleOrgListe) */
	public final List<OrganisationType> orgs = new CopyOnWriteArrayList<OrganisationType>();

	public Ah() {
		super("ah", AHPortType.class, AHService.class);
	}

	/** Nimmt eine Organisation mit je einer Kommunikationsroute pro Rolle in die Liste auf */
	public OrganisationType addOrg(long orgId, String kurzbezeichnung, String bezeichnung, long... rollen) {
		OrganisationType org = new OrganisationType();
		org.setOrgId(orgId);
		org.setKurzbezeichnung(kurzbezeichnung);
		org.setBezeichnung(bezeichnung);
		for (long rolle : rollen) {
			KundenrolleType route = new KundenrolleType();
			route.setRollencode(KommunikationsParterRolle.fromValue(rolle));
			org.getKommunikationsPartnerRoute().add(route);
		}
		orgs.add(org);
		return org;
	}

	@Override
	protected Object answer(String op, TXBASEType req) throws Exception {
		if (!op.equals("ermittleOrgListe")) {
			return super.answer(op, req);
		}
		TXLKAORGLISTRespSLType liste = new TXLKAORGLISTRespSLType();
		liste.getTxlkaorg().addAll(orgs);
		TXLKAORGType resp = reply(req, new TXLKAORGType(), null);
		resp.setOrgListe(new TXLKAORGSLDATAType());
		resp.getOrgListe().setDaten(zip(liste));
		return resp;
	}
}
