/*
 * Measures a RADIUS server by sending an authentication request for the configured user and timing
 * the exchange until an Access-Accept arrives. performOperations() builds the request attributes,
 * retries up to authLoops times when the transport fails, and maps every non-accept reply to
 * ServerError; poll() then converts the outcome into a SamplerEvent. performOperations() resets
 * the responseTime, responseCode and responseMessage fields, and poll() reads them afterwards, so
 * both must run in that order on one thread. main() configures a sampler from five positional
 * arguments and starts the polling thread.
 */
package com.evnolia.osis.ism.sampler;

import com.calvilin.radius.AttributeList;
import com.calvilin.radius.Radius;
import com.calvilin.radius.RadiusAttributeException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * A sampler class for signon using the RADIUS protocol.  
 * RadiusSampler attempts a signon on the server 
 * and reports on the reponse time and packet size of the signon operation.
 */
public class RadiusSampler
extends SamplerImpl
{
    private String secret = null;
    /**
     * Number of authentication attempts per poll. Only transport failures cause another attempt,
     * and with a value of 0 no request is sent.
     */
    private int authLoops = 1;
    private String profile = null;
    private boolean doAcct = false;
    private int acctPort = Radius.ACCT_PORT;
    private int acctLoops = 1;
    /**
     * Milliseconds spanning all attempts of the last poll; it stays 0 when the poll fails or is
     * skipped.
     */
    private long responseTime;
    /**
     * Last RADIUS packet code received, or 0 if none; poll() reports it as the server status.
     */
    private int responseCode = 0;
    private String responseMessage = null;

    private static final boolean DEBUG = false;

	public RadiusSampler()
	{
		super();
        // Authentication port constant from the RADIUS library; accounting keeps its own port in
        // acctPort.
        setPort(Radius.AUTH_PORT);
 		setType(Sampler.RADIUS);

        polledDataLabel = "Operation";
	}

    /**
     * Returns the length of the Access-Accept packet. If the current thread has been interrupted,
     * for example after stop(), it returns 0 without contacting the server.
     */
    private long performOperations() 
    throws ServerInaccessible, ServerError
    {
        long byteCount = 0;

        responseTime = 0;
        responseCode = 0;
        responseMessage = null;

        if (Thread.currentThread().isInterrupted()) {
            return 0;
        }
        
        String netAddress;

        if (DEBUG)
            System.out.println ("Radius: Obtaining local address");
        try {
            // The local host address is sent with the request as an attribute value.
            netAddress = (InetAddress.getLocalHost()).getHostAddress();
            if (DEBUG)
                System.out.println("Local address = " + netAddress);
        } catch (IOException e) {
            throw new ServerError("Error determining localhost" + e);
        }
        
        // An empty profile is stored back as null, so the library is given null rather than an
        // empty string.
        profile = (profile != null && profile.equals("")) ? null : profile;
        
        // raw attribute codes of the RADIUS library
        AttributeList attList= new AttributeList();
        attList.add(92274692, netAddress);
        attList.add(75497477, 1);
        
        // Timing starts after attribute setup, so the address lookup is not counted.
        long startTime = System.currentTimeMillis();
        boolean receivedResponse = false;

        for ( int i = 0; (i < authLoops && !receivedResponse); i++)
        {
            if (DEBUG)
            System.out.println ("Radius: Attempting user authentication");

            Radius connection;
            try {
                // Opens a fresh connection for each attempt, with the timeout converted from
                // seconds to milliseconds. Setup errors are not retried: they throw ServerError at
                // once.
                connection = new Radius(getHost(), getPort(), secret, 
                                        timeout * 1000);
                attList.export(connection);
            } 
            catch (UnknownHostException e) {
                throw new ServerError("Unknown host: " + getHost());
            } 
            catch (SocketException e) {
                throw new ServerError("Connection error: " + e);
            } catch (RadiusAttributeException e) {
                throw new ServerError("Error getting attributes: " + e);
            }
            
             try {
                responseCode = connection.authenticate(getUserName(), getPassword(), 
                                                    profile);
            } catch (IOException e) {
                // Only the last failed attempt throws. For example, with authLoops 3, failures on
                // attempts 1 and 2 lead to a retry, and a failure on attempt 3 reports the server
                // as inaccessible.
                if (i == authLoops - 1) {
                    throw new ServerInaccessible("RADIUS Server " + getHost() + 
                                                 " inaccessible");
                }
                continue;
            }
    
            // RADIUS packet codes
            switch (responseCode)
            {
                // Only an accept ends the loop successfully, and that packet's length becomes the
                // byte count.
                case Radius.Access_Accept:
                    receivedResponse = true;
                    byteCount = connection.getLastReceivedPacket().getLength();
                    break;
    
                // A reject, a challenge or any other code throws at once with no further attempts,
                // and leaves responseCode set for poll().
                case Radius.Access_Reject:
                    throw new ServerError ("Access was rejected");
    
                case Radius.Access_Challenge:
                    throw new ServerError("Access was challenged");
    
                default:
                    throw new ServerError ("Unexpected packet type returned: " + 
                                            responseCode);
            }
        }
        // Elapsed time since the first attempt; this line is reached only when no attempt threw.
        responseTime += System.currentTimeMillis() - startTime;

        return byteCount;
    }

    public void setSecret(String secret)
    {
        this.secret = secret;
    }

    public String getSecret()
    {
        return secret;
    }

    public void setProfile(String profile)
    {
        this.profile = profile;
    }

    public String getProfile()
    {
        return profile;
    }

    public void setAcctPort(int port)
    {
        this.acctPort = port;
    }

    public int getAcctPort()
    {
        return acctPort;
    }
    
    public void setAcctLoops(int loops)
    {
        this.acctLoops = loops;
    }

    public int getAcctLoops()
    {
        return acctLoops;
    }

    public void setAuthLoops(int loops)
    {
        this.authLoops = loops;
    }

    public int getAuthLoops()
    {
        return authLoops;
    }

    public void setDoAccounting(boolean doAcct)
    {
        this.doAcct = doAcct;
    }

    public boolean doAccounting()
    {
        return doAcct;
    }

    public String[] getPolledData()
    {
        String[] data = new String[1];
        // For example, user test gives "Authenticating user test", or the accounting wording when
        // doAcct is set.
        data[0] = doAcct ?
            "Authenticating and accounting user " :
            "Authenticating user ";
        data[0] += getUserName();
        return data;
    }

    /**
     * Unlike PopSampler, the status here is the RADIUS code itself. It is the accept code on
     * success, 0 when the server never answered or setup failed, and the reply code for a reject
     * or challenge. The final catch keeps unchecked exceptions from ending the polling thread.
     */
    protected void poll()
    {
        long byteCount = 0;

        SamplerEvent se = new SamplerEvent(this);

        try {
            byteCount = performOperations();
        }
        catch (ServerInaccessible e) {
            se.setServerInaccessible(true);
            se.setServerStatusMessage(e.getMessage());
        }
        catch (ServerError e) {
            se.setServerReturnedError(true);
            se.setServerStatusMessage(e.getMessage());
        }
        catch (Exception e) { // Make sure all exceptions are trapped
            se.setServerReturnedError(true);
            se.setServerStatusMessage(e.getMessage());
        }

        se.setServerStatus(responseCode);
        se.setResponseTime(responseTime);
        se.setByteCount(byteCount);

        sendEvent(se);
    }

    /**
     * Expects host, user, password, shared secret and attempt count as args[0] to args[4]; fewer
     * arguments end main with ArrayIndexOutOfBoundsException. Polls every 10 seconds.
     */
    public static void main(String args[])
    {        
        RadiusSampler sampler = new RadiusSampler();

        sampler.setName("RADIUS");
        sampler.setPollingFrequency(10000);

        sampler.setHost(args[0]);
        
        sampler.setUserName(args[1]);
        
        sampler.setPassword(args[2]);
        
        sampler.setSecret(args[3]);
        
        sampler.setAuthLoops(Integer.parseInt(args[4]));
        
        // The timeout system property, in seconds, overrides the default; a non-number keeps the
        // value set by the constructor.
        String timeout = System.getProperty("timeout");
        if (timeout != null) {
            try {
                sampler.setTimeout(Integer.parseInt(timeout));
            }
            catch (NumberFormatException nfe) {
                System.out.println("Illegal timeout value");
            }
        }
        
        DebugSamplerListener dsl = new DebugSamplerListener();
        sampler.addSamplerListener(dsl);
        
        Thread t = new Thread(sampler);
        t.start();

    }
}
