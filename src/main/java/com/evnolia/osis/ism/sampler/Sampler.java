package com.evnolia.osis.ism.sampler;

public interface Sampler
extends Runnable
{
	String HTTP = "HTTP";
	String LDAP = "LDAP";
	String IMAP = "IMAP";
	String POP3 = "POP3";
	String SMTP = "SMTP";
	String FTP  = "FTP";
	String NNTP = "NNTP";
	String PING = "PING";
	String CONNECTION = "CONNECTION";
	String DNS  = "DNS";
	String RADIUS = "RADIUS";
	
	int TIMEOUT = 30;
	
	void setName(String name);
	String getName();
	
	String getType();
	
	void setHost(String host);
	String getHost();
	
	void setPort(int port);
	int getPort();
	
	void setPollingFrequency(int pollingFrequency);
	int getPollingFrequency();
	
	void setUserName(String user);
	String getUserName();
	
	void setPassword(String password);
	String getPassword();
	
	void setTimeout(int timeout);
	int getTimeout();
	
	void setUseDefaultTimeout(boolean useDefault);
	boolean getUseDefaultTimeout();
	
	void setDescription(String description);
	String getDescription();
	

	/**
	 * Label and values of the additional dynamic data collected
	 * from the remote service.
	 */
	String getPolledDataLabel();
	String[] getPolledData();

	/**
	 *  Stop any further sampling of the service.
	 */
	void stop();
	
	/**
	 *  Register for SamplerEvents.
	 *  @param newListener a SamplerListener
	 */
	void addSamplerListener(SamplerListener newListener);
	void removeSamplerListener(SamplerListener removeListener);
}
