/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

/**
 * Chart data that names its source, its series and its points.
 */
public interface LabelledChartDataModel {

	String[] getPointLabels();

	String getDataSourceName();

	String[] getSeriesLabels();
}
