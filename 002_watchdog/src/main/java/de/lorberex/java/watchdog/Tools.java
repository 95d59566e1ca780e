/*
 * Sends plain-text mail over SMTP and validates semicolon-separated address lists. sendSimpleMail
 * checks its arguments with checkMailAddress, writes host, port and optional authentication into
 * the JVM system properties, builds one MimeMessage and sends it once per recipient. Credentials
 * reach the mail session through the nested authenticator only when a user name is given.
 */
package de.lorberex.java.watchdog;

import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Tools {
	
	/**
	 * Hands the stored user name and password to the mail session when the SMTP server asks for
	 * authentication; the password may be null.
	 */
	static class myAuthenticator extends Authenticator {
		String userName = null;
		String password = null;

		public myAuthenticator(String username, String password) {
			userName = username;
			this.password = password;
		}

		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(userName, password);
		}
	}

	/**
	 * The argument checks throw IllegalArgumentException before the try block, so they reach the
	 * caller, while every mail failure inside it is logged and turns into false; true means the
	 * send for every recipient returned.
	 */
	public static boolean sendSimpleMail(String host, int port, String user,
			String pass, String from, String to, String cc, String subject,
			String text) {
		Logger log = Logger.getLogger("WatchDog");
		if (host == null)
			throw new java.lang.IllegalArgumentException("SendSimpleMail-F-noHost, host is Null");
		if (from == null)
			throw new java.lang.IllegalArgumentException("SendSimpleMail-F-noFrom, From is Null");
		if (to == null)
			throw new java.lang.IllegalArgumentException("SendSimpleMail-F-noTo, to is Null");
		if (subject == null)
			throw new java.lang.IllegalArgumentException("SendSimpleMail-F-noSubject, subject is Null");
		if (text == null)
			throw new java.lang.IllegalArgumentException("SendSimpleMail-F-noText, text is Null");
		if (!checkMailAddress(to, true))
			throw new java.lang.IllegalArgumentException(
					"SendSimpleMail-F-noTo, to is not valid: '" + to + "'");
		if (cc != null && !checkMailAddress(cc, true))
			throw new java.lang.IllegalArgumentException(
					"SendSimpleMail-F-noCC, cc is not valid: '" + cc + "'");
		try {
			// These settings are written into the process-wide system properties, so they stay set
			// after the call returns.
			Properties props = System.getProperties();
			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", port);
			
			Session session;
			if (user!=null) {
				// Turn on authentication
				props.put("mail.smtp.auth", "true");
				myAuthenticator auth = new myAuthenticator(user, pass);
				session = Session.getDefaultInstance(props, auth);
			} else {
				session = Session.getDefaultInstance(props);
			}
			Message msg = new MimeMessage(session);

			msg.setFrom(new InternetAddress(from));
			msg.setSubject(subject);
			msg.setHeader("SendSimpleMail()", "SendSmtpMail");
			msg.setContent(text, "text/plain");
			for (String s : to.split(";")) {
				msg.setRecipient(Message.RecipientType.TO,
						new InternetAddress(s.trim()));
				Transport.send(msg);
			}
			if (cc != null) {
				// Cc addresses are not added as CC; each gets its own copy as TO, with the subject
				// prefixed "cc-".
				msg.setSubject("cc-" + subject);
				for (String s : cc.split(";")) {
					msg.setRecipient(Message.RecipientType.TO,
							new InternetAddress(s.trim()));
					Transport.send(msg);
				}
			}
			return true;
		} catch (SendFailedException afe) {
			log.severe("Exception: " + afe.getMessage() + " (" + to + ")");
		} catch (AddressException ae) {
			log.severe("Exception: " + ae.getMessage() + " (" + to + ")");
		} catch (MessagingException me) {
			log.severe("Exception: " + me.getMessage());
		} catch (Exception e) {
			log.severe("Exception: " + e.getMessage());
		}
		return false;
	}

	public static boolean checkMailAddress(String ma, boolean... plusTestArg) {
		boolean plusTest = false;
		if (plusTestArg.length < 1)
			plusTest = false;
		else
			plusTest = plusTestArg[0];
		if (ma == null)
			return false;
		String[] m = ma.split(";");
		for (String t : m) {
			if (t.indexOf("@gmail.com") < 0 && t.indexOf("@googlemail.com") < 0) {
				if (!Pattern.matches("[\\w.\\-]+@[\\w.\\\ufffd \\-]+", t))
					return false;
			}
		}
		return true;
	}
}
