/*
 * Receives incoming remote calls for a MonitorAPIImpl server object and turns each one into a
 * direct Java call. dispatch first works out which operation is meant, either from an operation
 * number checked against interfaceHash or from a per-method hash. It then reads the arguments from
 * the call's input stream in the order the stub wrote them, releases that stream and invokes the
 * server. Finally it opens the result stream to signal a normal void return. getOperations exposes
 * the two operation signatures, whose array positions match the case numbers in dispatch.
 */
package com.evnolia.osis.ism.dcs;

public final class MonitorAPIImpl_Skel implements java.rmi.server.Skeleton
{
    /**
     * Positions matter: index 0 is monitorConnect and index 1 is monitorDisconnect, matching the
     * cases in dispatch and the opnum the stub passes to newCall.
     */
    private static final java.rmi.server.Operation[] operations = {
           new java.rmi.server.Operation(
                "void monitorConnect(com.evnolia.osis.ism.dcs.Monitor, "+
                                    "com.evnolia.osis.ism.dcs.EventFilter)"),
           new java.rmi.server.Operation(
                "void monitorDisconnect(com.evnolia.osis.ism.dcs.Monitor)")
    };
    
    private static final long interfaceHash = -5934579840732808669L;
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
           throws java.lang.Exception
    {
        // A negative opnum means the caller named the method by hash. For example, a call carrying
        // 1882350912548561436L, the constant the stub sends for monitorConnect, becomes case 0. A
        // non-negative opnum is used directly, but only if the caller's interface hash equals this
        // class's.
        if (opnum < 0) {
            if (hash == 1882350912548561436L) {
                opnum = 0;
            } else if (hash == 1918928322227245L) {
                opnum = 1;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
        } else {
            if (hash != interfaceHash)
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }
        
        // The cast assumes the registered object is a MonitorAPIImpl; any other type fails here
        // with ClassCastException.
        MonitorAPIImpl server = (MonitorAPIImpl) obj;
        switch (opnum) {
        case 0: { // monitorConnect()
            com.evnolia.osis.ism.dcs.Monitor $param_Monitor_1; // arg 1
            com.evnolia.osis.ism.dcs.EventFilter $param_EventFilter_2; // arg 2

            try {
                java.io.ObjectInput in = theCall.getInputStream();
                $param_Monitor_1 = (com.evnolia.osis.ism.dcs.Monitor) in.readObject();
                $param_EventFilter_2 = (com.evnolia.osis.ism.dcs.EventFilter) in.readObject();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Released in finally so the input stream is given back before the server method
                // runs, even when unmarshalling throws.
                theCall.releaseInputStream();
            }
            server.monitorConnect($param_Monitor_1, $param_EventFilter_2);
            try {
                // Requesting the result stream with true marks the call as a normal return;
                // nothing is written because the method is void.
                java.io.ObjectOutput out = theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
        
        case 1: { // monitorDisconnect()
            com.evnolia.osis.ism.dcs.Monitor $param_Monitor_1; // arg 1

            try {
                java.io.ObjectInput in = theCall.getInputStream();
                $param_Monitor_1 = (com.evnolia.osis.ism.dcs.Monitor) in.readObject();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            } finally {
                theCall.releaseInputStream();
            }
            server.monitorDisconnect($param_Monitor_1);
            try {
                java.io.ObjectOutput out = theCall.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;
        }
        
        default:
            throw new java.rmi.UnmarshalException("invalid method number");
        }
    }
    
    public java.rmi.server.Operation[] getOperations()
    {
        return (java.rmi.server.Operation[]) operations.clone();
    }
}
