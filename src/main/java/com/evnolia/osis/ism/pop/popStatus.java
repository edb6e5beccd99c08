package com.evnolia.osis.ism.pop;

/**
 * The outcome of one POP3 command: whether the server answered +OK, whether
 * it could not be reached at all, the status line (or the error text) and the
 * lines of a multi-line answer.
 */
public class popStatus
{
    private boolean ok = false;
    private boolean inaccessible = false;
    private String response = null;
    private String[] responses = new String[0];

    /**
     * A status from the server's status line.
     */
    popStatus(String response)
    {
        this.response = response;
        this.ok = response.startsWith("+OK");
    }

    /**
     * A status for a server that could not be connected to or did not answer
     * in time.
     */
    popStatus(String response, boolean inaccessible)
    {
        this.response = response;
        this.inaccessible = inaccessible;
    }

    void setResponses(String[] responses)
    {
        this.responses = responses;
    }

    /**
     * Returns true if the server answered +OK.
     */
    public boolean OK()
    {
        return ok;
    }

    /**
     * Returns true if the server could not be connected to or timed out.
     */
    public boolean Inaccessible()
    {
        return inaccessible;
    }

    /**
     * Returns the status line, or the error text.
     */
    public String Response()
    {
        return response;
    }

    /**
     * Returns the lines of a multi-line answer, without the status line and
     * the final "."; empty if there are none.
     */
    public String[] Responses()
    {
        return responses;
    }
}
