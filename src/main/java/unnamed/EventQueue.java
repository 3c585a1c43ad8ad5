/*
 * Keeps one static, process-wide list of events and admits an event only if its JSON can be built.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class EventQueue {
  private static final String TAG = EventQueue.class.getSimpleName();

  private static final List<Event> events = new LinkedList<Event>();
  private static ErrorListener errorHandler;

  public static boolean addEvent(Event event) {
    try {
      // The string is built only as a check: any exception is printed, nothing is stored and false
      // is returned.
      event.toJson().toString();
      return events.add(event);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (errorHandler != null) {
    }

    return false;
  }

  /** Told of events that could not be queued. */
  public interface ErrorListener {
  }
}
