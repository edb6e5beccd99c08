package com.evnolia.osis.ism.monitor;

import static org.junit.Assert.assertEquals;

import com.evnolia.osis.ism.dcs.ConfigAPI;
import com.evnolia.osis.ism.dcs.ConfigEvent;
import com.evnolia.osis.ism.dcs.DataCollectionServer;
import com.evnolia.osis.ism.dcs.Monitor;
import com.evnolia.osis.ism.dcs.MonitorAPI;
import com.evnolia.osis.ism.dcs.MonitorEvent;
import com.evnolia.osis.ism.dcs.SamplerConfigEvent;
import com.evnolia.osis.ism.dcs.Threshold;
import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerEvent;
import com.evnolia.osis.ism.sampler.TestSampler;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The monitor's views against a small data collection server in the test:
 * samples and configuration changes come to the view's MonitorImpl over
 * RMI, as the server sends them, and through MonitorData and the InfoBus
 * to the table and chart models.
 */
public class MonitorViewTest {

    static {
	System.setProperty("java.awt.headless", "true");
	System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    }

    /** Answers the server, monitor and configuration APIs from tables. */
    static class Responder implements InvocationHandler {
	final Hashtable samplers = new Hashtable();
	final Hashtable agents = new Hashtable();
	final Threshold slow = new Threshold("Slow", 500, "Slow", "Yellow",
					     Threshold.NONE, 1, 0, null, null, null);
	final Vector monitors = new Vector();

	public Object invoke(Object proxy, Method m, Object[] args) {
	    String name = m.getName();
	    if (name.equals("getMonitorAPI") || name.equals("getConfigAPI"))
		return proxy;
	    if (name.equals("ping"))
		return Boolean.TRUE;
	    if (name.equals("monitorConnect"))
		monitors.add(args[0]);
	    else if (name.equals("monitorDisconnect"))
		monitors.remove(args[0]);
	    else if (name.equals("getSamplers"))
		return samplers.values().toArray(new Sampler[0]);
	    else if (name.equals("getSamplerAgents"))
		return agents.get(args[0]);
	    else if (name.equals("getThresholds"))
		return new Threshold[] { slow };
	    else
		throw new UnsupportedOperationException(name);
	    return null;
	}

	void addSampler(String name, String[] agentNames) {
	    TestSampler s = new TestSampler();
	    s.setName(name);
	    s.setDescription(name + " sampler");
	    s.setHost("localhost");
	    samplers.put(name, s);
	    agents.put(name, new Vector(Arrays.asList(agentNames)));
	}

	void sample(String sampler, String agent, long ms, Threshold th) throws Exception {
	    SamplerEvent se = new SamplerEvent((Sampler) samplers.get(sampler));
	    se.setResponseTime(ms);
	    se.setByteCount(1000);
	    for (int i = 0; i < monitors.size(); i++)
		((Monitor) monitors.get(i)).receiveMonitorEvent(
		    new MonitorEvent(sampler, agent, th, se));
	}

	void samplerChanged(int action, String sampler) throws Exception {
	    for (int i = 0; i < monitors.size(); i++)
		((Monitor) monitors.get(i)).receiveConfigEvent(
		    new SamplerConfigEvent("dcs", action, sampler));
	}
    }

    private Registry registry;
    private Remote server;
    private Responder responder = new Responder();
    private String url;
    private MonitorView view;

    @Before
    public void startServer() throws Exception {
	int port;
	ServerSocket s = new ServerSocket(0);
	port = s.getLocalPort();
	s.close();
	registry = LocateRegistry.createRegistry(port);
	server = (Remote) Proxy.newProxyInstance(getClass().getClassLoader(),
	    new Class[] { DataCollectionServer.class, MonitorAPI.class, ConfigAPI.class },
	    responder);
	UnicastRemoteObject.exportObject(server, 0);
	registry.rebind("com.evnolia.osis.ism.DCS", server);
	url = "//127.0.0.1:" + port + "/com.evnolia.osis.ism.DCS";
	responder.addSampler("s1", new String[] { "agent1", "agent2" });
    }

    @After
    public void stopServer() throws Exception {
	if (view != null) {
	    view.stop();
	    UnicastRemoteObject.unexportObject(view.monitor, true);
	}
	UnicastRemoteObject.unexportObject(server, true);
	UnicastRemoteObject.unexportObject(registry, true);
    }

    @Test
    public void samplesReachDetailTableAndChart() throws Exception {
	view = new SamplerView(new JPanel(), url, "", "", "s1");
	view.start();
	flush();

	responder.sample("s1", "agent1", 120, null);
	responder.sample("s1", "agent1", 80, responder.slow);

	JTable table = (JTable) tables(view).get(0);
	assertEquals("agent1", table.getValueAt(0, 0));
	assertEquals(Arrays.asList(new Object[] { "agent1", "Slow", Long.valueOf(80),
		Long.valueOf(100), Long.valueOf(80), Long.valueOf(120), Long.valueOf(10),
		Long.valueOf(2) }), row(table, 0));
	assertEquals(Long.valueOf(0), table.getValueAt(1, 7));

	Field f = SamplerView.class.getDeclaredField("chartModel");
	f.setAccessible(true);
	ChartModel chart = (ChartModel) f.get(view);
	assertEquals(4, chart.getNumSeries());
	double[] times = chart.getYSeries(0);
	assertEquals(120.0, times[times.length - 2], 0);
	assertEquals(80.0, times[times.length - 1], 0);
	double[] averages = chart.getYSeries(1);
	assertEquals(100.0, averages[averages.length - 1], 0);
    }

    @Test
    public void samplerAddedAndDeletedChangeSummary() throws Exception {
	view = new SummaryView(new JPanel(), url, "", "");
	view.start();
	flush();
	assertEquals("[[agent1, agent2]]", agentsShown().toString());

	responder.addSampler("s2", new String[] { "agent3" });
	responder.samplerChanged(ConfigEvent.ADDED, "s2");
	flush();
	List shown = agentsShown();
	assertEquals(2, shown.size());
	assertEquals(true, shown.contains(Arrays.asList(new Object[] { "agent3" })));

	responder.samplers.remove("s1");
	responder.samplerChanged(ConfigEvent.DELETED, "s1");
	flush();
	assertEquals("[[agent3]]", agentsShown().toString());

	responder.sample("s2", "agent3", 50, null);
	JTable table = (JTable) tables(view).get(0);
	assertEquals(Long.valueOf(50), table.getValueAt(0, 2));
	assertEquals("Accessible", table.getValueAt(0, 1));
    }

    /** Waits for what the view queued on the event thread. */
    private static void flush() throws Exception {
	SwingUtilities.invokeAndWait(new Runnable() {
	    public void run() { }
	});
    }

    private static List tables(Container c) {
	List found = new ArrayList();
	Component[] children = c.getComponents();
	for (int i = 0; i < children.length; i++) {
	    if (children[i] instanceof JTable)
		found.add(children[i]);
	    else if (children[i] instanceof Container)
		found.addAll(tables((Container) children[i]));
	}
	return found;
    }

    private static List row(JTable table, int r) {
	List values = new ArrayList();
	for (int c = 0; c < table.getColumnCount(); c++)
	    values.add(table.getValueAt(r, c));
	return values;
    }

    /** The agents of each sampler's table in the view. */
    private List agentsShown() {
	List shown = new ArrayList();
	List tables = tables(view);
	for (int i = 0; i < tables.size(); i++) {
	    JTable table = (JTable) tables.get(i);
	    List agents = new ArrayList();
	    for (int r = 0; r < table.getRowCount(); r++)
		agents.add(table.getValueAt(r, 0));
	    shown.add(agents);
	}
	return shown;
    }
}
