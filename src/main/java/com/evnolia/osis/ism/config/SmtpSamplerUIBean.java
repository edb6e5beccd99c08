/*
 * Adds an SMTP recipient address and a filename to the sampler form bean, with defaults of port 25
 * and type SMTP. processRequest validates, configures a new SmtpSampler through the overloaded
 * configureSampler, then commits through the inherited add, modify or delete call, while the
 * getters prefer the values of a sampler loaded by name.
 */
package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.sampler.SmtpSampler;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

/**
 * Configuration bean for UI
 */
public class SmtpSamplerUIBean extends SamplerUIBean {

    protected String address;
    protected String filename;

    public SmtpSamplerUIBean() {
        super();
        setAddress("");
        setFilename("http://");

        /* configure default properties for the sampler */
        setDescription("SMTP Sampler");
        setPort("25");
        setSamplerType("SMTP");
    }

    public void setAddress(String address) { this.address = address; }
    public void setFilename(String filename) { this.filename = filename; }

    public String getAddress() {
        String s = this.address;
        if(this.currentSampler != null) {
            // The cast assumes the sampler loaded by name is an SmtpSampler; any other type throws
            // ClassCastException.
            s = ( (SmtpSampler) this.currentSampler ).getAddress();
                }
        return s;
    }

    public String getFilename() {
        String s = this.filename;
        if(this.currentSampler != null) {
            s = ( (SmtpSampler) this.currentSampler ).getFilename();
        }
        return s;
    }

    public void validateProperties() throws UIBeanException {
        super.validateProperties();
        // Inherited checks run first, so their errors take precedence; the address must be
        // non-null and non-empty.
        if(this.address != null && !this.address.equals("")) return;
        throw new UIBeanException(ConfigResult.FAILURE, "Must specify a valid recipient address");
    }

    /**
     * Overloads rather than overrides the inherited method, since the parameter type differs; the
     * SMTP fields are set after the inherited settings, even on a delete, where the inherited call
     * returns early.
     */
    public void configureSampler( SmtpSampler sampler ) throws UIBeanException {
        super.configureSampler( sampler );
        sampler.setAddress(this.address);
        sampler.setFilename(this.filename);
    }

    public void commitOperation() throws UIBeanException {
        super.commitOperation();
    }

    public ConfigResult processRequest( HttpServletRequest request ) throws RemoteException {

        try {
            validateProperties();
            // A fresh SmtpSampler is used even for a modify, rather than the sampler loaded by
            // name.
            configureSampler(new SmtpSampler());
            commitOperation();
        } catch (UIBeanException e) {
            return new ConfigResult( e.getStatus(), e.getMessage() );
        } catch (Exception e) {
            return new ConfigResult( ConfigResult.FAILURE, "Unexpected error: " + e.getMessage());
        }
        return new ConfigResult( ConfigResult.SUCCESS, "", this.samplerName );
    }

    public static void main(String args[]) {
        try {
            SmtpSamplerUIBean ui = new SmtpSamplerUIBean();
            ui.processRequest(null);
        } catch ( Exception e ) {
           System.out.println("Exception caught: " + e);
        }
    }
}
