/*
 * Hosts the monitor view in an applet: the URL uses the page's host and the port parameter, and
 * mpw and cpw pass straight to the view.
 */
package com.evnolia.osis.ism.monitor;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class MonitorApplet extends JApplet {

	private MonitorView view = null;
	
	public void init() {

		super.init();

		String monitorURL = "//" + getDocumentBase().getHost() + ":" + 
			getParameter("port") + "/com.evnolia.osis.ism.DCS";

		String mpw = getParameter("mpw");
		String cpw = getParameter("cpw");
		
		String whichview = getParameter("view");
	
		setVisible(true);
		
		try {
			// Only a view parameter equal to summary, ignoring case, picks SummaryView. If
			// construction fails, view stays null and start and stop do nothing.
			if (whichview != null && whichview.equalsIgnoreCase("summary")) {
				view = new SummaryView( getContentPane(), monitorURL, mpw, cpw);
			}
			else {
				String samplerName = getParameter("sampler.name");
				view = new SamplerView( getContentPane(), monitorURL, mpw, cpw, samplerName);
			}
		}
		catch (Exception e) {
		JOptionPane.showMessageDialog(this, e.getMessage(), "Internet Monitor: Error",
							JOptionPane.ERROR_MESSAGE);
		}
	
	}

	public void start() {
		if (view != null)
			view.start();
	}

	public void stop() {
		if (view != null)
			view.stop();
	}
	
}
