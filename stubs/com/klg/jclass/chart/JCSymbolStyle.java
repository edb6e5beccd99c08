/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * The point symbols of a series.  This stand-in draws no symbols (the
 * monitor turns them off); their colour is kept for legends.
 */
public class JCSymbolStyle {

	private Color color;

	JCSymbolStyle(Color color) {
		this.color = color;
	}

	/** The symbol's shape; 0 is none, the only one the monitor sets. */
	public void setShape(int shape) {
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
