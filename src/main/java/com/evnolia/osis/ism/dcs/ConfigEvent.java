/*
 * Abstract event that carries a source object and an integer action code, one of the constants
 * NONE through CONNECTIONLOST. The constructor stores the code as given without range checking,
 * and getConfigAction returns it unchanged.
 */
package com.evnolia.osis.ism.dcs;

import java.util.EventObject;

/**
 * Class that represents an agent, sampler, threshold, or attachment being changed
 */
public abstract
class ConfigEvent extends EventObject
{
	public static final int NONE = 0;
	public static final int ADDED = 1;
	public static final int MODIFIED = 2;
	public static final int DELETED = 3;
	public static final int CONNECTED = 4;
	public static final int DISCONNECTED = 5;
	public static final int ACTIVATED = 6;
	public static final int DEACTIVATED = 7;
	public static final int CONNECTIONLOST = 8;
	private int configAction;

	public
	ConfigEvent(Object source, int configAction)
	{
		super(source);
		this.configAction = configAction;
	}

	public int
	getConfigAction()
	{
		return configAction;
	}
};
