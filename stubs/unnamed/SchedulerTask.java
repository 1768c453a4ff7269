package unnamed;

/** Stand-in for a type of a library that the pieces in unnamed come from: the members they call. */
public abstract class SchedulerTask implements Runnable {
	public long time;
	public TaskContext taskContext;

	public SchedulerTask(long time, TaskContext taskContext) {
		this.time = time;
		this.taskContext = taskContext;
	}
}
