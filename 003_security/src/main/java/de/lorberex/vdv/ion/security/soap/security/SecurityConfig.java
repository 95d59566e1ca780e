package de.lorberex.vdv.ion.security.soap.security;

import de.lorberex.vdv.ion.security.cert.alias.Alias;

/**
 * <p>SecurityConfig kapselt für die Signacture und Encryptionsoperationen die aktuelle Security-Konfiguration. Die
 * Konfiguration selber enthält Alias objekte, die mit den verwendeten Schlüsseln und Zertifikaten bei der
 * Absenderidentifikation bzw. Encryption für den Empfänger assoziiert ist.</p>
 *
 * @see SecurityConfigFactory
 * 
 */
public abstract class SecurityConfig {
  
  private Alias cryptAlias;
  private Alias signAlias;
  
  /**
   * @return Alias für Encryption
   */
  public Alias getCryptAlias() {return cryptAlias;}

  /**
   * @param cryptAlias Alias für Encyption
   */
  public void setCryptAlias(Alias cryptAlias) {this.cryptAlias = cryptAlias;}

  
  /**
   * @return Alias für Signature
   */
  public Alias getSignAlias() {return signAlias;}

  /**
   * @param signAlias Alias für Signature
   */
  public void setSignAlias(Alias signAlias) {this.signAlias = signAlias;}
  
}
