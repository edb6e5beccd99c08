/*
 * Stand-in for JClass Chart (KL Group, com.klg.jclass.chart), which no
 * package registry serves: only the members the Internet Monitor uses.
 */
package com.klg.jclass.chart;

/**
 * A text of the chart, such as an axis title.
 */
public class ChartText {

	String text = null;
	int placement = 0;
	int rotation = 0;

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Where an axis title goes: 2 puts it left of the axis; otherwise it
	 * is drawn at the axis's far end.
	 */
	public void setPlacement(int placement) {
		this.placement = placement;
	}

	/**
	 * Turns the text: 1 a quarter turn clockwise, 3 a quarter turn
	 * counter-clockwise (read upwards), otherwise not turned.
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
}
