/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * How a series line is drawn: its colour and dashes.
 */
public class JCLineStyle {

	Color color;
	float[] dashes = null;
	float[] legendDashes = null;

	JCLineStyle(Color color) {
		this.color = color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Dashes the line: lengths of dash and gap, in pixels, in turn.
	 *
	 * @param dashes for the line in the plot
	 * @param legendDashes for the sample line in the legend
	 */
	public void setPattern(float[] dashes, float[] legendDashes) {
		this.dashes = dashes;
		this.legendDashes = legendDashes;
	}
}
