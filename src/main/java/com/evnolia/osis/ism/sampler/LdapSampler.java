package com.evnolia.osis.ism.sampler;

import com.evnolia.osis.ism.util.TimedSocket;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPReferralException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPSocketFactory;
import netscape.ldap.LDAPUrl;

/**
 * This is a concrete implementation of the <code>SamplerImpl</code> abstract
 * class, which is used to detect the presence and health of an LDAP server.
 *
 */
public class LdapSampler extends SamplerImpl {

	private Vector 
		operations = new Vector();


	private long 
		responseTime;

	private int 
		serverStatus;

	private String 
		baseDN = "";

	private String 
		bindDN = "";

	private String 
		bindPW = "";

	public boolean
		debug = false;

	private String[] errors =
		{ "0","Success",
		  "1","Operations error",
		  "2","Protocol error",
		  "3","Timelimit exceeded",
		  "4","Sizelimit exceeded",
		  "5","Compare false",
		  "6","Compare true",
		  "7","Strong authentication not supported",
		  "8","Strong authentication required",
		  "9","Partial results and referral received",
		  "10","Referral received",
		  "11","Administrative limit exceeded",
		  "12","Critical extension unavailable",
		  "13","Confidentiality required",
		  "14","SASL bind in progress",
		  "16","No such attribute",
		  "17","Undefined attribute type",
		  "18","Inappropriate matching",
		  "19","Constraint violation",
		  "20","Type or value exists",
		  "21","Invalid syntax",
		  "32","No such object",
		  "33","Alias problem",
		  "34","Invalid DN syntax",
		  "35","Object is a leaf",
		  "36","Alias dereferencing problem",
		  "48","Inappropriate authentication",
		  "49","Invalid credentials",
		  "50","Insufficient access",
		  "51","DSA is busy",
		  "52","DSA is unavailable",
		  "53","DSA is unwilling to perform",
		  "54","Loop detected",
		  "64","Naming violation",
		  "65","Object class violation",
		  "66","Operation not allowed on nonleaf",
		  "67","Operation not allowed on RDN",
		  "68","Already exists",
		  "69","Cannot modify object class",
		  "71","Affects multiple DSAs",
		  "80","Unknown error",
		  "81","Cannot contact LDAP server",
		  "85","Client Timelimit exceeded",
		  "89","Bad parameter to an LDAP method",
		  "91","Cannot connect to the LDAP server",
		  "92","Not supported by this version of the LDAP protocol",
		  "93","Requested LDAP control not found",
		  "94","No results returned",
		  "95","More results to return",
		  "96","Client detected loop",
		  "97","Referral hop limit exceeded"
		};

	private Hashtable  errorMsgs;



	/**
	 * Creates and initializes an instance of the <code>LdapSampler</code>
	 * object. The default port is set to '389', and the protocol type is set to
	 * 'LDAP'.
	 */
	public LdapSampler(){
		super();

		setPort(LDAPConnection.DEFAULT_PORT);
		setType(Sampler.LDAP);
		this.polledDataLabel = "Operations";

		errorMsgs = new Hashtable();
		for (int i=0; i<errors.length; i++){
			String errorKey = errors[i];
			String errorValue = errors[++i];
			errorMsgs.put(errorKey, errorValue);
		}
	}

	/**
	 * Specifies the Base DN (Distinguished Name), which is used as the starting
	 * point for LDAP operations.
	 *
	 *@param  baseDN  The DN to be used as the starting point for LDAP
	 *      operations.
	 */
	public void setBaseDN( String baseDN ){
		this.baseDN = baseDN;
	}

	/**
	 * Returns the Base DN (Distinguished Name), which is set with the
	 * <code>setBaseDN</code> method.
	 *
	 *@return    baseDN The DN to be used as the starting point for LDAP
	 *operations, or an empty String, if none has been set.  
	 */
	public String getBaseDN(){
		return this.baseDN;
	}


	/**
	 * Specifies the user DN (Distinguished Name), which is used for for a SIMPLE
	 * authentication with the LDAP server.
	 *
	 *@param  bindDN  The DN to be used for an LDAP bind.
	 */
	public void setBindDN( String bindDN ){
		this.bindDN = bindDN;
	}

	/**
	 * Returns the user DN (Distinguished Name), which is set with the
	 * <code>setBindDN</code> method.
	 *
	 *@return    bindDN The user DN to be used to bind to the LDAP
	 *server, or an empty String, if none has been set.  
	 */
	public String getBindDN(){
		return this.bindDN;
	}


	/**
	 * Specifies the user DN Password, which is used for for a SIMPLE
	 * authentication with the server.
	 *
	 *@param  bindPW  The password for the bindDN supplied in the 
	 *setBindDN method.
	 */
	public void setBindPW( String bindPW ){
		this.bindPW = bindPW;
	}

	/**
	 * Returns the user DN password, which is set with the
	 * <code>setBindPW</code> method.
	 *
	 *@return    bindPW The password used to bind to the LDAP 
	 *server, or an empty String, if none has been set.  
	 */
	public String getBindPW(){
		return this.bindPW;
	}


	/**
	 * Performs the LDAP operations configured for this interface. An
	 * <code>LDAPConnection</code> is established and an LDAP operation(s) is
	 * performed.
	 *
	 *@return                          Total size of data received from the LDAP
	 *      Server.
	 *@exception  ServerInaccessible   Thrown if the LDAP Server cannot be
	 *      contacted.
	 *@exception  ServerError          Thrown if the LDAP server returns a
	 *      non-success error code.
	 */
	private long performOperations() throws 
		ServerInaccessible,
		ServerError {
		LDAPConnection connection = null;

		try {
			if (Thread.currentThread().isInterrupted())
				return 0;

			Vector operationsClone;
			int port;
			String host;
			long byteCount = 0;

			/*
			 * Copy the operations, host and port while holding the lock.
			 */
			synchronized(this) {
				operationsClone = (Vector) operations.clone();
				host  = getHost();
				port  = getPort();
			}

			responseTime = 0;
			serverStatus = 0;

			for(int i=0; i<operationsClone.size(); i++){

				LdapOperation operation = (LdapOperation)operationsClone.elementAt(i);
				long startTime = System.currentTimeMillis ();

				// Use a custom socket factory so that connecting honours the
				// configured timeout.

				try{
					LDAPSocketFactory factory = new LDAPSocketFactory () {  
						public Socket makeSocket (final String hostArg, final int portArg) throws LDAPException { 
							Socket socket = null;
							
							try {
								socket = TimedSocket.getSocket(hostArg, portArg, getTimeout() * 1000);
								socket.setSoTimeout(getTimeout() * 1000);
								return socket;
							}
							catch (InterruptedIOException iioe) {
								throw new LDAPException ("Connection timed out to server "+ hostArg + ":" + portArg);
							}
							catch(IOException ioe) {
								throw new LDAPException ("Connection failed to server "+ hostArg + ":" + portArg);
							}

						}
					}; // end inner class.....

					// Get a new LDAPConnection with the custom socket factory
					connection = new LDAPConnection (factory);

					// connect to a server
					connection.connect(host,port);
				}
				catch (LDAPException ler){
					throw new ServerInaccessible("LDAP Server " + host + ":" + port + " inaccessible");
				}

				// Set the batch size and the size limit to zero
				connection.setOption(LDAPConnection.BATCHSIZE,new Integer(0));
				connection.setOption(LDAPConnection.SIZELIMIT,new Integer(0));

				//If the user provided a bindDN, then authenticate with simple (LDAP version 2).
				if (bindDN != null && !bindDN.equals(""))
					connection.authenticate(2, bindDN, bindPW);
			
				String filter = operation.getFilter();
				String [] attributes = operation.getAttributes();
				boolean namesOnly = operation.useNamesOnly();

				// perform the search and close the connection				
				LDAPSearchResults results = connection.search (baseDN,
													LDAPConnection.SCOPE_SUB,
													filter,
													attributes,
													namesOnly);
				connection.disconnect();				

				long endTime = System.currentTimeMillis ();

				responseTime += (endTime - startTime); // this is additive per operation
				byteCount +=parseSearchResults(results);


			}
			return byteCount;

		}
		catch (ServerInaccessible sia){
			throw sia;
		}
		catch (LDAPException ex){
			// The SDK reports a connection that broke or timed out as "Server down".
			if ("Server down".equals(ex.getMessage()))
				throw new ServerInaccessible("LDAP Server " + getHost() + ":" + getPort() + " inaccessible");
			serverStatus = ex.getLDAPResultCode();
			// Check the dictionary for the value of this errorCode.
			String statusMsg= (String)errorMsgs.get(Integer.toString(serverStatus));
			if (statusMsg == null)
				statusMsg = "Unknown Error";
			throw new ServerError(statusMsg);
		}
		catch (Exception ex){
			String statusMsg = ex.toString();
			throw new ServerError(statusMsg);
		}
		finally {
			// Disconnect what an error left connected.
			try {
				if (connection != null && connection.isConnected())
					connection.disconnect();
			}
			catch (LDAPException ex) {
			}
		}
	}

	/**
	 * Parse this search result and count the number of bytes involved
	 * @param  results -- LDAPSearchResults to be parsed
	 * @return      size of result entry.
	 */


	public int parseSearchResults(LDAPSearchResults results)
	throws LDAPException, Exception {
		int byteCount =0;
		String attributeValue;
		while (results.hasMoreElements()) {
			Object nextObject = null;
			try {
				// Get the next object
				nextObject = results.next();
			} 
			catch(LDAPReferralException e) {
				// This is a referral exception. Count the referral URLs
				LDAPUrl[] refUrls = e.getURLs();
				for(int i = 0; i < refUrls.length; i++){
					String ref = refUrls[i].getUrl();
					byteCount += ref.length();
				}
				continue;
			}

			LDAPEntry nextEntry = (LDAPEntry)nextObject;
			String dn = nextEntry.getDN();
			byteCount += dn.length();
			LDAPAttributeSet attributeSet = nextEntry.getAttributeSet();
			Enumeration allAttributes = attributeSet.getAttributes();

			while (allAttributes.hasMoreElements()) {
				LDAPAttribute attribute = 
					(LDAPAttribute)allAttributes.nextElement();
				String attributeName = attribute.getName();
				byteCount +=attributeName.length(); 
				Enumeration allValues = attribute.getStringValues();
				if (allValues != null) {
					while(allValues.hasMoreElements()) {
						attributeValue = (String)allValues.nextElement();
						byteCount += attributeValue.length();
					}
				}
			}
		
		} // end of results loop
		return byteCount;
	}


	/**
	 * Adds a Search LDAP operation to the list of operation that will
	 * be performed for every sample.
	 * Thread-Safety: A synchronized lock is obtained on 'this' for the
	 * duration of this operation.
	 * @param  String filter argument is the search criteria
	 */
	public synchronized void addSearchOperation(String filter){
		addOperation(LdapOperation.SEARCH,filter, null, false);

	}

	/**
	 * Adds an LDAP operation to the list of operation that will
	 * be performed for every sample.
	 * Thread-Safety: A synchronized lock is obtained on 'this' for the
	 * duration of this operation.
	 * @param  String type operation type
	 * @param  String filter argument is the search criteria
	 * @param  String [] attributes to be returned
	 * @param  boolean namesOnly  
	 */
	public synchronized void addOperation(String type, String filter, String[] attributes, boolean namesOnly) {
		LdapOperation operation = new LdapOperation(type);

		operation.setFilter(filter);
		operation.setAttributes(attributes);
		operation.setNamesOnly(namesOnly);

		operations.addElement(operation);
	}

	/**
	 * Removes a search operation from the list of operations that will
	 * be performed for every sample.
	 * Thread-Safety: A synchronized lock is obtained on 'this' for the
	 * duration of this operation.
	 * @param  String filter -- argument is the search criteria
	 */
	public synchronized void removeSearchOperation(String filter) {
		LdapOperation operation;

		for(int i=0; i< operations.size(); i++) {
			operation = (LdapOperation)operations.elementAt(i);

			// Compare the string passed in with the filter on this
			// operation object that searching for.
			if( (operation.getType().equals(LdapOperation.SEARCH)) &&
				(operation.getFilter().equals(filter))) {
				operations.removeElementAt(i);
				return;
			}
		}
	}

	/**
	 * Returns the list of LDAP operations that are configured for this
	 * sampler.
	 *@return    List of LDAP operations configured for this interface.
	 */
	public synchronized LdapOperation[] getOperations() {
		// If no operations are configured
		if(operations.size() == 0)
			return null;

		// Create a new array that contains the list of operations.
		LdapOperation[] operationArray = new LdapOperation[operations.size()];

		operations.copyInto (operationArray);

		return operationArray;
	}


	/**
	 * Returns an array of descriptions of the LDAP operations that will be
	 * performed in a sample.
	 *@return    Array of Operation data items
	 */
	public synchronized String[] getPolledData() {

		if(operations.size() == 0)
			return null;

		String[] list = new String[operations.size()];

		for(int i=0; i<operations.size(); i++) {
			LdapOperation operation = (LdapOperation)operations.elementAt(i);

			if(operation.getType().equals(LdapOperation.SEARCH))
				list[i] = operation.getType() + " for "+ operation.getFilter();
			else
				list[i] = "Unknown LDAP operation";
		}

		return list;
	}

	/**
	 * Method used to print out debugging text.
	 *@param  message  The debugging message
	 */
	public void dbgPrint(String message) {
		if(debug)
			System.out.println(message);
	}

	/**
	 * Performs the configured LDAP operations against the remote host and
	 * sends a <code>SamplerEvent</code> carrying the status code, response
	 * time and byte count.
	 */
	protected void poll() {
		long byteCount = 0;
		SamplerEvent event = new SamplerEvent(this);

		try {
			dbgPrint("=== Sample Sent ===");

			byteCount = performOperations();

			dbgPrint("  Server OK    : No problems");

		} 
		catch (ServerInaccessible sia){
			event.setServerInaccessible(true);
			event.setServerStatusMessage(sia.getMessage());
			dbgPrint("  Inaccessible : "+sia.getMessage());

		} 
		catch (ServerError se) {
			event.setServerReturnedError(true);
			event.setServerStatusMessage(se.getMessage());
			dbgPrint("  Error        : "+ se.getMessage());
		}

		dbgPrint("  Status code  : "+ serverStatus);
		dbgPrint("  Response time: "+ responseTime);
		dbgPrint("  Byte count   : "+ byteCount);
		dbgPrint("");

		event.setServerStatus(serverStatus);
		event.setResponseTime(responseTime);
		event.setByteCount(byteCount);

		sendEvent(event);
	}


	public static void main(String [] args) {
		// Create a sample object
		LdapSampler sampler = new LdapSampler();

		sampler.debug = true;
		sampler.setName("LDAP");

		// specify the poll frequency
		sampler.setPollingFrequency(10 * 1000);

		// host, port, base DN, bind DN and password come from the command line
		String hostName = args[0];
		sampler.setHost(hostName);

		int port = Integer.parseInt(args[1]);
		sampler.setPort(port);

		String baseDN = args[2];
		sampler.setBaseDN(baseDN);

		String bindDN = args[3];
		sampler.setBindDN(bindDN);

		String bindPW = args[4];
		sampler.setBindPW(bindPW);


		for (int i = 5; i < args.length; i++) {
			String filter = args[i];
			sampler.addSearchOperation (filter);
		}

		// specify the poll timeout value
		sampler.setTimeout(5);  // seconds

		// Start the sampling thread running
		Thread samplingThread = new Thread(sampler);
		samplingThread.start();
	}

}
