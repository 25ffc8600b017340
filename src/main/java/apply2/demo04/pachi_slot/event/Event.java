package apply2.demo04.pachi_slot.event;

/**
 * One step of a spin. proc() is called once per tick with the fixed tick time until it returns
 * true. Work is done inside proc(), so an event can be built long before it runs.
 */
public interface Event {

	/**
	 * @return true when the event has finished.
	 */
	boolean proc(float deltaTime);
}
