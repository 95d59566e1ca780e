package de.lorberex.vdv.ion.security.soap.security.ion;

import de.lorberex.vdv.ion.security.info.LogMessage;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfig;

import java.util.Objects;

/**
 * IONSecurity is a security configuration particular defined for the IP ION Project.
 * 
 */
public class IONSecurityConfig extends SecurityConfig {
  
  /**
   * Ausgabe für Logging.
   */
  public String toString() {
    LogMessage buffer = new LogMessage("ION Security Configuration", true);
    buffer.put("Crypt alias").append(Objects.toString(getCryptAlias()));
    buffer.put("Signature alias").append(Objects.toString(getSignAlias()));
    return buffer.toString();
  }
  
}
