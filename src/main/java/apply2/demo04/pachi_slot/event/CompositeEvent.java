package apply2.demo04.pachi_slot.event;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs its child events one after another in the order they were added. Only the head child runs;
 * once it finishes, the next one starts on the following tick. Finished when every child is.
 */
public class CompositeEvent implements Event {

	private final Queue<Event> _events = new LinkedList<>();

	public CompositeEvent() {
	}

	protected void addEvent(Event event) {
		_events.add(event);
	}

	@Override
	public boolean proc(float deltaTime) {
		Event currentEvent = _events.peek();
		if (currentEvent != null) {
			if (currentEvent.proc(deltaTime)) {
				_events.remove();
			}
		}
		return _events.isEmpty();
	}
}
