/*
 * Forwards the two Monitor callbacks, receiveConfigEvent and receiveMonitorEvent, to a remote
 * object through the RemoteRef kept by RemoteStub. The static initializer checks whether RemoteRef
 * offers the four-argument invoke(Remote, Method, Object[], long). If it does, it caches the two
 * Method objects and sets useNewInvoke, and each call then goes through that single invoke with
 * its own method hash. If not, each call opens a RemoteCall from the operations table and the
 * interface hash, writes its one argument to the call's stream, then invokes and completes the
 * call. Runtime and remote exceptions pass through unchanged, and any other checked exception is
 * wrapped.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.ConfigEvent;
import com.evnolia.osis.ism.dcs.MonitorEvent;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class MonitorImpl_Stub
extends RemoteStub
implements com.evnolia.osis.ism.dcs.Monitor, Remote {
    /**
     * The position in this array is the operation number given to newCall: receiveConfigEvent uses
     * 0 and receiveMonitorEvent uses 1, so reordering the entries would send calls to the wrong
     * method.
     */
    private static final Operation[] operations = new Operation[]{new Operation("void receiveConfigEvent(com.evnolia.osis.ism.dcs.ConfigEvent)"), new Operation("void receiveMonitorEvent(com.evnolia.osis.ism.dcs.MonitorEvent)")};
    /**
     * The two newCall calls pass this same value as a literal rather than reading the field, so
     * the literal and the field must stay equal.
     */
    private static final long interfaceHash = 4841583474157188850L;
    private static final long serialVersionUID = 2L;
    /**
     * Starts false and stays false unless the invoke lookup and both Method lookups in the static
     * block succeed.
     */
    private static boolean useNewInvoke;
    private static Method $method_receiveConfigEvent_0;
    private static Method $method_receiveMonitorEvent_1;
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class class$$Ljava$lang$Object;
    static Class class$com$compaq$osis$ism$dcs$Monitor;
    static Class class$com$compaq$osis$ism$dcs$ConfigEvent;
    static Class class$com$compaq$osis$ism$dcs$MonitorEvent;

    static {
        try {
            // Each Class field is loaded only when it is still null, so a class already resolved
            // is not looked up again.
            MonitorImpl_Stub.class$java$rmi$server$RemoteRef = MonitorImpl_Stub.class$java$rmi$server$RemoteRef != null ? MonitorImpl_Stub.class$java$rmi$server$RemoteRef : (MonitorImpl_Stub.class$java$rmi$server$RemoteRef = MonitorImpl_Stub.loadClass("java.rmi.server.RemoteRef"));
            MonitorImpl_Stub.class$java$rmi$Remote = MonitorImpl_Stub.class$java$rmi$Remote != null ? MonitorImpl_Stub.class$java$rmi$Remote : (MonitorImpl_Stub.class$java$rmi$Remote = MonitorImpl_Stub.loadClass("java.rmi.Remote"));
            MonitorImpl_Stub.class$java$lang$reflect$Method = MonitorImpl_Stub.class$java$lang$reflect$Method != null ? MonitorImpl_Stub.class$java$lang$reflect$Method : (MonitorImpl_Stub.class$java$lang$reflect$Method = MonitorImpl_Stub.loadClass("java.lang.reflect.Method"));
            MonitorImpl_Stub.class$$Ljava$lang$Object = MonitorImpl_Stub.class$$Ljava$lang$Object != null ? MonitorImpl_Stub.class$$Ljava$lang$Object : (MonitorImpl_Stub.class$$Ljava$lang$Object = MonitorImpl_Stub.loadClass("[Ljava.lang.Object;"));
            // The Method returned here is thrown away; only whether the lookup throws
            // NoSuchMethodException matters, because that decides which call path the stub uses.
            MonitorImpl_Stub.class$java$rmi$server$RemoteRef.getMethod("invoke", MonitorImpl_Stub.class$java$rmi$Remote != null ? MonitorImpl_Stub.class$java$rmi$Remote : (MonitorImpl_Stub.class$java$rmi$Remote = MonitorImpl_Stub.loadClass("java.rmi.Remote")), MonitorImpl_Stub.class$java$lang$reflect$Method != null ? MonitorImpl_Stub.class$java$lang$reflect$Method : (MonitorImpl_Stub.class$java$lang$reflect$Method = MonitorImpl_Stub.loadClass("java.lang.reflect.Method")), MonitorImpl_Stub.class$$Ljava$lang$Object != null ? MonitorImpl_Stub.class$$Ljava$lang$Object : (MonitorImpl_Stub.class$$Ljava$lang$Object = MonitorImpl_Stub.loadClass("[Ljava.lang.Object;")), Long.TYPE);
            // The flag is set before the two Method lookups, so if either of them throws, the
            // catch below resets it to false and the Method fields are not used.
            useNewInvoke = true;
            MonitorImpl_Stub.$method_receiveConfigEvent_0 = (class$com$compaq$osis$ism$dcs$Monitor != null ? class$com$compaq$osis$ism$dcs$Monitor : (MonitorImpl_Stub.class$com$compaq$osis$ism$dcs$Monitor = MonitorImpl_Stub.loadClass("com.evnolia.osis.ism.dcs.Monitor"))).getMethod("receiveConfigEvent", class$com$compaq$osis$ism$dcs$ConfigEvent != null ? class$com$compaq$osis$ism$dcs$ConfigEvent : (MonitorImpl_Stub.class$com$compaq$osis$ism$dcs$ConfigEvent = MonitorImpl_Stub.loadClass("com.evnolia.osis.ism.dcs.ConfigEvent")));
            MonitorImpl_Stub.$method_receiveMonitorEvent_1 = (class$com$compaq$osis$ism$dcs$Monitor != null ? class$com$compaq$osis$ism$dcs$Monitor : (MonitorImpl_Stub.class$com$compaq$osis$ism$dcs$Monitor = MonitorImpl_Stub.loadClass("com.evnolia.osis.ism.dcs.Monitor"))).getMethod("receiveMonitorEvent", class$com$compaq$osis$ism$dcs$MonitorEvent != null ? class$com$compaq$osis$ism$dcs$MonitorEvent : (MonitorImpl_Stub.class$com$compaq$osis$ism$dcs$MonitorEvent = MonitorImpl_Stub.loadClass("com.evnolia.osis.ism.dcs.MonitorEvent")));
        }
        catch (NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }

    public MonitorImpl_Stub() {
    }

    public MonitorImpl_Stub(RemoteRef remoteRef) {
        super(remoteRef);
    }

    /**
     * A missing class becomes a NoClassDefFoundError, which the NoSuchMethodException handler in
     * the static block does not catch, so the stub class fails to initialize.
     */
    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void receiveConfigEvent(ConfigEvent configEvent) throws RemoteException {
        RemoteCall remoteCall;
        try {
            if (useNewInvoke) {
                // The long argument is this method's hash for the remote side; each method has its
                // own value, and the argument array holds the single event.
                this.ref.invoke(this, $method_receiveConfigEvent_0, new Object[]{configEvent}, -4848142051150660182L);
            } else {
                // Fallback path: operation 0 in the operations table selects receiveConfigEvent.
                remoteCall = this.ref.newCall(this, operations, 0, 4841583474157188850L);
                try {
                    ObjectOutput objectOutput = remoteCall.getOutputStream();
                    // If the event cannot be serialized, writeObject throws an IOException, which
                    // is rethrown as a MarshalException so that callers see only RemoteException.
                    objectOutput.writeObject((Object)configEvent);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", (Exception)e);
                }
                this.ref.invoke(remoteCall);
                // done releases the call only after invoke returns normally; if invoke throws, the
                // exception goes straight to the handlers below.
                this.ref.done(remoteCall);
            }
            return;
        }
        catch (RuntimeException e) {
            // Unchecked exceptions are rethrown unchanged so that they are not wrapped by the
            // general Exception handler below.
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            // Any other checked exception, such as those the four-argument invoke is declared to
            // throw, is wrapped so that the method can still declare only RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void receiveMonitorEvent(MonitorEvent monitorEvent) throws RemoteException {
        RemoteCall remoteCall;
        try {
            if (useNewInvoke) {
                // Same as receiveConfigEvent, but with this method's own hash and the MonitorEvent
                // as the single argument.
                this.ref.invoke(this, $method_receiveMonitorEvent_1, new Object[]{monitorEvent}, 9035405503802891478L);
            } else {
                // Operation 1 in the operations table selects receiveMonitorEvent, with the same
                // interface hash as the other method.
                remoteCall = this.ref.newCall(this, operations, 1, 4841583474157188850L);
                try {
                    ObjectOutput objectOutput = remoteCall.getOutputStream();
                    objectOutput.writeObject((Object)monitorEvent);
                }
                catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", (Exception)e);
                }
                this.ref.invoke(remoteCall);
                this.ref.done(remoteCall);
            }
            return;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
