/*
 * Swing table model that keeps one row per agent of the chosen sampler and fills the rows from
 * InfoBus "SampleResult" items. setSamplerInfo selects the sampler, keeps a sorted copy of its
 * thresholds and matches the rows to the sampler's agents. dataItemAvailable keeps only
 * MonitorEvents for that sampler, and _updateRow adds each one to its agent's running totals and
 * fires a single-row update. CustomRenderer reads each row's Entry to draw coloured dots in the
 * Latest and Average columns. The methods that change rows all lock on the model.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.MonitorEvent;
import com.evnolia.osis.ism.dcs.Threshold;
import com.evnolia.osis.ism.sampler.SamplerEvent;
import com.evnolia.osis.ism.util.ColorMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.Vector;

import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusItemAvailableEvent;
import javax.infobus.InfoBusItemRevokedEvent;
import javax.infobus.InfoBusMember;
import javax.infobus.InfoBusMemberSupport;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class TableDataModel extends AbstractTableModel
 implements InfoBusMember, InfoBusDataConsumer {

  /**
   * Null means no sampler is selected; incoming samples are then ignored.
   */
  private SamplerInfo         samplerInfo = null;
  /**
   * Copy of the sampler's thresholds sorted by ascending value, or null when it has none.
   */
  private Threshold[]         thresholds  = null;
  /**
   * Holds one Entry per table row, so a row index is a position in this vector.
   */
  private Vector              data        = new Vector();
  private final String[]      headers     = { "Sampling Host", "Status", "Latest", 
                                              "Average", "Minimum", "Maximum", 
                                              "Kbytes/sec", "Samples" };
  /**
   * Built with a reference to this model so it can read each row's colours.
   */
  private TableCellRenderer   cellrenderer = new CustomRenderer(this);

  private InfoBusMemberSupport ibus_support = null;

  private static boolean DEBUG = false;

  public TableDataModel () {
    // Registering the model as its own property listener lets propertyChange move its consumer
    // registration whenever setInfoBus changes the bus.
    ibus_support = new InfoBusMemberSupport(this);
    ibus_support.addInfoBusPropertyListener(this);
  }

  /**
   * Rows are cleared only when the sampler goes away or its name changes; a sampler with the same
   * name keeps its rows and totals, and _updateTable then adds or drops agents.
   */
  public synchronized void setSamplerInfo (SamplerInfo si) {
    if (DEBUG) System.out.println ("TableDataModel.setSamplerInfo: " + si);

    // if the passed-in sampler is null and we previously
    // were set with a sampler, clear the table
    if (si == null && samplerInfo != null) {
      _removeAllRows();
    }
    // if the passed-in sampler is not null and its name is not
    // the same as the name of our current sampler,
    // clear the entries in our table
    else if (si != null && samplerInfo != null &&
             !samplerInfo.getSampler().getName().
                equals(si.getSampler().getName())) {
      _removeAllRows();
    }

    // set the new sampler
    samplerInfo = si;

    // sampler is not null
    if (samplerInfo != null) {
      if (DEBUG) System.out.println("TableDataModel.setSamplerInfo: " +
                                    "samplerName = " + 
                                    samplerInfo.getSampler().getName());
      // update our thresholds
      _setThresholds(samplerInfo.getThresholds());

      // now update the table to remove and add any rows as needed
      _updateTable();
    }
  }


  public TableCellRenderer getCellRenderer() {
    return cellrenderer;
  }

  public int getColumnCount () {
    return headers.length;
  }

  public int getRowCount () {
    return data.size();
  }

  public String getColumnName (int col) {
    return headers[col];
  }

  public synchronized Object getValueAt (int row, int col) {
    // The column order matches headers; any column outside 0 to 7 throws IllegalArgumentException.
    Entry e = (Entry) data.elementAt (row);

    switch (col) {
      case 0: return e.agent;
      case 1: return e.status;
      case 2: return e.current;
      case 3: return e.average;
      case 4: return e.min;
      case 5: return e.max;
      case 6: return e.kbs;
      case 7: return e.numSamples;
    }

    throw new IllegalArgumentException ();
  }

  public Class getColumnClass (int col) {

    switch (col) {
      case 0: return String.class;
      case 1: return String.class;

      // Columns 2 to 7 report Long, matching the Long fields that getValueAt returns.
      case 2: return Long.class;
      case 3: return Long.class;
      case 4: return Long.class;
      case 5: return Long.class;
      case 6: return Long.class;
      case 7: return Long.class;
    }

    throw new IllegalArgumentException ();
  }

  public void setInfoBus(InfoBus ibus) throws PropertyVetoException {
    ibus_support.setInfoBus(ibus);
  }

  public InfoBus getInfoBus() {
    return ibus_support.getInfoBus();
  }

  public void addInfoBusVetoableListener(VetoableChangeListener vcl) {
    ibus_support.addInfoBusVetoableListener(vcl);
  }

  public void removeInfoBusVetoableListener(VetoableChangeListener vcl) {
    ibus_support.removeInfoBusVetoableListener(vcl);
  }

  public void addInfoBusPropertyListener(PropertyChangeListener pcl) {
    ibus_support.addInfoBusPropertyListener(pcl);
  }

  public void removeInfoBusPropertyListener(PropertyChangeListener pcl) {
    ibus_support.removeInfoBusPropertyListener(pcl);
  }

  public void dataItemAvailable(InfoBusItemAvailableEvent iae) {
    // The field is read once into a local so that a setSamplerInfo(null) on another thread cannot
    // null it between the check and its use.
    SamplerInfo samplerInfo = this.samplerInfo;
    if (samplerInfo == null)
      return;

    if (iae.getDataItemName().equals("SampleResult") ) {
      Object o = iae.requestDataItem(this, null);

      // The item may arrive wrapped in ImmediateAccess; it is unwrapped before the MonitorEvent
      // check.
      if (o instanceof ImmediateAccess) 
        o = ((ImmediateAccess)o).getValueAsObject();

      if (o != null && o instanceof MonitorEvent) {
        MonitorEvent me = (MonitorEvent) o;
        // The event names its sampler, and only events whose sampler equals the current sampler's
        // name reach a row.
        if ( me.getSampler().equals(samplerInfo.getSampler().getName()) )
          _updateRow(me);
      }
    }
  }

  public void dataItemRevoked(InfoBusItemRevokedEvent ev) {
  }

  public void propertyChange (PropertyChangeEvent ev) {
    // Only the "InfoBus" property matters: the model leaves the old bus and joins the new one as a
    // data consumer.
    if ( ev.getPropertyName().equals("InfoBus") ) {
      Object oldval = ev.getOldValue();
      Object newval = ev.getNewValue();
       
      if ( oldval != null && oldval instanceof InfoBus)
        ((InfoBus) oldval).removeDataConsumer(this);

      if ( newval != null && newval instanceof InfoBus)
        ((InfoBus) newval).addDataConsumer(this);

    }
  }


  public void finalize() {
    // Leaves the bus at collection so the bus does not keep calling this consumer.
    InfoBus ibus = getInfoBus();
    if ( ibus != null )
      ibus.removeDataConsumer(this);
  }


  /**
   * This method synchronizes our table with the current agents
   * belonging to our sampler.  If an agent is in our data vector but
   * not in our sampler's list of agents, remove the agent data from 
   * our vector, which will, in turn, remove that agent's row.  If an
   * agent is in our sampler's list of agents, but not in our data vector,
   * then we need to add one.
   */
  private synchronized void _updateTable() {
    if (DEBUG) { 
      System.out.println("TableDataModel._updateTable: " + this);
      System.out.println("TableDataModel._updateTable: samplerInfo = " + 
                          samplerInfo);
    }

    // rowAgents is the same vector as data, so removing from it removes table rows.
    Vector samplerAgents = samplerInfo.getAgents(),
           rowAgents     = data;
    String agent;
    int    size;


    // loop through all of the agents in our table and
    // delete those that are no longer in our sampler list
    // of agents
    for (int i = rowAgents.size() - 1; i >= 0; i--)
      if ( samplerAgents.indexOf( getValueAt(i, 0) ) == -1 ) {
        if (DEBUG) System.out.println("removing row " + i);
        // The loop runs backward so that removing a row does not shift the rows still to be
        // checked.
        rowAgents.removeElementAt(i);
      }

      
    // now loop through the list of sampler agents and 
    // add the ones that are not in our table
    size = data.size();
    // The search covers only the first size rows, which are those left after removal, not rows
    // appended in this loop.
    for (int i = 0; i < samplerAgents.size(); i++) {
      agent = (String) samplerAgents.elementAt(i);
      boolean found = false;
      for (int ii = 0; ii < size && !found; ii++)
        found = agent.equals( getValueAt(ii, 0) );

      if (!found) {
        Entry thisEntry = new Entry(agent);
        if (DEBUG) System.out.println("adding row for " + agent);
        rowAgents.addElement(thisEntry);
      }
    }

    // One data-changed event covers every removal and addition.
    fireTableDataChanged();
  }


  /**
   * Remove all of the rows from the table.
   */
  private synchronized void _removeAllRows() {
    if (DEBUG) System.out.println("TableDataModel._removeAllRows");
    data.removeAllElements();
    fireTableDataChanged();
  }


  /**
   * Updates the first row whose agent matches; an event for an agent with no row changes nothing.
   * Error or inaccessible samples still count, but only set Latest and Kbytes/sec to 0.
   */
  private synchronized void _updateRow (MonitorEvent me) {
    String agent = me.getAgent(); 
    SamplerEvent se = me.getSamplerEvent(); 
    Threshold th = me.getThreshold(); 

    for (int i = 0; i < data.size(); i++) {
      Entry e = (Entry) data.elementAt(i);

      if (! e.agent.equals (agent))
        continue;

      // numSamples counts every sample, while numGoodSamples counts only successful ones and is
      // the average's divisor.
      e.numSamples = new Long (e.numSamples.longValue() + 1);

      if (se.serverReturnedError() || se.serverInaccessible()) {
        e.current = e.kbs = new Long (0);
      } else {
        e.numGoodSamples++;

        long sample = se.getResponseTime();
        long byteCount = se.getByteCount();

        e.responseTotal = e.responseTotal + sample;
        e.byteTotal = e.byteTotal + byteCount;

        e.current = new Long(sample);

        // The average is over good samples only, for example response totals of 250 over 2 good
        // samples give 125.
        long average = Math.round( (double) e.responseTotal/e.numGoodSamples);

        e.average = new Long(average);

        // The average's colour comes from the highest threshold it exceeds, or green when it
        // exceeds none.
        Threshold average_threshold = _getHighestExceededThreshold(average);

        if (average_threshold != null)
          e.avg_color = ColorMap.getColor (average_threshold.getColor());
        else
          e.avg_color = ColorMap.getColor ("Green");

        // A min of 0 is read as unset, so the first good sample always becomes the minimum.
        long max = e.max;
        long min = e.min;

        if (sample > max)
          e.max = e.current;
    
        if ( min == 0 ||  sample < min )
          e.min = e.current;

        double byteSum = e.byteTotal; 
        double timeSum = e.responseTotal;

        // The multiply by 1000 and the divide by 1000 cancel, so kbs is bytes per millisecond
        // rounded: 50000 bytes over 250 ms gives 200.
        double throughput = byteSum/timeSum*1000.0;
        e.kbs = new Long(Math.round (throughput/1000));
      }

      // For the Latest dot, a threshold sent with the event wins, then inaccessible (red), then
      // error (magenta), otherwise green.
      if (th != null) {
        e.curr_color = ColorMap.getColor (th.getColor());
      } else if (se.serverInaccessible()) {
        e.curr_color = ColorMap.getColor ("Red");
      } else if (se.serverReturnedError()) {
        e.curr_color = ColorMap.getColor ("Magenta");
      } else { 
        e.curr_color = ColorMap.getColor ("Green");
      }

      // The status text uses the same order, but the threshold applies only when it has a label.
      if (th != null && th.getLabel() != null) {
        e.status = th.getLabel();
      } else if (se.serverInaccessible()) {
        e.status = "Inaccessible";
      } else if (se.serverReturnedError()) {
        e.status = "Error";
      } else {
        e.status = "Accessible";
      }

      // Only the matched row is repainted, and break stops at the first matching agent.
      fireTableRowsUpdated(i, i);
      break;
    }
  }

  private void _setThresholds (Threshold[] th) {
    Threshold tmp;

    if (th == null) {
      thresholds = null;
      return;
    }

    // The array is cloned so that sorting does not reorder the caller's array; the ascending order
    // is what _getHighestExceededThreshold relies on.
    thresholds = (Threshold[]) th.clone();

    // sort the cloned array
    for (int i = 1; i < thresholds.length; i++)
      for (int ii = 0; ii < thresholds.length - 1; ii++)
        if (thresholds[ii].getValue() > thresholds[ii+1].getValue()) {
          tmp = thresholds[ii];
          thresholds[ii] = thresholds[ii+1];
          thresholds[ii+1] = tmp;
        }
  }


  /**
   * Scans from the largest value down and returns the first one strictly below time: with values
   * 100 and 500, 300 returns 100's threshold, and 500 also returns 100.
   */
  private Threshold _getHighestExceededThreshold (long time) {

    if (thresholds == null)
      return null;

    // negative thresholds end the search
    for ( int i = thresholds.length - 1; i >= 0; i-- ) {

      // Because the array is sorted, reaching a negative value means every remaining one is
      // negative too.
      if (thresholds[i].getValue() < 0)
        return null;

      if (time > thresholds[i].getValue())
        return thresholds[i];
    }

    return null;
  }

  /**
   * Filled circle with a gray outline, coloured from a row's current or average colour.
   */
  class StatusIcon implements Icon {

    private Color color = Color.white;

    public void setColor(Color c) { 
      color = c;
    }

    public int getIconWidth() {
      return 10;
    }

    public int getIconHeight() {
      return 8;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics2D g2 = (Graphics2D) g;
      // The antialias hint is saved and then restored so that later painting on the same Graphics
      // is not changed.
      Object o = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      Ellipse2D.Double oval = new Ellipse2D.Double(x, y, 8, 8);
      g2.setPaint( color );
      g2.fill( oval );
      g2.setPaint( Color.gray );
      g2.draw( oval );
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, o);
    }
  }

  /**
   * Static nested class that reaches the model through outer, whose StatusIcon it needs as an
   * inner instance.
   */
  static class CustomRenderer extends DefaultTableCellRenderer {

    private StatusIcon icon;

    private final TableDataModel outer;

    CustomRenderer(TableDataModel outer) {
      this.outer = outer; 
      // One icon is shared by every cell and recoloured per call, which works because each cell is
      // painted right after it is configured.
      icon = outer.new StatusIcon();
    }

    public Component getTableCellRendererComponent(JTable table,
					      Object value,
					      boolean isSelected,
					      boolean hasFocus,
					      int row, int col) {

      // The row is used directly as an index into the model's data, so it relies on view rows
      // matching model rows.
      JLabel rendered = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
					                      hasFocus, row, col);

      // the column with the latest values
      // set the correct color and label in the column with the
      //  color indicator column
      Entry entry = (Entry) outer.data.elementAt(row);
      Color color = null;

      if (col == 2) {
        color = entry.curr_color;
      } 

      // the column with the average values
      // set the correct color and label in the column with the
      //  color indicator column
      else if (col == 3) {

        color = entry.avg_color;
      }

      if (color != null) {
        icon.setColor(color);
        rendered.setIcon(icon);
      }
      else { // columns without a color indicator
        // The icon must be cleared because the same label is reused for every cell.
        rendered.setIcon(null);
      }

      // The text sits left of the dot and the whole cell is right-aligned.
      rendered.setHorizontalTextPosition(SwingConstants.LEFT);
      rendered.setHorizontalAlignment(SwingConstants.RIGHT);

      return rendered;
    }
  }

  /**
   * The Long fields are the shown cell values; numGoodSamples, responseTotal and byteTotal are the
   * running totals behind Average and Kbytes/sec.
   */
  private class Entry {

    protected String agent = null;
    protected String status = new String();
    protected Long current = new Long(0);
    protected Long average = new Long(0);
    protected Long min = new Long(0);
    protected Long max = new Long(0);
    protected Long kbs = new Long(0);
    protected Long numSamples = new Long(0);
    protected Color curr_color = null;
    protected Color avg_color = null;
    
    protected long numGoodSamples = 0;
    protected long responseTotal = 0;
    protected long byteTotal = 0;

    public Entry(String agent) {
      this.agent = agent;
    }
  }
}
