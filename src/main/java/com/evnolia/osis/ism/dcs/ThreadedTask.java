/*
 * Runs a task on its own thread, which the constructor starts: once when interval is zero,
 * otherwise repeatedly with interval milliseconds of sleep between runs until stop interrupts it.
 */
package com.evnolia.osis.ism.dcs;

public class ThreadedTask implements Runnable
{
        Thread t;
	Runnable task;
	long interval;

	public ThreadedTask(Runnable task, long interval)
	{
		this.task = task;
		this.interval = interval;
                this.t = new Thread(this);
                t.start();
	}

	public void run()
	{
		while (true)
		{
			if (interval == 0)
			{
				task.run();
				return;
			}
			else
				task.run();

			try
			{
				Thread.sleep(interval);
			}
			catch (InterruptedException e)
			{
				// stop() was called: end after the run just done
				return;
			}
		}
	}
        public void stop()
        {
            t.interrupt();
        }
}
