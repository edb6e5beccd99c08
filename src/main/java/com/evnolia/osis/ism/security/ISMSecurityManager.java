/*
 * Security manager whose overrides of the accept, connect, listen, file, property, thread and
 * factory checks each call the inherited check unchanged, so every decision stays with the
 * inherited RMISecurityManager logic.
 */
package com.evnolia.osis.ism.security;

import java.rmi.RMISecurityManager;

public class ISMSecurityManager extends RMISecurityManager
{

	// each check is left to the security policy (the agent's agent.policy, or -Djava.security.policy)
	public void checkAccept(String host, int port)
	{ super.checkAccept(host, port); }


	public void checkConnect(String host, int port)
	{ super.checkConnect(host, port); }

        /**
         * The context form checks against the given security context rather than the current
         * thread's.
         */
        public void checkConnect(String host, int port, Object context)
        { super.checkConnect(host, port, context); }

        public void checkRead(String file)
        { super.checkRead(file); }

        public void checkWrite(String file)
        { super.checkWrite(file); }

	public void checkPropertyAccess(String key)
        { super.checkPropertyAccess(key); }

	public void checkPropertiesAccess()
        { super.checkPropertiesAccess(); }

	public void checkListen(int port)
	{ super.checkListen(port); }

	/**
	 * Adding a rule here would restrict thread changes.
	 */
	public void checkAccess(Thread g)
	{ super.checkAccess(g); }

	public void checkAccess(ThreadGroup g)
	{ super.checkAccess(g); }

	public void checkSetFactory()
	{ super.checkSetFactory(); }
}
