/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

/**
 * A text shown on an axis at a value, in place of numbers.
 */
public class JCValueLabel {

	final double value;
	final String text;

	public JCValueLabel(double value, String text) {
		this.value = value;
		this.text = text;
	}
}
