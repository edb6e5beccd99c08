/*
 * Shows a launch dialog for the monitor client and then starts the chosen view. main checks the
 * Java version, sets a default security policy and an RMI security manager, and passes an optional
 * sampler name to the constructor. The constructor opens a centered frame and asks in a modal
 * dialog for host, port and view kind. It builds an RMI URL from these answers and puts a
 * SummaryView or SamplerView into the frame's content pane. The window listener shares the view
 * field and stops the view before the process exits.
 */
package com.evnolia.osis.ism.monitor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RMISecurityManager;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class Monitor {

    /**
     * Stays null until a view is built near the end of the constructor, which is why the close
     * handler tests it.
     */
    MonitorView view = null;
    
    public Monitor(String samplerName) {

       JFrame firstStartFrame = 
	    new JFrame();
	
	firstStartFrame.setTitle(
	    "Internet Monitor");

	firstStartFrame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
	    	if (view != null) {
	    		view.stop();
	    	}
		System.exit(0);
	    }
	});
	
        // keep the frame within the screen and center it
	Dimension minFrameSize = new Dimension(600, 530);
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	
	// Clamps the 600x530 default to the screen size, and the bounds then center the frame: on a
	// 1024x768 screen x = (1024-600)/2 = 212 and y = (768-530)/2 = 119.
	minFrameSize.height = Math.min(
	    screenSize.height, 
	    minFrameSize.height);

	minFrameSize.width = Math.min(
	    screenSize.width, 
	    minFrameSize.width);

	firstStartFrame.setBounds(
	    (screenSize.width - minFrameSize.width) / 2,
	    (screenSize.height - 	minFrameSize.height) / 2,
	    minFrameSize.width, 
	    minFrameSize.height);

	firstStartFrame.setVisible(true);

	JPanel theUI = new JPanel(new BorderLayout());

	JPanel panel = new JPanel();

	theUI.add(panel, BorderLayout.NORTH);

	// THE GRIDLAYOUT
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c  = new GridBagConstraints();
	// Keeps the constraint's initial zero Insets object, so the port row can return to it after
	// the host row has swapped in a new one.
	Insets insets  = c.insets;
	panel.setLayout(gridbag);

	// Host Name Label
	c.gridx = 0;
	c.gridy = 0;
	c.weightx = 0;
	c.weighty = 0;
	c.anchor = GridBagConstraints.WEST;
	c.insets = new Insets(0, 0, 6, 0);

	JLabel hostLabel = new JLabel("Host Name:");
	gridbag.setConstraints(hostLabel, c);
	panel.add(hostLabel);

	// Host Name TextField
	c.gridx = 1;
	c.weightx = 1;
	c.insets = new Insets(0, 12, 6, 0);

	JTextField hostText = new JTextField(20);
	gridbag.setConstraints(hostText, c);
	panel.add(hostText);

	// Port Label
	c.gridx = 0;
	c.gridy++;
	c.weightx = 0;
	c.insets = insets;

	JLabel portLabel = new JLabel("Port:");
	gridbag.setConstraints(portLabel, c);
	panel.add(portLabel);

	// Port TextField
	c.gridx = 1;
	c.weightx = 1;
	c.insets  = new Insets(0, 12, 0, 0);

	JTextField portText = new JTextField("1098", 20);
	gridbag.setConstraints(portText, c);
	panel.add(portText);

	// Show Radio Button
	c.gridx = 0;
	c.gridy++;
	c.weightx = 0;
	c.insets = new Insets(11, 0, 0, 0);
	c.anchor = GridBagConstraints.NORTHWEST;

	JLabel showLabel = new JLabel("Show:");
	gridbag.setConstraints(showLabel, c);
	panel.add(showLabel);

	c.gridx = 1;
	c.weightx = 1;
	c.anchor=GridBagConstraints.NORTHWEST;
	c.insets = new Insets(11, 12, 0, 0);

	AbstractButton summaryViewSelected = 
	    new JRadioButton("Summary view");

	AbstractButton detailViewSelected = 
	    new JRadioButton("Detail view");

	ButtonGroup group = new ButtonGroup();
	group.add(summaryViewSelected);
	group.add(detailViewSelected);
	summaryViewSelected.setSelected(true);

	JPanel segmentPanel = new JPanel();
	BoxLayout box = 
		new BoxLayout(segmentPanel, BoxLayout.Y_AXIS);
	segmentPanel.setLayout(box);
	segmentPanel.add(summaryViewSelected);
	segmentPanel.add(detailViewSelected);
	gridbag.setConstraints(segmentPanel, c);
	panel.add(segmentPanel);

	// Show option dialog
	Object[] msg = { theUI };
  	Object[] options = {"OK", "Exit"};

	// Blocks until the user answers and returns the index in options: 0 for OK, 1 for Exit, or -1
	// if the dialog is closed, which takes the same path as OK.
	int selection = JOptionPane.showOptionDialog(
	    firstStartFrame, 
	    msg, 
	    "Internet Monitor: Server", 
	    JOptionPane.YES_NO_OPTION, 
	    JOptionPane.PLAIN_MESSAGE, 
	    null, 
	    options, 
	    options[0]);

	String monitorURL = null;

	if (selection == 1) {
		// Exit
		System.exit(0);
	}
	else {
		// With host alpha and the default port, the URL is //alpha:1098/com.evnolia.osis.ism.DCS;
		// both fields are used as typed.
		monitorURL = "//" + hostText.getText() + ":" + 
			portText.getText() + "/com.evnolia.osis.ism.DCS";
	}

	try {
		if (summaryViewSelected.isSelected()) {
			// Both views get two empty strings in the slots where the applet passes its mpw and
			// cpw parameters.
			view = new SummaryView(firstStartFrame.getContentPane(), monitorURL, "", "");
		}
		else {
			view = new SamplerView(firstStartFrame.getContentPane(), monitorURL, "", "",samplerName);
		}
	}
	catch (Exception e) {
		// A failed construction is reported and ends the process with status 1, so view is
		// non-null by the time start is reached.
		JOptionPane.showMessageDialog(firstStartFrame, e.getMessage(), "Internet Monitor: Error",
							JOptionPane.ERROR_MESSAGE);
		System.exit(1);
	}

	view.start();

    }

    public static void main(String[] args) {

    	// Compares strings, not numbers, so a version that sorts before 1.2 lexically, such as
    	// 1.1.8, stops the program.
    	if (System.getProperty("java.version").compareTo("1.2")<0) {
    		System.out.println("Java 1.2 or later required");
    		System.exit(0);
    	}
    	
    	// set up system properties
	String key = "java.security.policy";

	// An explicit policy property wins; otherwise the policy file bundled on the class path is
	// used, and it is set before the RMI security manager is installed.
	if (System.getProperty(key) == null) {
	    System.setProperty(key,
		ClassLoader.getSystemResource(
		    "com/evnolia/osis/ism/monitor/monitor.policy").toString());
	}

	if (System.getSecurityManager() == null) {
		System.setSecurityManager(new RMISecurityManager());
	}
	
    	String samplerName = null;
    	if (args.length > 0) {
    		samplerName = args[0];
    	}

    	// bring up a Launch Monitor dialog
    	new Monitor(samplerName);

    }

}
