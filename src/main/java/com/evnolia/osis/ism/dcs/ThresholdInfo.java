package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.SamplerEvent;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class ThresholdInfo implements Serializable
{
	private Vector thresholds;
	private Hashtable lastThresholds;
	private Hashtable consecutiveCtrs;
	private Hashtable currentStates;
	private Threshold noThreshold;
	private String name;
	public static final String NO_THRESHOLD = "NoThreshold";

	public ThresholdInfo(String samplerName)
	{
		name = samplerName;
		thresholds = new Vector();
		lastThresholds = new Hashtable();
		consecutiveCtrs = new Hashtable();
		currentStates = new Hashtable();
		noThreshold = new Threshold();
		noThreshold.setName(NO_THRESHOLD);
		noThreshold.setValue(0);
		noThreshold.setLabel("No threshold exceeded");
		noThreshold.setColor("-");
	}
	
	public Threshold[] getThresholds()
	{
		if (thresholds.size() == 0) return null;
		Threshold[] thresh = new Threshold[thresholds.size()];
		thresholds.copyInto(thresh);
		return thresh;
	}
	
	public String getName() {return name;}
	
	public Threshold getThreshold(String name)
	{
		Threshold thresh;
		
		for (int i=0; i<thresholds.size(); i++)
		{
			thresh = (Threshold) thresholds.elementAt(i);
			if (thresh.getName().equals(name)) return thresh;
		}
		return null;
	}

	public Threshold getThreshold(long value)
	{
		Threshold thresh;
		
		for (int i=0; i<thresholds.size(); i++)
		{
			thresh = (Threshold) thresholds.elementAt(i);
			if (thresh.getValue() == value) return thresh;
		}
		return null;
	}
	
	public void addThreshold(Threshold threshold)
	{
		Threshold thresh = null;
		int i;
		
		// We want to insert the threshold so that the vector should be in order from lowest (numerical)
		// value to the highest.  (This allows us to make one pass through the vector per sample received
		// to determine the exceeded threshold.)
		
		for (i=0; i<thresholds.size(); i++)
		{
			thresh = (Threshold) thresholds.elementAt(i);
			if (threshold.getValue() > thresh.getValue()) continue;
			else
				break;
		}
		if (thresh != null && (threshold.getValue() == thresh.getValue()))
			// We want only one threshold at a time having a nominal value.  So, we use setElementAt() here.
			thresholds.setElementAt(threshold, i);
		else
			thresholds.insertElementAt(threshold, i);
	}
	
	public void deleteThreshold(String thresholdName)
	{
		for (int i=0; i<thresholds.size(); i++)
			if (((Threshold) thresholds.elementAt(i)).getName().equals(thresholdName))
			{
				thresholds.removeElementAt(i);
				if (thresholds.size() == 0)
				{
					lastThresholds.clear();
					consecutiveCtrs.clear();
					currentStates.clear();
				}
				return;
			}
	}

	public void modifyThreshold(Threshold threshold)
	{
		Threshold thresh;
		
		for (int i=0; i<thresholds.size(); i++)
		{
			thresh = (Threshold) thresholds.elementAt(i);
			if (threshold.getName().equals(thresh.getName()))
			{
				thresholds.setElementAt(threshold, i);
				return;
			}
		}
	}
	
	// Finds the highest threshold exceeded by a sample, or noThreshold if none is.

	private Threshold getHighestExceededThreshold(long responseTime, boolean serverInaccessible, boolean serverReturnedError)
	{
		Threshold threshold, thresh = null;
		
		for (int i=0; i<thresholds.size(); i++)
		{
			threshold = (Threshold) thresholds.elementAt(i);
			if (serverInaccessible)
			{
				if (threshold.getValue() == Threshold.SERVICE_INACCESSIBLE)
					thresh = threshold;					
			}
			else
				if (serverReturnedError)
				{
					if (threshold.getValue() == Threshold.SERVICE_ERROR)
						thresh = threshold;
				}
				else
				{
					if (responseTime > threshold.getValue() &&
						threshold.getValue() != Threshold.SERVICE_ERROR &&
						threshold.getValue() != Threshold.SERVICE_INACCESSIBLE)
					{
						thresh = threshold;
					}
				}
		}
		if (thresh == null)
			return noThreshold;
		else
			return thresh;
	}
	
	// Used to determine if a threshold has been exceeded for a single particular sample
	
	private boolean thresholdExceeded(Threshold threshold, SamplerEvent sample)
	{
		boolean exceeded = false;
	
		if (sample.serverInaccessible())
		{
			if (threshold.getValue() == Threshold.SERVICE_INACCESSIBLE)
				exceeded = true;
		}
		else
			if (sample.serverReturnedError())
			{
				if (threshold.getValue() == Threshold.SERVICE_ERROR)
					exceeded = true;
			}
			else
		{
			if (sample.getResponseTime() > threshold.getValue() &&
				threshold.getValue() != Threshold.SERVICE_ERROR &&
				threshold.getValue() != Threshold.SERVICE_INACCESSIBLE)
			{
				exceeded = true;
			}
		}
		return exceeded;
	}

	public ProcessSampleResult processSample(AgentEvent event)
	{
		ProcessSampleResult result = new ProcessSampleResult();
		
/* Logic:
		For the current sample:
			get the highest exceeded threshold for the sample.
			if it's the same as the agent's last one, increment the counter
			else
				reset the counter to 1.
			if the current state is different from the threshold of the current sample
			and the counter has hit the trigger target:
				invoke the action, report the change, update the current state and reset the counter.
*/

		Threshold highestExceededThreshold, previousThreshold, currentThreshold;
		SamplerEvent sample = event.getSample();
		highestExceededThreshold = getHighestExceededThreshold(sample.getResponseTime(), 
				sample.serverInaccessible(), sample.serverReturnedError());
		String agentName = event.getAgentName();
		
		previousThreshold = (Threshold) lastThresholds.get(agentName);
		if (previousThreshold == null)
		{
			previousThreshold = highestExceededThreshold;
			consecutiveCtrs.put(agentName, new Integer(0));
			currentStates.put(agentName, noThreshold);										
		}					
		
		currentThreshold = (Threshold) currentStates.get(agentName);
		lastThresholds.put(agentName, highestExceededThreshold);

		Integer ctr = (Integer) consecutiveCtrs.get(agentName);
		if (previousThreshold == highestExceededThreshold)
			ctr = new Integer(ctr.intValue() + 1);
		else
			ctr = new Integer(1);
		consecutiveCtrs.put(agentName, ctr);
		
		// If the currently exceeded threshold is no threshold, we use the trigger target of the
		// current threshold...that's the only sensible thing to do.
		
		int triggerTarget = (highestExceededThreshold == noThreshold)? currentThreshold.getTriggerTarget():
			highestExceededThreshold.getTriggerTarget();
			
		if ((highestExceededThreshold != currentThreshold)
			&& (ctr.intValue() >= triggerTarget))
		{
			// We need to notify that a change in the threshold has been exceeded!
			// This happens only if the highest exceeded threshold is different from the 
			// currently registered threshold, and if the number of consecutive occurrences
			// is met or exceeded.
			
			highestExceededThreshold.invokeAction(event, currentThreshold);
			result.setThresholdChanged(true);
			result.setOldThreshold((currentThreshold == noThreshold)? null: currentThreshold);		
			currentStates.put(agentName, highestExceededThreshold);
			consecutiveCtrs.put(agentName, new Integer(0));
		}
		
		// Whatever happens, report the currently exceeded threshold.

		result.setExceededThreshold((highestExceededThreshold == noThreshold)? null: highestExceededThreshold);

		return result;
	}
}
