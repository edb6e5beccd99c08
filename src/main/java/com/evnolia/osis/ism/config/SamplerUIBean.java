package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.sampler.Sampler;

import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 *  Javabean used to configure a remote sampler
 */
public class SamplerUIBean extends UIBean {
    /* Timeout types */
    protected static final int INVALID_TIMEOUT = 0;
    protected static final int DEFAULT_TIMEOUT = 1;
    protected static final int CUSTOM_TIMEOUT  = 2;

    /* Units of timeout */
    protected static final int TIMEOUT_SECONDS = 1;
    protected static final int TIMEOUT_MINUTES = 2;

    /* Actions allowed */
    protected static final String addSampler = "addSampler";
    protected static final String modifySampler = "modifySampler";
    protected static final String deleteSampler = "deleteSampler";

    protected String agentName   = "";
    protected String samplerName = "";
    protected String samplerType = "";
    protected String userName    = "";
    protected String password    = "";
    protected String description = "";
    protected String intervalUnits = "minutes";
    protected String interval    = "10" ;
    protected String host        = "";
    protected int    port        = -1;
    protected int    timeoutType = DEFAULT_TIMEOUT;
    protected int    timeoutUnits = TIMEOUT_SECONDS;
    protected int    timeoutValue = 30;

    protected Sampler currentSampler;
    protected Vector agentNames;
    protected int frequency;

    /**
     *  Set the sampler name, and if the name is for an existing sampler,
     *    retrieve all that sampler's information
     */
    public void setSamplerName(String samplerName) {
        this.samplerName = samplerName;
        // if there is an existing sampler, we want to populate the bean accordingly
        //   (so for a modify or delete, data will be initialized)
        try {
            if(samplerName != null && ! samplerName.equals("")) {
                currentSampler = getSampler(this.samplerName);
            }
        } catch (RemoteException e) {
            // ignored; a missing sampler is reported during validation
        }
    }

    /**
     *  Sets the agent(s), comma delimited
     */
    public void setAgentName( String agentName ) { this.agentName = agentName; }

    /**
     *  Sets the sampler type
     */
    public void setSamplerType(String samplerType) { this.samplerType = samplerType; }

    /**
     *  Sets the sampler description
     */
    public void setDescription(String description) { this.description = description; }

    /**
     *  Sets the interval between samples
     */
    public void setInterval(String interval) { this.interval = interval; }

    /**
     *  Sets the units of the interval between samples (seconds, minutes, hours)
     */
    public void setIntervalUnits(String intervalUnits) { this.intervalUnits = intervalUnits; }

    /**
     *  Set the hostname for the sampler
     */
    public void setHost(String host) { this.host = host; }

    /**
     *  Sets the sampler user name
     */
    public void setUserName(String userName) { this.userName = userName; }

    /**
     *  Sets the sampler password
     */
    public void setPassword(String password) { this.password = password; }

    /**
     *  Set the port number, as a string, and convert it to an integer
     */
    public void setPort(String s) {
        try {
            this.port = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            this.port = -1;
        }
    }

    /**
     *  Set the timeout value, as a string, convert to an integer
     */
    public void setTimeoutValue(String s) {
        try {
            timeoutValue = Integer.parseInt(s);
        } catch(NumberFormatException e) {
            timeoutValue = 30;
        }
    }

    /**
     *  Set the timeout type, and convert to either having default or custom timeout
     */
    public void setTimeoutType(String s) {
        if(s == null || s.equals("")) {
            timeoutType = INVALID_TIMEOUT;
        } else if( s.equalsIgnoreCase("defaultTimeout") ) {
            timeoutType = DEFAULT_TIMEOUT;
        } else if( s.equalsIgnoreCase("customTimeout")) {
            timeoutType = CUSTOM_TIMEOUT;
        } else {
            timeoutType = INVALID_TIMEOUT;
        }
    }

    /**
     *  Sets the timeout units (seconds, minutes)
     */
    public void setTimeoutUnits(String s) {
        if( s == null || s.equals("")) {
            timeoutUnits = INVALID_TIMEOUT;
        } else if(s.equalsIgnoreCase("seconds")) {
            timeoutUnits = TIMEOUT_SECONDS;
        } else if(s.equalsIgnoreCase("minutes")) {
            timeoutUnits = TIMEOUT_MINUTES;
        } else {
            timeoutUnits = INVALID_TIMEOUT;
        }
    }

    /* getter methods */

    /**
     *  Returns the current value for agentName.
     */
    public String getAgentName() { return agentName; }

    /**
     *  Returns samplerName
     */
    public String getSamplerName() { return samplerName; }

    /**
     *  Returns samplerType
     */
    public String getSamplerType() { return samplerType; }

    /**
     *  Return the sampler's description
     */
    public String getDescription() {
        String s = description;
        if(currentSampler != null) {
            s = currentSampler.getDescription();
        }
        return s;
    }

    /**
     *  The interval between samples
     */
    public String getInterval() {
        String s = interval;
        if(currentSampler != null) {
            s = Integer.toString(computeIntervalNumber(currentSampler.getPollingFrequency()));
        }
        return s;
    }

    /**
     *  The units of the sampling interval (hours, minutes, days etc)
     */
    public String getIntervalUnits() {
        String s = intervalUnits;
        if(currentSampler != null) {
            s = computeIntervalUnits(currentSampler.getPollingFrequency());
        }
        return s;
    }

    /**
     *  DNS name of the sampler
     */
    public String getHost() {
        String s = host;
        if(currentSampler != null) {
            s = currentSampler.getHost();
        }
        return s;
    }

    /**
     *  Username for remote sampler access
     */
    public String getUserName() {
        String s = userName;
        if(currentSampler != null) {
            s = currentSampler.getUserName();
        }
        return s;
    }

    /**
     *  Password for remote sampler account
     */
    public String getPassword() {
        String s = password;
        if(currentSampler != null) {
            s = currentSampler.getPassword();
        }
        return s;
    }

    /**
     *  Remote port number for sampler
     */
    public String getPort() {
        String s = ""; int x;
        x = port;
        if(currentSampler != null) {
            x = currentSampler.getPort();
        }
        if(x >= 0) {
            s = Integer.toString(x);
        } else {
            s = "";
        }
        return s;
    }

    /**
     *  Timeout value for sampler
     */
    public String getTimeoutValue() {
        String s;
        int x = timeoutValue;
        if(currentSampler != null) {
            x = currentSampler.getTimeout();
            if(x%60 == 0) {
                x = x/60;
            }
        }
        s = Integer.toString(x);
        return s;
    }

    /**
     *  Timeout units, minutes/seconds
     */
    public String getTimeoutUnits() {
        String s;
        int t = timeoutUnits;
        if(currentSampler != null) {
            if(currentSampler.getTimeout()%60 == 0) {
                t = TIMEOUT_MINUTES;
            }
        }
        if(t == TIMEOUT_SECONDS) {
                s = "seconds";
            } else {
                s = "minutes";
        }
        return s;
    }

    /**
     *  Kind of timeout - default timeout or custom
     */
    public String getTimeoutType() {
        String s;
        int t = timeoutType;
        if(currentSampler != null) {
            t = (currentSampler.getUseDefaultTimeout()) ? DEFAULT_TIMEOUT : CUSTOM_TIMEOUT;
        }
        if(t == DEFAULT_TIMEOUT) {
            s = "default";
        } else {
            s = "custom";
        }
        return s;
    }

    /**
     *    Returns the current sampler that we are working on
     */
    public Sampler getCurrentSampler() { return currentSampler; }

    /**
     *  Function that validates all properties
     */
    public void validateProperties() throws UIBeanException {
        super.validateProperties();

        if(!submitAction.equals( addSampler ) &&
           !submitAction.equals( modifySampler ) &&
           !submitAction.equals( deleteSampler )) {
            throw new UIBeanException(ConfigResult.NONE, "submitAction property not set to valid value");
        }

        // verify that if modifying or deleting, we have a valid sampler
        if(submitAction.equals( modifySampler ) || submitAction.equals( deleteSampler )) {
            if(samplerName == null || samplerName.equals("")) {
                throw new UIBeanException(ConfigResult.FAILURE, "The samplerName property must be set");
            }
            if(currentSampler == null) {
                throw new UIBeanException(ConfigResult.FAILURE, "The specified sampler does not exist");
            }
        }

        // only need to do rest of validation for add and modify
        if(submitAction.equals( addSampler ) || submitAction.equals( modifySampler ) ) {

            // check the sampler host
            if(host == null || host.equals("")) {
               throw new UIBeanException(ConfigResult.FAILURE, "A valid host must be specified");
            }

            // check port number
            if(port < 0) {
                throw new UIBeanException(ConfigResult.FAILURE, "A valid port must be specified");
            }
            // check timeout units
            if(timeoutUnits != TIMEOUT_SECONDS && timeoutUnits != TIMEOUT_MINUTES) {
               throw new UIBeanException(ConfigResult.FAILURE, "Must specify \"seconds\" or \"minutes\" for the timeout units");
            }

            // now check for valid timeout type
            if(timeoutType != DEFAULT_TIMEOUT && timeoutType != CUSTOM_TIMEOUT) {
                throw new UIBeanException(ConfigResult.FAILURE, "Must specify \"defaultTimeout\" or \"customTimeout\" for the timeout type");
            }

            // verify frequency setting
            try{
                frequency = -1;
                if(interval != null) {
                    frequency = (int) Long.parseLong(interval);

                    if(intervalUnits.equals("seconds")) {
                        frequency *= SECOND;
                    } else if (intervalUnits.equals("minutes")) {
                        frequency *= MINUTE;
                    } else if (intervalUnits.equals("hours")) {
                        frequency *= HOUR;
                    }
                }
            } catch(NumberFormatException e) {
                frequency = -1;
            }
            if(this.frequency <= 0) {
                throw new UIBeanException(ConfigResult.FAILURE, "Invalid sampling interval");
            }
        }
    }

    /**
     *  configures the sampler with all properties of this bean.
     */
    public void configureSampler(Sampler currentSampler) throws UIBeanException {

        // validate the action
        if(!submitAction.equals( addSampler ) &&
           !submitAction.equals( modifySampler ) &&
           !submitAction.equals( deleteSampler ) ) {
            throw new UIBeanException(ConfigResult.NONE, "submitAction property not set to addSampler or modifySampler or deleteSampler");
        }

        // if we are deleting, return
        if(submitAction.equals( deleteSampler ) ) {
            return;
        }

        // make the given sampler the current sampler
        this.currentSampler = currentSampler;

        // set values
        // if add, no name is needed since the data collection server gives us one
        if(submitAction.equals( addSampler ) ) {
            this.samplerName = null;
        } else {
            currentSampler.setName(this.samplerName);
        }

        // set values
        currentSampler.setUserName(userName);
        currentSampler.setPassword(password);
        currentSampler.setPollingFrequency(frequency);
        currentSampler.setHost(host);

        // get a default description if one wasn't set
        if(description == null || description.equals("")) {
            description = samplerType + " on " + host;
        }

        // set description
        currentSampler.setDescription(description);

        // set port number if valid
        if(this.port >= 0) {
            currentSampler.setPort(this.port);
        }

        // normalize the timeout value to seconds
        if(timeoutUnits == TIMEOUT_MINUTES) {
            timeoutValue = timeoutValue*60;
        }

        // set the timeout properties
        if(timeoutType == DEFAULT_TIMEOUT) {
            currentSampler.setUseDefaultTimeout(true);
        } else {
            currentSampler.setUseDefaultTimeout(false);
            currentSampler.setTimeout(timeoutValue);
        }

        /* parse out agent names */
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(agentName, ",");
        agentNames = new Vector( tokenizer.countTokens() );
        while(tokenizer.hasMoreTokens()) {
            String sNext = tokenizer.nextToken();
            agentNames.addElement( sNext );
        }
    }

    /**
     *  Creates a new sampler or modifies existing sampler
     */
    public void commitOperation() throws UIBeanException {

        String responseMessage = null;

        try {

            if(submitAction.equals( addSampler ) ) {
                this.samplerName = cfg.addSampler( currentSampler, agentNames );
                responseMessage = "Sampler created successfully.";
            } else if(submitAction.equals( modifySampler )) {
                cfg.modifySampler( currentSampler, agentNames );
                responseMessage = "Sampler modified successfully.";
            } else if(submitAction.equals( deleteSampler )) {
                cfg.deleteSampler( this.samplerName );
                responseMessage = "Sampler deleted successfully.";
            }
        } catch (RemoteException e) {
            String errorMessage = "The data collection server reported the following error: ";
            if(e.detail != null && e.detail.getMessage() != null) {
                errorMessage = errorMessage + e.detail.getMessage();
            } else if(e.detail != null ) {
                errorMessage = errorMessage + e.detail.toString();
            } else {
                errorMessage = errorMessage + e.toString();
            }
            throw new UIBeanException(ConfigResult.FAILURE, errorMessage);
        } catch (Exception e) {
            throw new UIBeanException(ConfigResult.FAILURE, "Unexpected error: " + e.toString());
        }
    }

    /**
     *  This method is invoked from the outside the javabean framework to process
     *    all of the data set, and validate it
     */
    public ConfigResult processRequest( HttpServletRequest request) throws RemoteException {

        // we validate the properties, if it's ok then we commit data
        try{
            validateProperties();
            // the sampler read for samplerName, else a new one of the sampler type's class
            configureSampler(currentSampler != null ? currentSampler
                : (Sampler)Class.forName(getSamplerType(samplerType).getSamplerClass()).newInstance());
            commitOperation();
        } catch(UIBeanException e) {
            return new ConfigResult(e.getStatus(), e.getMessage());
        } catch(Exception e) {
            return new ConfigResult(ConfigResult.FAILURE, "Unexpected error: " + e.getMessage());
        }
        return new ConfigResult(ConfigResult.SUCCESS, "", this.samplerName );
    }

    public static void main(String args[]) {
        UIBean ui = new SamplerUIBean();

        System.out.println("Connected to the DCS");
        System.out.println("Found the following samplers:");

        try {
            Sampler samps[] = ui.getSamplers();
            for(int i = 0; i < samps.length; i++) {
                System.out.println("  "+(i+1)+": "+samps[i].getName()+","+samps[i].getType());
            }
        } catch(Exception e) {
            System.out.println("Hit an exception: " + e);
        }
        System.out.println("all done");
    }
}
