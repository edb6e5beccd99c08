/*
 * Checked IOException for an unreachable server; poll() maps it to setServerInaccessible.
 */
package com.evnolia.osis.ism.sampler;

import java.io.IOException;

public class ServerInaccessible
extends IOException
{
	public ServerInaccessible(String message)
	{
		super(message);
	}
}
