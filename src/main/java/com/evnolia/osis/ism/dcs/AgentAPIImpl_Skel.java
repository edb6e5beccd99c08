/*
 * Routes incoming remote calls to an AgentAPIImpl. dispatch first settles an operation number: a
 * negative opnum is resolved from a per-method hash, while a non-negative one is accepted only
 * when the caller's hash matches interfaceHash. It then reads any arguments from the call's input
 * stream, releases that stream, invokes the matching server method and opens the result stream to
 * signal a normal return. Exceptions thrown by the server method propagate out of dispatch.
 */
package com.evnolia.osis.ism.dcs;

// Skeleton for remote interface com.evnolia.osis.ism.dcs.AgentAPI

public final class AgentAPIImpl_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * Array position is the operation number used by dispatch's switch, so 0 is agentConnect and 6
     * is unregisterAgent(boolean); reordering entries would route calls to the wrong method.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void agentConnect(com.evnolia.osis.ism.dcs.DataAgent)"),
	new java.rmi.server.Operation("void agentDisconnect(com.evnolia.osis.ism.dcs.DataAgent)"),
	new java.rmi.server.Operation("void handleAgentEvent(com.evnolia.osis.ism.dcs.AgentEvent)"),
	new java.rmi.server.Operation("void registerAgent()"),
	new java.rmi.server.Operation("void registerAgent(boolean)"),
	new java.rmi.server.Operation("void unregisterAgent()"),
	new java.rmi.server.Operation("void unregisterAgent(boolean)")
    };
    
    /**
     * Checked only when the caller supplies a non-negative operation number, so a caller built
     * against a different interface is rejected with SkeletonMismatchException.
     */
    private static final long interfaceHash = 8593946575593150453L;
    
    public java.rmi.server.Operation[] getOperations() {
	// A clone is returned so callers cannot replace entries of the shared static array.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// The hash branches follow the order of operations, so the hash matched in the fourth branch
	// selects 3, registerAgent(); an unknown hash fails before any argument is read.
	if (opnum < 0) {
	    if (hash == 8551369854668269020L) {
		opnum = 0;
	    } else if (hash == 3450826771164030355L) {
		opnum = 1;
	    } else if (hash == -3350086458321260272L) {
		opnum = 2;
	    } else if (hash == -3369277358436688422L) {
		opnum = 3;
	    } else if (hash == 2628550510979809573L) {
		opnum = 4;
	    } else if (hash == 4576003126878460111L) {
		opnum = 5;
	    } else if (hash == -6376908260721952359L) {
		opnum = 6;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// Throws ClassCastException if obj is not an AgentAPIImpl, before any argument is read.
	com.evnolia.osis.ism.dcs.AgentAPIImpl server = (com.evnolia.osis.ism.dcs.AgentAPIImpl) obj;
	switch (opnum) {
	case 0:
	    {
		com.evnolia.osis.ism.dcs.DataAgent $param_DataAgent_1;
		
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_DataAgent_1 = (com.evnolia.osis.ism.dcs.DataAgent) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    // Releasing in finally frees the input stream whether or not unmarshalling succeeded,
		    // and before the server method runs.
		    call.releaseInputStream();
		}
		
		server.agentConnect($param_DataAgent_1);
		
		try {
		    // Passing true marks a normal return; with void methods nothing further is written to
		    // the stream.
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		
		return;
	    }
	case 1:
	    {
		com.evnolia.osis.ism.dcs.DataAgent $param_DataAgent_1;
		
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_DataAgent_1 = (com.evnolia.osis.ism.dcs.DataAgent) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		server.agentDisconnect($param_DataAgent_1);
		
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		
		return;
	    }
	case 2:
	    {
		com.evnolia.osis.ism.dcs.AgentEvent $param_AgentEvent_1;
		
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_AgentEvent_1 = (com.evnolia.osis.ism.dcs.AgentEvent) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		server.handleAgentEvent($param_AgentEvent_1);
		
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		
		return;
	    }
	case 3:
	    {
		
		// These overloads take no arguments, so the input stream is released without reading from
		// it.
		call.releaseInputStream();
		
		server.registerAgent();
		
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		
		return;
	    }
	case 4:
	    {
		boolean $param_boolean_1;
		
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // A primitive boolean is read directly, so only IOException can arise and no
		    // ClassNotFoundException handler is needed.
		    $param_boolean_1 = in.readBoolean();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		server.registerAgent($param_boolean_1);
		
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		
		return;
	    }
	case 5:
	    {
		
		call.releaseInputStream();
		
		server.unregisterAgent();
		
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		
		return;
	    }
	case 6:
	    {
		boolean $param_boolean_1;
		
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_boolean_1 = in.readBoolean();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		
		server.unregisterAgent($param_boolean_1);
		
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		
		return;
	    }
	default:
	    // Reached only by a non-negative opnum above 6, since every hash-resolved number lies
	    // within 0 to 6.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
