/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * How a series is drawn.
 */
public class JCChartStyle {

	private final JCLineStyle lineStyle;
	private final JCSymbolStyle symbolStyle;

	JCChartStyle(Color color) {
		lineStyle = new JCLineStyle(color);
		symbolStyle = new JCSymbolStyle(color);
	}

	public JCLineStyle getLineStyle() {
		return lineStyle;
	}

	public JCSymbolStyle getSymbolStyle() {
		return symbolStyle;
	}
}
