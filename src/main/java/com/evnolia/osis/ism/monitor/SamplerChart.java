package com.evnolia.osis.ism.monitor;

import com.klg.jclass.chart.ChartDataEvent;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCGridLegend;
import com.klg.jclass.chart.JCLegendItem;
import com.klg.jclass.chart.JCValueLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * SamplerChart is a specialized JClass JCChart that is responsible for
 * drawing the threshold values behind the response values in the monitor
 * window, as well as the legend that identifies the chart colors.
 */
public class SamplerChart extends JCChart {

    private ThresholdModel thresholdModel;
    private ChartModel chartModel;
    private static boolean DEBUG = false;

    public SamplerChart(ChartModel chartModel, ThresholdModel thresholdModel) {
	super();
	this.thresholdModel = thresholdModel;
	this.chartModel = chartModel;

	this.setLegend(new Legend(this));
	this.getLegend().setVisible(true);

	// The threshold dataview goes in slot 0, the response dataview in slot 1.
	this.getChartArea().setAxisBoundingBox(true);
	ChartDataView view = new ThresholdDataView(this);
	this.setDataView(0,view);
	view.setDataSource(this.thresholdModel);
	view.setVisible(true);
	this._updateThresholds();

	view = new ResponseDataView(this);
	this.setDataView(1,view);
	view.setVisible(true);
	view.setDataSource(this.chartModel);

	// Set up Y axis for the response view.
	JCAxis yAxis = view.getYAxis();

	/**
	 * Before Java 1.2 only a short title is set. From 1.2 on the full
	 * title is set, placed to the left and rotated.
	 */

	String javaVersion = System.getProperty( "java.version" );
	if ( javaVersion.compareTo( "1.2" ) < 0 ) {
	    yAxis.getTitle().setText( "(ms)" );
	}
	else {
	    yAxis.getTitle().setText( "Response Time (ms)" );
	    yAxis.getTitle().setPlacement(2);
	    yAxis.getTitle().setRotation(3);
	}

	yAxis.setMin(1.0);
	if (thresholdModel.getMaxValue() > 0.0)
	    yAxis.setMax((long)(thresholdModel.getMaxValue() + 100.0));

	// Set up X axis for the response view
	JCAxis xAxis = view.getXAxis();
	xAxis.getTitle().setText("Last 80 Samples");
	xAxis.setTickSpacing(5.0);

	// Annotate the X axis with value labels
	xAxis.setAnnotationMethod(1);
	xAxis.setValueLabels(0, new JCValueLabel(1.0,"Earliest"));
	xAxis.setValueLabels(1,
		new JCValueLabel(80.0,"Latest"));

	// Turn off the line symbols on the response series.
	int numSeries = view.getNumSeries();
	for (int i=0; i<numSeries; ++i) {
	    ChartDataViewSeries series = view.getSeries(i);
	    series.getStyle().getSymbolStyle().setShape(0);
	}
    }

    public void setShowThresholds(boolean v) {
    }


    /**
     *  Notice I never override other paint-type methods including paint.
     */
    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	int numSeries = thresholdModel.getNumSeries();
	if ( numSeries > 0 ) {
	    ChartDataView view = this.getDataView(0);
	    JCChartArea chartarea = this.getChartArea();
	    // get the plot rectangle and then find the right edge of it
	    Rectangle plotrect = chartarea.getPlotRect();
	    int rightEdge = plotrect.x + plotrect.width;
	    Rectangle r = new Rectangle(rightEdge +chartarea.getLocation().x + 2, plotrect.y + chartarea.getLocation().y,3,plotrect.height);

	    Shape oldClip = g.getClip();
	    g.setClip(r);
	    for (int i=0; i<numSeries-1; ++i) {
		ChartDataViewSeries thisseries = view.getSeries(i);
		Point thisPoint = view.dataCoordToCoord(0.0,thresholdModel.getValue(i));
		g.setColor(thresholdModel.getSeriesColor(i));
		g.fillRect(r.x,r.y, r.width,thisPoint.y - r.y + 1);
	    }
	    // the last series is handled outside the loop
	    Point thisPoint =
		view.dataCoordToCoord(0.0,thresholdModel.getValue(numSeries-1));
	    g.setColor(thresholdModel.getSeriesColor(numSeries-1));
	    g.fillRect(r.x,r.y, r.width,thisPoint.y - r.y + 1);
	    g.setClip(oldClip);
	}
    }

    private void _updateThresholds() {
	if (DEBUG) System.out.println("SamplerChart.updateThresholds");
	ChartDataView view = this.getDataView(0);
	// Set the proper colors for the threshold lines.
	// Turn on the line dashes and turn off the symbols.
	float dashArray[] = {6,3};
	int numSeries = view.getNumSeries();
	ChartDataViewSeries series;
	Color c;
	for (int i=0; i<numSeries; ++i) {
	    series = view.getSeries(i);
	    if (DEBUG) System.out.println("SamplerChart._updateThresholds: i = " + i + ", num = " + numSeries);
	    c = thresholdModel.getSeriesColor(i);
	    series.getStyle().getSymbolStyle().setShape(0);
	    series.getStyle().getSymbolStyle().setColor(c);
	    series.getStyle().getLineStyle().setColor(c);
	    series.getStyle().getLineStyle().setPattern(dashArray,dashArray);
	}

	/**
	 * Reset the maximum of the response view's Y axis to fit the
	 * highest threshold.
	 */

	if (thresholdModel.getMaxValue() > 0.0) {
	    view = this.getDataView(1);
	    // The response view does not exist yet when this is called
	    // from the constructor.
	    if (view != null) {
		JCAxis yAxis = view.getYAxis();
		yAxis.setMax((long)(thresholdModel.getMaxValue() + 100.0));
	    }
	}
    }

    static class ThresholdDataView extends ChartDataView {

	private final SamplerChart samplerChart;

	ThresholdDataView(SamplerChart chart) {
	    super();
	    samplerChart = chart;
	}

	public void chartDataChange(ChartDataEvent evt) {
	    super.chartDataChange(evt);
	    samplerChart._updateThresholds();
	}

    }
    static class ResponseDataView extends ChartDataView {

	private final SamplerChart samplerChart;

	ResponseDataView(SamplerChart chart) {
	    super();
	    samplerChart = chart;
	}

	public void chartDataChange(ChartDataEvent evt) {
	    super.chartDataChange(evt);
	    // Only event type 12 resets the series symbols
	    if (evt.getType() != 12) return;
	    if (DEBUG) System.out.println("ResponseDataView.chartDataChange, event = " + evt + " type = " + evt.getType() + " number of series = " + this.getNumSeries());
	    int numSeries = this.getNumSeries();

	    for (int c=0; c<numSeries; c++) {
		ChartDataViewSeries series = this.getSeries(c);
		series.getStyle().getSymbolStyle().setShape(0);
	    }
	}

    }

    /*
     * Legend that draws a color swatch for the threshold items.
     */

    static class Legend extends JCGridLegend {

	private final SamplerChart samplerChart;

	Legend(SamplerChart chart) {
	    super();
	    samplerChart = chart;
	}
	/**
	 * Draws a color patch for legend items of the first data view,
	 * since the first data view holds the threshold colors.
	 */
	public void drawLegendItem(Graphics g, JCChart chart, Font fnt, 
				   JCLegendItem itm) {

	    if (this.isTitleItem(itm)
		|| itm.view != samplerChart.getDataView(0) /* not the threshold view */) {
		super.drawLegendItem(g, chart, fnt, itm);
	    }
	    else {

		// draw custom color patch symbols for series items
		g.setColor(itm.series.getStyle().getSymbolStyle().getColor());
		g.fillRect(itm.pos.x + itm.symbolPos.x, 
			   itm.pos.y + itm.dim.height / 2 - 5,
			   9, 9);

		g.setColor(this.getForeground());
		g.setFont(fnt);

		g.drawString((String) itm.contents, 
			     itm.pos.x + itm.textPos.x,
			     itm.pos.y + itm.textPos.y + ascent);
	    }
	}
    }

}
