package com.evnolia.osis.ism.config;

import com.evnolia.osis.ism.dcs.MonitorProperties;
import com.evnolia.osis.ism.util.ClassServlet;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.startup.Tomcat;

/**
 * The admin web server: embedded Tomcat serving the pages of the web
 * administration (com.evnolia.osis.ism.adminWebapp, default src/main/webapp)
 * on the admin port (com.evnolia.osis.ism.adminPort, default 8086), and the
 * RMI codebase and applet classes under /class/. Tomcat works in catalina.base
 * (default tomcat.PORT in the current directory).
 */
public class AdminServer {

  public static void main(String[] args) throws Exception {
    MonitorProperties.getMonitorProperties();

    Tomcat tomcat = new Tomcat();
    tomcat.setPort(Integer.parseInt(System.getProperty("com.evnolia.osis.ism.adminPort", "8086")));
    tomcat.getConnector();

    Context context = tomcat.addWebapp("",
      new File(System.getProperty("com.evnolia.osis.ism.adminWebapp", "src/main/webapp")).getAbsolutePath());
    Wrapper classes = Tomcat.addServlet(context, "class", new ClassServlet());
    classes.addInitParameter("codebasePrefix", "/class/");
    context.addServletMappingDecoded("/class/*", "class");

    tomcat.start();
    tomcat.getServer().await();
  }
}
