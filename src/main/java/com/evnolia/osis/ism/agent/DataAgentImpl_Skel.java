/*
 * Server-side RMI dispatcher for DataAgentImpl: each incoming call reaches dispatch, which
 * resolves it to one of ten operations, reads any argument from the call's input stream, invokes
 * the matching agent method and writes any result. The order of the operations table defines the
 * operation numbers used by the switch, and getOperations hands out a copy so callers cannot
 * reorder it.
 */
package com.evnolia.osis.ism.agent;

public final class DataAgentImpl_Skel implements java.rmi.server.Skeleton {

   private static final java.rmi.server.Operation[] operations = {
      new java.rmi.server.Operation("void activate()"),
      new java.rmi.server.Operation("void addSampler(com.evnolia.osis.ism.sampler.Sampler)"),
      new java.rmi.server.Operation("void deactivate()"), 
      new java.rmi.server.Operation("boolean isActivated()"),
      new java.rmi.server.Operation("boolean isLocalAgent()"),
      new java.rmi.server.Operation("void modifySampler(com.evnolia.osis.ism.sampler.Sampler)"), 
      new java.rmi.server.Operation("void removeSampler(com.evnolia.osis.ism.sampler.Sampler)"), 
      new java.rmi.server.Operation("void serverDisconnect()"), 
      new java.rmi.server.Operation("void setHostname(java.lang.String)"),
      new java.rmi.server.Operation("void shutdown()")
   };

   /**
    * Checked only for calls that name an operation by number; a mismatch means caller and skeleton
    * disagree on the interface.
    */
   private static final long interfaceHash = 1089847948619331699L;

   public java.rmi.server.Operation[] getOperations() {
      return (java.rmi.server.Operation[]) operations.clone();
   }

   public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum,
			long hash) throws java.lang.Exception
   {
      // A negative opnum means the caller identifies the method by its per-method hash, which is
      // mapped to the index of that method in operations; an unknown hash is rejected.
      if (opnum < 0) {	if (hash ==  191707267406792988L) {	    opnum = 0;
	} else if (hash ==  -5899479321574880228L) {	    opnum = 1;
	} else if (hash ==  -4579290214832108595L) {	    opnum = 2;
	} else if (hash ==  7758535211240410323L) {	    opnum = 3;
	} else if (hash ==  -2331293612535592175L) {	    opnum = 4;
	} else if (hash ==  4261879909351537690L) {	    opnum = 5;
	} else if (hash ==  -3633584765722079487L) {	    opnum = 6;
	} else if (hash ==  -7352503517033168898L) {	    opnum = 7;
	} else if (hash ==  7756859879091711970L) {	    opnum = 8;
	} else if (hash ==  -7207851917985848402L) {	    opnum = 9;
	} else { 	    throw new java.rmi.UnmarshalException("invalid method hash"); 	} } else {
	  if (hash != interfaceHash)
	    throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");       }

      // The cast requires obj to be a DataAgentImpl.
      DataAgentImpl server = (DataAgentImpl) obj;
      switch (opnum) {
       case 0: // activate()
	  {
	 // Methods without arguments release the input stream at once; getResultStream(true) marks a
	 // normal return with no value.
	 call.releaseInputStream();
	 server.activate();
	 try {
	    call.getResultStream(true);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       case 1: // addSampler(com.evnolia.osis.ism.sampler.Sampler)
	  {
	 com.evnolia.osis.ism.sampler.Sampler $param_Sampler_1;
	 try {
	    java.io.ObjectInput in = call.getInputStream();
	    // Deserializes the Sampler argument; I/O and class-not-found errors both become
	    // UnmarshalException.
	    $param_Sampler_1 = (com.evnolia.osis.ism.sampler.Sampler) in.readObject();;
	 } catch (java.io.IOException e) {
	    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	 } catch (java.lang.ClassNotFoundException e) {
	    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	 } finally {
	    // The input stream is released whether or not reading succeeded, always before the agent
	    // method runs.
	    call.releaseInputStream();
	 }
	 // Exceptions thrown by the agent method propagate out of dispatch uncaught.
	 server.addSampler($param_Sampler_1);
	 try {
	    call.getResultStream(true);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       case 2: // deactivate()
	  {
	 call.releaseInputStream();
	 server.deactivate();
	 try {
	    call.getResultStream(true);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       case 3: // isActivated()
	  {
	 call.releaseInputStream();
	 boolean $result = server.isActivated();
	 try {
	    java.io.ObjectOutput out = call.getResultStream(true);
	    // The boolean is written as a primitive after the normal-return header.
	    out.writeBoolean($result);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       case 4: // isLocalAgent()
	  {
	 call.releaseInputStream();
	 boolean $result = server.isLocalAgent();
	 try {
	    java.io.ObjectOutput out = call.getResultStream(true);
	    out.writeBoolean($result);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       case 5: // modifySampler(com.evnolia.osis.ism.sampler.Sampler)
	  {
	 com.evnolia.osis.ism.sampler.Sampler $param_Sampler_1;
	 try {
	    java.io.ObjectInput in = call.getInputStream();
	    // Reads the replacement Sampler the same way as addSampler.
	    $param_Sampler_1 = (com.evnolia.osis.ism.sampler.Sampler) in.readObject();;
	 } catch (java.io.IOException e) {
	    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	 } catch (java.lang.ClassNotFoundException e) {
	    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	 } finally {
	    call.releaseInputStream();
	 }
	 server.modifySampler($param_Sampler_1);
	 try {
	    call.getResultStream(true);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       case 6: // removeSampler(com.evnolia.osis.ism.sampler.Sampler)
	  {
	 com.evnolia.osis.ism.sampler.Sampler $param_Sampler_1;
	 try {
	    java.io.ObjectInput in = call.getInputStream();
	    // The deserialized Sampler only supplies the name used to find the running one.
	    $param_Sampler_1 = (com.evnolia.osis.ism.sampler.Sampler) in.readObject();;
	 } catch (java.io.IOException e) {
	    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	 } catch (java.lang.ClassNotFoundException e) {
	    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	 } finally {
	    call.releaseInputStream();
	 }
	 server.removeSampler($param_Sampler_1);
	 try {
	    call.getResultStream(true);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       case 7: // serverDisconnect()
	  {
	 call.releaseInputStream();
	 server.serverDisconnect();
	 try {
	    call.getResultStream(true);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       case 8: // setHostname(java.lang.String)
	  {
	 java.lang.String $param_String_1;
	 try {
	    java.io.ObjectInput in = call.getInputStream();
	    // Reads the new hostname as a serialized String.
	    $param_String_1 = (java.lang.String) in.readObject();;
	 } catch (java.io.IOException e) {
	    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	 } catch (java.lang.ClassNotFoundException e) {
	    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	 } finally {
	    call.releaseInputStream();
	 }
	 server.setHostname($param_String_1);
	 try {
	    call.getResultStream(true);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       case 9: // shutdown()
	  {
	 call.releaseInputStream();
	 // The agent ends the process from inside this call.
	 server.shutdown();
	 try {
	    call.getResultStream(true);
	 } catch (java.io.IOException e) {
	    throw new java.rmi.MarshalException("error marshalling return", e);
	 }
	 break;
	  }
       default:
	  // Reached only for a numbered call outside 0 to 9.
	  throw new java.rmi.UnmarshalException("invalid method number");
      }
   }

}
