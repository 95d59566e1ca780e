package de.lorberex.ws.soap.ns;

import javax.xml.namespace.QName;

/**
 * Utility class for reading XML namespace information.
 * 
 */
public class NamespaceHelper {

    /**
     * Get the version number from the namespace.
     * 
     * This is the last part of the namespace URI.
     * Examples: 
     * <ul>
     * <li>http://namespace.example/daten/fis/11</li>
     * <li>http://namespace.example/inhalt/ziele/22</li>
     * </ul>
	 * 
	 * @param name Quanlified Name consisting of namespace URI and local name
	 * @return version number as string or null if the version number cannot be determined
	 */
	public static String getNamespaceVersion(QName name) {
		if (name != null) {
			return getNamespaceVersion(name.getNamespaceURI());
		}
		return null;
	}

	/**
     * Get the version number from the namespace.
     * 
     * This is the last part of the namespace URI.
     * Examples: 
     * <ul>
     * <li>http://namespace.example/daten/fis/11</li>
     * <li>http://namespace.example/inhalt/ziele/22</li>
     * </ul>
	 * 
	 * @param namespaceURI namespace URI
	 * @return version number as string or null if the version number cannot be determined
	 */
	public static String getNamespaceVersion(String namespaceURI) {
		if (namespaceURI != null) {
			String[] tokens = namespaceURI.split("/");
			if (tokens.length >= 1) {
				return tokens[tokens.length-1];
			}
		}
		return null;
	}

}
