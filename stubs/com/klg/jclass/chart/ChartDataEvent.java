/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.util.EventObject;

/**
 * A change of a chart data model.  The views of this stand-in take all
 * series again on any change, whatever its type.
 */
public class ChartDataEvent extends EventObject {

	private final int type;

	ChartDataEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	/** The kind of change, as the model gave it. */
	public int getType() {
		return type;
	}
}
