/*
 * Builds the security configuration for a SOAP message from its header by asking the injected
 * alias factory for two aliases: one for encryption or decryption and one for signing. The two
 * create methods differ only in the alias type requested for the crypt alias. Any AliasException
 * is rethrown wrapped in this package's SecurityException. A static field holds the
 * container-managed bean once its post-construct hook has run.
 */
package de.lorberex.vdv.ion.security.soap.security.ion;

import de.lorberex.vdv.ion.security.cert.alias.Alias;
import de.lorberex.vdv.ion.security.cert.alias.AliasException;
import de.lorberex.vdv.ion.security.cert.alias.AliasFactory;
import de.lorberex.vdv.ion.security.cert.alias.AliasType;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfig;
import de.lorberex.vdv.ion.security.soap.security.SecurityConfigFactory;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>Die Implementierung funktioniert nur auf der Stantard Konfiguration eines ION SOAP Headers</p>
 * 
 */
@Service("ionSecConfigFactory")
public class IONSecurityConfigFactory implements SecurityConfigFactory {
  
  @Resource(name = "ionAliasFactory")
  private AliasFactory aliasFactory;
  
  /**
   * Volatile, so a thread calling getInstance sees the bean published by registerInstance.
   */
  private static volatile IONSecurityConfigFactory instance;
  
  protected IONSecurityConfigFactory() {}

  @PostConstruct
  private void registerInstance() {
    instance = this;
  }

  public static IONSecurityConfigFactory getInstance() {
    // Reads the field once, so the null check and the returned value refer to the same object.
    IONSecurityConfigFactory current = instance;
    // Before registration this returns a new instance built by the constructor, outside the
    // container.
    return current != null ? current : new IONSecurityConfigFactory();
  }

  /** {@inheritDoc} */
  @Override
  public SecurityConfig createSignDecryptConfig(SOAPHeaderType header) throws
                                                    de.lorberex.vdv.ion.security.soap.security.SecurityException {
    SecurityConfig secConfig = new IONSecurityConfig();
    
    try {
      // The crypt alias is keyed by the header's recipient ID and the empfaenger value of the
      // header's to-address.
      Alias alias = aliasFactory.createSecurityAlias(AliasType.DECRYPTION, header.getEmpfaengerID(), header.getTo().getEmpfaenger());
      secConfig.setCryptAlias(alias);
      
      // The signing alias uses sender ID and sender role in both methods.
      alias = aliasFactory.createSecurityAlias(AliasType.SIGNATURE, header.getSenderID(), header.getSenderRolle());
      secConfig.setSignAlias(alias);

    } catch (AliasException e) {
      // Fully qualified to avoid java.lang.SecurityException.
      throw new de.lorberex.vdv.ion.security.soap.security.SecurityException(e);
    }
    
    return secConfig;
  }

  /** {@inheritDoc} */
  @Override
  public SecurityConfig createSignEncryptConfig(SOAPHeaderType header) throws
                                                    de.lorberex.vdv.ion.security.soap.security.SecurityException {
    SecurityConfig secConfig = new IONSecurityConfig();
    
    try {
      Alias alias = aliasFactory.createSecurityAlias(AliasType.ENCRYPTION, header.getEmpfaengerID(), header.getTo().getEmpfaenger());
      secConfig.setCryptAlias(alias);
      
      alias = aliasFactory.createSecurityAlias(AliasType.SIGNATURE, header.getSenderID(), header.getSenderRolle());
      secConfig.setSignAlias(alias);
      
    } catch (AliasException e) {
      throw new de.lorberex.vdv.ion.security.soap.security.SecurityException(e);
    }
    
    return secConfig;
  }

}
