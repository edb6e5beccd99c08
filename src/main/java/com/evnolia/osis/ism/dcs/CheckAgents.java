package com.evnolia.osis.ism.dcs;

/**
  *  Polls the connection state of every agent known to the DCS.
  *
  */
public class CheckAgents implements Runnable
{
 ConfigAPI cfg;

 public CheckAgents()
	{
    cfg = DataCollectionServerImpl.configAPI;
	}

 public void run()
	{
    try
		 {
      Agent[] agents = cfg.getAgents();
			for (int i = 0; agents != null && i < agents.length; i++)
			{
				agents[i].getConnectionState();
			}
     }
    catch(java.rmi.RemoteException e)
     {
       DataCollectionServerImpl.logfile.writeError("Agent status check failed");
     }
  }
}
