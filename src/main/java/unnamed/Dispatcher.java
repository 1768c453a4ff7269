/*
 * Abstract event dispatcher with one static, shared current instance; subclasses decide how
 * dispatch handles an event.
 */
package unnamed;

public abstract class Dispatcher {
  public static Dispatcher current;
  
  public abstract void dispatch(Event event);
}
