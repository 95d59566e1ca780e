/*
 * Declares a service contract: one operation takes a TXABERType transaction and returns a
 * VXMessageType reply, plus two further methods.
 */
package de.lorberex.ws;

import java.util.Date;

import vdv.ka.common._2.VXMessageType;
import vdv.ka.kvp_dl_pv._2.TXABERType;

 public interface PVServiceInterface
 {

 public VXMessageType EPBerechtigungAusgeben(TXABERType AusgabeTransaktionBerechtigung);
 
 public String sayHallo();

 public Date tetsAufrufZeit( Date asub, String werd);

 
 }
