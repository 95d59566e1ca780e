/*
 * Prints the XML that JAXBUtil produces for an empty TXABERType; the work runs in the constructor,
 * and any exception is only printed.
 */
package de.lorberex.main;

import de.lorberex.pvlight.share.util.JAXBUtil;

import vdv.ka.kvp_dl_pv._2.TXABERType;

public class JAXBUtilMain {

	public JAXBUtilMain() {

		try {
			String xml = JAXBUtil.toXml(new TXABERType());
			System.out.println(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new JAXBUtilMain();
	}
}
