/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

/**
 * Chart data that tells the views showing it when it changes.
 */
public interface ChartDataManageable {

	ChartDataManager getChartDataManager();
}
