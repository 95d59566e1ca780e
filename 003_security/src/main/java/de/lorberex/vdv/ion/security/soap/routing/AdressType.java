package de.lorberex.vdv.ion.security.soap.routing;

/**
 * <p><i>Adress Type</i> Bean.
 * Dies ist die Root für alle konkreten Adressabbildungen, die dem Schama-Muster des IP mehr oder
 * weniger gut entsprechen.</p>
 * 
 */
public abstract class AdressType {
  
  protected String protokoll;
  protected String host;
  protected Long empfaenger;
  protected String version;
  protected String dienstName;
  
  public String getProtokoll() {return protokoll;}

  /**
   * @param protokoll the protokoll to set
   */
  public void setProtokoll(String protokoll) {
    this.protokoll = protokoll;
  }

  /**
   * @return the host
   */
  public String getHost() {
    return host;
  }

  /**
   * @param host the host to set
   */
  public void setHost(String host) {
    this.host = host;
  }

  /**
   * @return the empfaenger
   */
  public Long getEmpfaenger() {
    return empfaenger;
  }

  /**
   * @param empfaenger the empfaenger to set
   */
  public void setEmpfaenger(Long empfaenger) {
    this.empfaenger = empfaenger;
  }

  /**
   * @return the version
   */
  public String getVersion() {
    return version;
  }

  /**
   * @param version the version to set
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * @return the dienstName
   */
  public String getDienstName() {
    return dienstName;
  }

  /**
   * @param dienstName the dienstName to set
   */
  public void setDienstName(String dienstName) {
    this.dienstName = dienstName;
  }
  
  /** {@inheritDoc} */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer(String.valueOf(protokoll));
    buf.append("://");
    buf.append(host);
    buf.append("/");
    buf.append(empfaenger);
    buf.append("/");
    buf.append(version);
    buf.append("/");
    buf.append(dienstName);
    return buf.toString();
  }
  
  /** {@inheritDoc} */
  @Override
  public abstract AdressType clone();
  
}
