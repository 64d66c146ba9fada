/*
 * A checked exception whose message comes from an ErrorCode. getMessage is overridden because no
 * message is passed to the Exception constructor.
 */
package com.sysavex.bizotp.data.exception;

import com.sysavex.bizotp.data.ErrorCode;

public class StoreException extends Exception
{

    private String message;

    public StoreException(ErrorCode errorCode)
    {
        this.message = errorCode.getMessage();
    }

    @Override
    public String getMessage()
    {
        return message;
    }
}
