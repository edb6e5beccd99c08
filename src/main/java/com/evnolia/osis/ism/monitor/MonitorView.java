/*
 * Abstract Swing panel that connects over RMI to a DataCollectionServer and drives a MonitorImpl.
 * It also watches an InfoBus for a data item named "SamplerMonitorList" and passes that item's
 * Hashtable value to the subclass's updateView on the event thread. The constructor shows a splash
 * label and a status label, looks up the server, gets the monitor and config APIs with the two
 * passwords, and creates the monitor and a MonitorData model. It registers itself for the
 * monitor's "connected" changes and for InfoBus property changes, and registers the model as well.
 * start joins the bus and connects, and stop reverses both steps. While running, a lost connection
 * starts one background thread that retries every 20 seconds.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.ConfigAPI;
import com.evnolia.osis.ism.dcs.DataCollectionServer;
import com.evnolia.osis.ism.dcs.MonitorAPI;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.infobus.DataItem;
import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemChangeManager;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemRevokedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusItemAvailableEvent;
import javax.infobus.InfoBusItemRevokedEvent;
import javax.infobus.InfoBusMember;
import javax.infobus.InfoBusMemberSupport;
import javax.infobus.InfoBusMembershipException;
import javax.infobus.RowsetCursorMovedEvent;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public abstract class MonitorView
    extends JPanel implements PropertyChangeListener, InfoBusMember, InfoBusDataConsumer, DataItemChangeListener {

  DataCollectionServer server;
  MonitorAPI monitorapi;
  ConfigAPI configapi;
  String configpw;
  String monitorpw;
  /**
   * Used as the Naming.lookup name, so it must be in RMI name form, for example
   * "//host:1099/Name"; propertyChange also reuses it to build the status text.
   */
  String serverName = null;
  MonitorImpl monitor = null;
  private MonitorData dataModel = null;
  JLabel statusLabel = null;
  JLabel splashPanel;
  private InfoBusMemberSupport ibmsupport;
  /**
   * Compared by identity in _update to decide whether the change listener must be moved to a new
   * item.
   */
  private DataItem monitorListDI = null;   // last DI we got a value from
  /**
   * Volatile because the reconnect thread reads it on every pass of its loop while start and stop
   * set it on the caller's thread.
   */
  private volatile boolean running = false;    // whether monitor is running
  private Thread reconnectThread = null;   // reconnects after the server was lost
  String ibus_name = null;
  private static boolean DEBUG = false;

  /**
   * The panel is added to place before any connection attempt, so it stays in the container with
   * an error status even when the constructor throws.
   */
  public MonitorView(Container place, String _serverName,
                     String _monitorpw, String _configpw) throws Exception {

    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(6, 6, 5, 5));

    place.add(this);

    serverName = _serverName;
    configpw = _configpw;
    monitorpw = _monitorpw;

    // Compares the version strings character by character: "1.1.8" sorts before "1.2" and prints
    // the warning, while "1.3" and "11" sort after it.
    if (System.getProperty("java.version").compareTo("1.2") < 0) {
      System.out.println("!!!WARNING: Swing must be run with a 1.2 or higher version VM!!!");
    }

    try {
      // On OSF1 the Metal look and feel is used with a UITheme; on other systems the
      // cross-platform look and feel is used. A failure is only logged, and construction goes on.
      if (System.getProperty("os.name").equals("OSF1")) {
        MetalLookAndFeel.setCurrentTheme(new UITheme());
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
      }
      else
        UIManager.setLookAndFeel(
            UIManager.getCrossPlatformLookAndFeelClassName());
    }
    catch (Exception e) {
      System.err.println("Error loading L&F: " + e);
    }

    // this.getClass() is the concrete subclass, so logo.gif is resolved relative to the subclass's
    // package.
    URL url = this.getClass().getResource("logo.gif");
    splashPanel = new JLabel(new ImageIcon(url), SwingConstants.CENTER);
    splashPanel.setText("Internet Monitor");
    splashPanel.setFont(new Font("Dialog", Font.BOLD, 24));
    splashPanel.setVerticalTextPosition(SwingConstants.BOTTOM);
    splashPanel.setHorizontalTextPosition(SwingConstants.CENTER);
    splashPanel.setOpaque(true);
    splashPanel.setBackground(Color.white);
    splashPanel.setForeground(Color.black);
    add(splashPanel, BorderLayout.CENTER);

    statusLabel = new JLabel("Contacting server...");

    statusLabel.setBorder(BorderFactory.createEtchedBorder());
    add(statusLabel, BorderLayout.SOUTH);

    // connect to server and create monitor
    try {
      // The connection must come first, because MonitorImpl needs the server and monitorapi that
      // _connectToServer fills in.
      _connectToServer();
      monitor = new MonitorImpl(server, monitorapi);
      if(DEBUG) System.out.println("MonitorView.init: monitor = "+monitor);
      monitor.addPropertyChangeListener(this);
    }
    catch (MalformedURLException mue) {
      // Each failure sets the status text and then throws a plain Exception that carries only the
      // message text.
      statusLabel.setText("Invalid server name: " + _serverName);
      throw new Exception("Invalid server name: " + _serverName);
    }
    catch (NotBoundException nbe) {
      statusLabel.setText("Server not responding: " + _serverName);
      throw new Exception("Server not responding: " + _serverName);
    }
    catch (RemoteException re) {
      statusLabel.setText("Error connecting to server: " + _serverName);
      throw new Exception("Error connecting to server: "
                                + _serverName);
    }

    // initialize infobus membership support and listeners
    ibmsupport = new InfoBusMemberSupport(this);
    // Registering itself lets propertyChange see the "InfoBus" property when the membership
    // support joins or leaves a bus.
    this.addInfoBusPropertyListener(this);
    if (DEBUG) {
      this.addInfoBusPropertyListener(new InfoBusDebug());
    }

    // create configuration data model and add as listeners
    dataModel = new MonitorData(configapi);
    // The model follows bus changes and receives monitor events; the reconnect thread later gives
    // it a new configapi through setConfigAPI.
    this.addInfoBusPropertyListener(dataModel);
    monitor.addMonitorEventListener(dataModel);

    // The name is tied to the creation time, so a view created at 1000 ms joins the bus ending in
    // ".1000"; two views created in the same millisecond would share a bus.
    ibus_name = new String(
        "com.evnolia.osis.ism.monitor.MonitorView."
        + (System.currentTimeMillis()));
  }

  /**
   * Receives the monitor list Hashtable, or null when there is no usable item; _update always
   * calls it on the event dispatch thread.
   */
  protected abstract void updateView(Hashtable data);

  /**
   * Start monitoring data
   **/
  public void start() {

    // join an InfoBus
    try {
      // The constructor sets ibus_name at its end, so the named bus is used; the else branch lets
      // the support object pick the bus for this member.
      if (ibus_name != null)
        ibmsupport.joinInfoBus(ibus_name);
      else
        ibmsupport.joinInfoBus(this);
    }
    catch (Exception e) {
      // Any failure to join the bus ends the whole JVM with status 1.
      System.exit(1);
    }

    // connect to monitor, if one was created
    if (monitor != null) {
      try {
        // running is set before connect, so a failed first connect can go to _reconnect, whose
        // loop only runs while this flag is true.
        running = true;
        monitor.connect();
      }
      catch (RemoteException re) {
        System.err.println("Unable to connect to: " + serverName);
        _reconnect();
      }
    }
  }

  /**
   * Stop monitoring data
   **/
  public void stop() {

    // Clearing running ends the retry loop at its next check, and the interrupt cuts short its
    // 20-second sleep so that the check comes sooner.
    running = false;
    if (reconnectThread != null)
      reconnectThread.interrupt();
    // disconnect from monitor
    if (monitor != null) {
      try {
        monitor.disconnect();
      }
      catch (RemoteException re) {
        System.err.println("Unable to disconnect from: " + serverName);
      }
    }

    try {
      // A veto or an "already left" error while leaving the bus is ignored, so stop can be called
      // again safely.
      ibmsupport.leaveInfoBus();
    }
    catch (PropertyVetoException pve) {}
    // already left
    catch (InfoBusMembershipException ibme) {}
  }

  /**
   * Bean Events:
   * Listen to the 'InfoBus' and 'connected' properties
   **/
  public void propertyChange(PropertyChangeEvent evt) {
    // One handler serves two sources: "InfoBus" comes from the membership support and "connected"
    // comes from the monitor.
    String propName = evt.getPropertyName();

    if (propName.equals("InfoBus")) {
      Object oldIB, newIB;

      oldIB = evt.getOldValue();
      newIB = evt.getNewValue();
      // Moves the data-consumer registration from the old bus to the new one, so that availability
      // events come only from the current bus.
      if (oldIB != null && oldIB instanceof InfoBus) {

        // Remove bean from its InfoBus
        ( (InfoBus) oldIB).removeDataConsumer(this);
      }

      if ( (newIB != null) && (newIB instanceof InfoBus)) {

        // Add bean to the new, non-null bus
        ( (InfoBus) newIB).addDataConsumer(this);
      }

      // update our DataItem
      InfoBus infobus = getInfoBus();
      if (infobus == null) {
        _update(null);
      }
      else {
        // Picks up a SamplerMonitorList item that is already on the new bus; a null result clears
        // the view through _update.
        _update(infobus.findDataItem("SamplerMonitorList", null, this));
      }

    }
    else if (propName.equals("connected")) {
      boolean newConnected, oldConnected;
      // Both values are cast to Boolean, so the "connected" property must carry Boolean values.
      newConnected = ( (Boolean) evt.getNewValue()).booleanValue();
      oldConnected = ( (Boolean) evt.getOldValue()).booleanValue();

      String info;

      // nicely output the server address
      try {
        // Prefixing "http:" lets URL parse the RMI name: "//host:1099/Name" shows as "host:1099".
        // A name without a port shows as "host:-1", and an unparsable name is shown as it is.
        URL url = new URL("http:" + serverName);
        info = new String(url.getHost() + ":" + url.getPort());
      }
      catch (MalformedURLException mue) {
        info = serverName;
      }

      if (newConnected) {
        statusLabel.setText(
            " Connected to Internet Monitor Server - " + info);
        statusLabel.setIcon(new StatusIcon(Color.green));
      }
      else {
        statusLabel.setText(" Attempting to connect to: " + info);
        statusLabel.setIcon(new StatusIcon(Color.red));
      }

      // Only a disconnect seen while running starts a retry, so disconnect events that follow stop
      // are ignored.
      if (running && !newConnected) {
        _reconnect();
      }
    }
  }

  // implementation of InfoBusMember interface -- these methods call the
  // InfoBusMemberSupport object that is supporting this bean.
  public void setInfoBus(InfoBus infobus) throws PropertyVetoException {
    ibmsupport.setInfoBus(infobus);
  }

  public InfoBus getInfoBus() {
    return ibmsupport.getInfoBus();
  }

  public void addInfoBusVetoableListener(VetoableChangeListener vcl) {
    ibmsupport.addInfoBusVetoableListener(vcl);
  }

  public void removeInfoBusVetoableListener(VetoableChangeListener vcl) {
    ibmsupport.removeInfoBusVetoableListener(vcl);
  }

  public void addInfoBusPropertyListener(PropertyChangeListener pcl) {
    ibmsupport.addInfoBusPropertyListener(pcl);
  }

  public void removeInfoBusPropertyListener(PropertyChangeListener pcl) {
    ibmsupport.removeInfoBusPropertyListener(pcl);
  }

  // InfoBusDataConsumer interface
  public void dataItemAvailable(InfoBusItemAvailableEvent ibiae) {
    // we're looking for one kind of data item:  a monitor data item

    if (ibiae.getDataItemName().equals("SamplerMonitorList")) {
      // Requests the item from the bus as this consumer and makes it the current item.
      _update(ibiae.requestDataItem(this, null));
    }
  }

  public void dataItemRevoked(InfoBusItemRevokedEvent ibire) {
    // if this is a type of DataItem we're using, stop using it

    if (ibire.getDataItemName().equals("SamplerMonitorList"))
      _update(null);
  }

  /**
   * This overload comes from the item itself and clears it, whatever its name.
   */
  public void dataItemRevoked(DataItemRevokedEvent dire) {
    // our DataItem was revoked, stop using it

    _update(null);
  }

  // from DataItemChangeListener
  public void dataItemValueChanged(DataItemValueChangedEvent direvent) {
    // one of our data items updated its value;  get the new value and
    // display it

    _update(direvent.getChangedItem());
  }

  public void dataItemAdded(DataItemAddedEvent direvent) {
    // this is for RowsetCursors, which we don't use
  }

  public void dataItemDeleted(DataItemDeletedEvent direvent) {
    // this is for RowsetCursors, which we don't use
  }

  public void rowsetCursorMoved(RowsetCursorMovedEvent ibrcme) {
    // this is for RowsetCursors, which we don't use
  }

  /**
   * Update the display appropriately.  If dataItem is not null, update
   * the fields.  In either case, this is what manages which infobus data
   * item is currently being listened to.
   *
   * @param dataItem (DataItem) The new data item
   **/
  private void _update(Object dataItem) {
    // Handles three cases: a new item, the same item with a new value, or null, which removes the
    // listener and passes null to updateView.
    Hashtable monitorList;
    Object dataValue;            // temp data value

    // if this DataItem is different than last DataItem,
    // change the DataItemChangeListener

    if (dataItem != monitorListDI) {
      if (monitorListDI != null
          && monitorListDI instanceof DataItemChangeManager) {
        ( (DataItemChangeManager) monitorListDI)
            .removeDataItemChangeListener(this);
        if (DEBUG)
          System.out.println("MonitorView._update: removing old change listener");
      }
      if (dataItem != null && dataItem instanceof DataItemChangeManager) {
        ( (DataItemChangeManager) dataItem).addDataItemChangeListener(this);
        if (DEBUG)
          System.out.println("MonitorView._update: adding new change listener");
      }
      monitorListDI = (DataItem) dataItem;
    }


    // get the data in its usable form, rather than as a DataItem
    if (monitorListDI != null && monitorListDI instanceof ImmediateAccess) {
      dataValue = ( (ImmediateAccess) monitorListDI).getValueAsObject();
    }
    else {
      dataValue = monitorListDI;
    }

    // set monitorList if the data is a Hashtable
    if (dataValue != null && dataValue instanceof Hashtable) {
      monitorList = (Hashtable) dataValue;
    }
    else {
      monitorList = null;
    }

    // update the view on the event dispatch thread
    final Hashtable monitorList_ = monitorList;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        updateView(monitorList_);
      }
    });
  }

  /**
   * Assigns server, monitorapi and configapi one after another, so a failure partway through
   * leaves the new server with the APIs from the earlier connection.
   */
  private void _connectToServer() throws RemoteException,
      MalformedURLException, NotBoundException {
    server = (DataCollectionServer)
        Naming.lookup(serverName);
    if (DEBUG)
      System.out.println("MonitorView._connectToServer: server = " +
                         server);
    statusLabel.setText("Connected to server, loading configuration...");
    monitorapi = server.getMonitorAPI(monitorpw);
    if (DEBUG)
      System.out.println("MonitorView._connectToServer: monitorapi = " +
                         monitorapi);
    configapi = server.getConfigAPI(configpw);
    if (DEBUG)
      System.out.println("MonitorView._connectToServer: configapi = " +
                         configapi);
  }

  /**
   * At most one retry thread is alive at a time: if one is still running, a second call returns at
   * once.
   */
  private void _reconnect() {
    if (reconnectThread != null && reconnectThread.isAlive())
      return;
    Runnable reconnectTask = new Runnable() {
      public void run() {
        boolean connected = false;

        // Each pass looks up the server again, rebinds the monitor, and gives the data model the
        // new configapi; with the server down for 50 s, attempts fall at 0, 20, 40 and 60 s.
        while (connected == false && running) {
          if (DEBUG)
            System.out.println("MonitorView._reconnect: attempting to connect");

          try {
            _connectToServer();
            monitor.connect(server, monitorapi);
            dataModel.setConfigAPI(configapi);
            connected = true;
          }
          catch (RemoteException re) {
            // Connection failures are printed only in debug mode; the loop then sleeps and tries
            // again.
            if (DEBUG) {
              System.out.println("MonitorView._reconnect: connect failed");
              re.printStackTrace();
            }
          }
          catch (MalformedURLException mue) {
            if (DEBUG) {
              System.out.println("MonitorView._reconnect: bad URL");
              mue.printStackTrace();
            }
          }
          catch (NotBoundException nbe) {
            if (DEBUG) {
              System.out.println(
                  "MonitorView._reconnect: server not bound");
              nbe.printStackTrace();
            }
          }

          // sleep for 20 seconds
          if (connected == false) {
            try {
              // An interrupt only ends the sleep early; the while condition then checks running
              // again.
              Thread.sleep(20000);
            }
            catch (InterruptedException ie) {}
          }
        }
      }
    };

    reconnectThread = new Thread(reconnectTask);
    reconnectThread.start();
  }

  /**
   * A 10 by 10 circle used on the status label, green when connected and red when a connection is
   * being attempted.
   */
  class StatusIcon implements Icon {
    private Color color;

    public StatusIcon(Color color) {
      this.color = color;
    }

    public int getIconWidth() {
      return 10;
    }

    public int getIconHeight() {
      return 10;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g;
      // The anti-aliasing hint is saved here and restored after drawing, so other painting that
      // shares this Graphics is not affected.
      Object antiAliasingMode = g2d
          .getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // x and y are the icon's top-left corner; the circle is filled with the status colour and
      // then outlined in the host component's foreground colour.
      Shape circle = new Ellipse2D.Double(x, y, getIconWidth(), getIconHeight());
      g2d.setStroke(new BasicStroke(1));

      // fill circle
      g2d.setPaint(color);
      g2d.fill(circle);
      // outline circle
      g2d.setPaint(c.getForeground());
      g2d.draw(circle);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasingMode);
    }
  }

}
