/*
 * Bean describing one kind of sampler: its type name and report label, the class names of its
 * sampler, configuration and UI components, its management page, its help URLs, and whether it is
 * enabled. All properties are plain fields set by the full constructor or the setters; the
 * no-argument constructor leaves them null, with enabled true. getReportLabel() derives a label
 * when none has been set, and isDefaultType() checks a name against the built-in sampler types.
 */
package com.evnolia.osis.ism.sampler;

import java.io.Serializable;

/**
 * Encapsulated properties of a sampler type.  This information is used
 * for getting report data, creating and updating visual components.
 */
public class SamplerType implements Serializable
{    
    private String type;
    private String reportLabel = null;
    private String samplerClass;
    private String configClass;
    private String uiBeanClass;
    private String manageJSP;
    private String createHelpURL;
    private String modifyHelpURL;
    /**
     * Defaults to true; only the setter or the full constructor changes it.
     */
    private boolean enabled = true;

    public SamplerType()
    {
        // Empty constructor
    }
    
    public SamplerType(String type,
                       String reportLabel,
                       String samplerClass,
                       String configClass,
                       String uiBeanClass,
                       String manageJSP,
                       String createHelpURL,
                       String modifyHelpURL,
                       boolean enabled)
    {
        this.type = type;
        this.reportLabel = reportLabel;
        this.samplerClass = samplerClass;
        this.configClass = configClass;
        this.uiBeanClass = uiBeanClass;
        this.manageJSP = manageJSP;
        this.createHelpURL = createHelpURL;
        this.modifyHelpURL = modifyHelpURL;
        this.enabled = enabled;
    }
    
    public void setType(String type)
    {
        this.type = type;    
    }

    public void setReportLabel(String reportLabel)
    {
        this.reportLabel = reportLabel;    
    }

    public void setSamplerClass(String samplerClass)
    {
        this.samplerClass = samplerClass;
    }

    public void setConfigClass(String configClass)
    {
        this.configClass = configClass;
    }

    public void setUIBeanClass(String uiBeanClass)
    {
        this.uiBeanClass = uiBeanClass;
    }

    public void setManageJSP(String manageJSP)
    {
        this.manageJSP = manageJSP;
    }

    public void setCreateHelpURL(String createHelpURL)
    {
        this.createHelpURL = createHelpURL;
    }
    
    public void setModifyHelpURL(String modifyHelpURL)
    {
        this.modifyHelpURL = modifyHelpURL;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getType()
    {
        return this.type;    
    }

    /**
     * If the report label has not been set, returns "<sampler-type>
     * servers".
     */
    public String getReportLabel()
    {
        // Null and empty both count as unset; for example, type FTP with no label gives "FTP
        // servers".
        if (reportLabel == null || reportLabel.equals("")) {
            return type + " servers";
        }
        return this.reportLabel;    
    }

    public String getSamplerClass()
    {
        return samplerClass;
    }
    
    public String getConfigClass()
    {
        return configClass;
    }

    public String getUIBeanClass()
    {
        return uiBeanClass;
    }

    public String getManageJSP()
    {
        return manageJSP;
    }

    public String getCreateHelpURL()
    {
        return createHelpURL;
    }

    public String getModifyHelpURL()
    {
        return modifyHelpURL;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    /**
     * Matches ten of the Sampler type constants, exactly and case-sensitively; PING is the one
     * constant not listed. The argument must not be null, because equals is called on it.
     */
    public static boolean isDefaultType(String type)
    {
        return (type.equals(Sampler.HTTP) ||
                type.equals(Sampler.DNS) ||
                type.equals(Sampler.LDAP) ||
                type.equals(Sampler.IMAP) ||
                type.equals(Sampler.POP3) ||
                type.equals(Sampler.SMTP) ||
                type.equals(Sampler.FTP) ||
                type.equals(Sampler.NNTP) ||
                type.equals(Sampler.RADIUS) ||
                type.equals(Sampler.CONNECTION));
    }
}
