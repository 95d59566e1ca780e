/* Stand-in for one VDV-KA partner server (KVP, DL, KVP-STATBER and KVP-ALISE as it is; KOSE, AH and ZVM extend it): records every transaction PV Light sends and prints one line for it (operation, sender, sequence number, a TXA's rejection reason), accepts the asynchronous ones (VXMessage answer) with status 0 = success and leaves the synchronous ones to the subclass. */
package partners;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import de.lorberex.pvlight.schema.ITPBase;
import vdv.ka.common._2.StatusCode;
import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.IONTransaktionIDType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBASEType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXRETType;

public class Partner implements InvocationHandler {

	/** Pfad unter /ka/ (WSDL und direkter Endpunkt) */
	public final String name;
	/** VDV-KA Port-Interface und generierte Service-Klasse (Service- und Port-Name der WSDL) */
	public final Class<?> port, service;
	private final List<ITPBase> received = new CopyOnWriteArrayList<ITPBase>();
	private final AtomicLong sequenz = new AtomicLong();

	public Partner(String name, Class<?> port, Class<?> service) {
		this.name = name;
		this.port = port;
		this.service = service;
	}

	/** Das Port-Interface als Proxy auf diesen Partner (fuer den CXF-Endpunkt) */
	public Object portProxy() {
		return Proxy.newProxyInstance(port.getClassLoader(), new Class<?>[] { port }, this);
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		if (m.getDeclaringClass() == Object.class) {
			try {
				return m.invoke(this, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		ITPBase tx = (ITPBase) args[0];
		received.add(tx);
		// eine Zeile je empfangener Transaktion: Partner.Operation, Sender, Sequenznummer (TXA: Ablehnungsgrund)
		IONTransaktionIDType id = tx.ermitteleBaseType().getTxbase().getTransTransaktionID();
		System.out.println(name + "." + m.getName() + " von " + id.getTransSenderID() + " Nr. " + id.getTransSequenznummer()
				+ (tx instanceof TXAType ? " Ablehnungsgrund " + ((TXAType) tx).getTransAblehnungGrund() : ""));
		if (m.getReturnType() == VXMessageType.class) {
			VXMessageType vx = new VXMessageType();
			vx.setStatusCode(StatusCode.VALUE_1);
			vx.setStatusText(name + "." + m.getName() + " angenommen");
			return vx;
		}
		return answer(m.getName(), (TXBASEType) tx);
	}

	/** Synchrone Antwort auf op */
	protected Object answer(String op, TXBASEType req) throws Exception {
		throw new UnsupportedOperationException(name + " kennt die synchrone Operation " + op + " nicht");
	}

	/** Alle empfangenen Transaktionen in Empfangsreihenfolge */
	public List<ITPBase> received() {
		return new ArrayList<ITPBase>(received);
	}

	public <T> List<T> received(Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (ITPBase tx : received) {
			if (type.isInstance(tx)) {
				list.add(type.cast(tx));
			}
		}
		return list;
	}

	/** Zuletzt empfangene Transaktion des Typs, sonst null */
	public <T> T last(Class<T> type) {
		List<T> list = received(type);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public void clearReceived() {
		received.clear();
	}

	/** Kopf der Antwort: Empfaenger = Sender der Anfrage, Sender = Empfaenger der Anfrage (dieser Partner) */
	protected <T extends TXBASEType> T reply(TXBASEType req, T resp, Long typ) {
		IONTXHEADERType in = req.getTxbase();
		IONTransaktionIDType from = in.getTransTransaktionID();
		IONTransaktionIDType id = new IONTransaktionIDType();
		id.setTransSenderID(in.getTransEmpfaengerID());
		id.setTransSenderRolle(in.getTransEmpfaengerRolle());
		id.setTransSequenznummer(sequenz.incrementAndGet());
		resp.setTxbase(new IONTXHEADERType(null, from.getTransSenderID(), from.getTransSenderRolle().value(), null, id, typ,
				Calendar.getInstance(), in.getTransVersion(), null, null, null, null));
		return resp;
	}

	/** Quittung (TXB, Typ 85) auf req */
	protected TXBType txb(TXBASEType req) {
		return ret(req, new TXBType(), 85L);
	}

	/** Ablehnung (TXA, Typ 84) auf req */
	protected TXAType txa(TXBASEType req, long grund) {
		TXAType txa = ret(req, new TXAType(), 84L);
		txa.setTransAblehnungGrund(grund);
		return txa;
	}

	private <T extends TXRETType> T ret(TXBASEType req, T ret, long typ) {
		reply(req, ret, typ);
		ret.setTransOrigID(req.getTxbase().getTransTransaktionID());
		ret.setTransOriginalZeit(req.getTxbase().getTransTransaktionsZeitpunkt());
		return ret;
	}

	/** Listen-Anhang: XML des Objekts als ZIP mit einem Eintrag */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static byte[] zip(Object liste) throws Exception {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		JAXBContext.newInstance(liste.getClass()).createMarshaller()
				.marshal(new JAXBElement(new QName("liste"), liste.getClass(), liste), xml);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("liste.xml"));
		zip.write(xml.toByteArray());
		zip.close();
		return out.toByteArray();
	}
}
