/*
 * Pairs a numeric code with a Korean user-facing message. The only constant, DATABASE_ERROR, has
 * code 0 and reports a database error.
 */
package com.sysavex.bizotp.data;

public enum ErrorCode
{
    DATABASE_ERROR(0, "데이터베이스 오류가 발생하였습니다.");

    private int code;

    public int getCode()
    {

        return code;
    }

    public String getMessage()
    {

        return message;
    }

    private String message;

    ErrorCode(int code, String message)
    {
        this.code = code;
        this.message = message;
    }
}
