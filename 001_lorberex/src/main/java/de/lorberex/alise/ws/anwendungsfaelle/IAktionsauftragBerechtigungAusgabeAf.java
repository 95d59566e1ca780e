package de.lorberex.alise.ws.anwendungsfaelle;

/**
 * Marker-Interface
 * 
 */
public interface IAktionsauftragBerechtigungAusgabeAf {

}
