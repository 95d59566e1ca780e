package de.lorberex.services.impl;

import de.lorberex.pvlight.share.annotations.Callback;

/**
 * Anwendungsfallprozessor fuer die Hintergrundverarbeitung neu empfangener
 * Transaktionen.
 */
@Callback
final class AnwendungsfallProcessorDatarouting extends AnwendungsfallProcessor {

}
