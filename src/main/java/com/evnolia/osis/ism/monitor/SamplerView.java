/*
 * Shows one sampler at a time, picked from a combo box, as a header row with host, port and
 * polling interval above a vertical split of a chart and a table. updateView refills the combo
 * from a table of SamplerInfo values, keeping the previously shown sampler selected when it is
 * still present. Selecting an item fires the item listener, which records the name and calls
 * _updateView. The first _updateView builds the models, chart and table and swaps out the splash
 * panel. Later calls only push the new SamplerInfo into the existing models and header.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.sampler.Sampler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

import javax.infobus.InfoBus;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SamplerView extends MonitorView {

	/**
	 * Name of the sampler to keep selected across refreshes; updateView looks it up as a key of
	 * the incoming table, so it must match how that table is keyed.
	 */
	private String 	samplerName = null;
	private JPanel 		mainPanel = null;	
	private SamplerChart	chart = null;
	/**
	 * Created together with tableModel in the first _updateView, so a non-null tableModel means
	 * this one is also set.
	 */
	private ChartModel		chartModel = null;
	private SamplerTable		table = null;
	private TableDataModel	tableModel = null;
	private ThresholdModel		thresholdModel = null;
	private SamplerPanel			samplerPanel = null;
	private JSplitPane			spane = null;
	private JComboBox samplerCombo;
	private JPanel toolbar;
	
	private static boolean DEBUG	= false;
	
	/**
	 * When the base class leaves server null, the constructor returns before any component exists,
	 * including the combo box.
	 */
	public SamplerView(Container parent, String server, String monitorpw, String configpw, String samplername) throws Exception 
	{
		super (parent, server, monitorpw, configpw);
		samplerName = samplername;
		
		if (super.server == null)
			return;
		
		super.statusLabel.setText("Creating view...");
		
		mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, 
						  BoxLayout.Y_AXIS));
		
		// toolbar
		JPanel tb = new JPanel();
		tb.setLayout(new FlowLayout(FlowLayout.LEFT));
		tb.add(new JLabel("Sampler: "));

		samplerCombo = new JComboBox();
		samplerCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events matter; the DESELECTED event for the previous item is
				// ignored, so each change triggers one refresh.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					SamplerInfo sinfo = (SamplerInfo)e.getItem();
					if (SamplerView.DEBUG)
						System.out.println("SamplerView.itemStateChanged: sinfo = "+sinfo);
					if (sinfo != null) {
						samplerName = sinfo.getSampler().getName();
						_updateView(sinfo);
					}
				}
			}
		});
		samplerCombo.setRenderer(new SamplerComboRenderer());

		// The combo box is placed inside the header panel; the header only appears once
		// _updateView adds it to the NORTH of the view.
		samplerPanel = new SamplerPanel(this, samplerCombo);

		((BorderLayout)super.getLayout()).setVgap(6);
	}
	

	/**
	 * Before the first _updateView no models exist, so only the base class receives the bus;
	 * _updateView later reads it back through getInfoBus when it builds the models.
	 */
	public void setInfoBus(InfoBus b) throws PropertyVetoException
	{
		if (tableModel != null) {
			tableModel.setInfoBus(b);
			chartModel.setInfoBus(b);
		}
		super.setInfoBus(b);
	}

	/**
	 * Emptying the combo clears its selection, so the later setSelectedItem is seen as a change
	 * and the item listener runs _updateView even when the same sampler is selected again.
	 */
	protected synchronized void updateView(Hashtable mlist) {

		if (DEBUG)
			System.out.println("SamplerView.updateView: monitorList = "+mlist);

		// remove the old items
		samplerCombo.removeAllItems();

		if (mlist != null) {
			samplerCombo.setEnabled(true);
			ArrayList l = new ArrayList(mlist.values());
			// Sorting requires the values to be mutually comparable; the combo then lists them in
			// that order.
			Collections.sort(l);
			Iterator i = l.iterator();
			int index = 0;
			while(i.hasNext()) {
				Object o = i.next();
				if (DEBUG)
					System.out.println("Adding combobox item "+o+" at "+index);
				// Inserting at an index that grows by one is the same as appending, so the combo
				// order matches the sorted list.
				samplerCombo.insertItemAt(o, index++);
			}
			SamplerInfo selected = null;
			if (samplerName != null)
				selected = (SamplerInfo)mlist.get(samplerName);
			// Falls back to the first sorted entry when no name is remembered or that sampler has
			// vanished; for example, with samplers A and B left and C remembered, A is shown.
			if (selected == null && !l.isEmpty())
				selected = (SamplerInfo)l.get(0);
			if (selected != null)
				samplerCombo.setSelectedItem(selected);
		} else {
			// With no list at all the combo is disabled and the view is cleared; if nothing has
			// been built yet, the form is still built, with empty models.
			samplerCombo.setEnabled(false);
			_updateView(null);
		}
	}

	private synchronized void _updateView(SamplerInfo sampler) {
		if (DEBUG)
			System.out.println("SamplerView._updateView: sinfo = "+sampler);
		// tableModel serves as the flag that the form is already built, so the widgets are created
		// only once and later calls just swap data.
		if (tableModel != null) { // if the view has already been initialized
			tableModel.setSamplerInfo(sampler);
			chartModel.setSamplerInfo(sampler);
			thresholdModel.setThresholds(sampler != null ?
						     sampler.getThresholds() : null);
			samplerPanel.setSampler(sampler != null ?
				   sampler.getSampler() : null);
		} else { // costruct the form only one time

			tableModel = new TableDataModel();
			tableModel.setSamplerInfo(sampler);
			chartModel = new ChartModel();
			chartModel.setSamplerInfo(sampler);	
			// A veto leaves the models without a bus; the form is still built.
			try {
				tableModel.setInfoBus(super.getInfoBus());
				chartModel.setInfoBus(super.getInfoBus());
			} catch (PropertyVetoException e) { }

			thresholdModel = new ThresholdModel(0.0, 80.0);
			thresholdModel.setThresholds(sampler != null ?
						     sampler.getThresholds() : null);

			chart = new SamplerChart(chartModel, thresholdModel);
			table = new SamplerTable(tableModel);
			samplerPanel.setSampler(sampler != null ? 
				   sampler.getSampler() : null);
			
			// These minimums bound the divider: the chart keeps at least 150 pixels of height and
			// the table at least 60.
			chart.setMinimumSize(new Dimension(0, 150));
			table.setMinimumSize(new Dimension(0, 60));
			spane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, chart, table);
			spane.setOneTouchExpandable(true);
			mainPanel.add(spane);

			// The view is hidden while the splash panel is swapped for the real content, then laid
			// out once with validate.
			invalidate();
			setVisible(false);
			remove(super.splashPanel);
			add(mainPanel, BorderLayout.CENTER);
			add(samplerPanel, BorderLayout.NORTH);
			validate();

			// somewhere in the middle
			spane.setDividerLocation(.8);
			setVisible(true);
		}
	}


	/**
	 * Reuses the default label for colours and borders and replaces its text with the sampler type
	 * and description. A null value, as when the combo is empty, renders blank. Every item must be
	 * a SamplerInfo, or the cast fails.
	 */
	static class SamplerComboRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value == null) {
				label.setText("");
			} else {
				Sampler s = ((SamplerInfo)value).getSampler();
				label.setText(s.getType()+" - "+s.getDescription());
			}
				
			return label;
		}
	}


	/**
	 * Header with a column of captions on the left and, on the right, the sampler combo above a
	 * row of host, port and interval values.
	 */
	private static class SamplerPanel extends JPanel {

		private final SamplerView view;
		private final Dimension ws;
		private final int HOST_WIDTH, PORT_WIDTH;
		private long
			MS_IN_DAY	= 24*3600*1000,
			MS_IN_HOUR	= 3600*1000,
			MS_IN_MIN	= 60*1000,
			MS_IN_SEC	= 1000;

		private JLabel host, port, interval;

		private SamplerPanel(SamplerView view, JComponent samplerCombo) {
			this.view = view;
			// Horizontal spacer width, in pixels, placed between the items of the
			// host/port/interval row.
			ws = new Dimension(12, 0);
			HOST_WIDTH = 170;
			PORT_WIDTH = 50;
			setLayout(new BorderLayout(12, 0));

			JPanel p = new JPanel(new GridLayout(0, 1));
			p.add(new JLabel("Sampler:"));
			p.add(new JLabel("Server:"));

			add(p, BorderLayout.WEST);

			p = new JPanel(new GridLayout(0, 1));
			JPanel tmp;

			tmp = new JPanel(new BorderLayout());
			tmp.add(samplerCombo, BorderLayout.WEST);
			tmp.setAlignmentX(Component.LEFT_ALIGNMENT);
			p.add(tmp);

			JPanel p1 = new JPanel();
			p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));

			host = new JLabel();
			host.setForeground(Color.black);
			p1.add(host);
			p1.add(Box.createRigidArea(ws));

			p1.add(new JLabel("Port:"));
			p1.add(Box.createRigidArea(ws));

			port = new JLabel();
			port.setForeground(Color.black);
			p1.add(port);
			p1.add(Box.createRigidArea(ws));

			p1.add(new JLabel("Interval:"));
			p1.add(Box.createRigidArea(ws));

			interval = new JLabel();
			interval.setForeground(Color.black);
			p1.add(interval);
			p1.add(Box.createHorizontalGlue());

			// Host and port get fixed widths, taking their height from the empty label's preferred
			// size, so the row does not shift when their text changes length.
			Dimension d = host.getPreferredSize();
			host.setMinimumSize(new Dimension(HOST_WIDTH, d.height));
			host.setPreferredSize(new Dimension(HOST_WIDTH, d.height));
			host.setMaximumSize(new Dimension(HOST_WIDTH, Short.MAX_VALUE));

			d = port.getPreferredSize();
			port.setMinimumSize(new Dimension(PORT_WIDTH, d.height));
			port.setPreferredSize(new Dimension(PORT_WIDTH, d.height));
			port.setMaximumSize(new Dimension(PORT_WIDTH, Short.MAX_VALUE));

			p1.setAlignmentX(Component.LEFT_ALIGNMENT);
			p.add(p1);

			add(p, BorderLayout.CENTER);
		}

		/**
		 * A null sampler blanks all three values, which is how a cleared view is shown.
		 */
		private void setSampler(Sampler s) {
			if (s != null) {
				host.setText(s.getHost());
				port.setText(Integer.toString(s.getPort()));
				interval.setText(formatTime(s.getPollingFrequency()));
			} else {
				host.setText("");
				port.setText("");
				interval.setText("");
			}
		}

		/**
		 * Splits the milliseconds into days, hours, minutes and seconds and drops leading zero
		 * units but not inner ones. 90061000 gives "1 day, 1 hour, 1 min, 1 sec", 3600000 gives "1
		 * hour, 0 min, 0 sec" and 5000 gives "5 sec". Leftover milliseconds are dropped, so 1500
		 * gives "1 sec".
		 */
		private String formatTime(long millis) {
			long		d=0, h=0, m=0, s=0;
			String	tmp;

			d	= millis/MS_IN_DAY;
			millis = millis%MS_IN_DAY;
			h	= millis/MS_IN_HOUR;
			millis = millis%MS_IN_HOUR;
			m	= millis/MS_IN_MIN;
			s	= (millis%MS_IN_MIN)/MS_IN_SEC;

			if (d > 0) {
				tmp = new String(d + (d > 1 ? " days, " : " day, ") +
									  h + (h > 1 ? " hours, " : " hour, ") +
									  m + " min, " +
									  s + " sec");
			} else if(h > 0) {
				tmp = new String(h + (h > 1 ? " hours, " : " hour, ") +
									  m + " min, " +
									  s + " sec");
			} else if(m > 0) {
				tmp = new String(m + " min, " +
									  s + " sec");
			} else {
				tmp = new String(s + " sec");
			}

			return tmp;
		}
	}
}
