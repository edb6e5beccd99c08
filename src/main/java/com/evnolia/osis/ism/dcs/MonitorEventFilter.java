/*
 * Accepts only MonitorEvents whose sampler name equals the filter's and, when an agent list is
 * given, whose agent appears in that list; a null list accepts any agent.
 */
package com.evnolia.osis.ism.dcs;

public class MonitorEventFilter implements EventFilter {
    private String sampler;
    private String[] agents;

    public MonitorEventFilter(String sampler, String[] agents) {
      if (sampler == null)
        throw new IllegalArgumentException("Must specify a sampler name");
      this.sampler = sampler;
      this.agents = agents;
    }

    public MonitorEventFilter(String sampler) {
      this(sampler, null);
    }

    public boolean apply(Event event) {
      if (!(event instanceof MonitorEvent))
        return false;
      MonitorEvent me = (MonitorEvent)event;
      if (!sampler.equals(me.getSampler()))
        return false;
      if (agents == null)
        return true;
      String agent = me.getAgent();
      // Linear scan: with agents {"a","b"}, an event from agent "b" matches on the second entry,
      // while agent "c" falls through to false.
      for (int i=0; i < agents.length; i++) {
        if (agents[i].equals(agent))
          return true;
      }
      return false;
    }
}
