/*
 * Client-side proxy for the ConfigAPI remote interface: each interface method forwards its
 * arguments over the stub's RemoteRef and hands back the reply. A static initializer picks one of
 * two wire protocols once per class load. One is the method-based RemoteRef.invoke, which takes a
 * reflective Method handle and a per-method long. The other is the operation-number protocol,
 * which opens a RemoteCall, writes arguments in parameter order, invokes, reads any result and
 * releases the call with done. Shared static state is the operations table, interfaceHash, the
 * useNewInvoke flag and one Method handle per operation; each instance holds only the inherited
 * ref.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerType;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

/**
 * Declaring Remote as well as ConfigAPI lets RMI treat an instance as a remote reference when it
 * is passed or returned. RemoteStub, through RemoteObject, supplies the protected ref field that
 * every method below calls through, and bases equals and hashCode on that ref rather than on the
 * stub object. The class is final, so no subclass can change how arguments are marshalled.
 */
public final class ConfigAPIImpl_Stub
    extends RemoteStub
    implements ConfigAPI, Remote
{
    /**
     * Operation table for the operation-number protocol: the array index is the opnum each method
     * passes to newCall, so entry 0 is activateAgent and entry 72 is updateWebAccess. Entries are
     * sorted by method name, with overloads next to each other, and the receiving side must number
     * them the same way. Inserting, removing or reordering an entry shifts every later opnum, so
     * an old peer would run a different method than the one called. Array return types are written
     * with the brackets after the parameter list, as in getAgents()[].
     */
    private static final Operation operations[] = {
        new Operation("void activateAgent(java.lang.String)"),
        new Operation("void addAgent(com.evnolia.osis.ism.dcs.Agent)"),
        new Operation("java.lang.String addSampler(com.evnolia.osis.ism.sampler.Sampler)"),
        new Operation("java.lang.String addSampler(com.evnolia.osis.ism.sampler.Sampler, java.util.Vector)"),
        new Operation("void addSamplerType(com.evnolia.osis.ism.sampler.SamplerType)"),
        new Operation("void attachSamplerToAgent(java.lang.String, java.lang.String)"),
        new Operation("void attachThresholdToSampler(com.evnolia.osis.ism.dcs.Threshold, java.lang.String)"),
        new Operation("void deactivateAgent(java.lang.String)"),
        new Operation("void deleteAgent(java.lang.String)"),
        new Operation("void deleteSampler(java.lang.String)"),
        new Operation("void deleteSamplerType(java.lang.String)"),
        new Operation("boolean detachSamplerFromAgent(java.lang.String, java.lang.String)"),
        new Operation("void detachThresholdFromSampler(java.lang.String, java.lang.String)"),
        new Operation("com.evnolia.osis.ism.dcs.Agent getAgent(java.lang.String)"),
        new Operation("java.lang.String getAgentHostsAllowed()[]"),
        new Operation("java.lang.String getAgentHostsDenied()[]"),
        new Operation("java.lang.String getAgentPassword()"),
        new Operation("com.evnolia.osis.ism.dcs.Agent getAgents()[]"),
        new Operation("int getArchiveDayFrequency()"),
        new Operation("boolean getArchiveEnabled()"),
        new Operation("int getArchiveHour()"),
        new Operation("com.evnolia.osis.ism.dcs.ArchiveInfo getArchiveInfo()"),
        new Operation("int getArchiveMinute()"),
        new Operation("java.lang.String getBackupPath()"),
        new Operation("java.lang.String getConfigHostsAllowed()[]"),
        new Operation("java.lang.String getConfigHostsDenied()[]"),
        new Operation("java.lang.String getConfigPassword()"),
        new Operation("int getDaysToRetainSamples()"),
        new Operation("com.evnolia.osis.ism.sampler.SamplerType getEnabledSamplerTypes()[]"),
        new Operation("long getLastArchiveTimestamp()"),
        new Operation("java.lang.String getMonitorHostsAllowed()[]"),
        new Operation("java.lang.String getMonitorHostsDenied()[]"),
        new Operation("java.lang.String getMonitorPassword()"),
        new Operation("int getNumBackupsToRetain()"),
        new Operation("int getRegistryPort()"),
        new Operation("java.lang.String getRetainLevel()"),
        new Operation("com.evnolia.osis.ism.sampler.Sampler getSampler(java.lang.String)"),
        new Operation("java.util.Vector getSamplerAgents(java.lang.String)"),
        new Operation("com.evnolia.osis.ism.sampler.SamplerType getSamplerType(java.lang.String)"),
        new Operation("com.evnolia.osis.ism.sampler.SamplerType getSamplerTypes()[]"),
        new Operation("com.evnolia.osis.ism.sampler.Sampler getSamplers()[]"),
        new Operation("com.evnolia.osis.ism.dcs.ThresholdInfo getThresholdInfo(java.lang.String)"),
        new Operation("com.evnolia.osis.ism.dcs.Threshold getThresholds(java.lang.String)[]"),
        new Operation("boolean getWebDenyFirst()"),
        new Operation("java.lang.String getWebHostsAllowed()[]"),
        new Operation("java.lang.String getWebHostsDenied()[]"),
        new Operation("void modifyAgent(com.evnolia.osis.ism.dcs.Agent)"),
        new Operation("void modifySampler(com.evnolia.osis.ism.sampler.Sampler)"),
        new Operation("void modifySampler(com.evnolia.osis.ism.sampler.Sampler, java.util.Vector)"),
        new Operation("void modifySamplerThreshold(com.evnolia.osis.ism.dcs.Threshold, java.lang.String)"),
        new Operation("void modifySamplerType(com.evnolia.osis.ism.sampler.SamplerType)"),
        new Operation("void readWebConfigFile()"),
        new Operation("void restoreSamplerTypeDefaults(java.lang.String)"),
        new Operation("void setAgentHostEntries(java.lang.String[], java.lang.String[])"),
        new Operation("void setAgentPassword(java.lang.String)"),
        new Operation("void setArchiveDayFrequency(int)"),
        new Operation("void setArchiveEnabled(boolean)"),
        new Operation("void setArchiveHour(int)"),
        new Operation("void setArchiveMinute(int)"),
        new Operation("void setBackupPath(java.lang.String)"),
        new Operation("void setConfigHostEntries(java.lang.String[], java.lang.String[])"),
        new Operation("void setConfigPassword(java.lang.String)"),
        new Operation("void setDaysToRetainSamples(int)"),
        new Operation("void setLastArchiveTimestamp(long)"),
        new Operation("void setMonitorHostEntries(java.lang.String[], java.lang.String[])"),
        new Operation("void setMonitorPassword(java.lang.String)"),
        new Operation("void setNumBackupsToRetain(int)"),
        new Operation("void setRegistryPort(int)"),
        new Operation("void setRetainLevel(java.lang.String)"),
        new Operation("void setSamplerTypes(java.util.Vector)"),
        new Operation("void shutdown()"),
        new Operation("void shutdownAgent(java.lang.String)"),
        new Operation("void updateWebAccess(boolean, java.lang.String[], java.lang.String[])")
    };
    
    /**
     * Sent with every newCall in the operation-number protocol so both ends can confirm they agree
     * on the operation table. The method-based protocol never sends it and relies on the
     * per-method long passed to each invoke instead.
     */
    private static final long interfaceHash = -514189847042215599L;
    
    /**
     * Fixes the serialized-form version of the stub, which is serialized whenever it is passed or
     * returned in a remote call; changing it breaks deserialization of stubs written with the old
     * value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Set once by the static initializer and read at the top of every remote method. It ends up
     * false both when RemoteRef lacks the four-argument invoke and when any ConfigAPI lookup
     * throws NoSuchMethodException. So while it is true, every Method field below was assigned.
     */
    private static boolean useNewInvoke;
    /**
     * One reflective handle per remote method, used only by the method-based branch. The numeric
     * suffix equals the method's index in operations, which keeps the two protocols' tables
     * aligned: activateAgent is 0 in both, updateWebAccess is 72 in both.
     */
    private static java.lang.reflect.Method $method_activateAgent_0;
    private static java.lang.reflect.Method $method_addAgent_1;
    /**
     * The two addSampler overloads get separate handles and separate indexes, 2 and 3, because
     * their parameter lists differ; the modifySampler overloads likewise use 47 and 48.
     */
    private static java.lang.reflect.Method $method_addSampler_2;
    private static java.lang.reflect.Method $method_addSampler_3;
    private static java.lang.reflect.Method $method_addSamplerType_4;
    private static java.lang.reflect.Method $method_attachSamplerToAgent_5;
    private static java.lang.reflect.Method $method_attachThresholdToSampler_6;
    private static java.lang.reflect.Method $method_deactivateAgent_7;
    private static java.lang.reflect.Method $method_deleteAgent_8;
    private static java.lang.reflect.Method $method_deleteSampler_9;
    private static java.lang.reflect.Method $method_deleteSamplerType_10;
    private static java.lang.reflect.Method $method_detachSamplerFromAgent_11;
    private static java.lang.reflect.Method $method_detachThresholdFromSampler_12;
    private static java.lang.reflect.Method $method_getAgent_13;
    private static java.lang.reflect.Method $method_getAgentHostsAllowed_14;
    private static java.lang.reflect.Method $method_getAgentHostsDenied_15;
    private static java.lang.reflect.Method $method_getAgentPassword_16;
    private static java.lang.reflect.Method $method_getAgents_17;
    private static java.lang.reflect.Method $method_getArchiveDayFrequency_18;
    private static java.lang.reflect.Method $method_getArchiveEnabled_19;
    private static java.lang.reflect.Method $method_getArchiveHour_20;
    private static java.lang.reflect.Method $method_getArchiveInfo_21;
    private static java.lang.reflect.Method $method_getArchiveMinute_22;
    private static java.lang.reflect.Method $method_getBackupPath_23;
    private static java.lang.reflect.Method $method_getConfigHostsAllowed_24;
    private static java.lang.reflect.Method $method_getConfigHostsDenied_25;
    private static java.lang.reflect.Method $method_getConfigPassword_26;
    private static java.lang.reflect.Method $method_getDaysToRetainSamples_27;
    private static java.lang.reflect.Method $method_getEnabledSamplerTypes_28;
    private static java.lang.reflect.Method $method_getLastArchiveTimestamp_29;
    private static java.lang.reflect.Method $method_getMonitorHostsAllowed_30;
    private static java.lang.reflect.Method $method_getMonitorHostsDenied_31;
    private static java.lang.reflect.Method $method_getMonitorPassword_32;
    private static java.lang.reflect.Method $method_getNumBackupsToRetain_33;
    private static java.lang.reflect.Method $method_getRegistryPort_34;
    private static java.lang.reflect.Method $method_getRetainLevel_35;
    private static java.lang.reflect.Method $method_getSampler_36;
    private static java.lang.reflect.Method $method_getSamplerAgents_37;
    private static java.lang.reflect.Method $method_getSamplerType_38;
    private static java.lang.reflect.Method $method_getSamplerTypes_39;
    private static java.lang.reflect.Method $method_getSamplers_40;
    private static java.lang.reflect.Method $method_getThresholdInfo_41;
    private static java.lang.reflect.Method $method_getThresholds_42;
    private static java.lang.reflect.Method $method_getWebDenyFirst_43;
    private static java.lang.reflect.Method $method_getWebHostsAllowed_44;
    private static java.lang.reflect.Method $method_getWebHostsDenied_45;
    private static java.lang.reflect.Method $method_modifyAgent_46;
    private static java.lang.reflect.Method $method_modifySampler_47;
    private static java.lang.reflect.Method $method_modifySampler_48;
    private static java.lang.reflect.Method $method_modifySamplerThreshold_49;
    private static java.lang.reflect.Method $method_modifySamplerType_50;
    private static java.lang.reflect.Method $method_readWebConfigFile_51;
    private static java.lang.reflect.Method $method_restoreSamplerTypeDefaults_52;
    private static java.lang.reflect.Method $method_setAgentHostEntries_53;
    private static java.lang.reflect.Method $method_setAgentPassword_54;
    private static java.lang.reflect.Method $method_setArchiveDayFrequency_55;
    private static java.lang.reflect.Method $method_setArchiveEnabled_56;
    private static java.lang.reflect.Method $method_setArchiveHour_57;
    private static java.lang.reflect.Method $method_setArchiveMinute_58;
    private static java.lang.reflect.Method $method_setBackupPath_59;
    private static java.lang.reflect.Method $method_setConfigHostEntries_60;
    private static java.lang.reflect.Method $method_setConfigPassword_61;
    private static java.lang.reflect.Method $method_setDaysToRetainSamples_62;
    private static java.lang.reflect.Method $method_setLastArchiveTimestamp_63;
    private static java.lang.reflect.Method $method_setMonitorHostEntries_64;
    private static java.lang.reflect.Method $method_setMonitorPassword_65;
    private static java.lang.reflect.Method $method_setNumBackupsToRetain_66;
    private static java.lang.reflect.Method $method_setRegistryPort_67;
    private static java.lang.reflect.Method $method_setRetainLevel_68;
    private static java.lang.reflect.Method $method_setSamplerTypes_69;
    private static java.lang.reflect.Method $method_shutdown_70;
    private static java.lang.reflect.Method $method_shutdownAgent_71;
    private static java.lang.reflect.Method $method_updateWebAccess_72;
    
    // Uses the method-based RemoteRef.invoke when the runtime provides it, otherwise the operation-number protocol.
    static {
        // A single try covers both the probe and all 73 lookups, so one NoSuchMethodException
        // anywhere sends the whole stub to the operation-number protocol.
        try {
            // Classes are resolved by name through classForName; a missing class ends class
            // initialization with NoClassDefFoundError instead of falling back.
            Class $class_Ljava_rmi_server_RemoteRef = classForName("java.rmi.server.RemoteRef");
            Class $class_Ljava_rmi_Remote = classForName("java.rmi.Remote");
            Class $class_Ljava_lang_reflect_Method = classForName("java.lang.reflect.Method");
            // The descriptor string names the Object[] array class, which is the third parameter
            // type of the method-based invoke.
            Class $class_Ljava_lang_Object_ = classForName("[Ljava.lang.Object;");
            // The probe's return value is discarded; only whether getMethod throws matters. The
            // lookup is for invoke(Remote, Method, Object[], long), with the primitive long given
            // as Long.TYPE.
            $class_Ljava_rmi_server_RemoteRef.getMethod("invoke", new Class[] {
                $class_Ljava_rmi_Remote, $class_Ljava_lang_reflect_Method, $class_Ljava_lang_Object_, Long.TYPE
            });
            // Set before the ConfigAPI lookups, so a failure in any of them still clears the flag
            // in the catch below.
            useNewInvoke = true;
            // ConfigAPI must be loadable here even though this class already implements it; the
            // handles come from the interface, not from this stub.
            Class $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI = classForName("com.evnolia.osis.ism.dcs.ConfigAPI");
            Class $class_Ljava_lang_String = classForName("java.lang.String");
            // getMethod needs the exact parameter types of the interface declaration; a
            // single-String parameter list here matches activateAgent(String) and nothing else.
            $method_activateAgent_0 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("activateAgent", new Class[] {
                $class_Ljava_lang_String
            });
            // Each parameter class is looked up just before its first use and reused for later
            // lookups, such as Agent again for modifyAgent.
            Class $class_Lcom_evnolia_osis_ism_dcs_Agent = classForName("com.evnolia.osis.ism.dcs.Agent");
            $method_addAgent_1 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("addAgent", new Class[] {
                $class_Lcom_evnolia_osis_ism_dcs_Agent
            });
            Class $class_Lcom_evnolia_osis_ism_sampler_Sampler = classForName("com.evnolia.osis.ism.sampler.Sampler");
            // The one-parameter overload; the Vector overload is looked up separately below with
            // its own parameter array.
            $method_addSampler_2 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("addSampler", new Class[] {
                $class_Lcom_evnolia_osis_ism_sampler_Sampler
            });
            Class $class_Ljava_util_Vector = classForName("java.util.Vector");
            // Sampler plus Vector selects the two-argument addSampler, stored in the index-3
            // handle to match operations.
            $method_addSampler_3 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("addSampler", new Class[] {
                $class_Lcom_evnolia_osis_ism_sampler_Sampler, $class_Ljava_util_Vector
            });
            Class $class_Lcom_evnolia_osis_ism_sampler_SamplerType = classForName("com.evnolia.osis.ism.sampler.SamplerType");
            $method_addSamplerType_4 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("addSamplerType", new Class[] {
                $class_Lcom_evnolia_osis_ism_sampler_SamplerType
            });
            $method_attachSamplerToAgent_5 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("attachSamplerToAgent", new Class[] {
                $class_Ljava_lang_String, $class_Ljava_lang_String
            });
            // Threshold is looked up here for attachThresholdToSampler and reused for
            // modifySamplerThreshold.
            Class $class_Lcom_evnolia_osis_ism_dcs_Threshold = classForName("com.evnolia.osis.ism.dcs.Threshold");
            $method_attachThresholdToSampler_6 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("attachThresholdToSampler", new Class[] {
                $class_Lcom_evnolia_osis_ism_dcs_Threshold, $class_Ljava_lang_String
            });
            $method_deactivateAgent_7 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("deactivateAgent", new Class[] {
                $class_Ljava_lang_String
            });
            $method_deleteAgent_8 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("deleteAgent", new Class[] {
                $class_Ljava_lang_String
            });
            $method_deleteSampler_9 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("deleteSampler", new Class[] {
                $class_Ljava_lang_String
            });
            $method_deleteSamplerType_10 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("deleteSamplerType", new Class[] {
                $class_Ljava_lang_String
            });
            // Parameter order in the Class array must match the declaration, samplerName then
            // agentId; a reversed array would name no method and trip the fallback.
            $method_detachSamplerFromAgent_11 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("detachSamplerFromAgent", new Class[] {
                $class_Ljava_lang_String, $class_Ljava_lang_String
            });
            $method_detachThresholdFromSampler_12 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("detachThresholdFromSampler", new Class[] {
                $class_Ljava_lang_String, $class_Ljava_lang_String
            });
            $method_getAgent_13 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getAgent", new Class[] {
                $class_Ljava_lang_String
            });
            // No-argument methods are looked up with an empty Class array; passing null would also
            // mean no parameters to getMethod, but an empty array is used throughout.
            $method_getAgentHostsAllowed_14 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getAgentHostsAllowed", new Class[0]);
            $method_getAgentHostsDenied_15 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getAgentHostsDenied", new Class[0]);
            $method_getAgentPassword_16 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getAgentPassword", new Class[0]);
            $method_getAgents_17 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getAgents", new Class[0]);
            $method_getArchiveDayFrequency_18 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getArchiveDayFrequency", new Class[0]);
            $method_getArchiveEnabled_19 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getArchiveEnabled", new Class[0]);
            $method_getArchiveHour_20 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getArchiveHour", new Class[0]);
            $method_getArchiveInfo_21 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getArchiveInfo", new Class[0]);
            $method_getArchiveMinute_22 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getArchiveMinute", new Class[0]);
            $method_getBackupPath_23 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getBackupPath", new Class[0]);
            $method_getConfigHostsAllowed_24 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getConfigHostsAllowed", new Class[0]);
            $method_getConfigHostsDenied_25 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getConfigHostsDenied", new Class[0]);
            $method_getConfigPassword_26 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getConfigPassword", new Class[0]);
            $method_getDaysToRetainSamples_27 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getDaysToRetainSamples", new Class[0]);
            $method_getEnabledSamplerTypes_28 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getEnabledSamplerTypes", new Class[0]);
            $method_getLastArchiveTimestamp_29 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getLastArchiveTimestamp", new Class[0]);
            $method_getMonitorHostsAllowed_30 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getMonitorHostsAllowed", new Class[0]);
            $method_getMonitorHostsDenied_31 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getMonitorHostsDenied", new Class[0]);
            $method_getMonitorPassword_32 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getMonitorPassword", new Class[0]);
            $method_getNumBackupsToRetain_33 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getNumBackupsToRetain", new Class[0]);
            $method_getRegistryPort_34 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getRegistryPort", new Class[0]);
            $method_getRetainLevel_35 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getRetainLevel", new Class[0]);
            $method_getSampler_36 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getSampler", new Class[] {
                $class_Ljava_lang_String
            });
            $method_getSamplerAgents_37 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getSamplerAgents", new Class[] {
                $class_Ljava_lang_String
            });
            $method_getSamplerType_38 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getSamplerType", new Class[] {
                $class_Ljava_lang_String
            });
            $method_getSamplerTypes_39 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getSamplerTypes", new Class[0]);
            $method_getSamplers_40 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getSamplers", new Class[0]);
            $method_getThresholdInfo_41 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getThresholdInfo", new Class[] {
                $class_Ljava_lang_String
            });
            $method_getThresholds_42 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getThresholds", new Class[] {
                $class_Ljava_lang_String
            });
            $method_getWebDenyFirst_43 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getWebDenyFirst", new Class[0]);
            $method_getWebHostsAllowed_44 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getWebHostsAllowed", new Class[0]);
            $method_getWebHostsDenied_45 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("getWebHostsDenied", new Class[0]);
            $method_modifyAgent_46 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("modifyAgent", new Class[] {
                $class_Lcom_evnolia_osis_ism_dcs_Agent
            });
            $method_modifySampler_47 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("modifySampler", new Class[] {
                $class_Lcom_evnolia_osis_ism_sampler_Sampler
            });
            // The Vector overload of modifySampler, index 48; index 47 above is the single-Sampler
            // form.
            $method_modifySampler_48 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("modifySampler", new Class[] {
                $class_Lcom_evnolia_osis_ism_sampler_Sampler, $class_Ljava_util_Vector
            });
            $method_modifySamplerThreshold_49 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("modifySamplerThreshold", new Class[] {
                $class_Lcom_evnolia_osis_ism_dcs_Threshold, $class_Ljava_lang_String
            });
            $method_modifySamplerType_50 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("modifySamplerType", new Class[] {
                $class_Lcom_evnolia_osis_ism_sampler_SamplerType
            });
            $method_readWebConfigFile_51 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("readWebConfigFile", new Class[0]);
            $method_restoreSamplerTypeDefaults_52 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("restoreSamplerTypeDefaults", new Class[] {
                $class_Ljava_lang_String
            });
            // The String[] class, named by its array descriptor, serves the three host-entry
            // setters and updateWebAccess.
            Class $class_Ljava_lang_String_ = classForName("[Ljava.lang.String;");
            $method_setAgentHostEntries_53 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setAgentHostEntries", new Class[] {
                $class_Ljava_lang_String_, $class_Ljava_lang_String_
            });
            $method_setAgentPassword_54 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setAgentPassword", new Class[] {
                $class_Ljava_lang_String
            });
            // Primitive parameters are matched with Integer.TYPE and similar constants; the
            // Integer wrapper class would find no setArchiveDayFrequency(int) and throw
            // NoSuchMethodException.
            $method_setArchiveDayFrequency_55 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setArchiveDayFrequency", new Class[] {
                Integer.TYPE
            });
            // Boolean.TYPE matches the primitive boolean parameter of setArchiveEnabled.
            $method_setArchiveEnabled_56 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setArchiveEnabled", new Class[] {
                Boolean.TYPE
            });
            $method_setArchiveHour_57 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setArchiveHour", new Class[] {
                Integer.TYPE
            });
            $method_setArchiveMinute_58 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setArchiveMinute", new Class[] {
                Integer.TYPE
            });
            $method_setBackupPath_59 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setBackupPath", new Class[] {
                $class_Ljava_lang_String
            });
            $method_setConfigHostEntries_60 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setConfigHostEntries", new Class[] {
                $class_Ljava_lang_String_, $class_Ljava_lang_String_
            });
            $method_setConfigPassword_61 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setConfigPassword", new Class[] {
                $class_Ljava_lang_String
            });
            $method_setDaysToRetainSamples_62 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setDaysToRetainSamples", new Class[] {
                Integer.TYPE
            });
            // Long.TYPE matches the primitive long parameter of setLastArchiveTimestamp.
            $method_setLastArchiveTimestamp_63 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setLastArchiveTimestamp", new Class[] {
                Long.TYPE
            });
            $method_setMonitorHostEntries_64 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setMonitorHostEntries", new Class[] {
                $class_Ljava_lang_String_, $class_Ljava_lang_String_
            });
            $method_setMonitorPassword_65 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setMonitorPassword", new Class[] {
                $class_Ljava_lang_String
            });
            $method_setNumBackupsToRetain_66 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setNumBackupsToRetain", new Class[] {
                Integer.TYPE
            });
            $method_setRegistryPort_67 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setRegistryPort", new Class[] {
                Integer.TYPE
            });
            $method_setRetainLevel_68 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setRetainLevel", new Class[] {
                $class_Ljava_lang_String
            });
            $method_setSamplerTypes_69 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("setSamplerTypes", new Class[] {
                $class_Ljava_util_Vector
            });
            // shutdown takes no arguments and is looked up with an empty Class array like the
            // getters.
            $method_shutdown_70 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("shutdown", new Class[0]);
            $method_shutdownAgent_71 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("shutdownAgent", new Class[] {
                $class_Ljava_lang_String
            });
            // The only lookup that mixes a primitive with array types, in the order boolean,
            // String[], String[].
            $method_updateWebAccess_72 = $class_Lcom_evnolia_osis_ism_dcs_ConfigAPI.getMethod("updateWebAccess", new Class[] {
                Boolean.TYPE, $class_Ljava_lang_String_, $class_Ljava_lang_String_
            });
        }
        catch(NoSuchMethodException e) {
            // Any handles assigned before the failure stay set but are never read, because every
            // method checks useNewInvoke first.
            useNewInvoke = false;
        }
    }
    
    /**
     * Leaves the inherited ref null, so any remote method called on such a stub throws
     * NullPointerException at the ref call. The RuntimeException clause rethrows it unchanged.
     */
    public ConfigAPIImpl_Stub() {
    }
    
    /**
     * The given reference carries every call this stub makes; the stub keeps no other per-instance
     * state.
     */
    public ConfigAPIImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    /**
     * Forwards to the remote activateAgent. The method-based branch packs the id into a
     * one-element array; the other branch writes it as an object on opnum 0. Being void, neither
     * branch reads a reply, so a normal return means the remote call completed without an
     * exception.
     */
    public void activateAgent(String agentId)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = agentId;
                // The long literal is this method's hash; it identifies activateAgent to the
                // receiving side apart from any table position, and each method below passes its
                // own.
                ref.invoke(this, $method_activateAgent_0, args, -875285197609286604L);
            } else {
                // newCall opens the call for operation 0 and carries interfaceHash; arguments must
                // be written after this and before ref.invoke(call) sends them.
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // A null agentId is written as a null reference; nothing here rejects it
                    // before the call.
                    out.writeObject(agentId);
                } catch (java.io.IOException ioe) {
                    // Wrapping the IOException in MarshalException keeps it a RemoteException, so
                    // the RemoteException clause below passes it through unchanged.
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                // invoke sends the written arguments and waits for the remote side to finish.
                ref.invoke(call);
                // done releases the call; in the void methods it runs only after invoke returns
                // normally, because there is no reply to read.
                ref.done(call);
            }
            return;
        }
        catch (RuntimeException e) {
            // Unchecked exceptions, including a NullPointerException from an unset ref, propagate
            // as they are. This clause must precede the Exception clause, or they would be
            // wrapped.
            throw e;
        }
        catch (RemoteException e) {
            // RemoteException and its subclasses, such as MarshalException and UnmarshalException
            // raised above, match the declared throws clause and pass through.
            throw e;
        }
        catch (Exception e) {
            // Any remaining checked exception could not escape a method that declares only
            // RemoteException, so it is wrapped in UnexpectedException, itself a RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Sends one Agent to the remote addAgent on opnum 1. The Agent goes through writeObject, so
     * its class must be marshallable. A failure while writing it in the operation-number branch
     * becomes MarshalException before any call is sent.
     */
    public void addAgent(Agent agent)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = agent;
                // The Agent goes in the argument array as is; marshalling it is left to invoke.
                ref.invoke(this, $method_addAgent_1, args, 5643040318803094639L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(agent);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Remote addSampler with one argument, opnum 2, returning the String from the reply. The
     * method-based branch returns straight from invoke after a cast. The other branch falls
     * through to read the reply itself, which is why there is no else here.
     */
    public String addSampler(Sampler sampler)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = sampler;
                // invoke returns the reply as Object; the cast to String is the only conversion.
                return (String) ref.invoke(this, $method_addSampler_2, args, 1211552632334224100L);
            }
            RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(sampler);
            } catch (java.io.IOException ioe) {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            // Only after invoke returns is the call's input stream positioned at the return value,
            // so reading must follow it.
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                // readObject may throw ClassNotFoundException when the reply's class cannot be
                // loaded on this side; both failures become UnmarshalException.
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                // done sits in finally so the call is released even when reading the reply fails,
                // unlike the void methods, where it follows invoke directly.
                ref.done(call);
            }
            // A reply of another type would fail this cast with ClassCastException, which the
            // RuntimeException clause rethrows unchanged; a null reply passes and is returned as
            // null.
            return (String)obj;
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
    
    /**
     * Two-argument addSampler on opnum 3, returning the reply String. args[0] is the sampler and
     * args[1] the Vector, the same order as the Class array used for the handle at index 3.
     */
    public String addSampler(Sampler sampler, Vector agents)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = sampler;
                args[1] = agents;
                return (String) ref.invoke(this, $method_addSampler_3, args, -7138470663703876334L);
            }
            RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                // Arguments are written in parameter order, sampler then agents; the receiving
                // side reads them back in that order, so swapping these writes would hand each
                // parameter the other's value.
                out.writeObject(sampler);
                out.writeObject(agents);
            } catch (java.io.IOException ioe) {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            // Returns whatever String the remote side produced.
            return (String)obj;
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
    
    /**
     * Sends a SamplerType to the remote addSamplerType on opnum 4; void, so only marshalling and
     * transport errors can surface here.
     */
    public void addSamplerType(SamplerType samplerType)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = samplerType;
                ref.invoke(this, $method_addSamplerType_4, args, 8382854665665800870L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The whole SamplerType is written with writeObject in the operation-number
                    // branch.
                    out.writeObject(samplerType);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends two Strings, samplerName then agentId, to the remote attachSamplerToAgent on opnum 5.
     * Both are Strings, so swapping them would still compile and marshal but would deliver each
     * value to the other parameter.
     */
    public void attachSamplerToAgent(String samplerName, String agentId)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = samplerName;
                args[1] = agentId;
                ref.invoke(this, $method_attachSamplerToAgent_5, args, 8950485003830442013L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Written in declaration order to match how the receiving side reads them
                    // back.
                    out.writeObject(samplerName);
                    out.writeObject(agentId);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a Threshold and the name of the target sampler to the remote attachThresholdToSampler
     * on opnum 6; the Threshold comes first, as in the parameter list.
     */
    public void attachThresholdToSampler(Threshold threshold, String samplerName)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = threshold;
                args[1] = samplerName;
                ref.invoke(this, $method_attachThresholdToSampler_6, args, -5040130863387360831L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Threshold first, then samplerName, mirroring args[0] and args[1] in the
                    // other branch.
                    out.writeObject(threshold);
                    out.writeObject(samplerName);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Resolves a class with Class.forName, which uses this class's own loader and initializes the
     * class. ClassNotFoundException becomes NoClassDefFoundError, an Error that the initializer's
     * NoSuchMethodException handler does not catch. So a missing class fails stub initialization
     * instead of switching protocols. Within this file it is called only from the static
     * initializer.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Forwards an agent id to the remote deactivateAgent on opnum 7, the counterpart of
     * activateAgent at opnum 0; no reply is read.
     */
    public void deactivateAgent(String id)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = id;
                ref.invoke(this, $method_deactivateAgent_7, args, 1564798256092260913L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The id is the only argument, so the call carries one serialized String.
                    out.writeObject(id);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Forwards an agent id to the remote deleteAgent on opnum 8; like the other void operations,
     * completion is signalled only by invoke returning without an exception.
     */
    public void deleteAgent(String id)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = id;
                ref.invoke(this, $method_deleteAgent_8, args, -4103186039906677257L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(id);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Forwards a sampler name to the remote deleteSampler on opnum 9; the name travels as a
     * serialized String in both branches.
     */
    public void deleteSampler(String name)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = name;
                ref.invoke(this, $method_deleteSampler_9, args, 3310921185625927233L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Forwards a type name to the remote deleteSamplerType on opnum 10; the structure matches
     * deleteSampler, and only the opnum and method hash differ.
     */
    public void deleteSamplerType(String name)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = name;
                ref.invoke(this, $method_deleteSamplerType_10, args, -4603292462576767725L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Remote detachSamplerFromAgent on opnum 11, returning a primitive boolean. The method-based
     * branch gets a Boolean from invoke and unboxes it. The other branch reads a raw boolean from
     * the reply stream.
     */
    public boolean detachSamplerFromAgent(String samplerName, String agentId)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = samplerName;
                args[1] = agentId;
                // A null reply here would throw NullPointerException on booleanValue; the
                // RuntimeException clause passes it on unchanged.
                return ((Boolean) ref.invoke(this, $method_detachSamplerFromAgent_11, args, -1238135134986882790L)).booleanValue();
            }
            RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(samplerName);
                // Arguments go in the order samplerName, agentId, the same order as
                // attachSamplerToAgent.
                out.writeObject(agentId);
            } catch (java.io.IOException ioe) {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            boolean $result;
            try {
                ObjectInput in = call.getInputStream();
                // readBoolean reads one byte, nonzero meaning true. Only IOException can occur,
                // which is why there is no ClassNotFoundException clause as the object-returning
                // methods have.
                $result = in.readBoolean();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                // Released in finally, as in every method that reads a reply.
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Sends samplerName then thresholdName to the remote detachThresholdFromSampler on opnum 12.
     * The sampler comes first here, whereas attachThresholdToSampler takes the threshold first.
     */
    public void detachThresholdFromSampler(String samplerName, String thresholdName)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = samplerName;
                args[1] = thresholdName;
                ref.invoke(this, $method_detachThresholdFromSampler_12, args, -7354506378233116306L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Both arguments are Strings, so their order is fixed only by this sequence of
                    // writes.
                    out.writeObject(samplerName);
                    out.writeObject(thresholdName);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Remote getAgent on opnum 13: sends the id and returns the Agent read from the reply. A null
     * reply passes the cast and is returned as null. The Agent class must be loadable on this
     * side, or reading fails with UnmarshalException.
     */
    public Agent getAgent(String id)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = id;
                return (Agent) ref.invoke(this, $method_getAgent_13, args, -2043003292901755894L);
            }
            RemoteCall call = ref.newCall(this, operations, 13, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(id);
            } catch (java.io.IOException ioe) {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                // Agent is an application class, so ClassNotFoundException is a real possibility
                // here if the client lacks it.
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (Agent)obj;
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
    
    /**
     * Remote getAgentHostsAllowed on opnum 14, returning a String array. The method-based branch
     * passes null as the argument array. The operation-number branch writes nothing and goes
     * straight from newCall to invoke.
     */
    public String[] getAgentHostsAllowed()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                // No arguments, so the array is null rather than empty; every no-argument method
                // below does the same.
                Object args[] = null;
                return (String[]) ref.invoke(this, $method_getAgentHostsAllowed_14, args, 8046805419218936595L);
            }
            RemoteCall call = ref.newCall(this, operations, 14, interfaceHash);
            // Nothing is written between newCall and invoke because there are no arguments to
            // marshal.
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            // The cast targets String[]; a reply of any other array type would throw
            // ClassCastException.
            return (String[])obj;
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
    
    /**
     * Remote getAgentHostsDenied on opnum 15, the companion of getAgentHostsAllowed at 14; both
     * return String arrays read with readObject.
     */
    public String[] getAgentHostsDenied()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String[]) ref.invoke(this, $method_getAgentHostsDenied_15, args, 4357034895719111241L);
            }
            RemoteCall call = ref.newCall(this, operations, 15, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String[])obj;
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
    
    /**
     * Remote getAgentPassword on opnum 16, returning the String from the reply; it follows the
     * object-reply pattern, including done in finally.
     */
    public String getAgentPassword()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String) ref.invoke(this, $method_getAgentPassword_16, args, 1541060009187404148L);
            }
            RemoteCall call = ref.newCall(this, operations, 16, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String)obj;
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
    
    /**
     * Remote getAgents on opnum 17, returning an Agent array. Reading it needs the Agent class on
     * this side, or ClassNotFoundException turns into UnmarshalException.
     */
    public Agent[] getAgents()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (Agent []) ref.invoke(this, $method_getAgents_17, args, -2907508529313971738L);
            }
            RemoteCall call = ref.newCall(this, operations, 17, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            // A null reply passes the cast and reaches the caller as null.
            return (Agent [])obj;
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
    
    /**
     * Remote getArchiveDayFrequency on opnum 18, returning a primitive int. The method-based
     * branch unboxes the Integer from invoke. The other branch reads four bytes with readInt, so
     * only IOException needs handling.
     */
    public int getArchiveDayFrequency()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                // A null reply would make intValue throw NullPointerException, which propagates
                // unchanged.
                return ((Integer) ref.invoke(this, $method_getArchiveDayFrequency_18, args, 7973457352254847720L)).intValue();
            }
            RemoteCall call = ref.newCall(this, operations, 18, interfaceHash);
            ref.invoke(call);
            int $result;
            try {
                ObjectInput in = call.getInputStream();
                // The reply is a raw int, not an object, so readInt must match how the remote side
                // wrote it; readObject here would misread the stream.
                $result = in.readInt();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Remote getArchiveEnabled on opnum 19, returning a primitive boolean through the same
     * unbox-or-readBoolean split as detachSamplerFromAgent.
     */
    public boolean getArchiveEnabled()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return ((Boolean) ref.invoke(this, $method_getArchiveEnabled_19, args, 7429263388174395459L)).booleanValue();
            }
            RemoteCall call = ref.newCall(this, operations, 19, interfaceHash);
            ref.invoke(call);
            boolean $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = in.readBoolean();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Remote getArchiveHour on opnum 20, returning an int; it has the same shape as
     * getArchiveDayFrequency, and only the opnum and hash differ.
     */
    public int getArchiveHour()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return ((Integer) ref.invoke(this, $method_getArchiveHour_20, args, -2174132984430669306L)).intValue();
            }
            RemoteCall call = ref.newCall(this, operations, 20, interfaceHash);
            ref.invoke(call);
            int $result;
            try {
                ObjectInput in = call.getInputStream();
                // For a reply of 5 the stream holds four bytes 0, 0, 0, 5 in big-endian order, and
                // readInt yields 5.
                $result = in.readInt();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Remote getArchiveInfo on opnum 21, returning an ArchiveInfo object read with readObject;
     * that class must be loadable here.
     */
    public ArchiveInfo getArchiveInfo()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (ArchiveInfo) ref.invoke(this, $method_getArchiveInfo_21, args, 4225630296879593208L);
            }
            RemoteCall call = ref.newCall(this, operations, 21, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (ArchiveInfo)obj;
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
    
    /**
     * Remote getArchiveMinute on opnum 22, returning an int; it follows the same primitive-reply
     * pattern as getArchiveHour.
     */
    public int getArchiveMinute()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return ((Integer) ref.invoke(this, $method_getArchiveMinute_22, args, -8744203798941715157L)).intValue();
            }
            RemoteCall call = ref.newCall(this, operations, 22, interfaceHash);
            ref.invoke(call);
            int $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = in.readInt();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Remote getBackupPath on opnum 23, returning the String from the reply.
     */
    public String getBackupPath()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String) ref.invoke(this, $method_getBackupPath_23, args, -7136537860143111525L);
            }
            RemoteCall call = ref.newCall(this, operations, 23, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String)obj;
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
    
    /**
     * Remote getConfigHostsAllowed on opnum 24, returning a String array; it has the same shape as
     * the agent host getters, at a different opnum.
     */
    public String[] getConfigHostsAllowed()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String[]) ref.invoke(this, $method_getConfigHostsAllowed_24, args, -5998016424821172306L);
            }
            RemoteCall call = ref.newCall(this, operations, 24, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String[])obj;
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
    
    /**
     * Remote getConfigHostsDenied on opnum 25, returning a String array.
     */
    public String[] getConfigHostsDenied()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String[]) ref.invoke(this, $method_getConfigHostsDenied_25, args, -1207969644748373759L);
            }
            RemoteCall call = ref.newCall(this, operations, 25, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String[])obj;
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
    
    /**
     * Remote getConfigPassword on opnum 26, returning the String from the reply.
     */
    public String getConfigPassword()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String) ref.invoke(this, $method_getConfigPassword_26, args, 1797437591013896499L);
            }
            RemoteCall call = ref.newCall(this, operations, 26, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String)obj;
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
    
    /**
     * Remote getDaysToRetainSamples on opnum 27, returning an int. In the operation-number branch
     * it is read with readInt inside a try whose finally releases the call.
     */
    public int getDaysToRetainSamples()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return ((Integer) ref.invoke(this, $method_getDaysToRetainSamples_27, args, 9220790953915831077L)).intValue();
            }
            RemoteCall call = ref.newCall(this, operations, 27, interfaceHash);
            ref.invoke(call);
            int $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = in.readInt();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Remote getEnabledSamplerTypes on opnum 28, returning a SamplerType array. It uses a
     * different opnum and method hash from getSamplerTypes at 39, which returns the same type.
     */
    public SamplerType[] getEnabledSamplerTypes()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (SamplerType []) ref.invoke(this, $method_getEnabledSamplerTypes_28, args, -1263740371144525532L);
            }
            RemoteCall call = ref.newCall(this, operations, 28, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (SamplerType [])obj;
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
    
    /**
     * Remote getLastArchiveTimestamp on opnum 29, returning a primitive long. The method-based
     * branch unboxes a Long. The other branch reads eight bytes with readLong.
     */
    public long getLastArchiveTimestamp()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return ((Long) ref.invoke(this, $method_getLastArchiveTimestamp_29, args, 288223484048743950L)).longValue();
            }
            RemoteCall call = ref.newCall(this, operations, 29, interfaceHash);
            ref.invoke(call);
            long $result;
            try {
                ObjectInput in = call.getInputStream();
                // readLong consumes eight bytes; reading an int here would leave four bytes unread
                // and give a wrong value.
                $result = in.readLong();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Remote getMonitorHostsAllowed on opnum 30, returning a String array.
     */
    public String[] getMonitorHostsAllowed()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String[]) ref.invoke(this, $method_getMonitorHostsAllowed_30, args, -9223213657487115037L);
            }
            RemoteCall call = ref.newCall(this, operations, 30, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String[])obj;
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
    
    /**
     * Remote getMonitorHostsDenied on opnum 31, returning a String array.
     */
    public String[] getMonitorHostsDenied()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String[]) ref.invoke(this, $method_getMonitorHostsDenied_31, args, 4324989422592569695L);
            }
            RemoteCall call = ref.newCall(this, operations, 31, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String[])obj;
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
    
    /**
     * Remote getMonitorPassword on opnum 32, returning the String from the reply.
     */
    public String getMonitorPassword()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String) ref.invoke(this, $method_getMonitorPassword_32, args, -29222123293306569L);
            }
            RemoteCall call = ref.newCall(this, operations, 32, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String)obj;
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
    
    /**
     * Remote getNumBackupsToRetain on opnum 33, returning an int through the unbox-or-readInt
     * split.
     */
    public int getNumBackupsToRetain()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return ((Integer) ref.invoke(this, $method_getNumBackupsToRetain_33, args, -5239419865401168209L)).intValue();
            }
            RemoteCall call = ref.newCall(this, operations, 33, interfaceHash);
            ref.invoke(call);
            int $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = in.readInt();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Remote getRegistryPort on opnum 34, returning an int. The value comes from the remote side
     * and is not checked against any port range here.
     */
    public int getRegistryPort()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return ((Integer) ref.invoke(this, $method_getRegistryPort_34, args, -9190472454895143508L)).intValue();
            }
            RemoteCall call = ref.newCall(this, operations, 34, interfaceHash);
            ref.invoke(call);
            int $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = in.readInt();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Remote getRetainLevel on opnum 35, returning a String, which may be null if the remote side
     * returns null.
     */
    public String getRetainLevel()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String) ref.invoke(this, $method_getRetainLevel_35, args, 7026733152750044763L);
            }
            RemoteCall call = ref.newCall(this, operations, 35, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String)obj;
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
    
    /**
     * Remote getSampler on opnum 36: sends the name and returns the Sampler read from the reply,
     * which needs the Sampler class on this side.
     */
    public Sampler getSampler(String name)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = name;
                return (Sampler) ref.invoke(this, $method_getSampler_36, args, 5794568989283574237L);
            }
            RemoteCall call = ref.newCall(this, operations, 36, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                // The name is the only argument, written before invoke like every argument.
                out.writeObject(name);
            } catch (java.io.IOException ioe) {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (Sampler)obj;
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
    
    /**
     * Remote getSamplerAgents on opnum 37, returning a raw Vector. Its elements are deserialized
     * along with it, so their classes must also be loadable here.
     */
    public Vector getSamplerAgents(String samplerName)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = samplerName;
                return (Vector) ref.invoke(this, $method_getSamplerAgents_37, args, 5586994514191486472L);
            }
            RemoteCall call = ref.newCall(this, operations, 37, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(samplerName);
            } catch (java.io.IOException ioe) {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            // The cast checks only that the reply is a Vector, not what its elements are.
            return (Vector)obj;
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
    
    /**
     * Remote getSamplerType on opnum 38: sends a type name and returns the matching SamplerType
     * object from the reply.
     */
    public SamplerType getSamplerType(String typeName)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = typeName;
                return (SamplerType) ref.invoke(this, $method_getSamplerType_38, args, -4856818831573489669L);
            }
            RemoteCall call = ref.newCall(this, operations, 38, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(typeName);
            } catch (java.io.IOException ioe) {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (SamplerType)obj;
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
    
    /**
     * Remote getSamplerTypes on opnum 39, returning a SamplerType array with no arguments sent.
     */
    public SamplerType[] getSamplerTypes()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (SamplerType []) ref.invoke(this, $method_getSamplerTypes_39, args, 7547750231544004403L);
            }
            RemoteCall call = ref.newCall(this, operations, 39, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (SamplerType [])obj;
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
    
    /**
     * Remote getSamplers on opnum 40, returning a Sampler array.
     */
    public Sampler[] getSamplers()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (Sampler []) ref.invoke(this, $method_getSamplers_40, args, 1434447999450588860L);
            }
            RemoteCall call = ref.newCall(this, operations, 40, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (Sampler [])obj;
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
    
    /**
     * Remote getThresholdInfo on opnum 41: sends a sampler name and returns a ThresholdInfo
     * object, whose class must be loadable on this side.
     */
    public ThresholdInfo getThresholdInfo(String samplerName)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = samplerName;
                return (ThresholdInfo) ref.invoke(this, $method_getThresholdInfo_41, args, -426774988249439482L);
            }
            RemoteCall call = ref.newCall(this, operations, 41, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(samplerName);
            } catch (java.io.IOException ioe) {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (ThresholdInfo)obj;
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
    
    /**
     * Remote getThresholds on opnum 42: sends the samplerId String and returns a Threshold array
     * read with readObject.
     */
    public Threshold[] getThresholds(String samplerId)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = samplerId;
                return (Threshold []) ref.invoke(this, $method_getThresholds_42, args, 2222786473069520127L);
            }
            RemoteCall call = ref.newCall(this, operations, 42, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(samplerId);
            } catch (java.io.IOException ioe) {
                throw new MarshalException("error marshalling arguments", ioe);
            }
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (Threshold [])obj;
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
    
    /**
     * Remote getWebDenyFirst on opnum 43, returning a primitive boolean unboxed from invoke or
     * read with readBoolean.
     */
    public boolean getWebDenyFirst()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return ((Boolean) ref.invoke(this, $method_getWebDenyFirst_43, args, -8413747629976698325L)).booleanValue();
            }
            RemoteCall call = ref.newCall(this, operations, 43, interfaceHash);
            ref.invoke(call);
            boolean $result;
            try {
                ObjectInput in = call.getInputStream();
                $result = in.readBoolean();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            }
            finally {
                ref.done(call);
            }
            return $result;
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
    
    /**
     * Remote getWebHostsAllowed on opnum 44, returning a String array.
     */
    public String[] getWebHostsAllowed()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String[]) ref.invoke(this, $method_getWebHostsAllowed_44, args, 9088422411875965348L);
            }
            RemoteCall call = ref.newCall(this, operations, 44, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String[])obj;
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
    
    /**
     * Remote getWebHostsDenied on opnum 45, the last getter in the table, returning a String
     * array.
     */
    public String[] getWebHostsDenied()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                return (String[]) ref.invoke(this, $method_getWebHostsDenied_45, args, -6018808375297352212L);
            }
            RemoteCall call = ref.newCall(this, operations, 45, interfaceHash);
            ref.invoke(call);
            Object obj;
            try {
                ObjectInput in = call.getInputStream();
                obj = in.readObject();
            } catch (java.io.IOException ioe) {
                throw new UnmarshalException("error unmarshalling return", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling return", cnfe);
            }
            finally {
                ref.done(call);
            }
            return (String[])obj;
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
    
    /**
     * Sends an Agent to the remote modifyAgent on opnum 46; it has the same shape as addAgent at
     * opnum 1, and only the opnum and hash differ.
     */
    public void modifyAgent(Agent agent)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = agent;
                ref.invoke(this, $method_modifyAgent_46, args, -5170044867389697384L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 46, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(agent);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a Sampler to the remote modifySampler on opnum 47, the one-argument overload; it
     * returns nothing, unlike addSampler.
     */
    public void modifySampler(Sampler sampler)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = sampler;
                ref.invoke(this, $method_modifySampler_47, args, 4261879909351537690L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 47, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(sampler);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Two-argument modifySampler on opnum 48. The sampler is written before the Vector, matching
     * the Class array used for the index-48 handle.
     */
    public void modifySampler(Sampler sampler, Vector agents)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = sampler;
                args[1] = agents;
                ref.invoke(this, $method_modifySampler_48, args, -1627722946511355310L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 48, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(sampler);
                    // The Vector goes through writeObject too, so every element it holds must be
                    // marshallable, or the call fails with MarshalException before it is sent.
                    out.writeObject(agents);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a Threshold and a sampler name to the remote modifySamplerThreshold on opnum 49, in
     * the same order as attachThresholdToSampler.
     */
    public void modifySamplerThreshold(Threshold threshold, String samplerName)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = threshold;
                args[1] = samplerName;
                ref.invoke(this, $method_modifySamplerThreshold_49, args, -5918166007371084851L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 49, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(threshold);
                    out.writeObject(samplerName);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a SamplerType to the remote modifySamplerType on opnum 50.
     */
    public void modifySamplerType(SamplerType samplerType)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = samplerType;
                ref.invoke(this, $method_modifySamplerType_50, args, 2257029894678070879L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 50, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(samplerType);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Remote readWebConfigFile on opnum 51, with no arguments and no result. The operation-number
     * branch is just newCall, invoke and done.
     */
    public void readWebConfigFile()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                ref.invoke(this, $method_readWebConfigFile_51, args, 3170431030317379645L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 51, interfaceHash);
                // With nothing to write or read, invoke follows newCall directly and done follows
                // invoke.
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a type name to the remote restoreSamplerTypeDefaults on opnum 52; it has the same
     * one-String shape as deleteSamplerType.
     */
    public void restoreSamplerTypeDefaults(String name)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = name;
                ref.invoke(this, $method_restoreSamplerTypeDefaults_52, args, 6421080537472785114L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 52, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends two String arrays, allowed then denied, to the remote setAgentHostEntries on opnum 53.
     * Both have the same type, so their order is fixed only by the writes.
     */
    public void setAgentHostEntries(String allowed[], String denied[])
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = allowed;
                args[1] = denied;
                ref.invoke(this, $method_setAgentHostEntries_53, args, 2668032523272901201L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 53, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Each array is written as one object, so a null array is sent as null and an
                    // empty array as an empty array.
                    out.writeObject(allowed);
                    out.writeObject(denied);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a String to the remote setAgentPassword on opnum 54.
     */
    public void setAgentPassword(String password)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = password;
                ref.invoke(this, $method_setAgentPassword_54, args, 6685385725484654146L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 54, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(password);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends an int to the remote setArchiveDayFrequency on opnum 55. The method-based branch boxes
     * it into an Integer because the argument array holds only objects. The other branch writes it
     * raw with writeInt, so a day of 7 becomes four bytes.
     */
    public void setArchiveDayFrequency(int day)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                // Boxed with the Integer constructor; the matching Method handle was looked up
                // with Integer.TYPE.
                args[0] = new Integer(day);
                ref.invoke(this, $method_setArchiveDayFrequency_55, args, -5696020513720456928L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 55, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // writeInt is required, not writeObject, because the receiving side reads a
                    // primitive int for this parameter.
                    out.writeInt(day);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a boolean to the remote setArchiveEnabled on opnum 56. The argument is boxed into a
     * Boolean in one branch and written with writeBoolean, one byte, in the other.
     */
    public void setArchiveEnabled(boolean enabled)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = new Boolean(enabled);
                ref.invoke(this, $method_setArchiveEnabled_56, args, 1503675465701160508L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 56, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeBoolean(enabled);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends an int to the remote setArchiveHour on opnum 57. No range check happens here; any int
     * value, such as 25, is passed to the remote side as given.
     */
    public void setArchiveHour(int hour)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = new Integer(hour);
                ref.invoke(this, $method_setArchiveHour_57, args, 559256077461447300L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 57, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(hour);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends an int to the remote setArchiveMinute on opnum 58, unchecked, like setArchiveHour.
     */
    public void setArchiveMinute(int minute)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = new Integer(minute);
                ref.invoke(this, $method_setArchiveMinute_58, args, -8885421703944019938L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 58, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(minute);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a path String to the remote setBackupPath on opnum 59; the string is passed as given,
     * with no check on this side.
     */
    public void setBackupPath(String pathString)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = pathString;
                ref.invoke(this, $method_setBackupPath_59, args, 5189422277458320176L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 59, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(pathString);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends allowed then denied String arrays to the remote setConfigHostEntries on opnum 60; it
     * has the same shape as setAgentHostEntries.
     */
    public void setConfigHostEntries(String allowed[], String denied[])
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = allowed;
                args[1] = denied;
                ref.invoke(this, $method_setConfigHostEntries_60, args, -5929726974624337723L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 60, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(allowed);
                    out.writeObject(denied);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a String to the remote setConfigPassword on opnum 61.
     */
    public void setConfigPassword(String password)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = password;
                ref.invoke(this, $method_setConfigPassword_61, args, -1248818847493464004L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 61, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(password);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends an int to the remote setDaysToRetainSamples on opnum 62, boxed or written with
     * writeInt depending on the branch.
     */
    public void setDaysToRetainSamples(int days)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = new Integer(days);
                ref.invoke(this, $method_setDaysToRetainSamples_62, args, 704237378383240639L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 62, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(days);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a long to the remote setLastArchiveTimestamp on opnum 63. The method-based branch
     * boxes it into a Long. The other branch writes eight bytes with writeLong.
     */
    public void setLastArchiveTimestamp(long time)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = new Long(time);
                ref.invoke(this, $method_setLastArchiveTimestamp_63, args, -926009854194156748L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 63, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // writeLong matches the readLong that getLastArchiveTimestamp uses for the
                    // same kind of value.
                    out.writeLong(time);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends allowed then denied String arrays to the remote setMonitorHostEntries on opnum 64.
     */
    public void setMonitorHostEntries(String allowed[], String denied[])
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[2];
                args[0] = allowed;
                args[1] = denied;
                ref.invoke(this, $method_setMonitorHostEntries_64, args, -973953934799113018L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 64, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(allowed);
                    out.writeObject(denied);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a String to the remote setMonitorPassword on opnum 65.
     */
    public void setMonitorPassword(String password)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = password;
                ref.invoke(this, $method_setMonitorPassword_65, args, 6129669804499843508L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 65, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(password);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends an int to the remote setNumBackupsToRetain on opnum 66; zero and negative values pass
     * through unchanged.
     */
    public void setNumBackupsToRetain(int number)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = new Integer(number);
                ref.invoke(this, $method_setNumBackupsToRetain_66, args, 7058924324282589390L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 66, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(number);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends an int to the remote setRegistryPort on opnum 67, with no range check on this side.
     */
    public void setRegistryPort(int port)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = new Integer(port);
                ref.invoke(this, $method_setRegistryPort_67, args, 2345655400110319058L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 67, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(port);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a level String to the remote setRetainLevel on opnum 68, the counterpart of
     * getRetainLevel at 35.
     */
    public void setRetainLevel(String level)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = level;
                ref.invoke(this, $method_setRetainLevel_68, args, -473077864538599123L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 68, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(level);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends a raw Vector to the remote setSamplerTypes on opnum 69. The Vector and every element
     * are serialized with it, so each element's class must be marshallable.
     */
    public void setSamplerTypes(Vector types)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = types;
                ref.invoke(this, $method_setSamplerTypes_69, args, -4716486527087533196L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 69, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(types);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Remote shutdown on opnum 70, with no arguments and no result. A normal return means the
     * remote method returned before any reply failure; a transport error surfaces as
     * RemoteException.
     */
    public void shutdown()
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = null;
                // args is null because shutdown takes no parameters.
                ref.invoke(this, $method_shutdown_70, args, -7207851917985848402L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 70, interfaceHash);
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Sends an agent id to the remote shutdownAgent on opnum 71; it has the same one-String, void
     * shape as activateAgent.
     */
    public void shutdownAgent(String agentId)
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[1];
                args[0] = agentId;
                ref.invoke(this, $method_shutdownAgent_71, args, -567675604927301329L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 71, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(agentId);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
    
    /**
     * Remote updateWebAccess on opnum 72, the last table entry, with one primitive and two arrays.
     * The method-based branch boxes denyFirst into a Boolean beside the two arrays. The other
     * branch writes a raw boolean, then allowed, then denied.
     */
    public void updateWebAccess(boolean denyFirst, String allowed[], String denied[])
        throws RemoteException
    {
        try {
            if (useNewInvoke) {
                Object args[] = new Object[3];
                // The boolean is boxed so that all three arguments fit in the Object array, in
                // declaration order.
                args[0] = new Boolean(denyFirst);
                args[1] = allowed;
                args[2] = denied;
                ref.invoke(this, $method_updateWebAccess_72, args, -868443599740175027L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 72, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // For denyFirst true and arrays {"a"} and {} the stream gets one byte for
                    // true, then the two serialized arrays, in that order, matching the remote
                    // parameter list.
                    out.writeBoolean(denyFirst);
                    out.writeObject(allowed);
                    out.writeObject(denied);
                } catch (java.io.IOException ioe) {
                    throw new MarshalException("error marshalling arguments", ioe);
                }
                ref.invoke(call);
                ref.done(call);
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
