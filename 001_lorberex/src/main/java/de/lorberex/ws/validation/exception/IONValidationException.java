/*
 * Carries a numeric faultCode alongside the usual message and cause, so that each validator can
 * report which check failed. CodesEnum maps each kind of failure to its number, and validators
 * pass CodesEnum.X.getCode() to the constructors that take a faultCode. Constructors without that
 * parameter leave faultCode null, and setFaultCode can fill it in or replace it after
 * construction.
 */
package de.lorberex.ws.validation.exception;

import de.lorberex.parser.exceptions.PVLightException;

/**
 * Validierungsfehler, typischerweise zuständig für die Bildung des <b>faultCode</b>.
 */
public class IONValidationException extends PVLightException
{
    /**
     * By their names, the codes fall into ranges: 1 and 50 are general, 100–107 concern the header
     * and the mapping list, 151–154 the organisation list, 201–211 encryption and signature, 251
     * the schema, and 301–305 header/body mismatches.
     */
    public enum CodesEnum
    {
        UNKNOWN(1),
        OPERATION_NOT_IMPLEMENTED(50),
        HEADER_INVALID(100),
        SENDER_ID_INVALID(101),
        SENDER_ROLE_INVALID(102),
        RECEIVER_ID_INVALID(103),
        RECEIVER_ROLE_INVALID(104),
        TRANSACTION_ID_INVALID(105),
        TO_INVALID(106),
        SENDER_NOT_IN_MAPPING_LISTE(107),
        SENDER_NOT_IN_ORG_LISTE(151),
        SENDER_LOCKED(152),
        RECEIVER_NOT_IN_ORG_LISTE(153),
        RECEIVER_LOCKED(154),
        ENCRYPTION_NOT_FOUND(201),
        ENCRYPTION_INVALID(202),
        SIGNATURE_INVALID(211),
        SCHEMA_INVALID(251),
        SENDER_ID_HEADER_BODY_NOT_EQUAL(301),
        SENDER_ROLE_HEADER_BODY_NOT_EQUAL(302),
        RECEIVER_ID_HEADER_BODY_NOT_EQUAL(303),
        RECEIVER_ROLE_HEADER_BODY_NOT_EQUAL(304),
        TRANSACTION_ID_HEADER_BODY_NOT_EQUAL(305);

        private int faultCode;

        private CodesEnum(int faultCode)
        {
            this.faultCode = faultCode;
        }

        /**
         * Returns the int boxed as an Integer so it can go straight into the faultCode
         * constructors; for example, RECEIVER_LOCKED.getCode() returns 154.
         */
        public Integer getCode()
        {
            return faultCode;
        }
    }

    private static final long serialVersionUID = 1L;

    /**
     * <b>faultCode</b> Nummer.
     */
    protected Integer faultCode;

    public IONValidationException()
    {
        super();
    }

    public IONValidationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public IONValidationException(String message)
    {
        super(message);
    }

    public IONValidationException(Throwable cause)
    {
        super(cause);
    }

    /**
     * These constructors call super first and then store the code. Passing null as the code leaves
     * the same state as the constructors without a code.
     */
    public IONValidationException(String message, Throwable cause, Integer faultCode) {
        super(message, cause);
        this.faultCode = faultCode;
    }

    public IONValidationException(String message, Integer faultCode) {
        super(message);
        this.faultCode = faultCode;
    }

    public IONValidationException(Throwable cause, Integer faultCode) {
        super(cause);
        this.faultCode = faultCode;
    }

    public IONValidationException(Integer faultCode) {
        super();
        this.faultCode = faultCode;
    }

    public Integer getFaultCode()
    {
        return faultCode;
    }

    public void setFaultCode(Integer faultCode)
    {
        this.faultCode = faultCode;
    }
}
