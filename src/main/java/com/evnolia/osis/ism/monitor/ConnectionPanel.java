/*
 * Shows a two-column panel with "Server:" and "Status:" captions on the left and their values on
 * the right. The server value is cut down to host:port when the address parses as a URL. setStatus
 * switches the status text and colour between connected and not connected.
 */
package com.evnolia.osis.ism.monitor;

import java.awt.Color;
import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectionPanel extends JPanel
{
    private JLabel status;

    public ConnectionPanel(String address) {
	setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

	String server = address;
	try {
	    // Prefixing "http:" lets an RMI-style address parse, so "//alpha:1098/svc" shows as
	    // "alpha:1098"; if it does not parse, the raw address is shown.
	    URL url = new URL("http:"+address);
	    server = url.getHost()+":"+url.getPort();
	} catch (MalformedURLException me) {
	    // we assume address is just a hostname
	}

	JPanel textPanel = new JPanel();
	textPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
	textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
	textPanel.add(new JLabel("Server:"));
	textPanel.add(new JLabel("Status:"));

	add(textPanel);
	add(Box.createRigidArea(new Dimension(5,0)));

	JPanel dataPanel = new JPanel();
	dataPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);
	dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));

	JLabel serverLabel = new JLabel(server);
	
	serverLabel.setForeground(Color.black);

	dataPanel.add(serverLabel);
	// The status label stays blank until setStatus is first called.
	status = new JLabel();
	dataPanel.add(status);
	
	add(dataPanel);
	
    }

    public void setStatus(boolean connected) {
	if (connected) {
	    status.setForeground(Color.black);
	    status.setText("Connected");
	} else {
	    status.setForeground(Color.red);
	    status.setText("Not connected");
	}
    }
}
