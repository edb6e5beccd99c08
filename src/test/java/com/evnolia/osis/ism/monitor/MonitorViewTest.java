/*
 * Checks the Swing monitor views, SamplerView and SummaryView, against the server process, with a
 * DataAgentImpl child process producing samples from ConnectionSamplers aimed at loopback ports.
 * One port has a thread that accepts and closes each connection, so samplers polling it are
 * expected as Accessible, while one on a freePort number is expected as Inaccessible. Tests reach
 * the views' private models by reflection through field, and read them on the event thread through
 * waitFor. cleanUp stops and unexports each test's view and deletes the samplers the test still
 * owns; the reconnect test kills and restarts both the server and the agent.
 */
package com.evnolia.osis.ism.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evnolia.osis.ism.dcs.Agent;
import com.evnolia.osis.ism.dcs.ConfigAPI;
import com.evnolia.osis.ism.dcs.ServerTestBase;
import com.evnolia.osis.ism.sampler.ConnectionSampler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitor's views against the data collection server process, with a data agent process
 * sending the samples of ConnectionSamplers that poll a loopback port of the test.
 */
public class MonitorViewTest extends ServerTestBase
{
	static {
		// Headless, so the views build with no display. The RMI hostname makes objects exported
		// here advertise the loopback address.
		System.setProperty("java.awt.headless", "true");
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	}

	/** The name the server gives the agent: the name of the address it connects from. */
	static String agent;
	static ServerSocket open;
	static Process agentProcess;
	List<String> samplers = new ArrayList<>();
	MonitorView view;

	@BeforeClass
	public static void startAgent() throws Exception
	{
		open = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			try {
				// The loop ends when open.close() in stopAgent makes accept throw.
				while (true)
					open.accept().close();
			} catch (IOException e) {
			}
		});
		accept.setDaemon(true);
		accept.start();
		agent = InetAddress.getByName("127.0.0.1").getHostName();
		config().addAgent(new Agent(agent));
		runAgent();
	}

	/** Runs the agent as the ./agent script that ConfigureAgent writes runs it. */
	static void runAgent() throws Exception
	{
		// The agent's output is discarded.
		agentProcess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-classpath", System.getProperty("java.class.path"),
			"-Dcom.evnolia.osis.ism.agent.dcshost=127.0.0.1", "-Dcom.evnolia.osis.ism.agent.dcsport=" + registryPort,
			"com.evnolia.osis.ism.agent.DataAgentImpl").redirectErrorStream(true)
			.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
	}

	@AfterClass
	public static void stopAgent() throws Exception
	{
		// The agent is killed and waited for before its registration is deleted.
		agentProcess.destroyForcibly();
		agentProcess.waitFor();
		config().deleteAgent(agent);
		open.close();
	}

	@After
	public void cleanUp() throws Exception
	{
		if (view != null) {
			// The view is stopped on the event thread. Its monitor is then unexported with
			// force=true, so calls still in progress don't keep it exported.
			SwingUtilities.invokeAndWait(view::stop);
			UnicastRemoteObject.unexportObject(view.monitor, true);
		}
		// Only samplers still in the list are deleted, so a test that deletes one itself removes
		// it from the list first.
		for (String s : samplers)
			config().deleteSampler(s);
	}

	/** A ConnectionSampler of the agent, polling port 5 times a second. */
	String addSampler(String description, int port) throws Exception
	{
		ConnectionSampler s = new ConnectionSampler();
		s.setHost("127.0.0.1");
		s.setPort(port);
		// 200 ms between polls, the "5 times a second" of the doc comment.
		s.setPollingFrequency(200);
		s.setDescription(description);
		// Passing a one-element Vector attaches the sampler to the test's agent.
		String name = config().addSampler(s, new Vector(Collections.singletonList(agent)));
		samplers.add(name);
		return name;
	}

	static String url()
	{
		// An RMI URL of the form //host:port/name.
		return "//127.0.0.1:" + registryPort + "/com.evnolia.osis.ism.DCS";
	}

	static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField searches only the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Waits for the condition, checked on the event thread, where the views change. */
	static void waitFor(String what, Callable<Boolean> condition) throws Exception
	{
		waitFor(what, 20000, condition);
	}

	static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception
	{
		// Polls every 100 ms, running each check on the event thread through a FutureTask.
		// check.get() rethrows anything the condition threw, wrapped in ExecutionException. The
		// default wait is 20 s.
		for (long end = System.currentTimeMillis() + millis; ; Thread.sleep(100)) {
			FutureTask<Boolean> check = new FutureTask<>(condition);
			SwingUtilities.invokeAndWait(check);
			if (check.get())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
		}
	}

	/** Waits for samples with the status in the agent's row; the chart holds the same samples. */
	static void assertSamplesShown(TableDataModel table, ChartModel chart, String status) throws Exception
	{
		// Waits for one row with the status in column 1 and a count of at least 2 in column 7.
		waitFor(status + " samples", () -> table.getRowCount() == 1 && status.equals(table.getValueAt(0, 1))
			&& (Long)table.getValueAt(0, 7) >= 2);
		// a sample reaches the table, then the chart: holding both, they show the same samples
		synchronized (table) {
			synchronized (chart) {
				assertEquals(agent, table.getValueAt(0, 0));
				double[] times = chart.getYSeries(0);
				// Chart points below zero are not counted, so the count of the rest must equal
				// column 7, and the last point must equal column 2.
				assertEquals(table.getValueAt(0, 7), Arrays.stream(times).filter(t -> t >= 0).count());
				assertEquals((Long)table.getValueAt(0, 2), times[times.length - 1], 0);
			}
		}
	}

	@Test
	public void detailViewShowsTheSamplesOfTheChosenSampler() throws Exception
	{
		String up = addSampler("up", open.getLocalPort()), down = addSampler("down", freePort());
		// The view opens on the sampler "up".
		view = new SamplerView(new JPanel(), url(), "", "", up);
		view.start();
		// The models appear only after start, so the test waits for tableModel before reading
		// either field.
		waitFor("the view", () -> field(view, "tableModel") != null);
		TableDataModel table = (TableDataModel)field(view, "tableModel");
		ChartModel chart = (ChartModel)field(view, "chartModel");
		assertSamplesShown(table, chart, "Accessible");

		JComboBox chooser = (JComboBox)field(view, "samplerCombo");
		// Selecting the "down" sampler on the event thread must switch the view. The later check
		// reuses the same table and chart objects read earlier.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < chooser.getItemCount(); i++)
				if (((SamplerInfo)chooser.getItemAt(i)).getSampler().getName().equals(down))
					chooser.setSelectedIndex(i);
		});
		assertSamplesShown(table, chart, "Inaccessible");
	}

	@Test
	public void summaryViewShowsEachSamplerAndFollowsTheConfigApi() throws Exception
	{
		String first = addSampler("first", open.getLocalPort());
		view = new SummaryView(new JPanel(), url(), "", "");
		view.start();
		// The blocks are keyed by sampler name.
		Hashtable blocks = (Hashtable)field(view, "tables");
		waitFor("the first block", () -> blocks.containsKey(first));
		TableDataModel rows = (TableDataModel)field(blocks.get(first), "model");
		waitFor("samples", () -> rows.getRowCount() == 1 && (Long)rows.getValueAt(0, 7) >= 2);
		assertEquals(Arrays.asList(agent, "Accessible"), Arrays.asList(rows.getValueAt(0, 0), rows.getValueAt(0, 1)));

		String second = addSampler("second", open.getLocalPort());
		waitFor("an added sampler", () -> blocks.containsKey(second));
		// Deleted through the API, and removed from the list so that cleanUp does not delete it a
		// second time.
		config().deleteSampler(first);
		samplers.remove(first);
		waitFor("a deleted sampler gone", () -> !blocks.containsKey(first));
		assertTrue(blocks.containsKey(second));
	}

	/** The threads running the reconnect task of a view (off the event thread, which runs its updates). */
	static long reconnecting()
	{
		// Counts threads not named AWT-* whose stack holds a run frame of a nested class of
		// MonitorView.
		return Thread.getAllStackTraces().entrySet().stream().filter(t -> !t.getKey().getName().startsWith("AWT-")
			&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(MonitorView.class.getName() + "$")
				&& f.getMethodName().equals("run"))).count();
	}

	@Test
	public void aRunningViewConnectsAgainWhenTheServerIsBackAndAStoppedOneStopsTrying() throws Exception
	{
		String first = addSampler("first", open.getLocalPort());
		view = new SummaryView(new JPanel(), url(), "", "");
		// The monitor's timer is cut to 100 ms before start, so a lost server is noticed quickly.
		Timer ping = (Timer)field(view.monitor, "timer");
		ping.setInitialDelay(100);
		ping.setDelay(100);
		view.start();
		// A ConfigAPI obtained before the server goes away, later handed to MonitorData.
		ConfigAPI lost = config();
		try {
			// Kills the server process and waits for it, so the view loses its connection.
			server.destroy();
			server.waitFor();
			waitFor("the view trying to connect", () -> !view.monitor.getConnected() && reconnecting() == 1);
			// the model of a view made as the server goes away
			MonitorData data = new MonitorData(lost);

			SwingUtilities.invokeAndWait(view::stop);
			waitFor("the stopped view to stop trying", () -> reconnecting() == 0);
			SwingUtilities.invokeAndWait(view::start);
			waitFor("the started view trying to connect", () -> reconnecting() == 1);
			// Brings the server back; the view must then connect again within 30 s.
			start();
			// it tries every 20 seconds
			waitFor("the view connected again", 30000, () -> view.monitor.getConnected() && reconnecting() == 0);
			String second = addSampler("second", open.getLocalPort());
			Hashtable blocks = (Hashtable)field(view, "tables");
			waitFor("a sampler added to the server that is back", () -> blocks.containsKey(first) && blocks.containsKey(second));

			// A fresh ConfigAPI replaces the stale one, and the model's list must then hold both
			// samplers.
			data.setConfigAPI(config());
			Hashtable list = (Hashtable)((ChangeDataItem)field(data, "monitorListDataItem")).getValueAsObject();
			assertTrue(list.containsKey(first) && list.containsKey(second));
		} finally {
			// Restarts the server if the test failed while it was down.
			if (!server.isAlive())
				start();
			// the agent lost the server too: it would try again in a minute
			agentProcess.destroyForcibly();
			agentProcess.waitFor();
			// A fresh agent process replaces the one killed, so later tests get samples again.
			runAgent();
		}
	}
}
