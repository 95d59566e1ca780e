/*
 * Models an ION routing address whose five parts (protocol, host, recipient, version, service
 * name) live in inherited fields. Instances come only from the factory method, copies come from
 * clone, and equals and hashCode compare the same five parts so the class can serve as a hash key.
 */
package de.lorberex.vdv.ion.security.soap.routing.ion;

import de.lorberex.vdv.ion.security.soap.routing.AdressType;

/**
 * <p>Das Schema für Routing ist relativ komplex. Als String ist eine Routing Adresse folgendermaßen
 * aufgebaut:</p>
 * <p>
 * 	protokoll://host/empfaenger/version/dienstName
 * </p>
 * 
 */
public class IONAdressType extends AdressType {
  
  /**
   * Protected, so code outside the package and its subclasses must go through getInstance.
   */
  protected IONAdressType() {}
  
  /**
   * Factory-Methode zum Erzeugen neuer Instanzen dieser Klasse.
   * 
   * @return eine neue Instanz von {@link IONAdressType}.
   */
  public static IONAdressType getInstance() {
    return new IONAdressType();
  }

  @Override
  public AdressType clone() {
    // Builds a fresh instance through the factory and copies each of the five parts via the
    // getters, so the copy equals the original.
    IONAdressType clone = getInstance();
    clone.setProtokoll(getProtokoll());
    clone.setHost(getHost());
    clone.setEmpfaenger(getEmpfaenger());
    clone.setVersion(getVersion());
    clone.setDienstName(getDienstName());
    return clone;
  }
  
  /** {@inheritDoc} */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // instanceof rather than a class comparison, so a subclass instance with equal parts also
    // counts as equal.
    if (!(obj instanceof IONAdressType))
      return false;
    IONAdressType other = (IONAdressType) obj;
    // Each part is null-safe: two nulls match, one null against a value does not.
    if (protokoll == null && other.getProtokoll() != null) {
      return false;
    } else {
      if (protokoll != null && !protokoll.equals(other.getProtokoll())) return false;
    }
    if (host == null && other.getHost() != null) {
      return false;
    } else {
      if (host != null && !host.equals(other.getHost())) return false;
    }
    if (empfaenger == null && other.getEmpfaenger() != null) {
      return false;
    } else {
      if (empfaenger != null && !empfaenger.equals(other.getEmpfaenger())) return false;
    }
    if (version == null && other.getVersion() != null) {
      return false;
    } else {
      if (version != null && !version.equals(other.getVersion())) return false;
    }
    if (dienstName == null && other.getDienstName() != null) {
      return false;
    } else {
      if (dienstName != null && !dienstName.equals(other.getDienstName())) return false;
    }
    return true;
  }
  
  /** {@inheritDoc} */
  @Override
  public int hashCode() {
    int prime = 31;
    int result = 1;
    // Uses the same five parts as equals, keeping equal objects at equal hashes. With every part
    // null the result is 31^5 = 28629151.
    result = prime * result + ((protokoll == null) ? 0 : protokoll.hashCode());
    result = prime * result + ((host == null) ? 0 : host.hashCode());
    result = prime * result + ((empfaenger == null) ? 0 : empfaenger.hashCode());
    result = prime * result + ((version == null) ? 0 : version.hashCode());
    result = prime * result + ((dienstName == null) ? 0 : dienstName.hashCode());
    return result;
  }
  
}
