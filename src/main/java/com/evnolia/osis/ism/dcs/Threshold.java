/*
 * Describes one threshold of a sampler: a value, a display label and color, and an action, which
 * it performs when ThresholdInfo.processSample switches an agent into this threshold. invokeAction
 * either pipes a report into /usr/bin/mail or runs a configured command. Before that, it expands
 * @IM_...@ tokens through substituteForTokens and substitute, using values from the sampler, the
 * sample, this threshold and the previous one. Positive values are compared against response
 * times, while the negative SERVICE_ERROR and SERVICE_INACCESSIBLE values mark thresholds for
 * failed samples.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;
import com.evnolia.osis.ism.sampler.SamplerEvent;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

public class Threshold implements Serializable
{
	/**
	 * Action types held in actionType; with any other value, invokeAction does nothing.
	 */
	public static final int NONE             = 0;
	public static final int EMAIL            = 1;
	public static final int SYSTEM_CALL      = 2;
	/**
	 * Sentinel values for the value field. ThresholdInfo matches these against inaccessible or
	 * error samples instead of comparing them with a response time.
	 */
	public static final int SERVICE_ERROR    = -1;
	public static final int SERVICE_INACCESSIBLE = -2;
	
	private String name;
	private long value;
	private int actionType;
	private String emailAddress;
	private String emailSubject;
	private String systemCall;
	/**
	 * Number of consecutive samples at this threshold that ThresholdInfo needs before switching to
	 * it.
	 */
	private int triggerTarget;
	private int sleepAfterTrigger;
	private String label;
	private String color;

	/**
	 * The defaults describe a threshold that takes no action and triggers on a single sample.
	 */
	public Threshold()
	{
		actionType = NONE;
		label = "OK";
		color = "green";
		triggerTarget = 1;
		sleepAfterTrigger = 0;
	}
	
	public Threshold(String name, long value, String label, String color, int actionType, int triggerTarget, 
			int sleepAfterTrigger, String emailAddress, String emailSubject, String systemCall)
	{
		this.name = name;
		this.value = value;
		this.actionType = actionType;
		this.label = label;
		this.color = color;
		this.triggerTarget = triggerTarget;
		this.sleepAfterTrigger = sleepAfterTrigger;
		this.emailAddress = emailAddress;
		this.emailSubject = emailSubject;
		this.systemCall = systemCall;
	}

	public String getName() {return name;}
	public long getValue() {return value;}
	public int getActionType() {return actionType;}
	public String getEmailAddress() {return emailAddress;}
	public String getEmailSubject() {return emailSubject;}
	public String getSystemCall() {return systemCall;}
	public int getTriggerTarget() {return triggerTarget;}
	public int getSleepAfterTrigger() {return sleepAfterTrigger;}
	public String getLabel() {return label;}
	public String getColor() {return color;}

	public void setName(String name) {this.name = name;}
	public void setValue(long value) {this.value = value;}
	public void setActionType(int actionType) {this.actionType = actionType;}
	public void setEmailAddress(String emailAddress) {this.emailAddress = emailAddress;}
	public void setEmailSubject(String emailSubject) {this.emailSubject = emailSubject;}
	public void setSystemCall(String systemCall) {this.systemCall = systemCall;}
	/**
	 * Values below 1 become 1, e.g. 0 or -3 both give 1, so a trigger always needs at least one
	 * sample. The sleep setter likewise turns negative values into 0.
	 */
	public void setTriggerTarget(int target) {triggerTarget = (target>0)?target:1;}
	public void setSleepAfterTrigger(int sleep) {sleepAfterTrigger = (sleep>=0)?sleep:0;}
	public void setLabel(String label) {this.label = label;}
	public void setColor(String color) {this.color = color;}

	/**
	 * oldThreshold is read for tokens and for the email body. processSample passes its current
	 * state, which starts as the noThreshold placeholder.
	 */
	public void invokeAction(AgentEvent event, Threshold oldThreshold)
	{
		BufferedWriter out;
		Process proc;
		SamplerEvent sample = event.getSample();
		
		try
		{
			// Need to use the sampler object, too, in case we need to get its name, etc.
			
			Sampler sampler = DataCollectionServerImpl.configAPI.getSampler(sample.getSamplerName());
			
			// The sampler is looked up before this check, so the lookup happens even when no
			// action is configured.
			if (actionType == NONE) return;
			else
				if (actionType == EMAIL)
				{
					String subject = (emailSubject != null)? emailSubject: "Threshold alert from Internet Monitor"; 
					// Subject tokens keep their spaces, since the subject is written as text
					// rather than passed as an argument.
					subject = substituteForTokens(subject, sampler, event, sample, true, false, oldThreshold);

					// Each whitespace-separated part of emailAddress becomes one argument after
					// /usr/bin/mail; e.g. "x y" gives the command /usr/bin/mail x y.
					String[] toEmail = substituteForTokensInArguments(emailAddress, sampler, event, sample, oldThreshold);
					String[] mailCommand = new String[toEmail.length + 1];
					mailCommand[0] = "/usr/bin/mail";
					System.arraycopy(toEmail, 0, mailCommand, 1, toEmail.length);
					
					proc = Runtime.getRuntime().exec(mailCommand);
					// The report goes to the mail process's standard input. close() ends that
					// input so the command sees the end of the message, and the process is not
					// waited for.
					out = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream()));
					out.write("Subject: " + subject);
					out.newLine();
					out.newLine();
					out.write("A sampler reported the following event:");
					out.newLine();
					out.write("  Agent: " + event.getAgentName());
					out.newLine();
					out.write("  Sampler: " + sampler.getDescription());
					out.newLine();
					out.write("  Server being polled: " + sampler.getHost());
					out.newLine();
					out.write("  Port being polled: " + sampler.getPort());
					out.newLine();
					out.write("  Server type: " + sampler.getType());
					out.newLine();
					// An error code is checked before inaccessibility here, and the response time
					// is reported only when neither flag is set.
					if (sample.serverReturnedError())
						out.write("  Status: Server returned an error code");
					else
						if (sample.serverInaccessible())
							out.write("  Status: Server was inaccessible");
						else
							out.write("  Response time: " + sample.getResponseTime());
							
					out.newLine();
					out.write("  New threshold state: ");
					out.newLine();
					out.write("    Threshold value: " + this.value);
					out.newLine();
					out.write("    Threshold label: " + this.label);
					out.newLine();
					out.write("    Threshold color: " + this.color);							
					out.newLine();
					out.write("  Old threshold state: ");
					out.newLine();
					out.write("    Old threshold value: " + oldThreshold.getValue());
					out.newLine();
					out.write("    Old threshold label: " + oldThreshold.getLabel());
					out.newLine();
					out.write("    Old threshold color: " + oldThreshold.getColor());							
					out.newLine();
					out.close();
				}
				else
					if (actionType == SYSTEM_CALL)
					{
						if (systemCall != null) 
						{
							// The system call string is split into arguments first and the token values
							// are then substituted into each argument, so that token values containing
							// white space stay within a single argument.

							String[] interpreted;
							
							interpreted = substituteForTokensInArguments(systemCall, sampler, event, sample, oldThreshold);
															
							// exec with an argument array starts the command directly without a
							// shell, so no shell syntax in systemCall is interpreted.
							Runtime.getRuntime().exec(interpreted);
						}
					}
		}
		catch (IOException e)
		{
			// Only IOException is caught and logged; other exceptions from the lookup or the
			// substitution reach the caller.
			DataCollectionServerImpl.logfile.writeError("Error invoking threshold action" + ": " + e.toString());
		}
	}
	
	private String[] substituteForTokensInArguments(String input, Sampler sampler, AgentEvent event,
			SamplerEvent samplerEvent, Threshold oldThreshold)
	{
		// StringTokenizer splits on spaces, tabs and line breaks, and each piece is expanded with
		// spaces turned into underscores; e.g. "notify @IM_AGENT_NAME@" with agent name "web 1"
		// gives {"notify", "web_1"}.
		StringTokenizer st = new StringTokenizer(input);
		String[] args = new String[st.countTokens()];
		for (int i = 0; i < args.length; i++)
			args[i] = substituteForTokens(st.nextToken(), sampler, event, samplerEvent, true, true, oldThreshold);
		return args;
	}

	public String substituteForTokens(String input, Sampler sampler, AgentEvent event, SamplerEvent samplerEvent,
			boolean translateNullToString, boolean spacesToUnderscores, Threshold oldThreshold)
	{
		// Tokens are replaced one after another. Each token is closed by @ at both ends, so
		// @IM_SERVER_STATUS@ does not match inside @IM_SERVER_STATUS_MSG@, and
		// @IM_THRESHOLD_VALUE@ does not match inside @IM_OLD_THRESHOLD_VALUE@.
		String interpreted;
		interpreted = substitute(input, "@IM_AGENT_NAME@", event.getAgentName(), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SAMPLER_NAME@", sampler.getName(), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SAMPLER_TYPE@", sampler.getType(), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SAMPLER_DESC@", sampler.getDescription(), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SAMPLER_HOST@", sampler.getHost(), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SAMPLER_PORT@", Integer.toString(sampler.getPort()), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SAMPLER_FREQ@", Integer.toString(sampler.getPollingFrequency()), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_RESPONSE_TIME@", Long.toString(samplerEvent.getResponseTime()), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_BYTE_COUNT@", Long.toString(samplerEvent.getByteCount()), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SERVER_INACCESSIBLE@", 
				(samplerEvent.serverInaccessible()?"true":"false"), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SERVER_ERROR@", 
				(samplerEvent.serverReturnedError()?"true":"false"), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SERVER_STATUS@", Integer.toString(samplerEvent.getServerStatus()), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_SERVER_STATUS_MSG@", samplerEvent.getServerStatusMessage(), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_THRESHOLD_VALUE@", Long.toString(this.value), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_THRESHOLD_LABEL@", this.label, spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_THRESHOLD_COLOR@", this.color, spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_OLD_THRESHOLD_VALUE@", Long.toString(oldThreshold.getValue()), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_OLD_THRESHOLD_LABEL@", oldThreshold.getLabel(), spacesToUnderscores);
		interpreted = substitute(interpreted, "@IM_OLD_THRESHOLD_COLOR@", oldThreshold.getColor(), spacesToUnderscores);
		return interpreted;
	   }
		
	public String substitute(String input, String substitutable, String replacement, boolean spacesToUnderscores)
	{
		String temp;
		String output = input;

		// A null value is written as the text null, so a token for a missing value is not left
		// unexpanded.
		if (replacement == null || replacement == "") replacement = "null";
			
		if (spacesToUnderscores) replacement = replacement.replace(' ', '_');
			
		// Now replace all instances of it in the input string.
		
		while (output.indexOf(substitutable) != -1)
		{
			// Each pass splices the replacement over the first occurrence and then rescans from
			// the start; e.g. "a@X@b@X@" with replacement 1 becomes "a1b@X@", then "a1b1".
			temp = (output.indexOf(substitutable)==0)?"":output.substring(0, output.indexOf(substitutable));
			temp = temp + replacement;
			temp = temp + output.substring(output.indexOf(substitutable)+substitutable.length());
			output = temp;
		}
		return output;
	}
}
