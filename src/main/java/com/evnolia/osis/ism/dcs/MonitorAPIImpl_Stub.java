/*
 * Client-side proxy for MonitorAPI that forwards monitorConnect and monitorDisconnect to a remote
 * object through the RemoteRef held by RemoteStub. The static initializer decides, once per class
 * load, which of two calling styles to use. If RemoteRef offers invoke(Remote, Method, Object[],
 * long), each call passes the resolved Method, an argument array and a per-method hash. Otherwise
 * the stub opens a RemoteCall with an operation index and interfaceHash and writes the arguments
 * itself. Both styles reach the same server-side dispatch, and both rethrow runtime and remote
 * exceptions unchanged while wrapping any other checked exception.
 */
package com.evnolia.osis.ism.dcs;

public final class MonitorAPIImpl_Stub extends java.rmi.server.RemoteStub
                                       implements MonitorAPI, java.rmi.Remote
{
    /**
     * Must stay identical in order and text to the skeleton's table, since the RemoteCall path
     * sends only the index into it.
     */
    private static final java.rmi.server.Operation[] operations = {
           new java.rmi.server.Operation(
                "void monitorConnect(com.evnolia.osis.ism.dcs.Monitor, "+
                                    "com.evnolia.osis.ism.dcs.EventFilter)"),
           new java.rmi.server.Operation(
                "void monitorDisconnect(com.evnolia.osis.ism.dcs.Monitor)")
    };
    
    /**
     * Sent with every numbered call; the skeleton rejects a numbered call whose hash differs from
     * its own copy of this value.
     */
    private static final long interfaceHash = -5934579840732808669L;
    
    private static final long serialVersionUID = 2;
    
    /**
     * Set in the static initializer; true selects the Method-based invoke, false the RemoteCall
     * path.
     */
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method $method_monitorConnect_0;
    private static java.lang.reflect.Method $method_monitorDisconnect_1;
    
    /**
     * Class cache used by the static initializer: a non-null entry is reused instead of calling
     * classForName again, so MonitorAPI and Monitor are looked up once and shared by both method
     * resolutions.
     */
    static java.lang.Class remoteRefClass;
    static java.lang.Class remoteClass;
    static java.lang.Class methodClass;
    static java.lang.Class objectArrayClass;
    static java.lang.Class monitorApiClass;
    static java.lang.Class monitorClass;
    static java.lang.Class eventFilterClass;
    
    static {
        try {
            java.lang.Class $class_java_rmi_server_RemoteRef;
            if (remoteRefClass != null)
                $class_java_rmi_server_RemoteRef = remoteRefClass;
            else
                $class_java_rmi_server_RemoteRef = (remoteRefClass = classForName("java.rmi.server.RemoteRef"));
            java.lang.Class $class_java_rmi_Remote;
            if (remoteClass != null)
                $class_java_rmi_Remote = remoteClass;
            else
                $class_java_rmi_Remote = (remoteClass = classForName("java.rmi.Remote"));
            java.lang.Class $class_java_lang_reflect_Method;
            if (methodClass != null)
                $class_java_lang_reflect_Method = methodClass;
            else
                $class_java_lang_reflect_Method = (methodClass = classForName("java.lang.reflect.Method"));
            java.lang.Class $class_java_lang_Object_arraytype;
            if (objectArrayClass != null)
                $class_java_lang_Object_arraytype = objectArrayClass;
            else
                $class_java_lang_Object_arraytype = (objectArrayClass = classForName("[Ljava.lang.Object;"));
            // Probing for this four-argument invoke decides the calling style: if it is absent,
            // getMethod throws NoSuchMethodException and the catch below sets useNewInvoke to
            // false.
            $class_java_rmi_server_RemoteRef.getMethod("invoke",
                new java.lang.Class[] {
                    $class_java_rmi_Remote,
                    $class_java_lang_reflect_Method,
                    $class_java_lang_Object_arraytype,
                    long.class
                }
            );
            // Set before the interface methods are resolved, so a NoSuchMethodException from
            // either getMethod call below also turns the flag back to false.
            useNewInvoke = true;
            java.lang.Class $class_com_evnolia_osis_ism_dcs_MonitorAPI;
            if (monitorApiClass != null)
                $class_com_evnolia_osis_ism_dcs_MonitorAPI = monitorApiClass;
            else
                $class_com_evnolia_osis_ism_dcs_MonitorAPI = (monitorApiClass = classForName("com.evnolia.osis.ism.dcs.MonitorAPI"));
            java.lang.Class $class_com_evnolia_osis_ism_dcs_Monitor;
            if (monitorClass != null)
                $class_com_evnolia_osis_ism_dcs_Monitor = monitorClass;
            else
                $class_com_evnolia_osis_ism_dcs_Monitor = (monitorClass = classForName("com.evnolia.osis.ism.dcs.Monitor"));
            java.lang.Class $class_com_evnolia_osis_ism_dcs_EventFilter;
            if (eventFilterClass != null)
                $class_com_evnolia_osis_ism_dcs_EventFilter = eventFilterClass;
            else
                $class_com_evnolia_osis_ism_dcs_EventFilter = (eventFilterClass = classForName("com.evnolia.osis.ism.dcs.EventFilter"));
            // The parameter classes must match monitorConnect's declared signature exactly, or
            // getMethod throws and the RemoteCall path is used instead.
            $method_monitorConnect_0 = $class_com_evnolia_osis_ism_dcs_MonitorAPI.getMethod("monitorConnect", new java.lang.Class[] { $class_com_evnolia_osis_ism_dcs_Monitor, $class_com_evnolia_osis_ism_dcs_EventFilter});
            java.lang.Class $class_com_evnolia_osis_ism_dcs_MonitorAPI_1;
            if (monitorApiClass != null)
                $class_com_evnolia_osis_ism_dcs_MonitorAPI_1 = monitorApiClass;
            else
                $class_com_evnolia_osis_ism_dcs_MonitorAPI_1 = (monitorApiClass = classForName("com.evnolia.osis.ism.dcs.MonitorAPI"));
            java.lang.Class $class_com_evnolia_osis_ism_dcs_Monitor_1;
            if (monitorClass != null)
                $class_com_evnolia_osis_ism_dcs_Monitor_1 = monitorClass;
            else
                $class_com_evnolia_osis_ism_dcs_Monitor_1 = (monitorClass = classForName("com.evnolia.osis.ism.dcs.Monitor"));
            $method_monitorDisconnect_1 = $class_com_evnolia_osis_ism_dcs_MonitorAPI_1.getMethod("monitorDisconnect", new java.lang.Class[] { $class_com_evnolia_osis_ism_dcs_Monitor_1});
        } catch (java.lang.NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }
    
    public MonitorAPIImpl_Stub()
    {
        super();
    }
    
    /**
     * Takes the RemoteRef that every call below is sent through.
     */
    public MonitorAPIImpl_Stub(java.rmi.server.RemoteRef ref)
    {
        super(ref);
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError. Thrown from the static initializer,
     * that error makes loading of this class fail rather than being caught by the
     * NoSuchMethodException handler.
     */
    static java.lang.Class classForName(java.lang.String name)
    {
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
     
    public void monitorConnect(com.evnolia.osis.ism.dcs.Monitor $param_Monitor_1, com.evnolia.osis.ism.dcs.EventFilter $param_EventFilter_2) throws java.rmi.RemoteException
    {
        try {
            if (useNewInvoke) {
                // The trailing constant identifies monitorConnect to the server; the skeleton maps
                // the same value to its case 0 when no operation number is given.
                ref.invoke(this,
                           $method_monitorConnect_0,
                           new java.lang.Object[] {
                               $param_Monitor_1,
                               $param_EventFilter_2
                           }, 1882350912548561436L);
            } else {
                // Index 0 selects monitorConnect in operations; the arguments must be written in
                // the order the skeleton reads them, Monitor first and then EventFilter.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject($param_Monitor_1);
                    out.writeObject($param_EventFilter_2);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                // invoke sends the call and waits for the reply; done follows to release the call
                // once the void result has arrived.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            // Runtime and remote exceptions pass through unchanged; only checked exceptions
            // outside the method's throws clause are wrapped below.
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            // Keeps the declared contract of throwing only RemoteException by wrapping anything
            // else in UnexpectedException.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void monitorDisconnect(com.evnolia.osis.ism.dcs.Monitor $param_Monitor_1) throws java.rmi.RemoteException
    {
        try {
            if (useNewInvoke) {
                // Same pattern as monitorConnect, with the constant the skeleton maps to case 1
                // and a one-element argument array.
                ref.invoke(this,
                           $method_monitorDisconnect_1,
                           new java.lang.Object[] {
                               $param_Monitor_1
                           }, 1918928322227245L);
            } else {
                // Index 1 selects monitorDisconnect; only the Monitor argument is written.
                java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    java.io.ObjectOutput out = call.getOutputStream();
                    out.writeObject($param_Monitor_1);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }
}
