package de.lorberex.ws.rvs;

/**
 * Represents the current effective {@link de.lorberex.ws.rvs.RegionalVermittlungsStelle} settings
 */
public abstract  class RVSSetting {

    private String endPoint;
    private boolean active;
    private boolean clientTlsEnabled;
    private boolean clientSchemaValidationEnabled;
    private boolean clientMtomEnabled;
    private String clientTlsKeystoreFile;
    private String clientTlsKeystorePassword;
    private String clientTlsTruststoreFile;
    private String clientTlsTruststorePassword;
    private String clientTlsKeyPassword;

    /**
     * @return cxf standard logging active or not
     */
    public abstract boolean isLoggingCxfEnabled();
    /**
     * @return invokedMethod and duration message logging active or not
     */
    public abstract boolean isLoggingMessageEnabled();
    /**
     * @return role specific inserting of identity of sending organization active or not
     */
    public abstract boolean isIonHeaderEnabled();
    /**
     * @return role specific checking of service/operationid in header with webservice model validation active or not
     */
    public abstract boolean isIonValidationEnabled();
    /**
     * @return the current feature config is defined as the serverside of a single webservice (not just proxy)
     */
    public final boolean isServiceConfig() {
        return  this instanceof RVSServerSetting;
    }
    /**
     * @return Url / path part of target webservice endpoint
     */
    public final String getEndPoint() {
        return endPoint;
    }

    public final void setEndPoint(String endPoin) {
        this.endPoint = endPoin;
    }
    /**
     * @return the current feature config active or not
     */
    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
    /**
     * @return if TLS is enabled for the communication between client and the target service
     */
    public boolean isClientTlsEnabled() {
        return clientTlsEnabled;
    }
    /**
     * @param clientTlsEnabled
     */
    public void setClientTlsEnabled(boolean clientTlsEnabled) {
        this.clientTlsEnabled = clientTlsEnabled;
    }
    /**
     * @return if client side validation of request before sending active or not
     */
    public boolean isClientSchemaValidationEnabled() {
        return clientSchemaValidationEnabled;
    }
    /**
     * @param clientSchemaValidationEnabled
     */
    public void setClientSchemaValidationEnabled(boolean clientSchemaValidationEnabled) {
        this.clientSchemaValidationEnabled = clientSchemaValidationEnabled;
    }
    /**
     * @return if the communication between client and the target service uses MTOM
     */
    public boolean isClientMtomEnabled() {
        return clientMtomEnabled;
    }
    /**
     * @param clientMtomEnabled
     */
    public void setClientMtomEnabled(boolean clientMtomEnabled) {
        this.clientMtomEnabled = clientMtomEnabled;
    }
    /**
     * @return local path name of keystore file for a client's TLS mutual authentification
     */
    public String getClientTlsKeystoreFile() {
        return clientTlsKeystoreFile;
    }
    /**
     * @param clientTlsKeystoreFile
     */
    public void setClientTlsKeystoreFile(String clientTlsKeystoreFile) {
        this.clientTlsKeystoreFile = clientTlsKeystoreFile;
    }
    /**
     * @return a client's TLS mutual authentification  keystore password of keystore file
     */
    public String getClientTlsKeystorePassword() {
        return clientTlsKeystorePassword;
    }
    /**
     * @param clientTlsKeystorePassword
     */
    public void setClientTlsKeystorePassword(String clientTlsKeystorePassword) {
        this.clientTlsKeystorePassword = clientTlsKeystorePassword;
    }
    /**
     * @return local path name of truststore file for a client's TLS mutual authentification
     */
    public String getClientTlsTruststoreFile() {
        return clientTlsTruststoreFile;
    }
    /**
     * @param clientTlsTruststoreFile
     */
    public void setClientTlsTruststoreFile(String clientTlsTruststoreFile) {
        this.clientTlsTruststoreFile = clientTlsTruststoreFile;
    }
    /**
     * @return a client's TLS mutual authentification  truststore password of truststore file
     */
    public String getClientTlsTruststorePassword() {
        return clientTlsTruststorePassword;
    }
    /**
     * @param clientTlsTruststorePassword
     */
    public void setClientTlsTruststorePassword(String clientTlsTruststorePassword) {
        this.clientTlsTruststorePassword = clientTlsTruststorePassword;
    }
    /**
     * @return a client's TLS mutual authentification  key password of keystore file
     */
    public String getClientTlsKeyPassword() {
        return clientTlsKeyPassword;
    }
    /**
     * @param clientTlsKeyPassword
     */
    public void setClientTlsKeyPassword(String clientTlsKeyPassword) {
        this.clientTlsKeyPassword = clientTlsKeyPassword;
    }


}
