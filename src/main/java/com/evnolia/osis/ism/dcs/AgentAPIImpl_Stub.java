/*
 * Client-side proxy for AgentAPI that forwards each of its seven methods to a remote object
 * through the inherited RemoteRef. The static initializer checks whether RemoteRef offers the
 * four-argument invoke. If it does, every call passes a reflective Method, the boxed arguments and
 * a per-method hash. Otherwise calls take the older path: newCall with an index into the
 * operations table and interfaceHash, then the arguments written to the call's output stream, then
 * invoke and done. RuntimeException and RemoteException pass through unchanged, and any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.evnolia.osis.ism.dcs;

import java.io.IOException;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class AgentAPIImpl_Stub
    extends RemoteStub
    implements AgentAPI, Remote 
{
    // constructors
    public AgentAPIImpl_Stub() {
	// Leaves the inherited remote reference unset; every method below dereferences ref, so a stub
	// built this way needs a reference before any call.
	super();
    }
    public AgentAPIImpl_Stub(RemoteRef ref) {
	// Stores the reference that every method below sends its calls through.
	super(ref);
    }

    // methods from remote interfaces

    // implementation of agentConnect(DataAgent)
    public void agentConnect(DataAgent $param_DataAgent_1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The Method object comes from the static initializer, the single argument is wrapped in
		// an Object array, and the long hash identifies this particular method to the receiving
		// side.
		ref.invoke(this, $method_agentConnect_0, new java.lang.Object[] {$param_DataAgent_1}, 8551369854668269020L);
	    } else {
		// Index 0 must match the position of agentConnect in the operations array; the old
		// protocol identifies the method by that index together with interfaceHash.
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 0, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Arguments are serialized in declaration order; with one parameter this single write
		    // is the whole payload.
		    out.writeObject($param_DataAgent_1);
		} catch (IOException $e) {
		    // An I/O failure while writing arguments becomes a MarshalException, which is a
		    // RemoteException and so fits the declared throws clause.
		    throw new MarshalException("error marshalling arguments", $e);
		}
		// invoke sends the call and waits; since the method returns void, nothing is read back
		// before done releases the call.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    // Unchecked exceptions are rethrown as they are, so callers see the original type.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    // Any checked exception that the interface does not declare reaches the caller wrapped in
	    // UnexpectedException.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of agentDisconnect(DataAgent)
    public void agentDisconnect(DataAgent $param_DataAgent_1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_agentDisconnect_1, new java.lang.Object[] {$param_DataAgent_1}, 3450826771164030355L);
	    } else {
		// Index 1 matches agentDisconnect's slot in the operations array.
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 1, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_DataAgent_1);
		} catch (IOException $e) {
		    throw new MarshalException("error marshalling arguments", $e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of handleAgentEvent(AgentEvent)
    public void handleAgentEvent(AgentEvent $param_AgentEvent_1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_handleAgentEvent_2, new java.lang.Object[] {$param_AgentEvent_1}, -3350086458321260272L);
	    } else {
		// Index 2 matches handleAgentEvent's slot in the operations array.
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 2, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_AgentEvent_1);
		} catch (IOException $e) {
		    throw new MarshalException("error marshalling arguments", $e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of registerAgent()
    public void registerAgent()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// A method with no parameters passes null instead of an argument array.
		ref.invoke(this, $method_registerAgent_3, null, -3369277358436688422L);
	    } else {
		// No output stream is opened because there are no arguments to marshal.
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 3, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of registerAgent(boolean)
    public void registerAgent(boolean $param_boolean_1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The primitive has to be boxed to go into the Object array; the old path below writes it
		// unboxed.
		ref.invoke(this, $method_registerAgent_boolean_4, new java.lang.Object[] {new Boolean($param_boolean_1)}, 2628550510979809573L);
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 4, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // writeBoolean sends the primitive directly, matching the boolean parameter type of
		    // the overload at index 4.
		    out.writeBoolean($param_boolean_1);
		} catch (IOException $e) {
		    throw new MarshalException("error marshalling arguments", $e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of unregisterAgent()
    public void unregisterAgent()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_unregisterAgent_5, null, 4576003126878460111L);
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 5, interfaceHash);
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of unregisterAgent(boolean)
    public void unregisterAgent(boolean $param_boolean_1)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Boxed like the registerAgent(boolean) call; the hash is this overload's own, distinct
		// from the no-argument unregisterAgent.
		ref.invoke(this, $method_unregisterAgent_boolean_6, new java.lang.Object[] {new Boolean($param_boolean_1)}, -6376908260721952359L);
	    } else {
		RemoteCall call = ref.newCall((RemoteObject) this, operations, 6, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeBoolean($param_boolean_1);
		} catch (IOException $e) {
		    throw new MarshalException("error marshalling arguments", $e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    // stub class descriptor
    private static final Operation[] operations = {
	new Operation("void agentConnect(com.evnolia.osis.ism.dcs.DataAgent)"),
	new Operation("void agentDisconnect(com.evnolia.osis.ism.dcs.DataAgent)"),
	new Operation("void handleAgentEvent(com.evnolia.osis.ism.dcs.AgentEvent)"),
	new Operation("void registerAgent()"),
	new Operation("void registerAgent(boolean)"),
	new Operation("void unregisterAgent()"),
	new Operation("void unregisterAgent(boolean)")
    };
    
    /**
     * Used only on the old path, where it identifies the whole interface and the operation index
     * selects the method.
     */
    private static final long interfaceHash = 8593946575593150453L;

    /**
     * Fixed serialization version for stub instances.
     */
    private static final long serialVersionUID = 2;

    /**
     * Set by the static initializer and read by every method to choose between the two call
     * protocols.
     */
    private static boolean useNewInvoke;
    /**
     * These Method fields are filled only when the probe succeeds; on the old path they stay null
     * and are never read.
     */
    private static java.lang.reflect.Method $method_agentConnect_0;
    private static java.lang.reflect.Method $method_agentDisconnect_1;
    private static java.lang.reflect.Method $method_handleAgentEvent_2;
    private static java.lang.reflect.Method $method_registerAgent_3;
    private static java.lang.reflect.Method $method_registerAgent_boolean_4;
    private static java.lang.reflect.Method $method_unregisterAgent_5;
    private static java.lang.reflect.Method $method_unregisterAgent_boolean_6;

    /**
     * Class cache filled lazily by the conditional expressions in the static block, so each class
     * name is resolved at most once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class agentAPIClass;
    static Class dataAgentClass;
    static Class agentEventClass;

    static {
	// getMethod throws NoSuchMethodException when RemoteRef lacks the four-argument invoke, and
	// the catch below turns that into the old protocol.
	try {
	    // probe for the newer RemoteRef.invoke(Remote, Method, Object[], long)
	    (remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).
		getMethod("invoke", new Class[] {
		    remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")),
		    methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")),
		    objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")),
		    long.class,
		});
            // Set before the AgentAPI lookups; if any of those lookups throws
            // NoSuchMethodException, the catch resets the flag to false.
            useNewInvoke = true;
	    // After this first lookup, agentAPIClass is cached and the later lookups reuse it.
	    $method_agentConnect_0 = (agentAPIClass != null ? agentAPIClass : (agentAPIClass = classForName("com.evnolia.osis.ism.dcs.AgentAPI"))).
		getMethod("agentConnect", new Class[] {
		    dataAgentClass != null ? dataAgentClass : (dataAgentClass = classForName("com.evnolia.osis.ism.dcs.DataAgent"))
		});

	    $method_agentDisconnect_1 = (agentAPIClass != null ? agentAPIClass : (agentAPIClass = classForName("com.evnolia.osis.ism.dcs.AgentAPI"))).
		getMethod("agentDisconnect", new Class[] {
		    dataAgentClass != null ? dataAgentClass : (dataAgentClass = classForName("com.evnolia.osis.ism.dcs.DataAgent"))
		});

	    $method_handleAgentEvent_2 = (agentAPIClass != null ? agentAPIClass : (agentAPIClass = classForName("com.evnolia.osis.ism.dcs.AgentAPI"))).
		getMethod("handleAgentEvent", new Class[] {
		    agentEventClass != null ? agentEventClass : (agentEventClass = classForName("com.evnolia.osis.ism.dcs.AgentEvent"))
		});

	    // An empty parameter array selects the no-argument registerAgent overload; the next lookup
	    // uses boolean.class to select the other one.
	    $method_registerAgent_3 = (agentAPIClass != null ? agentAPIClass : (agentAPIClass = classForName("com.evnolia.osis.ism.dcs.AgentAPI"))).
		getMethod("registerAgent", new Class[] {
		});

	    $method_registerAgent_boolean_4 = (agentAPIClass != null ? agentAPIClass : (agentAPIClass = classForName("com.evnolia.osis.ism.dcs.AgentAPI"))).
		getMethod("registerAgent", new Class[] {
		    boolean.class
		});

	    $method_unregisterAgent_5 = (agentAPIClass != null ? agentAPIClass : (agentAPIClass = classForName("com.evnolia.osis.ism.dcs.AgentAPI"))).
		getMethod("unregisterAgent", new Class[] {
		});

	    $method_unregisterAgent_boolean_6 = (agentAPIClass != null ? agentAPIClass : (agentAPIClass = classForName("com.evnolia.osis.ism.dcs.AgentAPI"))).
		getMethod("unregisterAgent", new Class[] {
		    boolean.class
		});

	} catch (java.lang.NoSuchMethodException e) {
	    // Falls back to the newCall/invoke/done sequence in every method.
	    useNewInvoke = false;
	}
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be thrown from
     * field initializers; it is not caught by the NoSuchMethodException handler and fails class
     * initialization.
     */
    static Class classForName( String name) {
	try {
		return Class.forName( name);
	}
	catch( ClassNotFoundException ex) {
		// Only the message is kept; the original exception is not attached as the cause.
		throw new NoClassDefFoundError( ex.getMessage());
	}
    }
}
