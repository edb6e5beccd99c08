/*
 * Serves remote calls to a ConfigAPIImpl object, which holds agent, sampler, sampler type,
 * threshold, archive, backup, password and host access settings. dispatch first resolves which of
 * 73 operations a call means, either from a non-negative method number or by matching a method
 * hash against a fixed chain. It then reads that operation's arguments from the call's input
 * stream and releases the stream. Next it invokes the matching ConfigAPIImpl method and writes any
 * return value to the call's result stream. The static operations table, returned as a copy by
 * getOperations, lists the same 73 operations in the same index order the switch uses.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerType;

import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

/**
 * Holds no instance fields, so every per-call value lives in local variables of dispatch and the
 * only shared data are the two static final members.
 */
public final class ConfigAPIImpl_Skel implements Skeleton {
    /**
     * Index i of this table describes the operation that case i of the dispatch switch handles,
     * and the hash chain maps each hash to the same index. For example, entry 14 describes
     * getAgentHostsAllowed, and case 14 calls that method. Inserting, removing or reordering an
     * entry shifts every later index, so the table, the hash chain and the switch cases must
     * change together. An array return type is written after the parameter list, as in
     * "getAgents()[]", which returns Agent[].
     */
    private static final Operation[] operations = new Operation[] { new Operation("void activateAgent(java.lang.String)"), new Operation("void addAgent(com.evnolia.osis.ism.dcs.Agent)"), new Operation("java.lang.String addSampler(com.evnolia.osis.ism.sampler.Sampler)"), new Operation("java.lang.String addSampler(com.evnolia.osis.ism.sampler.Sampler, java.util.Vector)"), new Operation("void addSamplerType(com.evnolia.osis.ism.sampler.SamplerType)"), new Operation("void attachSamplerToAgent(java.lang.String, java.lang.String)"), new Operation("void attachThresholdToSampler(com.evnolia.osis.ism.dcs.Threshold, java.lang.String)"), new Operation("void deactivateAgent(java.lang.String)"), new Operation("void deleteAgent(java.lang.String)"), new Operation("void deleteSampler(java.lang.String)"), new Operation("void deleteSamplerType(java.lang.String)"), new Operation("boolean detachSamplerFromAgent(java.lang.String, java.lang.String)"), new Operation("void detachThresholdFromSampler(java.lang.String, java.lang.String)"), new Operation("com.evnolia.osis.ism.dcs.Agent getAgent(java.lang.String)"), new Operation("java.lang.String getAgentHostsAllowed()[]"), new Operation("java.lang.String getAgentHostsDenied()[]"), new Operation("java.lang.String getAgentPassword()"), new Operation("com.evnolia.osis.ism.dcs.Agent getAgents()[]"), new Operation("int getArchiveDayFrequency()"), new Operation("boolean getArchiveEnabled()"), new Operation("int getArchiveHour()"), new Operation("com.evnolia.osis.ism.dcs.ArchiveInfo getArchiveInfo()"), new Operation("int getArchiveMinute()"), new Operation("java.lang.String getBackupPath()"), new Operation("java.lang.String getConfigHostsAllowed()[]"), new Operation("java.lang.String getConfigHostsDenied()[]"), new Operation("java.lang.String getConfigPassword()"), new Operation("int getDaysToRetainSamples()"), new Operation("com.evnolia.osis.ism.sampler.SamplerType getEnabledSamplerTypes()[]"), new Operation("long getLastArchiveTimestamp()"), new Operation("java.lang.String getMonitorHostsAllowed()[]"), new Operation("java.lang.String getMonitorHostsDenied()[]"), new Operation("java.lang.String getMonitorPassword()"), new Operation("int getNumBackupsToRetain()"), new Operation("int getRegistryPort()"), new Operation("java.lang.String getRetainLevel()"), new Operation("com.evnolia.osis.ism.sampler.Sampler getSampler(java.lang.String)"), new Operation("java.util.Vector getSamplerAgents(java.lang.String)"), new Operation("com.evnolia.osis.ism.sampler.SamplerType getSamplerType(java.lang.String)"), new Operation("com.evnolia.osis.ism.sampler.SamplerType getSamplerTypes()[]"), new Operation("com.evnolia.osis.ism.sampler.Sampler getSamplers()[]"), new Operation("com.evnolia.osis.ism.dcs.ThresholdInfo getThresholdInfo(java.lang.String)"), new Operation("com.evnolia.osis.ism.dcs.Threshold getThresholds(java.lang.String)[]"), new Operation("boolean getWebDenyFirst()"), new Operation("java.lang.String getWebHostsAllowed()[]"), new Operation("java.lang.String getWebHostsDenied()[]"), new Operation("void modifyAgent(com.evnolia.osis.ism.dcs.Agent)"), new Operation("void modifySampler(com.evnolia.osis.ism.sampler.Sampler)"), new Operation("void modifySampler(com.evnolia.osis.ism.sampler.Sampler, java.util.Vector)"), new Operation("void modifySamplerThreshold(com.evnolia.osis.ism.dcs.Threshold, java.lang.String)"), new Operation("void modifySamplerType(com.evnolia.osis.ism.sampler.SamplerType)"), new Operation("void readWebConfigFile()"), new Operation("void restoreSamplerTypeDefaults(java.lang.String)"), new Operation("void setAgentHostEntries(java.lang.String[], java.lang.String[])"), new Operation("void setAgentPassword(java.lang.String)"), new Operation("void setArchiveDayFrequency(int)"), new Operation("void setArchiveEnabled(boolean)"), new Operation("void setArchiveHour(int)"), new Operation("void setArchiveMinute(int)"), new Operation("void setBackupPath(java.lang.String)"), new Operation("void setConfigHostEntries(java.lang.String[], java.lang.String[])"), new Operation("void setConfigPassword(java.lang.String)"), new Operation("void setDaysToRetainSamples(int)"), new Operation("void setLastArchiveTimestamp(long)"), new Operation("void setMonitorHostEntries(java.lang.String[], java.lang.String[])"), new Operation("void setMonitorPassword(java.lang.String)"), new Operation("void setNumBackupsToRetain(int)"), new Operation("void setRegistryPort(int)"), new Operation("void setRetainLevel(java.lang.String)"), new Operation("void setSamplerTypes(java.util.Vector)"), new Operation("void shutdown()"), new Operation("void shutdownAgent(java.lang.String)"), new Operation("void updateWebAccess(boolean, java.lang.String[], java.lang.String[])") };
    /**
     * Holds the same value as the literal that dispatch compares hashcode against when methodnum
     * is non-negative. dispatch compares against that literal, not against this field, so the two
     * must stay equal by hand.
     */
    private static final long interfaceHash = -514189847042215599L;
    
    /**
     * Works in three stages: resolve methodnum to an index from 0 to 72, cast remote to
     * ConfigAPIImpl, then run the matching switch case. For example, methodnum -1 with hashcode
     * 1211552632334224100L becomes index 2. The code reads one Sampler, calls addSampler(Sampler)
     * and writes back the returned String. Methodnum 17 with the interface hash skips the chain
     * and goes straight to getAgents. Each failure is thrown out of this method: an unknown hash,
     * a wrong interface hash, an out-of-range index, a stream error, a failed cast or an exception
     * from the implementation.
     */
    public void dispatch(Remote remote, RemoteCall call, int methodnum, long hashcode) throws Exception {
        // A negative method number means the caller identified the method by its hash.
        if (methodnum < 0) {
            // Compares hashcode against each known value in turn and stops at the first match,
            // leaving methodnum set to that operation's table index. Each value maps to the case
            // with the same number, so a new operation needs a new branch here, a table entry and
            // a case, all at one shared index.
            if (hashcode == -875285197609286604L) {
                methodnum = 0;
            } else if (hashcode == 5643040318803094639L) {
                methodnum = 1;
            } else if (hashcode == 1211552632334224100L) {
                methodnum = 2;
            } else if (hashcode == -7138470663703876334L) {
                methodnum = 3;
            } else if (hashcode == 8382854665665800870L) {
                methodnum = 4;
            } else if (hashcode == 8950485003830442013L) {
                methodnum = 5;
            } else if (hashcode == -5040130863387360831L) {
                methodnum = 6;
            } else if (hashcode == 1564798256092260913L) {
                methodnum = 7;
            } else if (hashcode == -4103186039906677257L) {
                methodnum = 8;
            } else if (hashcode == 3310921185625927233L) {
                methodnum = 9;
            } else if (hashcode == -4603292462576767725L) {
                methodnum = 10;
            } else if (hashcode == -1238135134986882790L) {
                methodnum = 11;
            } else if (hashcode == -7354506378233116306L) {
                methodnum = 12;
            } else if (hashcode == -2043003292901755894L) {
                methodnum = 13;
            } else if (hashcode == 8046805419218936595L) {
                methodnum = 14;
            } else if (hashcode == 4357034895719111241L) {
                methodnum = 15;
            } else if (hashcode == 1541060009187404148L) {
                methodnum = 16;
            } else if (hashcode == -2907508529313971738L) {
                methodnum = 17;
            } else if (hashcode == 7973457352254847720L) {
                methodnum = 18;
            } else if (hashcode == 7429263388174395459L) {
                methodnum = 19;
            } else if (hashcode == -2174132984430669306L) {
                methodnum = 20;
            } else if (hashcode == 4225630296879593208L) {
                methodnum = 21;
            } else if (hashcode == -8744203798941715157L) {
                methodnum = 22;
            } else if (hashcode == -7136537860143111525L) {
                methodnum = 23;
            } else if (hashcode == -5998016424821172306L) {
                methodnum = 24;
            } else if (hashcode == -1207969644748373759L) {
                methodnum = 25;
            } else if (hashcode == 1797437591013896499L) {
                methodnum = 26;
            } else if (hashcode == 9220790953915831077L) {
                methodnum = 27;
            } else if (hashcode == -1263740371144525532L) {
                methodnum = 28;
            } else if (hashcode == 288223484048743950L) {
                methodnum = 29;
            } else if (hashcode == -9223213657487115037L) {
                methodnum = 30;
            } else if (hashcode == 4324989422592569695L) {
                methodnum = 31;
            } else if (hashcode == -29222123293306569L) {
                methodnum = 32;
            } else if (hashcode == -5239419865401168209L) {
                methodnum = 33;
            } else if (hashcode == -9190472454895143508L) {
                methodnum = 34;
            } else if (hashcode == 7026733152750044763L) {
                methodnum = 35;
            } else if (hashcode == 5794568989283574237L) {
                methodnum = 36;
            } else if (hashcode == 5586994514191486472L) {
                methodnum = 37;
            } else if (hashcode == -4856818831573489669L) {
                methodnum = 38;
            } else if (hashcode == 7547750231544004403L) {
                methodnum = 39;
            } else if (hashcode == 1434447999450588860L) {
                methodnum = 40;
            } else if (hashcode == -426774988249439482L) {
                methodnum = 41;
            } else if (hashcode == 2222786473069520127L) {
                methodnum = 42;
            } else if (hashcode == -8413747629976698325L) {
                methodnum = 43;
            } else if (hashcode == 9088422411875965348L) {
                methodnum = 44;
            } else if (hashcode == -6018808375297352212L) {
                methodnum = 45;
            } else if (hashcode == -5170044867389697384L) {
                methodnum = 46;
            } else if (hashcode == 4261879909351537690L) {
                methodnum = 47;
            } else if (hashcode == -1627722946511355310L) {
                methodnum = 48;
            } else if (hashcode == -5918166007371084851L) {
                methodnum = 49;
            } else if (hashcode == 2257029894678070879L) {
                methodnum = 50;
            } else if (hashcode == 3170431030317379645L) {
                methodnum = 51;
            } else if (hashcode == 6421080537472785114L) {
                methodnum = 52;
            } else if (hashcode == 2668032523272901201L) {
                methodnum = 53;
            } else if (hashcode == 6685385725484654146L) {
                methodnum = 54;
            } else if (hashcode == -5696020513720456928L) {
                methodnum = 55;
            } else if (hashcode == 1503675465701160508L) {
                methodnum = 56;
            } else if (hashcode == 559256077461447300L) {
                methodnum = 57;
            } else if (hashcode == -8885421703944019938L) {
                methodnum = 58;
            } else if (hashcode == 5189422277458320176L) {
                methodnum = 59;
            } else if (hashcode == -5929726974624337723L) {
                methodnum = 60;
            } else if (hashcode == -1248818847493464004L) {
                methodnum = 61;
            } else if (hashcode == 704237378383240639L) {
                methodnum = 62;
            } else if (hashcode == -926009854194156748L) {
                methodnum = 63;
            } else if (hashcode == -973953934799113018L) {
                methodnum = 64;
            } else if (hashcode == 6129669804499843508L) {
                methodnum = 65;
            } else if (hashcode == 7058924324282589390L) {
                methodnum = 66;
            } else if (hashcode == 2345655400110319058L) {
                methodnum = 67;
            } else if (hashcode == -473077864538599123L) {
                methodnum = 68;
            } else if (hashcode == -4716486527087533196L) {
                methodnum = 69;
            } else if (hashcode == -7207851917985848402L) {
                methodnum = 70;
            } else if (hashcode == -567675604927301329L) {
                methodnum = 71;
            } else if (hashcode == -868443599740175027L) {
                methodnum = 72;
            } else {
                // An unmatched hash fails here, before remote is cast and before either stream is
                // touched, so the implementation never sees the call.
                throw new UnmarshalException("invalid method hash");
            }
        } else if (hashcode != -514189847042215599L) {
            // Reached only when methodnum is zero or positive. The hashcode must then equal the
            // interface hash, the same value stored in interfaceHash. For example, methodnum 5
            // with any other hashcode fails here and attachSamplerToAgent is never called. The
            // hash path above does not check the interface hash, because in that mode hashcode
            // identifies the method instead.
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // A remote object of any other class throws ClassCastException at this point. That happens
        // after the index is resolved but before any argument is read.
        ConfigAPIImpl instanceimpl = (ConfigAPIImpl) remote;
        // These locals are declared once for the whole switch and reused by many cases. Each case
        // assigns the ones it uses before reading them, which satisfies Java's definite-assignment
        // rule. Only one case runs per call, so no value carries over from one case to another.
        ObjectInput objectinput;
        String s;
        String s1;
        String str;
        boolean result;
        boolean flag;
        Agent agent;
        Sampler sampler;
        Vector vector;
        SamplerType samplertype;
        Threshold threshold;
        String[] strings1;
        String[] strings2;
        // Every case follows the same order: read the arguments, release the input stream, invoke
        // the implementation, then open the result stream. The invocation sits outside the try
        // blocks, so any exception the implementation throws leaves dispatch unchanged and no
        // result stream is opened for that call.
        switch (methodnum) {
        // Handles activateAgent, which takes one String and returns nothing.
        case 0:
            try {
                // Arguments must be read in the order and with the types the caller wrote them. A
                // cast that fails here throws ClassCastException, which neither catch clause
                // wraps; the finally block still releases the stream.
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                // Wraps a stream failure while reading arguments, such as a truncated or corrupt
                // stream, so the failure shows up as an unmarshalling error.
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                // Occurs when the serialized argument names a class that cannot be loaded on this
                // side, and is wrapped the same way as stream failures.
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                // Runs whether or not reading succeeded, so the input side is always released
                // before the implementation runs or an exception leaves dispatch.
                call.releaseInputStream();
            }
            // Runs only after every argument was read, so the implementation never sees a partly
            // decoded call.
            instanceimpl.activateAgent(s);
            try {
                // A void method still needs a result stream: passing true marks a normal return,
                // and nothing further is written.
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                // Wraps a failure to open the result stream, which can happen after the
                // implementation has already run and changed its state.
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles addAgent, reading one Agent object.
        case 1:
            try {
                objectinput = call.getInputStream();
                agent = (Agent) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.addAgent(agent);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles the one-argument addSampler overload, which returns a String.
        case 2:
            try {
                objectinput = call.getInputStream();
                sampler = (Sampler) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            str = instanceimpl.addSampler(sampler);
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                // The String result is written as an object, so a null return is serialized as
                // null rather than failing.
                objectoutput.writeObject(str);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles the two-argument addSampler overload. It reads the Sampler first and the Vector
        // second, matching the parameter order in table entry 3. The elements of the Vector are
        // not checked here; they reach the implementation as they were deserialized.
        case 3:
            try {
                objectinput = call.getInputStream();
                sampler = (Sampler) objectinput.readObject();
                vector = (Vector) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            str = instanceimpl.addSampler(sampler, vector);
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(str);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles addSamplerType, reading one SamplerType.
        case 4:
            try {
                objectinput = call.getInputStream();
                samplertype = (SamplerType) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.addSamplerType(samplertype);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles attachSamplerToAgent. The first String read becomes the first parameter and the
        // second becomes the second, so swapping these reads would swap the two names the method
        // receives.
        case 5:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
                s1 = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.attachSamplerToAgent(s, s1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles attachThresholdToSampler, reading a Threshold and then a String, the same order
        // as table entry 6.
        case 6:
            try {
                objectinput = call.getInputStream();
                threshold = (Threshold) objectinput.readObject();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.attachThresholdToSampler(threshold, s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Cases 7 to 10 each read one String, call a void method and send back an empty normal
        // return.
        case 7:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.deactivateAgent(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 8:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.deleteAgent(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 9:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.deleteSampler(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 10:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.deleteSamplerType(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles detachSamplerFromAgent, the first case in the switch that returns a primitive.
        case 11:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
                s1 = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            result = instanceimpl.detachSamplerFromAgent(s, s1);
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                // The boolean goes out with writeBoolean, not writeObject, because table entry 11
                // declares a primitive boolean return. The caller must read it back as a
                // primitive.
                objectoutput.writeBoolean(result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles detachThresholdFromSampler. Both arguments are Strings, read in parameter order.
        case 12:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
                s1 = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.detachThresholdFromSampler(s, s1);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles getAgent. The Agent result, which may be null, is written as one object.
        case 13:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            agent = instanceimpl.getAgent(s);
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(agent);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 14:
            // With no arguments to read, the input stream is released at once, without being
            // opened.
            call.releaseInputStream();
            // This declaration sits inside case 14, but Java case labels share one block. Later
            // cases such as 15, 24, 25, 30, 31, 44 and 45 assign and use this same variable.
            // Moving it into braces or below those cases would stop them compiling.
            String[] strings = instanceimpl.getAgentHostsAllowed();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(strings);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 15:
            call.releaseInputStream();
            // Reuses the array variable declared in case 14. The assignment here is what makes it
            // usable, because when this case runs the declaring case did not.
            strings = instanceimpl.getAgentHostsDenied();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(strings);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 16:
            call.releaseInputStream();
            // A String result is returned as an object, just as with the other String getters
            // below.
            str = instanceimpl.getAgentPassword();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(str);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 17:
            call.releaseInputStream();
            // An object array is written with a single writeObject call, which serializes the
            // array together with its elements.
            Agent[] agents = instanceimpl.getAgents();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(agents);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 18:
            call.releaseInputStream();
            // Declares the int that later getters (20, 22, 27, 33, 34) and the int setters (55,
            // 57, 58, 62, 66, 67) reuse. The value is written with writeInt to match the primitive
            // return type.
            int i = instanceimpl.getArchiveDayFrequency();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeInt(i);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 19:
            call.releaseInputStream();
            // Reuses the boolean declared before the switch, which case 11 also uses, and writes
            // it as a primitive.
            result = instanceimpl.getArchiveEnabled();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeBoolean(result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 20:
            call.releaseInputStream();
            i = instanceimpl.getArchiveHour();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeInt(i);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 21:
            call.releaseInputStream();
            // ArchiveInfo is returned as a single serialized object.
            ArchiveInfo archiveinfo = instanceimpl.getArchiveInfo();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(archiveinfo);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 22:
            call.releaseInputStream();
            i = instanceimpl.getArchiveMinute();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeInt(i);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 23:
            call.releaseInputStream();
            str = instanceimpl.getBackupPath();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(str);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 24:
            call.releaseInputStream();
            strings = instanceimpl.getConfigHostsAllowed();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(strings);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 25:
            call.releaseInputStream();
            strings = instanceimpl.getConfigHostsDenied();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(strings);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 26:
            call.releaseInputStream();
            str = instanceimpl.getConfigPassword();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(str);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 27:
            call.releaseInputStream();
            i = instanceimpl.getDaysToRetainSamples();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeInt(i);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 28:
            call.releaseInputStream();
            // Declares the SamplerType array that case 39 also reuses for getSamplerTypes.
            SamplerType[] samplertypes = instanceimpl.getEnabledSamplerTypes();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(samplertypes);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 29:
            call.releaseInputStream();
            // Declares the long that case 63 reuses for the setLastArchiveTimestamp argument. The
            // result is written with writeLong, eight bytes in the stream.
            long l = instanceimpl.getLastArchiveTimestamp();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeLong(l);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Cases 30 to 35 follow the same no-argument getter pattern. They choose writeObject or
        // writeInt according to each declared return type.
        case 30:
            call.releaseInputStream();
            strings = instanceimpl.getMonitorHostsAllowed();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(strings);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 31:
            call.releaseInputStream();
            strings = instanceimpl.getMonitorHostsDenied();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(strings);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 32:
            call.releaseInputStream();
            str = instanceimpl.getMonitorPassword();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(str);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 33:
            call.releaseInputStream();
            i = instanceimpl.getNumBackupsToRetain();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeInt(i);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 34:
            call.releaseInputStream();
            i = instanceimpl.getRegistryPort();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeInt(i);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 35:
            call.releaseInputStream();
            str = instanceimpl.getRetainLevel();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(str);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles getSampler: one String in, one Sampler object out.
        case 36:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            sampler = instanceimpl.getSampler(s);
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(sampler);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 37:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            // The Vector result is written as one object, together with whatever elements the
            // implementation put in it.
            vector = instanceimpl.getSamplerAgents(s);
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(vector);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 38:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            // Unlike the shared samplertype local, this one is declared inside the switch. From
            // here on it is in scope for every later case but is only used in this one.
            SamplerType samplerType;
			samplerType = instanceimpl.getSamplerType(s);
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(samplerType);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Reuses the array variable declared in case 28. This case can run alone, so the
        // assignment here is required before the array is written.
        case 39:
            call.releaseInputStream();
            samplertypes = instanceimpl.getSamplerTypes();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(samplertypes);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 40:
            call.releaseInputStream();
            Sampler[] samplers = instanceimpl.getSamplers();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(samplers);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 41:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            // Declared at this point rather than with the shared locals, so the name is in scope
            // only from this case onward.
            ThresholdInfo thresholdinfo;
			thresholdinfo = instanceimpl.getThresholdInfo(s);
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(thresholdinfo);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 42:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            // Holds the Threshold array returned for the String argument, and it is written as one
            // object.
            Threshold[] thresholds;
			thresholds = instanceimpl.getThresholds(s);
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(thresholds);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 43:
            call.releaseInputStream();
            // getWebDenyFirst returns a primitive boolean, so it uses the shared boolean and
            // writeBoolean.
            result = instanceimpl.getWebDenyFirst();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeBoolean(result);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 44:
            call.releaseInputStream();
            strings = instanceimpl.getWebHostsAllowed();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(strings);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 45:
            call.releaseInputStream();
            strings = instanceimpl.getWebHostsDenied();
            try {
                java.io.ObjectOutput objectoutput = call.getResultStream(true);
                objectoutput.writeObject(strings);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles modifyAgent, reading one Agent. Its pattern matches addAgent in case 1, but it
        // calls a different implementation method.
        case 46:
            try {
                objectinput = call.getInputStream();
                agent = (Agent) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.modifyAgent(agent);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Both modifySampler overloads share a name. Which one runs depends only on the index:
        // case 47 reads one Sampler, and case 48 reads a Sampler and a Vector.
        case 47:
            try {
                objectinput = call.getInputStream();
                sampler = (Sampler) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.modifySampler(sampler);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 48:
            try {
                objectinput = call.getInputStream();
                sampler = (Sampler) objectinput.readObject();
                vector = (Vector) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.modifySampler(sampler, vector);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles modifySamplerThreshold, which reads a Threshold and then a String, the same
        // order as attachThresholdToSampler in case 6.
        case 49:
            try {
                objectinput = call.getInputStream();
                threshold = (Threshold) objectinput.readObject();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.modifySamplerThreshold(threshold, s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles modifySamplerType, reading one SamplerType.
        case 50:
            try {
                objectinput = call.getInputStream();
                samplertype = (SamplerType) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.modifySamplerType(samplertype);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 51:
            // readWebConfigFile takes no arguments, so the stream is released unread, but the void
            // return still opens a result stream.
            call.releaseInputStream();
            instanceimpl.readWebConfigFile();
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles restoreSamplerTypeDefaults, reading one String.
        case 52:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.restoreSamplerTypeDefaults(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 53:
            try {
                objectinput = call.getInputStream();
                // The two String arrays are read in parameter order, and each may arrive as null
                // if the caller sent null.
                strings1 = (String[]) objectinput.readObject();
                strings2 = (String[]) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setAgentHostEntries(strings1, strings2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 54:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setAgentPassword(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles setArchiveDayFrequency with a primitive int argument.
        case 55:
            try {
                objectinput = call.getInputStream();
                // A primitive argument is read with readInt, and no range is checked here. Only
                // IOException is caught, because readInt cannot throw ClassNotFoundException, and
                // Java rejects a catch for a checked exception the try block never throws.
                i = objectinput.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setArchiveDayFrequency(i);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 56:
            try {
                objectinput = call.getInputStream();
                // Reads a primitive boolean with readBoolean. As with the int setters, only
                // IOException can occur here.
                flag = objectinput.readBoolean();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setArchiveEnabled(flag);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 57:
            try {
                objectinput = call.getInputStream();
                // Cases 57 and 58 reuse the int-setter pattern for the archive hour and minute.
                // The received value goes to the implementation unchanged.
                i = objectinput.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setArchiveHour(i);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 58:
            try {
                objectinput = call.getInputStream();
                i = objectinput.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setArchiveMinute(i);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles setBackupPath, reading one String.
        case 59:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setBackupPath(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles setConfigHostEntries, reading two String arrays in parameter order, like case
        // 53.
        case 60:
            try {
                objectinput = call.getInputStream();
                strings1 = (String[]) objectinput.readObject();
                strings2 = (String[]) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setConfigHostEntries(strings1, strings2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 61:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setConfigPassword(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles setDaysToRetainSamples, reading a primitive int.
        case 62:
            try {
                objectinput = call.getInputStream();
                i = objectinput.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setDaysToRetainSamples(i);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 63:
            try {
                objectinput = call.getInputStream();
                // The long declared in case 29 holds the argument here, read with readLong to
                // match the long parameter in table entry 63.
                l = objectinput.readLong();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setLastArchiveTimestamp(l);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles setMonitorHostEntries, reading two String arrays like cases 53 and 60.
        case 64:
            try {
                objectinput = call.getInputStream();
                strings1 = (String[]) objectinput.readObject();
                strings2 = (String[]) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setMonitorHostEntries(strings1, strings2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 65:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setMonitorPassword(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Cases 66 and 67 read one primitive int each, for the backup count and the registry port.
        case 66:
            try {
                objectinput = call.getInputStream();
                i = objectinput.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setNumBackupsToRetain(i);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 67:
            try {
                objectinput = call.getInputStream();
                i = objectinput.readInt();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setRegistryPort(i);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles setRetainLevel, reading one String.
        case 68:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setRetainLevel(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles setSamplerTypes, which receives a whole Vector read as one object; its contents
        // are not checked here.
        case 69:
            try {
                objectinput = call.getInputStream();
                vector = (Vector) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.setSamplerTypes(vector);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        case 70:
            // The stream is released before shutdown is called. The result stream is opened only
            // if shutdown returns normally.
            call.releaseInputStream();
            instanceimpl.shutdown();
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles shutdownAgent, reading one String.
        case 71:
            try {
                objectinput = call.getInputStream();
                s = (String) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.shutdownAgent(s);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        // Handles updateWebAccess, which mixes a primitive with objects. The boolean is read first
        // with readBoolean, then the two String arrays with readObject, in the order the caller
        // wrote them. Because readObject is present here, both exception types are caught.
        case 72:
            try {
                objectinput = call.getInputStream();
                flag = objectinput.readBoolean();
                strings1 = (String[]) objectinput.readObject();
                strings2 = (String[]) objectinput.readObject();
            } catch (java.io.IOException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
                call.releaseInputStream();
            }
            instanceimpl.updateWebAccess(flag, strings1, strings2);
            try {
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new MarshalException("error marshalling return", e);
            }
            break;
        default:
            // Reached only through a non-negative methodnum outside 0 to 72, such as 73, that
            // passed the interface check. The hash path always yields an index from 0 to 72 or
            // throws earlier.
            throw new UnmarshalException("invalid method number");
        }
    }
    
    /**
     * Returns a new array each time, so a caller that replaces entries cannot alter the static
     * table. The clone is shallow, so the Operation objects inside are the same instances the
     * table holds.
     */
    public Operation[] getOperations() {
        return (Operation[]) operations.clone();
    }
}
