/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

/**
 * Hears the changes of a chart data model.
 */
public interface ChartDataListener {

	void chartDataChange(ChartDataEvent event);
}
