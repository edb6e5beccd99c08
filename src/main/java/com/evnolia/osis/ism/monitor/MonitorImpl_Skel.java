/*
 * Acts as the RMI skeleton that turns incoming remote calls on a MonitorImpl into local calls.
 * dispatch resolves the operation number, reads the one serialized argument, releases the input
 * stream, invokes receiveConfigEvent or receiveMonitorEvent, and writes a normal return with no
 * value. Failures while reading arguments or writing the reply are rethrown as RMI marshalling
 * exceptions.
 */
package com.evnolia.osis.ism.monitor;

/**
 * RMI skeleton for MonitorImpl.
 */

public final class MonitorImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * The position in this array is the operation number: 0 is receiveConfigEvent and 1 is
     * receiveMonitorEvent, which matches the switch cases below.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void receiveConfigEvent(com.evnolia.osis.ism.dcs.ConfigEvent)"),
	new java.rmi.server.Operation("void receiveMonitorEvent(com.evnolia.osis.ism.dcs.MonitorEvent)")
    };
    
    /**
     * Checked only when the caller sends a non-negative operation number; a different value means
     * the caller was built against a different interface.
     */
    private static final long interfaceHash = 4841583474157188850L;
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
    throws Exception
    {
        // A negative number means the caller names the method by its per-method hash, which is
        // mapped to an index here; an unknown hash is rejected before any argument is read.
        if (opnum < 0) {
            if (hash == -4848142051150660182L) {
                opnum = 0;
            } else if (hash == 9035405503802891478L) {
                opnum = 1;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
            
        } else {
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
            
        }
        
        // The cast assumes the RMI runtime only hands this skeleton MonitorImpl objects; any other
        // type fails with ClassCastException.
        com.evnolia.osis.ism.monitor.MonitorImpl server = (com.evnolia.osis.ism.monitor.MonitorImpl) obj;
        switch (opnum) {
        case 0: {
            // begin decoding arguments
            com.evnolia.osis.ism.dcs.ConfigEvent $param_ConfigEvent_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                $param_ConfigEvent_1 = (com.evnolia.osis.ism.dcs.ConfigEvent)in.readObject();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Released in finally, so the input stream is freed whether or not the argument
                // decodes, before the target method runs.
                call.releaseInputStream();
            }
            // end decoding arguments
            
            // make the call
            server.receiveConfigEvent($param_ConfigEvent_1);
            // void return
            try {
                // Passing true marks a normal return; no value is written because the method is
                // void.
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            // end marshalling return
            
            break;
        }
        
        case 1: {
            // begin decoding arguments
            com.evnolia.osis.ism.dcs.MonitorEvent $param_MonitorEvent_1;
            try {
                java.io.ObjectInput in = call.getInputStream();
                $param_MonitorEvent_1 = (com.evnolia.osis.ism.dcs.MonitorEvent)in.readObject();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            // end decoding arguments
            
            // make the call
            server.receiveMonitorEvent($param_MonitorEvent_1);
            // void return
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            // end marshalling return
            
            break;
        }
        
        default: {
            // Reached only for a non-negative operation number other than 0 or 1 that still
            // carried the matching interface hash.
            throw new java.rmi.UnmarshalException("invalid method number");
        }
        
        }
        
    }
    
    public java.rmi.server.Operation[] getOperations() {
        // Returns a copy, so callers cannot change the shared static table.
        return (java.rmi.server.Operation[]) operations.clone();
    }
    
}
