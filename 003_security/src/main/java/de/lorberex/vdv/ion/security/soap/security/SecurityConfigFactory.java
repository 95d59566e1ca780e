package de.lorberex.vdv.ion.security.soap.security;

import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;

/**
 * <p>Factory um Instanzen von {@link SecurityConfig} auf Grundlage von vorhandenen SOAP Headern zu bilden.</p>
 *
 * 
 */
public interface SecurityConfigFactory {
  
  /**
   * Erzeugt Instanz von {@link SecurityConfig} für Signcrypt-Operation aufgrund der Daten von vorhandenen {@link SOAPHeaderType}.
   * 
   * @param header Soap Header
   * @return {@link SecurityConfig} für Signcrypt-Operation
   * @throws SecurityException
   */
  public SecurityConfig createSignDecryptConfig(SOAPHeaderType header) throws SecurityException;
  
  /**
   * Erzeugt Instanz von {@link SecurityConfig} für Encryptsign-Operation aufgrund der Daten von vorhandenen {@link SOAPHeaderType}.
   * 
   * @param header Soap Header
   * @return {@link SecurityConfig} für Encryptsign-Operation
   * @throws SecurityException
   */
  public SecurityConfig createSignEncryptConfig(SOAPHeaderType header) throws SecurityException;
  
}
