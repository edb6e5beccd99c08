/*
 * Callback interface with four handlers, each receiving a ConfigEvent whose action code tells what
 * kind of change occurred.
 */
package com.evnolia.osis.ism.dcs;

import java.util.EventListener;

public
interface ConfigListener extends EventListener
{
	public abstract void samplerChanged(ConfigEvent evt);
	public abstract void thresholdChanged(ConfigEvent evt);
	public abstract void attachmentChanged(ConfigEvent evt);
	public abstract void agentStatusChanged(ConfigEvent evt);
};
