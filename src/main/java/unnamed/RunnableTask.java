/*
 * Turns a Runnable into a delayed SchedulerTask that runs it and then reports to its TaskContext.
 */
package unnamed;

public final class RunnableTask extends SchedulerTask {
  public final Runnable runnable;
  
  public RunnableTask(Runnable runnable, long delayMillis, TaskContext futureDelegate) {
    super(delayMillis, futureDelegate);
    this.runnable = runnable;
  }
  
  @Override
  public void run() {
    try {
      this.runnable.run();
    } finally {
      taskContext.afterTask();
    } 
  }
  
  @Override
  public String toString() {
    return "Task[" + DebugStrings.getClassSimpleName(this.runnable) + "@" + DebugStrings.getHexAddress(this.runnable) + ", " + this.time + ", " + this.taskContext + "]";
  }
}
