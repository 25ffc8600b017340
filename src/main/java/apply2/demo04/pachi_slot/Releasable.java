package apply2.demo04.pachi_slot;

/**
 * An effect view that is removed from the layout in two steps: it first only schedules its
 * release, and the owner removes it on its next tick.
 */
public interface Releasable {

	void release();

	/**
	 * Marks the view for removal. The owner checks isSchedulingRelease() every tick.
	 */
	void scheduleRelease();

	boolean isSchedulingRelease();
}
