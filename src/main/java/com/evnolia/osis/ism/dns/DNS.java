package com.evnolia.osis.ism.dns;

/**
 * DNS constants (RFC 1035).
 */
public class DNS
{
    private static final String[] codeNames = {
        "No error",
        "Format error",
        "Server failure",
        "Name error",
        "Not implemented",
        "Refused"
    };

    /**
     * Returns a name for a response code (RCODE).
     */
    public static String codeName(int code)
    {
        if (code >= 0 && code < codeNames.length) {
            return codeNames[code];
        }
        return "Response code " + code;
    }
}
