/*
 * Format strings for String.format. The first two expect three integral arguments and the last
 * expects two, since %d rejects non-integer values.
 */
package de.lorberex.pvlight;

public interface Messages {
  static final String KEINE_SPERRANFORDERUNG_VERSENDET =
      "Keine Sperranforderung zu transSequenznummer: %d transSenderID: %d transSenderRolle: %d versendet";

  static final String KEINE_SPERRAUFHEBUNGANFORDERUNG_VERSENDET =
      "Keine Sperraufhebunganforderung zu transSequenznummer: %d transSenderID: %d transSenderRolle: %d versendet";

  static final String BERECHTIGUNG_NICHT_EINDEUTIG_ZUORDENBAR =
      "Berechtigung nicht eindeutig zuordenbar! (KvpID: %d BerechtigungNummer: %d)";
}
