/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.util.Vector;

/**
 * An axis of the chart, shared by all its data views.  A bound that is not
 * set follows the data.
 */
public class JCAxis {

	private final ChartText title = new ChartText();
	double min = Double.NaN;
	double max = Double.NaN;
	double tickSpacing = 0;
	int annotationMethod = 0;
	final Vector valueLabels = new Vector();

	JCAxis() {
	}

	public ChartText getTitle() {
		return title;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public void setTickSpacing(double spacing) {
		tickSpacing = spacing;
	}

	/**
	 * 1 shows the value labels in place of numbers; otherwise numbers are
	 * shown at the ticks.
	 */
	public void setAnnotationMethod(int method) {
		annotationMethod = method;
	}

	/** Sets the value label at that index. */
	public synchronized void setValueLabels(int index, JCValueLabel label) {
		if (index >= valueLabels.size())
			valueLabels.setSize(index + 1);
		valueLabels.setElementAt(label, index);
	}
}
