/*
 * Keeps a rolling window of 81 response-time samples per agent, plus a running average, and offers
 * them to a JClass chart as two series per agent: raw data at even indexes and the average at the
 * next odd index. Samples arrive as "SampleResult" items on an InfoBus, and the model joins a bus
 * as a data consumer when its InfoBus property changes. Nothing is recorded until setSamplerInfo
 * has set a sampler, and events for any other sampler are dropped. The lists series, ydata and
 * yavg are parallel and indexed by agent position; the synchronized methods read and change them.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.MonitorEvent;
import com.evnolia.osis.ism.sampler.Sampler;
import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.infobus.ImmediateAccess;
import javax.infobus.InfoBus;
import javax.infobus.InfoBusDataConsumer;
import javax.infobus.InfoBusItemAvailableEvent;
import javax.infobus.InfoBusItemRevokedEvent;
import javax.infobus.InfoBusMember;
import javax.infobus.InfoBusMemberSupport;

/**
 * JClass data model used to provide data for the chart.
 */
public class ChartModel
implements ChartDataModel, LabelledChartDataModel, ChartDataManageable,
	   InfoBusMember, InfoBusDataConsumer
{
    private ChartDataSupport chartSupport;
    /**
     * Window length for every series; a new sample shifts the oldest one out.
     */
    private final int NUM_SAMPLES = 81;
    private double[] xvalues = new double[NUM_SAMPLES];
    private ArrayList ydata = null;
    private ArrayList yavg = null;
    private ArrayList series = new ArrayList();
    
    private InfoBusMemberSupport ibus_support = null;

    private SamplerInfo samplerInfo = null;

    private static boolean DEBUG = false;

    public ChartModel() {
	chartSupport = new ChartDataSupport(this);

	// Shared x axis for all series: slot numbers 0 to 80.
	for (int i=0; i < xvalues.length; i++)
	    xvalues[i] = i;

	ibus_support = new InfoBusMemberSupport(this);
	// Listening to its own property changes lets propertyChange register this model as a consumer
	// on any InfoBus set later.
	ibus_support.addInfoBusPropertyListener(this);
    }


    /**
     * Set the sampler info for this model and update the data series to match
     * the Agents that are being sampled.
     */
    public synchronized void setSamplerInfo(SamplerInfo inf) {
	if (DEBUG) System.out.println("ChartModel.setSamplerInfo: " + inf);

	// Everything is dropped when either the old or the new info is null, or when the sampler names
	// differ; the same sampler name keeps the existing history and only reconciles the agent list.
	boolean clear = false;
	if (inf == null || samplerInfo == null) {
	    clear = true;
	} else {
	    Sampler s1 = samplerInfo.getSampler();
	    Sampler s2 = inf.getSampler();
	    if (!s1.getName().equals(s2.getName()))
		clear = true;
	}

	if (clear) {
	    if (DEBUG) System.out.println("ChartModel.setSamplerInfo, clearing data");
	    
	    series.clear();
	    
	    // ydata and yavg are created together, so checking one of them is enough.
	    if (ydata != null) {
		ydata.clear();
		yavg.clear();
	    }

	    chartSupport.fireChartDataEvent(12,0,0);
	}

	samplerInfo = inf;

	// With null info the model stays empty and getNumSeries reports 0.
	if (samplerInfo == null) return;

	Vector agents = samplerInfo.getAgents();
	
	int i;
	// Walking backwards keeps remove(i) from shifting entries not yet visited, and removing from
	// all three lists keeps them aligned.
	for (i=series.size()-1; i >= 0; i--) {
	    Series s = (Series)series.get(i);
	    if (agents.indexOf(s.name) == -1) {
		if (DEBUG) System.out.println("ChartModel.setSamplerInfo, removing series " + s.name);
		series.remove(i);
		ydata.remove(i);
		yavg.remove(i);
	    }
	}

	if (ydata == null) {
	    ydata = new ArrayList(agents.size());
	    yavg = new ArrayList(agents.size());
	}

	String agent;
	
	// Agents with no series are appended in agent order; a name listed twice gets only one series,
	// because the second lookup finds the first.
	for (i=0; i < agents.size(); i++) {
	    agent = (String)agents.elementAt(i);

	    boolean found = false;
	    int j=0;
	    while (j < series.size() && !found) {
		if (agent.equals(((Series)series.get(j)).name))
		    found = true;
		j++;
	    }

	    if (!found) {
		if (DEBUG) System.out.println("ChartModel.setSamplerInfo, adding series " + agent);
		
		Series s = new Series();
		s.name = agent;
		s.runningTotal = 0;
		s.numDataPoints = 0;
		
		series.add(s);

		double[] d = new double[NUM_SAMPLES];
		double[] avg = new double[NUM_SAMPLES];
		// Every slot starts at -1 and stays so until real samples shift it out.
		for (int k=0; k < NUM_SAMPLES; k++) {
		    d[k] = -1;
		    avg[k] = -1;
		}

		ydata.add(d);
		yavg.add(avg);
	    }
	}

	chartSupport.fireChartDataEvent(12,0,0);
    }

    public double[] getXSeries(int series) {
	return xvalues;
    }

    /**
     * Chart index 2k maps to agent k's raw data and 2k+1 to its average, so for example series 5
     * reads yavg.get(2).
     */
    public synchronized double[] getYSeries(int series) {
	if (series%2 == 0)
	    return (double[])ydata.get(series / 2);
	else 
	    return (double[])yavg.get(series / 2);
    }

    public synchronized int getNumSeries() {
	if (ydata == null) return 0;
	else return ydata.size()*2;
    }

    public String[] getPointLabels() {
	return null;
    }

    public String getDataSourceName() {
	return "Response Time";
    }

    /**
     * Builds name and average labels in pairs, advancing i twice per agent; for "alpha.lab" it
     * gives "alpha.lab" and "alpha average", and a name with no dot, or one starting with a dot,
     * keeps the whole name.
     */
    public synchronized String[] getSeriesLabels() {
	String[] labels = null;
	if (series.size() > 0) {
	    labels = new String[series.size()*2];
	    int n=0;
	    for (int i=0; i < labels.length; i++) {
		Series s = (Series)series.get(n);
		labels[i] = s.name;
		i++;
		
		// strip domain from name
		int x = s.name.indexOf(".");
		if (x > 0)
		    labels[i] = s.name.substring(0,x)+" average";
		else
		    labels[i] = s.name+" average";

		n++;
	    }
	}

	return labels;
    }

    public ChartDataManager getChartDataManager ()
    {
	return chartSupport;
    }

    public void setInfoBus(InfoBus ibus)
	throws PropertyVetoException
    {
	ibus_support.setInfoBus(ibus);
    }

    public InfoBus getInfoBus ()
    {
	return ibus_support.getInfoBus();
    }

    public void addInfoBusVetoableListener(VetoableChangeListener vcl) {
	ibus_support.addInfoBusVetoableListener(vcl);
    }

    public void removeInfoBusVetoableListener(VetoableChangeListener vcl) {
	ibus_support.removeInfoBusVetoableListener(vcl);
    }

    public void addInfoBusPropertyListener(PropertyChangeListener cl) {
	ibus_support.addInfoBusPropertyListener(cl);
    }

    public void removeInfoBusPropertyListener(PropertyChangeListener cl) {
	ibus_support.removeInfoBusPropertyListener(cl);
    }

    public void dataItemAvailable(InfoBusItemAvailableEvent evt) {
	// The field is copied to a local because this method is not synchronized, so a concurrent
	// setSamplerInfo cannot null it between the check and its use.
	SamplerInfo samplerInfo = this.samplerInfo;
	if (samplerInfo == null) return;
	
	if (evt.getDataItemName().equals("SampleResult")) {
	    // The item may come wrapped in ImmediateAccess, such as a ChangeDataItem, or as the bare
	    // object; both forms are handled.
	    Object obj = evt.requestDataItem(this, null);
	    
	    if (obj instanceof ImmediateAccess)
		obj = ((ImmediateAccess)obj).getValueAsObject();

	    if (obj != null && obj instanceof MonitorEvent) {
		MonitorEvent mevt = (MonitorEvent)obj;
		String samplerName = samplerInfo.getSampler().getName();
		if (mevt.getSampler().equals(samplerName))
		    _updateSeries(mevt);
	    }
	}
    }

    public void dataItemRevoked(InfoBusItemRevokedEvent evt) {
    }

    public void propertyChange(PropertyChangeEvent evt) {
	if (evt.getPropertyName().equals("InfoBus")) {
	    // InfoBus property has changed
	    Object oldVal = evt.getOldValue();
	    Object newVal = evt.getNewValue();

	    // Moves the consumer registration from the old bus to the new one.
	    if ((oldVal != null) && (oldVal instanceof InfoBus)) {
		((InfoBus)oldVal).removeDataConsumer(this);
	    }

	    if ((newVal != null) && (newVal instanceof InfoBus)) {
		((InfoBus)newVal).addDataConsumer(this);
	    }
	}
    }
    
    /**
     * Deregisters from the bus when the model is finalized.
     */
    public void finalize() {
	InfoBus ibus = getInfoBus();
	if (ibus != null) {
	    ibus.removeDataConsumer(this);
	}
    }

    /**
     * The average covers every positive sample since the series was created, not just the window.
     * A non-positive time is still shifted into the raw data but does not count: samples 100, 0
     * and 200 leave the raw window ending 100, 0, 200 with an average of 150.
     */
    private synchronized void _updateSeries(MonitorEvent evt) {
	String agent = evt.getAgent();

	long responseTime = evt.getSamplerEvent().getResponseTime();

	for (int i=0; i < series.size(); i++) {
	    Series s = (Series)series.get(i);
	    if (s.name.equals(agent)) {
		if (responseTime > 0) {
		    s.numDataPoints++;
		    s.runningTotal += responseTime;
		}

		double avg = 0;
		if (s.numDataPoints > 0)
		    avg = (double)s.runningTotal / (double)s.numDataPoints;

		// drop the oldest data point and append the new response time
		double[] d = (double[])ydata.get(i);
		// Shifts left by one, dropping index 0, the oldest sample.
		System.arraycopy(d,1,d,0,d.length-1);
		d[d.length-1] = responseTime;

		// push the new average into the data array
		double[] avgData = (double[])yavg.get(i);
		System.arraycopy(avgData,1,avgData,0,avgData.length-1);
		avgData[avgData.length-1] = avg;

		// force the chart to redraw the model
		chartSupport.fireChartDataEvent(1,i*2,0);
		break;
	    }
	}
    }

    /**
     * Per-agent name plus the sum and count behind the average; its position in series matches its
     * arrays in ydata and yavg.
     */
    private class Series {
	protected String name;
	protected long runningTotal;
	protected long numDataPoints;
    }
}
