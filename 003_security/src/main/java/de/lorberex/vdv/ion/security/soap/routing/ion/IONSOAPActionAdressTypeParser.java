package de.lorberex.vdv.ion.security.soap.routing.ion;

import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.vdv.ion.security.soap.routing.AdressTypeParser;

import java.util.StringTokenizer;

import org.springframework.stereotype.Service;

/**
 * <p>Es handelt sich um SOAP Action, welche dem folgenden Schema folgen:</p>
 * <p>
 *  {@code /version/dienstName}
 * </p> 
 * 
 */
@Service("ionActionAdressParser")
public class IONSOAPActionAdressTypeParser implements AdressTypeParser {

  /**
   * <p>Eine <b>SOAPAction</b> besteht aus der gleichen Adresse des Empfängers aus dem SOAP Header und einem URI Ende.
   * Beim Erzeugen der <b>Routing Adresse</b> reicht somit, die Eigenschaft {@code version} und
   * {@code dienstName} zu setzen.</p>
   * {@inheritDoc}
   * 
   */
  @Override
  public AdressType parse(String adress) {
    AdressType to = IONAdressType.getInstance();
    to.setProtokoll("http");
    to.setHost("vdvka");
    StringTokenizer tokenizer = new StringTokenizer(adress, "/");
    int tokenCount = tokenizer.countTokens();
    for (int i = 0; i < tokenCount; i++) {
      String token = tokenizer.nextToken();
      if (i == tokenCount - 2) {                                    // Die vorletzte Tokens muss die Version sein
        to.setVersion(token);
      } else if (i == tokenCount - 1) {                             // Die letzte Tokens muss der Dienst sein
        to.setDienstName(token);
      }
    }
    return to;
  }

}
