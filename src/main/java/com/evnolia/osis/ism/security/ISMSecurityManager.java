package com.evnolia.osis.ism.security;

import java.rmi.RMISecurityManager;

public class ISMSecurityManager extends RMISecurityManager
{

	public void checkAccept(String host, int port)
	{}


	public void checkConnect(String host, int port)
	{}

        public void checkConnect(String host, int port, Object context)
        {}

        public void checkRead(String file)
        {}

        public void checkWrite(String file)
        {}

	public void checkPropertyAccess(String key)
        {}

	public void checkPropertiesAccess()
        {}

	public void checkListen(int port)
	{}

	public void checkAccess(Thread g)
	{}

	public void checkAccess(ThreadGroup g)
	{}

	public void checkSetFactory()
	{}
}
