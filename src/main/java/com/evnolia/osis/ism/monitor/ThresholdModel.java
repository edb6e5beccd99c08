/*
 * Chart data model that draws each non-negative threshold of a sampler as a flat line across a
 * fixed x range. setThresholds filters and sorts the thresholds, builds one two-point y series per
 * threshold and notifies the chart through chartSupport. Every series shares the same two x
 * values; colours and labels come from the matching Threshold.
 */
package com.evnolia.osis.ism.monitor;

import com.evnolia.osis.ism.dcs.Threshold;
import com.evnolia.osis.ism.util.ColorMap;
import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.awt.Color;

/*
 * ThresholdModel chart model.
 *
 * It holds threshold values for a sampler.  Each one is a
 * series spanning the x range given to the constructor.
 */


public class ThresholdModel implements ChartDataModel, 
LabelledChartDataModel, 
ChartDataManageable {

  private ChartDataSupport chartSupport = new ChartDataSupport(this);
  private double[] xvalues = null;
  private double[][] yvalues = null;
  private Threshold[] thresholds = null;

  private static boolean DEBUG = false;

  public ThresholdModel (double minx, double maxx) {
    // Two x points are enough, because each series is a flat line from minx to maxx.
    xvalues = new double[2];
    xvalues[0] = minx;
    xvalues[1] = maxx;
  }


  /**
   * This code copies the non-negative thresholds, and then sorts 
   * them from least to greatest.
   */
  public void setThresholds (Threshold[] ths) {
    if (DEBUG) System.out.println("ThresholdModel.setThresholds: th = " + ths);

    // An empty array gives zero series; only a null array clears the model to null.
    if (ths != null) {

      // find out how many positives there are first
      int cnt = 0;
      for (int i = 0; i < ths.length; i++) {
        if (ths[i].getValue() >= 0) {
          cnt++;
        }
      }

      // The counting pass sizes both arrays so that negative thresholds leave no empty slots.
      yvalues= new double[cnt][2]; 
      thresholds = new Threshold[cnt];

      // assign them
      cnt = 0;
      for (int i = 0; i < ths.length; i++) {
        if(ths[i].getValue() >= 0) {
          thresholds[cnt] = ths[i];
          cnt++;
        }
      }

      // now sort the thresholds based on their time
      Threshold tmp;
      // Ascending sort so that the last series is the largest, which getMaxValue uses.
      for (int i = 1; i < thresholds.length; i++) {
        for (int ii = 0; ii < thresholds.length - 1; ii++) {
          if (thresholds[ii].getValue() > thresholds[ii+1].getValue()) {
            tmp = thresholds[ii];
            thresholds[ii] = thresholds[ii+1];
            thresholds[ii+1] = tmp;
          }
        }
      }

      for (int i = 0; i < thresholds.length; i++) {
        // Both points get the same y value, which makes the line flat.
        yvalues[i][0] = yvalues[i][1] = thresholds[i].getValue();
      }

    } else {
      thresholds = null;
      yvalues = null;
    }

    // The chart is notified after every change, including clearing.
    chartSupport.fireChartDataEvent(12, 0, 0);
  }

 
  /**
   * Returns the largest threshold because the array is sorted, or 0 when there is none.
   */
  public double getMaxValue() {
    if (thresholds == null || thresholds.length == 0)
      return 0;
    else 
      return thresholds[thresholds.length - 1].getValue();
  }

  public double getValue(int series) {
    return yvalues[series][0];
  }

  public Color getSeriesColor(int series) {
    Color color = null;

    if (thresholds != null) 
      color = ColorMap.getColor (thresholds[series].getColor()) ;


    // Black is used when no thresholds are set or ColorMap gives no colour.
    if (color == null)
      color = Color.black;

    return color;
  }
 
  public double[] getXSeries(int series) {
    // All series share one x array.
    return xvalues;
  }

  public double[] getYSeries(int series) {
    return yvalues[series];
  }
 
 
  public int getNumSeries() {
    return (yvalues == null) ? 0 : yvalues.length;
  }

  /**
   * Labels are null when no thresholds are set.
   */
  public String[] getPointLabels() {
    return null;
  }

  public String getDataSourceName() {
    return "Thresholds";
  }

  public String[] getSeriesLabels() {
    
    String[] labels = null;

    if (thresholds != null) {
      labels = new String[thresholds.length];

      for (int i = 0; i < labels.length; i++) {
        labels[i] = thresholds[i].getLabel();
      }
    }
    return labels;
  }

  public ChartDataManager getChartDataManager() {
    return chartSupport;
  }
}
