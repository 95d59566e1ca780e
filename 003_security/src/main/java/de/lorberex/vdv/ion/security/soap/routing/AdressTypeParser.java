package de.lorberex.vdv.ion.security.soap.routing;

/**
 * <p>Ein <b>Routing</b> kann von verschiedenen Stellen aus verschiedenden Systemen erfolgen.
 * Dabei wird eine Adresse als <i>Routing Adress</i>e benutzt. Das Schema und Aufbau der <i>Adresse</i> ist je nach
 * <i>Transport-Protokoll</i> und nach dem Identifizieren System unterschiedlich. Komplex wird die Sache, indem
 * verschiedene Ausprägungen der selben Adresse vorkommen und aufgrund dessen ein <i>Routing</i> fehlschlägt.</p>
 * <p>{@code Factory}-Muster, welches aus einer vorgebenen <i>Adresse</i> eine Instanz von {@link AdressType}
 * erstellt. Die <i>Adresse</i> wird nach vorgegebenen Schema zerlegt und die einzelnen Teile werden in Properties der
 * erstellten {@link AdressType} gespeichert.</p>
 * <p>Für eine korrekte Verwendung dieses Musters ist notwendig, dass :</p>
 * <ol>
 *  <li>Die Verwendung einer Adresse ausschließlich in einem einzigen Kontext erfolgt.</li>
 *  <li>Verschiedene Adress-Kontexte sollen von verschiedenen <i>Adress Parsers</i> verwaltet werden.</li>
 * </ol>
 *
 * @see de.lorberex.vdv.ion.security.soap.routing.ion.IONAdressType
 * 
 */
public interface AdressTypeParser {

  /**
   * @param adress Eine Adresse, welches ein Schema des Projekts entspricht.
   * @return eine konkrete {@link AdressType} mit auf den Eigenschaften zerlegten Daten.
   */
  public AdressType parse(String adress);
  
}
