package de.lorberex.pvlight.ws.client;

import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.dataaccess.model.Monitoring;
import de.lorberex.pvlight.dataaccess.model.TResponse;
import de.lorberex.pvlight.schema.ITPBase;

import vdv.ka.common._2.VXMessageType;

/**
 * Interface/Schnittstellendefinition für alle Webservice-Clients.
 *
 */
public interface WSClient<T> {

    /**
     * Einheitliches Methodenkonstrukt die als erstes von der aufrufenden
     * Methoden aus gerufen wird. Sie dient der Initialisierung
     * instanzspezifischer Felder, z. B. des Webservice-Endpoints.
     *
     * @param txTransaction - Die Routing-Informationen.
     */
    public void init(ITPBase txTransaction);

    /**
     * Einheitliche Methode für alle Clients welche alle Operationen bedient, die
     * nach VX_0 antworten. Bezieht wird sich besonders auf die meisten
     * LiefereXXXAnfragen. Sie versendet jedes Request welches einer
     * VXMessage als Antwort erwartet. Als Antwort wird ein VXMessageType
     * zurückgegeben.
     *
     * @param txRequest - , das entsprechende Request.
     * @return - die von den Webservices zurückgegebene (partiell) ausgefüllte
     * VXMessage.
     * @throws PVLightException - Fachliche Fehler bei der Verarbeitung des
     * Requests.
     * @throws Exception - wenn ein schwerwiegender, nicht abgefangener
     * technischer Fehler vorliegt.
     */
    public VXMessageType reqTX(ITPBase txRequest) throws PVLightException, Exception;

    /**
     * Einheitliche Methode für alle Clients welche alle Operationen bedient, die
     * nach VX_0 antworten. Bezieht wird sich besonders auf die meisten
     * LiefereXXXAnfragen. Sie versendet jedes Request welches einer
     * VXMessage als Antwort erwartet. Als Antwort wird ein
     * TXBASEType zurückgegeben.
     *
     * @param txRequest - Das entsprechende Request.
     * @return - die von den Webservices zurückgegebene (partiell) ausgefüllte
     * TXBASEType.
     * @throws PVLightException - Fachliche Fehler bei der Verarbeitung des
     * Requests.
     * @throws Exception - wenn ein schwerwiegender, nicht abgefangener
     * technischer Fehler vorliegt.
     */
    public <TResp extends ITPBase, TReq extends ITPBase> TResp reqTXSync(TReq txRequest) throws PVLightException, Exception;

    /**
     * Gibt das Port-Objekt des Clients zurück.
     *
     * @return - das Port-Objekt.
     */
    public T getWsPort();

    public <TX extends ITPBase> Monitoring sendAndSaveAsyncTX(TX transaktion) throws PVLightException, Exception;

    public <TResp extends ITPBase, TReq extends ITPBase, TXException extends Exception> TResponse<TResp> sendAndSaveSyncTX(
            TReq transaktion) throws Throwable;

    public <TResp extends ITPBase, TReq extends ITPBase, TXException extends Exception> TResponse<TResp> sendAndSaveSyncTX(
            TReq transaktion, String pvsCode) throws Throwable;

    public <TResp extends ITPBase, TReq extends ITPBase, TXException extends Exception> TResponse<TResp> sendAndSaveSyncTX(
            TReq transaktion, String pvsCode, String msg) throws Throwable;
}
