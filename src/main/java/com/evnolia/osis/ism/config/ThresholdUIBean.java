/*
 * Backs a form that adds, modifies or removes a response-time, error or inaccessible threshold on
 * a named sampler. Form fields arrive as strings; once both the sampler and threshold names are
 * set, the existing threshold is fetched and the getters report its values instead of the form's.
 * processRequest runs validateProperties, configureThreshold and commitOperation in that order:
 * validation rejects missing or bad fields, configuration maps the type to a boundary value,
 * refuses a duplicate boundary and builds a new Threshold into the shared field, and commit passes
 * it to the inherited cfg object. Every failure is thrown as a UIBeanException and returned as a
 * ConfigResult.
 */
package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.dcs.Threshold;
import com.evnolia.osis.ism.sampler.Sampler;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

/**
 * Configuration bean for UI
 */
public class ThresholdUIBean extends UIBean {

    /**
     * Only these three values of the inherited submitAction are accepted; validateProperties
     * rejects any other with status NONE.
     */
    protected static final String addThreshold    = "addThreshold";
    protected static final String modifyThreshold = "modifyThreshold";
    protected static final String deleteThreshold = "deleteThreshold";

    /**
     * Holds either the existing threshold fetched by name or, after configureThreshold, the newly
     * built one; while non-null, the getters read from it instead of the form fields.
     */
    private Threshold threshold = null;
    private String samplerName = null;
    private String thresholdName   = "";
    private String thType = "";
    private String thLabel = "";
    private String thColor = "";
    private String thEmailAddress  = "";
    private String thEmailSubject  = "";
    private String thSystemCall    = "";
    private int    thActionType    = Threshold.NONE;
    /**
     * Zero by default, so an unset boundary still passes the non-negative check in validation.
     */
    private long   thResponseTime  = 0;
    private int    thTriggerTarget = 1;
    private int    thSleepAfterTrigger   = 0; // no sleep after trigger by default


    public ThresholdUIBean() {
    }

    /**
     *  Sets the sampler name
     */
    public void setSamplerName(String s) {
        samplerName = s;
        // The lookup returns null until both names are set, so whichever setter runs second loads
        // the threshold; once loaded it is kept even if either name later changes.
        if(this.threshold == null) this.threshold = getThreshold();
    }

    /**
     *  Sets the threshold name
     */
    public void setThresholdName(String s) {
        thresholdName = s;
        if(this.threshold == null) this.threshold = getThreshold();
    }

    /**
     *  Sets the threshold type (either response time, error, or inaccessible)
     */
    public void setThType(String s) { thType = s; }

    /**
     *  Sets the threshold label
     */
    public void setThLabel(String s) { thLabel = s; }

    /**
     *  Sets the threshold color
     */
    public void setThColor(String s) { thColor = s; }

    /**
     *  Sets the threshold action type (system call, email, or nothing)
     */
    public void setThActionType(String s) {
        // An unrecognised string leaves the previous action type, and a null string throws
        // NullPointerException.
        if(s.equals( "NONE" )) { thActionType = Threshold.NONE; }
        else if(s.equals( "EMAIL" )) { thActionType = Threshold.EMAIL; }
        else if(s.equals( "SYSTEM" )) { thActionType = Threshold.SYSTEM_CALL; }
    }

    /**
     *  Sets the threshold system call
     */
    public void setThSystemCall(String s) { thSystemCall = s; }
    /**
     *  Sets the threshold email address
     */
    public void setThEmailAddress(String s) { thEmailAddress = s; }

    /**
     *  Sets the threshold email subject
     */
    public void setThEmailSubject(String s) { thEmailSubject = s; }

    /**
     *  Sets the number of prolonged samples needed to trigger the threshold
     */
    public void setThTriggerTarget(String s) {
        try {
            thTriggerTarget = Integer.parseInt(s);
        } catch(NumberFormatException e) {
            // Non-numeric or null input falls back to the default of one sample rather than
            // failing validation.
            thTriggerTarget = 1;
        }
    }

    /**
     *  Sets the number of samples to sleep after triggering
     */
    public void setThSleepAfterTrigger(String s) {
        try {
            thSleepAfterTrigger = Integer.parseInt(s);
        } catch(NumberFormatException e) {
            // Falls back to no sleep on bad input.
            thSleepAfterTrigger = 0;
        }
    }

    /**
     *  Sets the response time that triggers the threshold
     */
    public void setThResponseTime(String s) {
        try {
            thResponseTime = Long.parseLong(s);
        } catch(NumberFormatException e) {
            // Uses -1 so validation rejects an unparsable value for the RespTime type; for Error
            // and Inaccessible the value is replaced in configureThreshold anyway.
            thResponseTime = -1;
        }
    }

    public String getSamplerName() {
        return samplerName;
    }

    /**
     * Like the getters below, reports the loaded or built threshold's value when one exists,
     * otherwise the form field.
     */
    public String getThresholdName() {
        String s = this.thresholdName;
        if(this.threshold != null) {
            s = this.threshold.getName();
        }
        return s;
    }

    public String getLabel() {
        String s = this.thLabel;
        if(this.threshold != null) {
            s = this.threshold.getLabel();
        }
        return s;
    }

    public String getColor() {
        String s = this.thColor;
        if(this.threshold != null) {
            s = this.threshold.getColor();
        }
        return s;
    }

    public int getActionType() {
        int i = this.thActionType;
        if(this.threshold != null) {
            i = this.threshold.getActionType();
        }
        return i;
    }

    public String getSystemCall() {
        String s = this.thSystemCall;
        if(this.threshold != null) {
            s = this.threshold.getSystemCall();
        }
        return s;
    }

    public String getEmailAddress() {
        String s = this.thEmailAddress;
        if(this.threshold != null) {
            s = this.threshold.getEmailAddress();
        }
        return s;
    }

    public String getEmailSubject() {
        String s = this.thEmailSubject;
        if(this.threshold != null) {
            s = this.threshold.getEmailSubject();
        }
        return s;
    }

    public int getTriggerTarget() {
        int i = this.thTriggerTarget;
        if(this.threshold != null) {
            i = this.threshold.getTriggerTarget();
        }
        return i;
    }

    public int getSleepAfterTrigger() {
        int i = this.thSleepAfterTrigger;
        if(this.threshold != null) {
            i = this.threshold.getSleepAfterTrigger();
        }
        return i;
    }

    public long getValue() {
        // Without a threshold this is the parsed response time, or -1 if it was unparsable.
        long l = this.thResponseTime;
        if(this.threshold != null) {
            l = this.threshold.getValue();
        }
        return l;
    }

    public Threshold[] getThresholds() {
        try {
            // A remote failure yields null rather than an exception, so callers must handle null.
            return super.getThresholds( samplerName );
        } catch (RemoteException e) {
            return null;
        }
    }

    public Sampler getSampler() {
        try {
            return super.getSampler( this.samplerName );
        } catch (RemoteException e) {
            return null;
        }
    }

    public void validateProperties() throws UIBeanException {
        // Checks run in order and the first failing one throws, so only one message is reported
        // per request.
        super.validateProperties();

        // check for valid action
        if(!submitAction.equals( addThreshold ) &&
           !submitAction.equals( modifyThreshold ) &&
           !submitAction.equals( deleteThreshold )) {

            throw new UIBeanException(ConfigResult.NONE, "submitAction property not set to valid value");
        }

        // check for a set sampler name
        if(propertyNotSet(samplerName)) {
            // returnError always throws, so the later checks are skipped.
            returnError("Must set a valid sampler name");
        }

        // check for threshold name on modify or delete
        if(submitAction.equals( modifyThreshold ) || submitAction.equals( deleteThreshold )) {
            if(propertyNotSet(thresholdName)) {
                returnError("Must specify a threshold name");
            }
        }

        // nothing to validate on delete, so return
        if(submitAction.equals( deleteThreshold )) {
            // A delete needs only the sampler and threshold names.
            return;
        }

        // are we setup as a response time, error, or inaccessible threshold?
        if(propertyNotSet(thType)) {
            returnError("Must set a threshold boundary type");
        }

        // Only RespTime checks the response time; other non-empty type strings pass here and are
        // handled in configureThreshold.
        if(thType.equals("RespTime")) {
            if(thResponseTime < 0) {
                returnError("Must set a valid response time boundary");
            }
        }

        // check the label
        if(propertyNotSet(thLabel)) {
            returnError("Must set a threshold label");
        }

        // check the color
        if(propertyNotSet(thColor)) {
            returnError("Must set a threshold color");
        }

        // check the sleep after trigger
        if(thSleepAfterTrigger < 0) {
            returnError("Must set a valid number of samples to sleep after triggering");
        }

        // check the trigger target
        if(thTriggerTarget < 1) {
            returnError("Must set a valid number of samples to trigger after (>0)");
        }

        // check action type
        if(thActionType < 0) {
            returnError("Must set a valid threshold action type");
        }

        // if we have email, we need to check the address
        if(thActionType == Threshold.EMAIL) {
            if(propertyNotSet(thEmailAddress)) {
                returnError("Must set a threshold action email address");
            }
            // the email subject is optional
        }

        // if we have a system call, make sure it's set
        if(thActionType == Threshold.SYSTEM_CALL) {
            if(propertyNotSet(thSystemCall)) {
                returnError("Must set a threshold action system call");
            }
        }
    }

    /**
     * Relies on validateProperties having run, since it calls equals on thType without a null
     * check.
     */
    public void configureThreshold() throws UIBeanException {

        // we really have nothing to do for delete
        if(submitAction.equals( deleteThreshold )) {
            return;
        }

        // check for a null threshold name
        if(propertyNotSet(thresholdName)) {
            // An empty name becomes null for the Threshold; for an add this also makes any
            // existing threshold with the same boundary count as a duplicate below, because
            // equals(null) is false.
            thresholdName = null;
        }

        // set the trigger reponse time based on type
        if(thType.equals("Error")) {
            // Error and Inaccessible thresholds store a Threshold sentinel constant as their
            // boundary, so the duplicate check below rejects a second one of either kind on the
            // same sampler.
            thResponseTime = Threshold.SERVICE_ERROR;
        } else if(thType.equals("Inaccessible")) {
            thResponseTime = Threshold.SERVICE_INACCESSIBLE;
        }

        // do we have an existing threshold with the chosen response time?
        Threshold checkThreshold;
        try {
            // Finds any threshold the sampler already has at this boundary value.
            checkThreshold = super.cfg.getThresholdInfo( samplerName ).getThreshold(thResponseTime);
        } catch (RemoteException e) {
            // The assignment satisfies Java's definite-assignment rule, which cannot see that
            // returnError always throws.
            checkThreshold = null;
            returnError("The data collection server reported the following error: " + e.toString());
        }

        // A match with the same name is the threshold being modified and is allowed; for example,
        // modifying threshold A at 500 passes, but adding a new threshold at 500 when A exists
        // fails.
        if((checkThreshold != null) && (!checkThreshold.getName().equals(thresholdName))) {
            // we already have a similar threshold ...
            // raise an exception
            switch((int) thResponseTime) {
                // The cases have no break, but each returnError throws, so only the matching
                // message is raised.
                case Threshold.SERVICE_ERROR:
                    returnError("A service error threshold already exists");
                case Threshold.SERVICE_INACCESSIBLE:
                    returnError("A service inaccessible threshold already exists");
                default:
                    returnError("A threshold with the specified response time already exists");
            }
        }

        // finally, build up our threshold
        this.threshold = new Threshold( thresholdName,
                                        thResponseTime,
                                        thLabel,
                                        thColor,
                                        thActionType,
                                        thTriggerTarget,
                                        thSleepAfterTrigger,
                                        thEmailAddress,
                                        thEmailSubject,
                                        thSystemCall );
    }

    /**
     * A delete sends only the two names; add and modify send the Threshold built by
     * configureThreshold.
     */
    public void commitOperation() throws UIBeanException {
        try {
            if(submitAction.equals( addThreshold )) {
                super.cfg.attachThresholdToSampler( this.threshold, this.samplerName );
            }
            else if(submitAction.equals( modifyThreshold )) {
                super.cfg.modifySamplerThreshold( this.threshold, this.samplerName );
            }
            else if(submitAction.equals( deleteThreshold )) {
                super.cfg.detachThresholdFromSampler( this.thresholdName, this.samplerName );
            }
        } catch (RemoteException e) {
            // The message prefers the wrapped cause's message, then the cause's text, then the
            // exception's own text.
            String errorMessage = "The data collection server reported the following error: ";
            if(e.detail != null && e.detail.getMessage() != null) {
                errorMessage = errorMessage + e.detail.getMessage();
            } else if(e.detail != null ) {
                errorMessage = errorMessage + e.detail.toString();
            } else {
                errorMessage = errorMessage + e.toString();
            }
            returnError(errorMessage);
        } catch (Exception e) {
            // Any other exception is also turned into a FAILURE UIBeanException.
            returnError("Unexpected error: " + e.toString());
        }
    }

    /**
     * The request is not read; all input comes through the setters, and unlike the sampler beans a
     * success carries no name.
     */
    public ConfigResult processRequest( HttpServletRequest request ) throws RemoteException {

        // we validate the properties, configure the threshold and commit, as necessary
        try{
            validateProperties();
            configureThreshold();
            commitOperation();
        } catch (UIBeanException e) {
            // Keeps the status from the exception, so an invalid submitAction reports NONE while
            // the other checks report FAILURE.
            return new ConfigResult( e.getStatus(), e.getMessage() );
        } catch (Exception e) {
            return new ConfigResult( ConfigResult.FAILURE, "Unexpected error: " + e.getMessage());
        }
        return new ConfigResult( ConfigResult.SUCCESS, "" );
    }

    private static boolean propertyNotSet(String s) {
        // Null and empty count as unset; a string of spaces counts as set.
        if(s != null && !s.equals("")) { return false; }
        else { return true; }
    }

    /**
     * Always throws; it is declared void, so callers need no return after it.
     */
    private static void returnError(String s) throws UIBeanException {
        throw new UIBeanException(ConfigResult.FAILURE, s);
    }

    private Threshold getThreshold() {
        Threshold threshold = null;
        // Both names are needed to identify a threshold; remote errors are swallowed so a setter
        // never fails.
        if(!propertyNotSet(this.samplerName) && !propertyNotSet(this.thresholdName)) {
            try {
                threshold = getSamplerThreshold(this.samplerName, this.thresholdName);
            } catch (RemoteException e) {
                threshold = null;
            }
        }
        return threshold;
    }

    public static void main(String args[]) {

        // Only constructs the bean and prints messages; no request is processed.
        try {
            ThresholdUIBean ui = new ThresholdUIBean();
            System.out.println("Connected to the DCS");
        } catch ( Exception e ) {
           System.out.println("Caught an exception: " + e);
        }
           System.out.println("Finished");
    }
}
