/*
 * Validates the transaction carried in an inbound SOAP body once CXF has unmarshalled it.
 * handleMessage takes the first ITPBase object from the message contents and builds a second
 * SOAPHeaderType from that transaction's own header data and the SOAPAction. It then puts the
 * transaction into the inbound ExchangeContext so later stages can use it. The ION header already
 * held in the exchange context, the body-derived header and the sender organisation all go into
 * one ValidationContext, which five injected validators check. A validation failure stops
 * processing as a CXF Fault.
 */
package de.lorberex.ws.interceptors.validation;

import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.util.TXFactory;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderFactory;
import de.lorberex.vdv.ion.security.soap.header.SOAPHeaderType;
import de.lorberex.vdv.ion.security.soap.routing.AdressType;
import de.lorberex.ws.context.ExchangeContext;
import de.lorberex.ws.context.ExchangeContext.ExchangeContextEnum;
import de.lorberex.ws.context.MessageDirection;
import de.lorberex.ws.interceptors.AbstractIONInterceptor;
import de.lorberex.ws.validation.IONValidator;
import de.lorberex.ws.validation.body.org.KAOrg;
import de.lorberex.ws.validation.context.ValidationContext;
import de.lorberex.ws.validation.context.ValidationContext.ValidationContextEnum;
import de.lorberex.ws.validation.exception.IONValidationException;

import java.util.Iterator;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.interceptor.DocLiteralInInterceptor;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import vdv.ka.ion._2.IONTXHEADERType;
import vdv.ka.ion._2.TXBASEType;

@Service("ionBodyValidationInInterceptor")
public class IONBodyValidationInInterceptor extends AbstractIONInterceptor {
    
    private static final Logger logger = LoggerFactory.getLogger(IONBodyValidationInInterceptor.class);
    
    @Autowired
    @Qualifier("ionBodyElementsValidator")
    private IONValidator elementsValidator;
    
    @Autowired
    @Qualifier("ionBodyReceiverValidator")
    private IONValidator receiverValidator;
    
    @Autowired
    @Qualifier("ionBodySenderValidator")
    private IONValidator senderValidator;
    
    @Autowired
    @Qualifier("ionBodyTransactionValidator")
    private IONValidator transactionValidator;
    
    @Autowired
    @Qualifier("ionKaOrganisationValidator")
    private IONValidator organisationValidator;
    
    @Autowired
    private SOAPHeaderFactory headerFactory; 
    
    @Autowired 
    private TXFactory txFactory; 
    
    public IONBodyValidationInInterceptor() {
        super(Phase.UNMARSHAL);
        // Running in UNMARSHAL after DocLiteralInInterceptor means the message contents list
        // already holds the unmarshalled body objects that getTransaction searches.
        addAfter(DocLiteralInInterceptor.class.getName()); 
    }
    
    @Override
    public void handleMessage(SoapMessage message) throws Fault {
        if (logger.isTraceEnabled())
            logger.trace("Enter handleMessage()");
        
        ExchangeContext exchangeContext = getExchangeContext(message, MessageDirection.INBOUND);

        // get SoapHeaderType from ExchangeContext
        SOAPHeaderType ionHeaderInfo = exchangeContext.get(ExchangeContextEnum.ION_HEADER, SOAPHeaderType.class);
        // get Transaction bean
        ITPBase transaction = getTransaction(message);
        // get SoapHeaderType from Transaction
        SOAPHeaderType ionBodyInfo = getIONHeaderFromTransaction(message, transaction, ionHeaderInfo);
        // store transaction in ExchangeContext
        exchangeContext.put(ExchangeContextEnum.TRANSACTION, transaction);
        // The context is stored on the message only after the TRANSACTION entry is added, so the
        // stored context carries the transaction.
        storeExchangeContext(message, exchangeContext, MessageDirection.INBOUND);
        
        // The organisation is identified by the sender ID and sender role read from the
        // transaction header, not from the SOAP ION header.
        KAOrg kaOrganisation = new KAOrg(ionBodyInfo.getSenderID().intValue(), ionBodyInfo.getSenderRolle().intValue());
        
        // set list of all validators used in this validation interceptor
        getValidators().clear();
        // The inherited validator list is cleared and refilled on every call, so it holds exactly
        // these five validators when validate runs.
        getValidators().add(elementsValidator);
        getValidators().add(receiverValidator);
        getValidators().add(senderValidator);
        getValidators().add(transactionValidator);
        getValidators().add(organisationValidator);
        
        ValidationContext validationContext = new ValidationContext();
        // The SOAP ION header and the header rebuilt from the body are passed side by side under
        // separate keys.
        validationContext.put(ValidationContextEnum.ION_HEADER_INFO, ionHeaderInfo);
        validationContext.put(ValidationContextEnum.ION_BODY_INFO, ionBodyInfo);
        validationContext.put(ValidationContextEnum.KA_ORGANISATION, kaOrganisation);
        validationContext.put(ValidationContextEnum.MESSAGE_DIRECTION, MessageDirection.INBOUND);
        try {
            validate(validationContext);
        } catch (IONValidationException e) {
            // Wrapping the checked IONValidationException in a Fault lets CXF abort the inbound
            // chain.
            throw new Fault(e);
        }
        
        if (logger.isTraceEnabled())
            logger.trace("Leave handleMessage()");
    }
    
    /**
     * Returns the first element of the message contents list that is an ITPBase, or null when the
     * list is missing or holds none; the loop stops at the first match, so any later ITPBase
     * elements are ignored.
     */
    private ITPBase getTransaction(SoapMessage message) {
        
        ITPBase itpBase = null;
        
        MessageContentsList contents = MessageContentsList.getContentsList(message);
        if (contents != null) {
            Iterator<Object> contentsIter = contents.iterator();
            while (itpBase == null && contentsIter.hasNext()) {
                Object content = contentsIter.next();
                if (content instanceof ITPBase) {
                    itpBase = (ITPBase) content;
                }
            }
        }
        
        return itpBase;
    }
    
    private SOAPHeaderType getIONHeaderFromTransaction(SoapMessage message, ITPBase transaction, SOAPHeaderType ionHeaderInfo) {
        
        // When transaction is null this fresh header is returned without any fields set.
        SOAPHeaderType ionHeader = headerFactory.createSOAPHeader();
        
        if (transaction != null) {
            try {
                // get TxBase from transaction bean
                TXBASEType txBase = transaction.ermitteleBaseType();
                // get transaction header
                IONTXHEADERType headerType = txBase.getTxbase();
                // set relevant parameters for SoapHeaderType object
                ionHeader.setSenderID(headerType.getTransTransaktionID().getTransSenderID());
                ionHeader.setSenderRolle(headerType.getTransTransaktionID().getTransSenderRolle().value());
                ionHeader.setEmpfaengerID(headerType.getTransEmpfaengerID());
                ionHeader.setTransaktionsID(headerType.getTransTransaktionID().getTransSequenznummer());
                ionHeader.setTranaktionName(txFactory.getTranactionName(txBase));
                // get SOAPAction defined in HTTP header
                String soapAction = getSOAPAction(message);
                // With a SOAPAction, the target address is parsed from it. The version falls back
                // to the SOAP ION header's version when the parsed address has none. The receiver
                // role is always taken from the transaction header, not from the action.
                if (soapAction != null) {
                    AdressType to = getAdressParser().parse(soapAction);
                    ionHeader.getTo().setProtokoll(to.getProtokoll());
                    ionHeader.getTo().setHost(to.getHost());
                    ionHeader.getTo().setVersion(to.getVersion() != null ? to.getVersion() : ionHeaderInfo.getTo().getVersion());
                    ionHeader.getTo().setDienstName(to.getDienstName());
                    ionHeader.getTo().setEmpfaenger(headerType.getTransEmpfaengerRolle().value());
                } else {
                    // Without a SOAPAction, the target address becomes a clone of the SOAP ION
                    // header's address.
                    AdressType to = ionHeaderInfo.getTo().clone();
                    ionHeader.setTo(to);
                }
            } catch(Exception e) {
                // Any failure, such as a missing element in the transaction header, is logged and
                // swallowed. The header is then returned with only the fields set before the
                // failure.
                logger.error("Getting TxBase from SOAP Body failed", e);
            }
        }
        
        return ionHeader;
    }
}
