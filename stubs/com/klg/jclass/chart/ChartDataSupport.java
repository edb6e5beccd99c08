/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.util.Vector;

/**
 * The listeners of a chart data model, told of its changes on the
 * caller's thread.
 */
public class ChartDataSupport implements ChartDataManager {

	private final ChartDataModel source;
	private final Vector listeners = new Vector();

	public ChartDataSupport(ChartDataModel source) {
		this.source = source;
	}

	public synchronized void addChartDataListener(ChartDataListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public synchronized void removeChartDataListener(ChartDataListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Tells each listener that the model changed.
	 *
	 * @param type the kind of change
	 * @param series the series changed; the views take all series again
	 * @param point the point changed; the views take all series again
	 */
	public void fireChartDataEvent(int type, int series, int point) {
		Vector list;
		synchronized (this) {
			list = (Vector) listeners.clone();
		}
		for (int i = 0; i < list.size(); i++)
			((ChartDataListener) list.elementAt(i)).chartDataChange(
				new ChartDataEvent(source, type));
	}
}
