/* Stand-in for the VDV-KA Zentraler Vermittlungsdienst (ZVM, port type vdv.ka.zvm.common._1.Zvm): keeps the registrations (DiensteAnmelden/DiensteAbmelden) per sender org id and role. */
package partners;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.zvm.common._1.DiensteAbmeldenRespType;
import vdv.ka.zvm.common._1.DiensteAnmeldenRespType;
import vdv.ka.zvm.common._1.DiensteAnmeldenResponseResult;

public class Zvm extends Partner {

	/** Angemeldete Dienste als "orgId/rolle" */
	public final Set<String> angemeldet = new CopyOnWriteArraySet<String>();

	public Zvm() {
		super("zvm", vdv.ka.zvm.common._1.Zvm.class, null);
	}

	/** Anmelden: 1 = angemeldet, 5 = war schon angemeldet; Abmelden: 1 = abgemeldet, 2 = war nicht angemeldet */
	@Override
	protected Object answer(String op, TXBASEType req) throws Exception {
		IONTransaktionIDType sender = req.getTxbase().getTransTransaktionID();
		String dienst = sender.getTransSenderID() + "/" + sender.getTransSenderRolle().value();
		if (op.equals("diensteAnmelden")) {
			DiensteAnmeldenRespType resp = new DiensteAnmeldenRespType();
			resp.setErgebnis(angemeldet.add(dienst) ? DiensteAnmeldenResponseResult.VALUE_1 : DiensteAnmeldenResponseResult.VALUE_5);
			return resp;
		}
		if (op.equals("diensteAbmelden")) {
			DiensteAbmeldenRespType resp = new DiensteAbmeldenRespType();
			resp.setErgebnis(angemeldet.remove(dienst) ? DiensteAnmeldenResponseResult.VALUE_1 : DiensteAnmeldenResponseResult.VALUE_2);
			return resp;
		}
		return super.answer(op, req);
	}
}
