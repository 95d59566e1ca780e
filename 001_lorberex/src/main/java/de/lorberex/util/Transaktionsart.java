/*
 * Names the four kinds of transaction a message can carry.
 */
package de.lorberex.util;

public enum Transaktionsart
{
    AusgabeBerechtigung, Kontrolle, Ruecknahme, Sperrung;
}
