package de.lorberex;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class UrlTestMain {
	public static void main(String[] args) throws IOException {

		new UrlTestMain()
				.testXXALISEServicesURL("/wsdl/20150205/Schnittstellen-1.3.0-Beta-2/ka/pv-alise/2/PV_ALISE_Services.wsdl");
	}

	/**
	 * prüft, ob die WSDL als Datei im Klassenpfad vorhanden ist.
	 * 
	 * @param wsdlUrlStr
	 *            Pfad der WSDL im Klassenpfad
	 * @throws IOException
	 */
	public void testXXALISEServicesURL(String wsdlUrlStr) throws IOException {
		URL u = getClass().getResource(wsdlUrlStr);
		String file = u.getFile();
		File f = new File(file);
		if (!f.exists()) {
			throw new RuntimeException("Folgende Datei kann nicht gefunden werden: " + file);
		}
	}

}
