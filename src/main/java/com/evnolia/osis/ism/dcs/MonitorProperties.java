package com.evnolia.osis.ism.dcs;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/** MonitorProperties is a class for setting internal
 *  runtime properties for the monitor, depending on the
 *  .properties file contents.
 */
public class MonitorProperties {
    static private String defaultPropertiesFile = "/usr/internet/monitor/.properties";
    static private String propertiesFileKey = "com.evnolia.osis.ism.propertiesFile";

    public MonitorProperties() {
        getMonitorProperties(null);
    }
    public MonitorProperties(String filename) {
        getMonitorProperties(filename);
    }

    /** getMonitorProperties loads the properties file .../monitor/.properties
     *  and configures some runtime properties for the monitor.
      */
    static public void getMonitorProperties(String filename) {
        if (filename == null) filename = System.getProperty(propertiesFileKey, defaultPropertiesFile);
        Properties globalProps;
        try {
            globalProps = new Properties();
            FileInputStream fis = new FileInputStream(filename);
            try {
                globalProps.load(fis);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            globalProps = null;
        }

        // If globalProps were read successfully, use their properties,
        // otherwise, just start with the system properties we already have
        Properties currentProps = System.getProperties();
        if (globalProps != null) {
            Enumeration en = globalProps.propertyNames();
            while (en.hasMoreElements()) {
                String prop = (String) en.nextElement();
                if (currentProps.getProperty(prop) == null) {
                    currentProps.put(prop, globalProps.getProperty(prop));
                }
            }
        }

        String jdbcDriversProp = "jdbc.drivers";
        if (currentProps.getProperty(jdbcDriversProp) == null) {
            currentProps.put(jdbcDriversProp, "org.postgresql.Driver");
        }

        /* Set the server codebase system property to
           http://<admin server host>:<admin server port>/class/ */
        String codebaseProp = "java.rmi.server.codebase";
        if (currentProps.getProperty(codebaseProp) == null) {
            try {
                String port = currentProps.getProperty("com.evnolia.osis.ism.classPort");
                if (port == null) {
                    port = currentProps.getProperty("com.evnolia.osis.ism.adminPort", "8086");
                }
                currentProps.put(codebaseProp,
                        "http://" +
                        currentProps.getProperty("com.evnolia.osis.ism.adminHost",
                        InetAddress.getLocalHost().getHostName()
                    ) +
                    ":" + port + "/class/");
            } catch (UnknownHostException uhe) {
                // just don't do it if the host is unknown
            }
        }
        System.setProperties(currentProps);
    }

    /** getMonitorProperties() is for convenient
     *  calling without having to supply a file
     *  name.
     */
    static public void getMonitorProperties() {
      getMonitorProperties(null);
    }
}
