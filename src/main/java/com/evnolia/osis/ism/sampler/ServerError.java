/*
 * Checked exception for error replies and setup failures, used by RadiusSampler.
 */
package com.evnolia.osis.ism.sampler;

import java.io.IOException;

public class ServerError
extends IOException
{
	public ServerError(String message)
	{
		super(message);
	}
}
