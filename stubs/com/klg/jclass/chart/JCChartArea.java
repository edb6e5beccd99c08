/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * The part of the chart that holds the axes and the plot.  The chart lays
 * it out when it paints.
 */
public class JCChartArea {

	final Rectangle bounds = new Rectangle();
	final Rectangle plotRect = new Rectangle();
	boolean axisBoundingBox = false;

	/** Draws a box around the plot. */
	public void setAxisBoundingBox(boolean box) {
		axisBoundingBox = box;
	}

	/** Where the area is in the chart. */
	public Point getLocation() {
		return bounds.getLocation();
	}

	/** Where the plot is in the area. */
	public Rectangle getPlotRect() {
		return new Rectangle(plotRect);
	}
}
