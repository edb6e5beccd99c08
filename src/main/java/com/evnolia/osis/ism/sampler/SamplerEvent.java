/*
 * Carries the outcome of one poll from a sampler to its listeners: timing, byte count, a numeric
 * status with a message, and separate flags for an unreachable server and for an error reply.
 * Samplers fill it in through the setters before sendEvent(), and the defaults describe a success
 * with nothing measured.
 */
package com.evnolia.osis.ism.sampler;

import java.util.EventObject;

public class SamplerEvent
extends EventObject
{
	private String samplerName = null;

	private long responseTime = 0;
	private long byteCount    = 0;
	
	private int serverStatus         = 0;
	private String serverStatusMessage = null;
	
	private boolean serverInaccessible = false;
	private boolean serverError        = false;
	
	public SamplerEvent(Sampler source)
	{
		super(source);
		// Copies the name at construction time, so renaming the sampler later does not change this
		// event.
		samplerName = source.getName();
	}

	public void setResponseTime(long time)
	{
		responseTime = time;
	}

	public void setByteCount(long count)
	{
		byteCount = count;
	}

	public void setServerStatus(int status)
	{
		serverStatus = status;
	}

	public void setServerStatusMessage(String status)
	{
		serverStatusMessage = status;
	}

	public void setServerInaccessible(boolean inaccessible)
	{
		serverInaccessible = inaccessible;
	}

	public void setServerReturnedError(boolean error)
	{
		serverError = error;
	}

	public String getSamplerName()
	{
		return samplerName;
	}

	public long getResponseTime()
	{
		return responseTime;
	}

	public long getByteCount()
	{
		return byteCount;
	}

	public int getServerStatus()
	{
		return serverStatus;
	}

	public String getServerStatusMessage()
	{
		return serverStatusMessage;
	}

	public boolean serverInaccessible()
	{
		return serverInaccessible;
	}

	public boolean serverReturnedError()
	{
		return serverError;
	}
}
