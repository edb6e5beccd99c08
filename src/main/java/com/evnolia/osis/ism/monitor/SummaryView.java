/*
 * Shows every sampler at once, stacked in a scrolling panel, each as a header panel above a table
 * bound to its own TableDataModel. updateView reconciles the tables map with each new list, keyed
 * the same way. Entries whose key has gone are removed and their models detached from the bus,
 * existing ones get the new data, and unseen keys get fresh components. The first updateView
 * replaces the splash panel with the scroll pane, and setInfoBus passes the bus on to every
 * current model.
 */
package com.evnolia.osis.ism.monitor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.infobus.InfoBus;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Scrollable;

public class SummaryView extends MonitorView {

	/**
	 * Maps each key of the last list to that sampler's widgets, so later updates and removals can
	 * find them.
	 */
	private Hashtable tables = new Hashtable();

	private SummaryPanel 	summaryPanel = null;
	private JScrollPane	scroll = null;

	private static boolean DEBUG	= false;

	/**
	 * Groups one sampler's widgets so they can be updated together and its container removed in
	 * one step.
	 */
	private class SamplerComponents {
		protected JComponent container;
		protected TableDataModel model;
		protected JTable table;
		protected SamplerPanel panel;
	}

	public SummaryView(Container parent, String server, String monitorpw, String configpw) 
		throws Exception 
	{
		super (parent, server, monitorpw, configpw);

		if (super.server == null)
			return;

		super.statusLabel.setText("Creating view...");	
		summaryPanel = new SummaryPanel(this);
		summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.Y_AXIS));
		summaryPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		((BorderLayout)super.getLayout()).setVgap(6);
	}


	/**
	 * Tracks the viewport width, so tables shrink to fit across, but not its height, so a long
	 * stack scrolls vertically: 1 pixel per unit step and 30 per block step.
	 */
	static class SummaryPanel extends JPanel implements Scrollable {

		private final SummaryView view;

		SummaryPanel(SummaryView view) {
			this.view = view;
		}

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public boolean getScrollableTracksViewportWidth() {
			return true;
		}

		public boolean getScrollableTracksViewportHeight() {
			return false;
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, 
			int direction) {
			return 1;
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, 
				int direction) {
			return 30;
		}
	}


	/**
	 * Each model built so far gets the new bus; models built later read it from getInfoBus.
	 */
	public void setInfoBus(InfoBus b) throws PropertyVetoException {
		Enumeration e = tables.elements();
		while(e.hasMoreElements()) {
			SamplerComponents comps = (SamplerComponents)e.nextElement();
			comps.model.setInfoBus(b);
		}
		super.setInfoBus(b);
	}


	protected void updateView(Hashtable newList) {

		if (DEBUG)
			System.out.println("SummaryView.updateView: monitorList = "+newList);

		// find the dead
		Enumeration e = tables.keys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			// A null list counts as empty, so every sampler's components are removed.
			if (newList == null || !newList.containsKey(key)) {
				summaryPanel.invalidate();
				SamplerComponents comps = (SamplerComponents)tables.get(key);
				tables.remove(key);
				summaryPanel.remove(comps.container);

				try {
					// Detaching the bus from the dropped model stops it from being updated once
					// its table is gone.
					comps.model.setInfoBus(null);
				} catch (PropertyVetoException veto) { }
			}
		}

		// add the new tables, update old ones
		if (newList != null) {
			e = newList.keys();	
			while(e.hasMoreElements()) {
				String key = (String)e.nextElement();
				SamplerInfo sinfo = (SamplerInfo)newList.get(key);

				if (tables.containsKey(key)) {
					SamplerComponents comps = (SamplerComponents)tables.get(key);
					// Existing entries keep their widgets; only the header and the model data
					// change.
					comps.panel.setSampler(sinfo.getSampler());
					comps.model.setSamplerInfo(sinfo);
				} else {
					// if the table is not in the list, add it.
					SamplerComponents comps = new SamplerComponents();
					tables.put(key, comps);

					SamplerPanel p = new SamplerPanel(sinfo.getSampler());
					comps.panel = p;
					p.setAlignmentX(LEFT_ALIGNMENT);

					TableDataModel tmodel = new TableDataModel();
					tmodel.setSamplerInfo(sinfo);
					comps.model = tmodel;
					try {
						tmodel.setInfoBus(super.getInfoBus());
					} catch (PropertyVetoException veto) { }

					JTable table = new JTable(tmodel);
					comps.table = table;

					table.setRowSelectionAllowed(false);
					table.setColumnSelectionAllowed(false);
					table.getTableHeader().setReorderingAllowed(false);

					// Columns 2 and 3 use the model's own renderer, so the model must offer at
					// least four columns.
					table.getColumnModel().getColumn(2).
							setCellRenderer(tmodel.getCellRenderer());
					table.getColumnModel().getColumn(3).
							setCellRenderer(tmodel.getCellRenderer());

					table.setAlignmentX(LEFT_ALIGNMENT);

					comps.container = new JPanel();
					comps.container.setLayout(new BoxLayout(comps.container, BoxLayout.Y_AXIS));
					// The table is not inside a scroll pane, so its header would not appear on its
					// own; it is added to the container explicitly above the table.
					JComponent tHeader = table.getTableHeader();
					tHeader.setAlignmentX(LEFT_ALIGNMENT);
					comps.container.add(comps.panel);
					// Leaves 5 pixels between the header panel and the table, and 11 pixels after
					// the table before the next sampler.
					comps.container.add(Box.createRigidArea(smspace));
					comps.container.add(tHeader);
					comps.container.add(comps.table);
					comps.container.add(Box.createRigidArea(bigspace));

					summaryPanel.add(comps.container);
					summaryPanel.invalidate();
				}	
			}
		}

		if (DEBUG)
			System.out.println("validating summary panel");
		// Lays out the panel once after all removals and additions.
		summaryPanel.validate();

		// Only the first call replaces the splash panel and adds the caption; later calls just
		// revalidate and repaint.
		if (scroll == null) {
			scroll = new JScrollPane(summaryPanel);
			invalidate();
			remove(super.splashPanel);
			add(scroll, BorderLayout.CENTER);
			add(new JLabel("Summary of all samplers"), BorderLayout.NORTH);
		}
		validate();
		this.repaint();
	}

	private static final Dimension bigspace = new Dimension(0, 11);
	private static final Dimension smspace = new Dimension(0, 5);

}
