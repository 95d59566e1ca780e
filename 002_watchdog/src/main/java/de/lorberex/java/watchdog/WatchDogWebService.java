/*
 * Exposes a SOAP RPC endpoint that registered clients call as a heartbeat carrying their own
 * timestamp. isLive looks the caller up among the WatchDog's server clients, rejects unknown
 * callers and timestamps not later than the previous one with SOAP faults, and otherwise clears
 * the client's error state and returns the server's current time. Error notifications escalate
 * through sendMail, which advances the client's status and uses the wait constants to space out
 * repeated mails.
 */
package de.lorberex.java.watchdog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.soap.SOAPFaultException;

/**
 WatchDog
 */

// Service Implementation Bean
@WebService(name = "WatchDog", // eigener Name für SEI und SIB
serviceName = "WatchDogWebServiceService"
)
/**************************************************************
 * Stellt den Webservice für das WatchDog-Programm zur Verfügung.<br>
 **************************************************************/
@SOAPBinding(style = SOAPBinding.Style.RPC)
public class WatchDogWebService {
	private DateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
	private Logger log = Logger.getLogger("WatchDog");

	/**
	 * Durations in milliseconds; for example WAIT_MESSAGE is 5 * 60 * 1000 = 300000.
	 */
	protected long WAIT_TIME = 2 * 60 * 1000;// 2min
	protected long WAIT_START = 10 * 60 * 1000;// 10min
	protected long WAIT_MESSAGE = 5 * 60 * 1000;// 5min
	protected long WAIT_MESSAGE2 = 60 * 60 * 1000;// 1h
	protected long WAIT_FINALMESSAGE = 4 * 60 * 60 * 1000;// 4h
	protected long WAIT_RETRY = 24 * 60 * 60 * 1000;// 24h

	/******************************************************
	 * Lebenszeichen eines registrierten Clients.
	 * 
	 * @param source
	 *            Name des Clients
	 * @param date
	 *            Zeitstempel des Clients
	 * @return aktuelle Serverzeit
	 *****************************************************/
	@WebMethod
	@WebResult(name = "nowTime")
	public Calendar isLive(@WebParam(name = "source") String source,
			@WebParam(name = "date") Calendar date) {
		// A null date throws here, outside the try, so it never becomes one of the SOAP faults
		// below.
		log.fine("nn from " + source + ": " + fmt.format(date.getTime()));
		try {
			WatchDog dog = WatchDog.getInstance();
			WatchDog.Server client = null;
			// Names match case-insensitively and the loop does not stop early, so with duplicate
			// names the last match wins.
			for (WatchDog.Server c : dog.getServerClients())
				if (c.name.equalsIgnoreCase(source))
					client = c;
			if (client == null) {
				try {
					log.log(Level.SEVERE, "Client not register by Server: " + source);
					SOAPFault soapFault = SOAPFactory.newInstance(
							"SOAP 1.1 Protocol").createFault();
					soapFault.setFaultString("Client not register by Server: "
							+ source);
					soapFault.setFaultCode(new javax.xml.namespace.QName(
							"http://schemas.xmlsoap.org/soap/envelope/",
							"Client not register by Server: " + source));
					soapFault.setFaultActor("NO Connect");
					// This runtime exception is not caught by the inner catch and lands in the
					// outer catch below, which throws a new fault built from its message with
					// actor "START AP".
					throw new SOAPFaultException(soapFault);
				} catch (SOAPException e1) {
					e1.printStackTrace();
					return null;
				}
			}
			// Equal timestamps count as errors too: a stored 1000 and a received 1000 take this
			// branch. The received time is stored anyway, so the next call is compared against it,
			// and the fault skips the reset below, so the escalated status remains.
			if (client.lastMessage >= date.getTimeInMillis()) {
				client.lastError = "now Time error from " + source
						+ " (received:" + fmt.format(date.getTime()) + " < "
						+ fmt.format(new Date(client.lastMessage)) + ")";
				client.lastMessage = date.getTimeInMillis();
				log.log(Level.SEVERE, client.lastError);
				sendMail(dog, client);
				try {
					SOAPFault soapFault = SOAPFactory.newInstance(
							"SOAP 1.1 Protocol").createFault();
					soapFault.setFaultString(client.lastError);
					soapFault.setFaultCode(new javax.xml.namespace.QName(
							"http://schemas.xmlsoap.org/soap/envelope/",
							"Sender"));
					soapFault.setFaultActor("Error");
					throw new SOAPFaultException(soapFault);
				} catch (SOAPException e1) {
					e1.printStackTrace();
					return null;
				}
			} else {
				// A client coming back from an error state gets one recovery mail before its
				// status returns to OK.
				if (client.status != WatchDog.Status.OK) {
					client.status = WatchDog.Status.OK;
					client.lastError = "System is Live: " + client.name;
					log.log(Level.INFO, client.lastError);
					dog.sendErrorMail(client);
				}
			}
			// Reached only on success; clearing lastErrorSend makes the next error start the
			// escalation again at FirstMessage.
			client.lastMessage = date.getTimeInMillis();
			client.lastError = null;
			client.lastErrorSend = 0;
			client.status = WatchDog.Status.OK;
			Calendar is = Calendar.getInstance();
			is.setTimeInMillis(System.currentTimeMillis());
			return is;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				SOAPFault soapFault = SOAPFactory.newInstance(
						"SOAP 1.1 Protocol").createFault();
				soapFault.setFaultString(e.getMessage());
				soapFault.setFaultCode(new javax.xml.namespace.QName(
						"http://schemas.xmlsoap.org/soap/envelope/", "Sender"));
				soapFault.setFaultActor("START AP");
				throw new SOAPFaultException(soapFault);
			} catch (SOAPException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Sendet bei einem Fehler ein mail.
	 * 
	 * @param c
	 *            Fehler
	 */
	protected void sendMail(WatchDog dog, WatchDog.Server c) {
		// OK, INIT or an unstamped client takes the first branch, so the later lastErrorSend != 0
		// checks always hold. Each call moves a client at most one step, and since lastErrorSend
		// is stamped only on the first mail and the 24-hour repeats, thresholds count from the
		// first mail: first mail at 0 min, a call at 3 min sends nothing, one at 6 min sends the
		// second, after 60 min the third, after 240 min the final one.
		if (c.status == WatchDog.Status.OK || c.status == WatchDog.Status.INIT
				|| c.lastErrorSend == 0) {
			c.status = WatchDog.Status.FirstMessage;
			c.lastErrorSend = System.currentTimeMillis();
			dog.sendErrorMail(c);
		} else if (c.status == WatchDog.Status.FirstMessage && c.lastErrorSend != 0) {
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_MESSAGE) {
				c.status = WatchDog.Status.Message;
				dog.sendErrorMail(c);
			}
		} else if (c.status == WatchDog.Status.Message && c.lastErrorSend != 0) {
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_MESSAGE2) {
				c.status = WatchDog.Status.Message2;
				dog.sendErrorMail(c);
			}
		} else if (c.status == WatchDog.Status.Message2 && c.lastErrorSend != 0) {
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_FINALMESSAGE) {
				c.status = WatchDog.Status.FinalMessage;
				dog.sendErrorMail(c);
			}
		} else if (c.status == WatchDog.Status.FinalMessage && c.lastErrorSend != 0) {
			// From FinalMessage on, a mail goes out at most once per 24 hours, restamping
			// lastErrorSend each time.
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_RETRY) {
				dog.sendErrorMail(c);
				c.lastErrorSend = System.currentTimeMillis();
			}
		} else if (c.lastMessage != 0) {
			// Fehler ohne Vorgeschichte...
			if (System.currentTimeMillis() - c.lastErrorSend > WAIT_RETRY) {
				// Reached for any other status with a recorded last message once more than 24
				// hours have passed since the last error mail; it jumps straight to FinalMessage.
				c.status = WatchDog.Status.FinalMessage;
				dog.sendErrorMail(c);
				c.lastErrorSend = System.currentTimeMillis();
			}
		} else {
			// Remaining case: a status outside the branches above with no recorded last message;
			// it is set to FirstMessage and lastMessage is stamped with the current time.
			c.status = WatchDog.Status.FirstMessage;
			c.lastError = "Dead Code";
			dog.sendErrorMail(c);
			c.lastMessage = System.currentTimeMillis();
		}
	}
}
