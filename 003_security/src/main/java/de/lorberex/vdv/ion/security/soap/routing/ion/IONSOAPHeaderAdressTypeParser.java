package de.lorberex.vdv.ion.security.soap.routing.ion;

import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.vdv.ion.security.soap.routing.AdressTypeParser;

import java.util.StringTokenizer;

import org.springframework.stereotype.Service;

/**
 * <p>Die Extrahierung der Daten aus der Routing Adresse wird auf eine Basis-Ebene durchgeführt. Den Token
 * (siehe {@link StringTokenizer})werden auf eine Variable des {@link IONAdressType} nach deren Reihenfolge:</p>
 * <ul>
 *	<li>protokoll</li>
 *  <li>host</li>
 *  <li>empfaenger</li>
 *  <li>version</li>
 *  <li>dienstName</li>
 * </ul>
 * 
 */
@Service("ionHeaderAdressParser")
public class IONSOAPHeaderAdressTypeParser implements AdressTypeParser {
  
  /** {@inheritDoc} */
  @Override
  public AdressType parse(String adress) {
    AdressType to = IONAdressType.getInstance();
    StringTokenizer tokenizer = new StringTokenizer(adress, "/");
    int tokenCount = tokenizer.countTokens();
    for (int i = 0; i < tokenCount; i++) {
      String token = tokenizer.nextToken();
      switch (i) {
      case 0:                                                       // Protokoll without ':'
        to.setProtokoll(token.replace(':', ' ').trim());
        break;
      case 1:                                                       // Host
        to.setHost(token);
        break;

      case 2:                                                       // Empfaenger
        try {
          to.setEmpfaenger(Long.parseLong(token, 10));
        } catch (NumberFormatException e) {
          to.setEmpfaenger(null);
        }
        break;

      case 3:                                                       // Version
        to.setVersion(token);
        break;

      case 4:                                                       // Dienst
        to.setDienstName(token);
        break;

      default:
        break;
      }
    }
    return to;
  }

}
