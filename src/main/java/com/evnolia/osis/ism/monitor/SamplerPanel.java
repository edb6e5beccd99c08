/*
 * Shows one sampler's description, host, port, type and polling interval as a horizontal row of
 * box-layout columns, where caption columns alternate with columns of value labels. The
 * constructor builds every label first and only then calls setSampler, which fills them or blanks
 * them. formatTime turns the polling interval into days, hours, minutes and seconds.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.sampler.Sampler;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SamplerPanel extends JPanel{

    /**
     * Narrow gap between a caption and its value; ws is the wider gap between groups.
     */
    private static final Dimension ss = new Dimension(5,0);
    private static final Dimension ws = new Dimension(12,0);

    private static int HOST_WIDTH = 170;
    private static int PORT_WIDTH = 50;

    /**
     * Unit sizes for formatTime; MS_IN_DAY is 86,400,000, which fits in int arithmetic before
     * widening to long.
     */
    private static long MS_IN_DAY = 1000 * 60 * 60 * 24;
    private static long MS_IN_HOUR = 1000 * 60 * 60;
    private static long MS_IN_MIN = 1000 * 60;
    private static long MS_IN_SEC = 1000;

    private JLabel host, type, port, description, interval;


    public SamplerPanel(Sampler sampler){
	JPanel p2;

	this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

	this.add(Box.createRigidArea(new Dimension(4,0)));

 	p2 = new JPanel();
	p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));

	p2.add(new JLabel("Description:"));
	p2.add(new JLabel("Server Name:"));
	// Alignment 0 keeps the caption rows level with the value rows beside them.
	p2.setAlignmentY(0f);
	this.add(p2);

	this.add(Box.createRigidArea(ss));

 	p2 = new JPanel();
	p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));

	// Now show the description label
 	description = new JLabel();
 	description.setForeground(Color.black);
	description.setAlignmentX(0f);
	p2.add(description);

	// Now show the host name and port
	JPanel hostPortPanel = new JPanel();
	hostPortPanel.setLayout(new BoxLayout(hostPortPanel, BoxLayout.X_AXIS));
 	host = new JLabel();
 	host.setForeground(Color.black);
	host.setAlignmentX(1.0f);

	// The empty label's preferred height sets the row height. Host and port get fixed widths, so
	// the Port caption stays at the same x position whatever text is shown.
	Dimension hr = host.getPreferredSize();
	host.setMinimumSize(new Dimension(HOST_WIDTH,hr.height));
	host.setPreferredSize(new Dimension(HOST_WIDTH,hr.height));
	host.setMaximumSize(new Dimension(HOST_WIDTH,Short.MAX_VALUE));
	hostPortPanel.add(host);

	hostPortPanel.add(Box.createRigidArea(ws));
	hostPortPanel.add(new JLabel("Port:"));
	hostPortPanel.add(Box.createRigidArea(ss));
	port = new JLabel();
	port.setForeground(Color.black);
	port.setMinimumSize(new Dimension(PORT_WIDTH,hr.height));
	port.setPreferredSize(new Dimension(PORT_WIDTH,hr.height));
	port.setMaximumSize(new Dimension(PORT_WIDTH,Short.MAX_VALUE));
	hostPortPanel.add(port);
	hostPortPanel.setAlignmentX(0f);
	p2.add(hostPortPanel);
	
	p2.setAlignmentY(0f);
	this.add(p2);

	this.add(Box.createRigidArea(ws));

 	p2 = new JPanel();
	p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));
	p2.add(new JLabel("Type:"));
	p2.add(new JLabel("Interval:"));
	p2.setAlignmentY(0f);
	this.add(p2);

	this.add(Box.createRigidArea(ss));

 	p2 = new JPanel();
	p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));

 	type = new JLabel();
	type.setForeground(Color.black);
	p2.add(type);
	
	interval = new JLabel();
	interval.setForeground(Color.black);
	p2.add(interval);

	p2.setAlignmentY(0f);
	this.add(p2);

	this.add(Box.createHorizontalGlue());

	// This must run after all five value labels exist, since setSampler writes to each of them.
	this.setSampler(sampler);

    }
    public SamplerPanel(){
	this(null);
    }
    public void setSampler(Sampler sampler){
	// A null sampler, as from the no-argument constructor, clears every value label.
	if(sampler!=null){
	    host.setText(sampler.getHost());
	    type.setText(sampler.getType());
	    port.setText(Integer.toString(sampler.getPort()));
	    description.setText(sampler.getDescription());
	    interval.setText(formatTime(sampler.getPollingFrequency()));
	}
	else{
	    host.setText("");
	    type.setText("");
	    port.setText("");
	    description.setText("");
	    interval.setText("");
	}
    }
    /**
     * Splits ms into whole units by successive division and remainder, drops leading zero units
     * and discards leftover milliseconds. For example, 3,725,000 ms gives "1 hours, 2 min, 5 sec",
     * and 500 ms gives "0 sec".
     */
    private String formatTime(long ms) {
	long days, hours, min, sec;
	String s;
	days = ms / MS_IN_DAY;
	ms = ms % MS_IN_DAY;
	hours = ms / MS_IN_HOUR;
	ms = ms % MS_IN_HOUR;
	min = ms / MS_IN_MIN;
	ms = ms % MS_IN_MIN;
	sec = ms / MS_IN_SEC;
	if(days>0) s = new String(days+" days, "+hours+" hours, "+min+" min, "+sec+" sec");
	else if(hours>0) s = new String(hours+" hours, "+min+" min, "+sec+" sec");
	else if(min>0) s = new String(min+" min, "+sec+" sec");
	else s = new String(sec+" sec");
	return s;
    }
}
