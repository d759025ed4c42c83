// Stand-in server for building and testing Elevators (see README.md): a small in-memory server, not Minecraft.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Tasks run on the thread that calls tick(), when their tick comes; asynchronous ones on a thread of their own. */
public class Scheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final long due;

        Task(Plugin plugin, Runnable runnable, long due) { this.plugin = plugin; this.runnable = runnable; this.due = due; }
    }

    @Override
    public synchronized BukkitTask runTask(Plugin plugin, Runnable task) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task t = new Task(plugin, task, currentTick + 1);
        tasks.add(t);
        return t;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task, plugin.getName() + " async task");
        thread.setDaemon(true);
        thread.start();
        return new BukkitTask() {};
    }

    /** Advances one tick and runs the tasks due. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task t : tasks) if (t.due <= currentTick) due.add(t);
            tasks.removeAll(due);
        }
        for (Task t : due) t.runnable.run();
    }

    synchronized void cancelTasks(Plugin plugin) { tasks.removeIf(t -> t.plugin == plugin); }
}
