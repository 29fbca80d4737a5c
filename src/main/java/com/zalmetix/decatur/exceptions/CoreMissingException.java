package com.zalmetix.decatur.exceptions;

/**
 * An exception which is thrown if the core has become unreachable during execution of a decatur
 * action
 */
public class CoreMissingException extends Exception
{

    /**
     * Fixed serial version so serialized instances stay compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 3589271814988132728L;

    /**
     * A message about what is missing
     *
     * @param message
     */
    public CoreMissingException(String message)
    {
        super(message);
    }
}
