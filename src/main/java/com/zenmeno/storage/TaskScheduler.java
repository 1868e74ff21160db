/*
 * A Timer that keeps named ScheduledTask instances, each of which schedules itself when
 * constructed and replaces any earlier task with the same name. A per-task running flag is set by
 * markRunning and cleared by cancelTask, or by run when shouldContinue returns false; each of
 * these changes is made under that task's lock.
 */
package com.zenmeno.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class TaskScheduler extends Timer
{

    public abstract class ScheduledTask extends TimerTask
    {

        private boolean running = false;
        private Object lock = new Object();

        public ScheduledTask(String name, long delay, long period)
        {
            scheduleTask(name, delay, period);
        }

        private void scheduleTask(String name, long delay, long period)
        {
            try
            {
                // Validate task name
                if (name == null || name.isEmpty())
                {
                    log.write('E', "Cannot add task. Invalid name");
                    return;
                }

                // Verifying period and delay
                if (delay < 0 || period < 0)
                {
                    // Only negative values are refused here; a period of 0 passes, but
                    // Timer.schedule rejects it with IllegalArgumentException, the catch below
                    // logs it, and the name is not registered.
                    log.write('E', "Cannot add task (%s). Period/Delay invalid. Period = %d Delay = %d", name, period, delay);
                    return;
                }

                // Cancel task if already scheduled
                cancelTask(name);

                // Schedule task; registered only once scheduled, so a failed schedule maps no name
                schedule(this, delay, period);
                tasks.put(name, this);
            }
            catch (Exception ex)
            {
                log.writeException(ex, 'E', "Exception while initializing scheduler name(%s)", name);
            }
        }

        public abstract boolean shouldContinue();

        @Override
        public void run()
        {
            synchronized (lock)
            {
                // shouldContinue is asked only while the flag is set; a false answer clears the
                // flag, but the timer keeps firing until cancelTask.
                if (running && !shouldContinue())
                {
                    running = false;
                }
            }
        }
    }

    private Map<String, ScheduledTask> tasks = null;
    private Logger log = null;

    public TaskScheduler(Logger log)
    {
        this.log = log;
        tasks = new HashMap<>();
    }

    /**
     * Returns true whenever the name exists, whether or not the task was already running. The flag
     * is set under the task lock, as run reads and clears it.
     */
    public boolean markRunning(String name)
    {
        ScheduledTask sctimerTask = tasks.get(name);
        if (sctimerTask != null)
        {
            synchronized (sctimerTask.lock)
            {
                if (!sctimerTask.running)
                {
                    sctimerTask.running = true;
                }
            }
            return true;
        }
        return false;
    }

    public boolean cancelTask(String name)
    {
        ScheduledTask sctimerTask = tasks.get(name);
        if (sctimerTask != null)
        {
            synchronized (sctimerTask.lock)
            {
                sctimerTask.running = false;
                // cancel stops future runs of this task, and purge then removes cancelled tasks
                // from the timer's queue.
                sctimerTask.cancel();
            }
            tasks.remove(name);
            super.purge();
            return true;
        }
        return false;
    }

    public ScheduledTask getTask(String name)
    {
        return tasks.get(name);
    }

}
