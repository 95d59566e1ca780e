/*
 * Receives public transport (VDV-KA) transactions as a document/literal SOAP endpoint and hands
 * nearly every request to the injected PVServiceManager, returning its answer unchanged. Several
 * operations first stamp a fixed transaction name onto the request, and the manager uses it to
 * tell callers apart. reqBEKOKVP and reqBEWEBKVP share one manager method and differ only by that
 * name. reqABER also writes a diagnostic dump of its byte payloads when the cached system
 * parameter sys_mon_logging_debug is true.
 */
package de.lorberex.ws;

import de.lorberex.jaws.config.ConfigParameterPVLight;
import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.parser.util.Tools;
import de.lorberex.util.Utility;
import de.lorberex.ws.annotation.NotYetImplemented;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.ion._2.TXAType;
import vdv.ka.ion._2.TXBType;
import vdv.ka.ion._2.TXSAANFASYMKType;
import vdv.ka.ion._2.TXSAANFSYMKType;
import vdv.ka.ion._2.TXSANFASYMKType;
import vdv.ka.ion._2.TXSANFSYMKType;
import vdv.ka.ion._2.TXSFREIMITASYMKType;
import vdv.ka.ion._2.TXSFREIMITSYMKType;
import vdv.ka.ion._2.TXSMITASYMKType;
import vdv.ka.ion._2.TXSMITSYMKType;
import vdv.ka.ion._2.TXSNAWBReqType;
import vdv.ka.kvp_dl_pv._2.TXABERType;
import vdv.ka.kvp_dl_pv._2.TXAEBERType;
import vdv.ka.kvp_dl_pv._2.TXAENBERType;
import vdv.ka.kvp_dl_pv._2.TXAMBERType;
import vdv.ka.kvp_dl_pv._2.TXANLNType;
import vdv.ka.kvp_dl_pv._2.TXASBERType;
import vdv.ka.kvp_dl_pv._2.TXASKONType;
import vdv.ka.kvp_dl_pv._2.TXAUSEFSType;
import vdv.ka.kvp_dl_pv._2.TXBEWEBKOKVPType;
import vdv.ka.kvp_dl_pv._2.TXEBERType;
import vdv.ka.kvp_dl_pv._2.TXEMBERType;
import vdv.ka.kvp_dl_pv._2.TXGKOType;
import vdv.ka.kvp_dl_pv._2.TXGWEBType;
import vdv.ka.kvp_dl_pv._2.TXLPEBType;
import vdv.ka.kvp_dl_pv._2.TXQBERLNType;
import vdv.ka.kvp_dl_pv._2.TXQEFSType;
import vdv.ka.kvp_dl_pv._2.TXRBERType;
import vdv.ka.kvp_dl_pv._2.TXRMBERType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITBType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITOType;
import vdv.ka.kvp_dl_pv._2.TXSFREIMITSType;
import vdv.ka.kvp_dl_pv._2.TXSMITBType;
import vdv.ka.kvp_dl_pv._2.TXSMITOType;
import vdv.ka.kvp_dl_pv._2.TXSMITSType;
import vdv.ka.kvp_dl_pv._2.TXTRANSABBRUCHType;
import vdv.ka.kvp_dl_pv._2.TXUEBERKONType;
import vdv.ka.pv._2.TXAMsg;

/**
 * The BARE parameter style means each operation receives its single request element directly as
 * the method argument, with no wrapper element.
 */
@WebService(serviceName = "PVServices", portName = "PVPort", targetNamespace = "http://vdv/ka/pv/2")
@SOAPBinding(style = SOAPBinding.Style.DOCUMENT, use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.BARE)
public class PVService implements PVServicePortType {

	/**
	 * Used only by the optional diagnostic dump in reqABER.
	 */
	private static Logger log = LoggerFactory.getLogger(PVService.class);

	/**
	 * Target of every delegating operation. Spring fills it only when this endpoint instance is
	 * created by the Spring container.
	 */
	@Autowired
	private PVServiceManager pvServiceManager;

	/**
	 * Holds the Boolean system parameters that are read on every reqABER call.
	 */
	@Autowired
	ConfigparamCache afMemCache;

	/* PV Services */

	public VXMessageType reqABER(TXABERType aberReq) {

		// Looked up by the enum constant's name on each call, so a change in the cache takes
		// effect without a restart.
		Boolean sysMonLoggingDebug = afMemCache.getSystemparameterMapBoolean()
				.get(ConfigParameterPVLight.sys_mon_logging_debug.name());

		// Boolean.TRUE.equals treats both null and false as "off", so an absent parameter never
		// causes an unboxing exception.
		if (Boolean.TRUE.equals(sysMonLoggingDebug)) {

			StringBuilder builder = new StringBuilder(
						"TXABER reqAber() AusgabeTransaktion Log: \n");

			// The transaction name is appended right after the header line, before any byte data.
			builder.append(aberReq.getTransactionName());

				String bytes = "";

				// Each byte is appended as a signed decimal followed by a space. For example, 0x0A
				// and 0xFF become "10 -1 ".
				for (byte b : aberReq.getAusgabeTransaktionBerechtigung()
						.getTransaktionsdaten()) {
					bytes += b + " ";
				}
			builder.append("\n TXABER reqABER() AusgabeTransaktion Byte[] Log:"
					+ bytes);
			// The same transaction bytes are appended again in hex form, which makes it easy to
			// compare them with the decimal list.
			builder.append("\n TXABER reqABER() AusgabeTransaktion HexString: "
						+ Tools.byteArray2HexString(aberReq
								.getAusgabeTransaktionBerechtigung()
								.getTransaktionsdaten()));

				// Reset here so the Berechtigung section below does not repeat the transaction
				// bytes.
				bytes = "";
				for (byte b : aberReq.getBerechtigungTarifbereich()) {
					bytes += b + " ";
				}

				builder.append("\n TXABER reqABER() Berechtigung Byte[] Log: "
						+ bytes);
			builder.append("\n TXABER reqABER() Berechtigung HexString: "
					+ Tools.byteArray2HexString(aberReq
							.getBerechtigungTarifbereich()));

			// The dump is written at warn level even though the flag is a debug switch, so it
			// appears wherever warn output is enabled.
			log.warn(builder.toString());

		}

		// Delegation happens whether or not the dump was written. The logging above only reads the
		// request and never changes it.
		return pvServiceManager.EPBerechtigungAusgeben(aberReq);
	}

	public VXMessageType reqEBER(TXEBERType eberReq) {
		return pvServiceManager.reqEBER(eberReq);
	}

	public VXMessageType reqRBER(TXRBERType rberReq) {
		return pvServiceManager.reqRBER(rberReq);
	}

	public VXMessageType reqBEKOKVP(TXBEWEBKOKVPType bekokvpReq) {
		// Overwrites any name the client sent. The manager's reqBEKOKVP tells this call apart from
		// reqBEWEBKVP only by this value.
		bekokvpReq.setTransactionName("TXBEKOKVP");
		return pvServiceManager.reqBEKOKVP(bekokvpReq);
	}

	@Override
	public VXMessageType reqBEWEBKVP(TXBEWEBKOKVPType bewebkvpReq) {
		// Goes to the same manager method as reqBEKOKVP, and this name is the only thing that
		// distinguishes the two.
		bewebkvpReq.setTransactionName("TXBEWEBKVP");
		return pvServiceManager.reqBEKOKVP(bewebkvpReq);
	}

	@Override
	public VXMessageType reqB(TXBType txbMsg) {
		return pvServiceManager.reqB(txbMsg);
	}

	@Override
	public VXMessageType reqA(TXAType txaMsg) {
		return pvServiceManager.reqA(txaMsg);
	}

	public VXMessageType reqSANFSYMK(TXSANFSYMKType txsanfsymkReq) {
		return pvServiceManager.reqSANFSYMK(txsanfsymkReq);
	}

	public VXMessageType reqSANFASYMK(TXSANFASYMKType txsanfasymkReq) {
		return pvServiceManager.reqSANFASYMK(txsanfasymkReq);
	}

	@Override
	public VXMessageType reqSAANFASYMK(TXSAANFASYMKType txsaanfasymkReq) {
		return pvServiceManager.reqSAANFASYMK(txsaanfasymkReq);
	}

	@Override
	public VXMessageType reqSAANFSYMK(TXSAANFSYMKType txsaanfsymkReq) {
		return pvServiceManager.reqSAANFSYMK(txsaanfsymkReq);
	}

	@Override
	public VXMessageType reqAENBER(TXAENBERType aenberReq) {
		return pvServiceManager.reqAENBER(aenberReq);
	}

	@Override
	public VXMessageType reqGWEB(TXGWEBType gwebReq) {
		return pvServiceManager.reqGWEB(gwebReq);
	}

	public VXMessageType reqGKO(TXGKOType gkoReq) {
		return pvServiceManager.reqGKO(gkoReq);
	}

	public VXMessageType reqLPEB(TXLPEBType lpebReq) {
		return pvServiceManager.reqLPEB(lpebReq);
	}

	public VXMessageType reqTRANSABBRUCH(TXTRANSABBRUCHType transabbruchReq) {
		return pvServiceManager.reqTRANSABBRUCH(transabbruchReq);
	}

	public VXMessageType reqQBERLN(TXQBERLNType qberlnReq) {
		return pvServiceManager.reqQBERLN(qberlnReq);
	}

	@NotYetImplemented
	public VXMessageType reqQEFS(TXQEFSType qefsReq) {
		return Utility.VXMessage.VX_254.getVXMessage();
	}

	public VXMessageType reqAEBER(TXAEBERType aeberReq) {
		return pvServiceManager.reqAEBER(aeberReq);
	}

	public VXMessageType reqSFREIMITB(TXSFREIMITBType sfreimitbReq) {
		// Set before delegating so the manager sees a fixed name for this operation, whatever the
		// client supplied.
		sfreimitbReq.setTransactionName("TXSFREIMITB");
		return pvServiceManager.reqSFREIMITB(sfreimitbReq);
	}

	@Override
	public VXMessageType reqSFREIMITASYMK(TXSFREIMITASYMKType sfreimitasymkReq) {
		// The name set here ends in ASYM, not ASYMK, and the manager receives it exactly as
		// written.
		sfreimitasymkReq.setTransactionName("TXSFREIMITASYM");
		return pvServiceManager.reqSFREIMITASYMK(sfreimitasymkReq);
	}

	@Override
	public VXMessageType reqSFREIMITSYMK(TXSFREIMITSYMKType sfreimitsymkReq) {
		sfreimitsymkReq.setTransactionName("TXSFREIMITSYM");
		return pvServiceManager.reqSFREIMITSYMK(sfreimitsymkReq);
	}

	@NotYetImplemented
	public VXMessageType reqSFREIMITO(TXSFREIMITOType sfreimitoReq) {
		return Utility.VXMessage.VX_254.getVXMessage();
	}

	@NotYetImplemented
	public VXMessageType reqSMITO(TXSMITOType smitoReq) {
		return Utility.VXMessage.VX_254.getVXMessage();
	}

	public VXMessageType reqSMITB(TXSMITBType smitbReq) {
		// The name is fixed before delegation, in the same way as the other transactions that
		// stamp a name.
		smitbReq.setTransactionName("TXSMITB");
		return pvServiceManager.reqSMITB(smitbReq);
	}

	@Override
	public VXMessageType reqSMITASYMK(TXSMITASYMKType smitasymkReq) {
		smitasymkReq.setTransactionName("TXSMITASYMK");
		return pvServiceManager.reqSMITASYMK(smitasymkReq);
	}

	@Override
	public VXMessageType reqSMITSYMK(TXSMITSYMKType smitsymkReq) {
		smitsymkReq.setTransactionName("TXSMITSYMK");
		return pvServiceManager.reqSMITSYMK(smitsymkReq);
	}

	@NotYetImplemented
	public TXAUSEFSType resAUSEFS(TXASBERType asberefsReq) throws TXAMsg {
		return null;
	}

	public TXANLNType resANLN(TXASBERType asberafbReq) throws TXAMsg {
		// An ASBER request is relabelled TXASBERAFB and routed to resASBER. The TXANLNType answer,
		// or a TXAMsg fault, passes straight back to the client.
		asberafbReq.setTransactionName("TXASBERAFB");
		return pvServiceManager.resASBER(asberafbReq);
	}

	/**
	 * The ASKON request goes to resASKON unchanged, and a TXAMsg thrown there reaches the client
	 * as a SOAP fault.
	 */
	public TXUEBERKONType resUEBERKON(TXASKONType askonReq) throws TXAMsg {
		return pvServiceManager.resASKON(askonReq);
	}

	public VXMessageType reqSMITS(TXSMITSType smitsReq) {
		return pvServiceManager.reqSMITS(smitsReq);
	}

	public VXMessageType reqSFREIMITS(TXSFREIMITSType sfreimitsReq) {
		return pvServiceManager.reqSFREIMITS(sfreimitsReq);
	}

	public VXMessageType reqEMBER(TXEMBERType emberReq) {
		return pvServiceManager.reqEMBER(emberReq);
	}

	public VXMessageType reqAMBER(TXAMBERType amberReq) {
		// Multi-permission counterpart of reqABER, but without the diagnostic dump.
		return pvServiceManager.EPMultiBerechtigungAusgeben(amberReq);
	}

	public VXMessageType reqRMBER(TXRMBERType rmberReq) {
		return pvServiceManager.reqRMBER(rmberReq);
	}

	@Override
	public VXMessageType reqSNAWB(TXSNAWBReqType snawbReq) {
		// The name is set before delegation, like the other stamped transactions.
		snawbReq.setTransactionName("TXSNAWB");
		return pvServiceManager.reqSNAWB(snawbReq);
	}
}
