/*
 * Header-specific subclass of IONValidationException that only forwards message and cause to its
 * parent. None of its constructors takes a fault code, so getFaultCode stays null unless
 * setFaultCode is called.
 */
package de.lorberex.ws.validation.exception;

/**
 * Validierungsfehler des Headers.
 */
public class IONHeaderElementsException extends IONValidationException
{
    private static final long serialVersionUID = 1L;

    public IONHeaderElementsException()
    {
    }

    public IONHeaderElementsException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public IONHeaderElementsException(String message)
    {
        super(message);
    }

    public IONHeaderElementsException(Throwable cause)
    {
        super(cause);
    }


}
