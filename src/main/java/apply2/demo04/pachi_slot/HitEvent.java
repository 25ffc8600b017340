package apply2.demo04.pachi_slot;

import apply2.demo04.pachi_slot.event.CompositeEvent;
import apply2.demo04.pachi_slot.event.InstructPushButtonEvent;
import apply2.demo04.pachi_slot.event.InstructPushButtonRepeatedlyEvent;
import apply2.demo04.pachi_slot.event.ReachEvent;
import apply2.demo04.pachi_slot.event.RollingAllEvent;
import apply2.demo04.pachi_slot.event.StopLastReelEvent;
import apply2.demo04.pachi_slot.event.WaitEvent;

/**
 * Event sequence for a hit: the reach, then steps chosen by symbol, then the hit is recorded with
 * its effect, then the applause popup.
 */
final class HitEvent extends CompositeEvent {

	private PachiSlotContext _context;

	HitEvent(final PachiSlotContext context, final int symbol, final int effectType){
		_context = context;

		// wraps around after the ninth position
		int nextSymbol = symbol + 1;
		// For example, a symbol of 9 gives 1 and a symbol of 8 gives 9.
		if (nextSymbol > 9){
			nextSymbol -= 9;
		}
		addEvent(new ReachEvent(context));

		// Effect types 0 and 3 stop the last reel at nextSymbol, wait 3 seconds and ask for repeated
		// presses before STOP_ALL. Effect types 2 and 3 first ask for a single press. Any unlisted
		// effect type behaves like 1.
		switch (effectType){
			case 0:
				addEvent(new StopLastReelEvent(context, nextSymbol, true));
				addEvent(new WaitEvent(context, 3.0f));
				addEvent(new InstructPushButtonRepeatedlyEvent(context));
				addEvent(new RollingAllEvent(context, symbol, RollingAllEvent.StartBehavior.STOP_ALL));
				break;
			case 1:
				addEvent(new RollingAllEvent(context, symbol, RollingAllEvent.StartBehavior.ROLLING_CENTER));
				break;
			case 2:
				addEvent(new InstructPushButtonEvent(context));
				addEvent(new RollingAllEvent(context, symbol, RollingAllEvent.StartBehavior.ROLLING_CENTER));
				break;
			case 3:
				addEvent(new InstructPushButtonEvent(context));
				addEvent(new StopLastReelEvent(context, nextSymbol, true));
				addEvent(new WaitEvent(context, 3.0f));
				addEvent(new InstructPushButtonRepeatedlyEvent(context));
				addEvent(new RollingAllEvent(context, symbol, RollingAllEvent.StartBehavior.STOP_ALL));
				break;
			default:
				addEvent(new RollingAllEvent(context, symbol, RollingAllEvent.StartBehavior.ROLLING_CENTER));
				break;
		}

		// The hit flag is set before the effect is shown. The popup follows as a separate later
		// event.
		addEvent(deltaTime -> {
			_context.getDataManager().setAlreadyHit(true);
			_context.showHitEffect();
			return true;
		});
		addEvent(deltaTime -> {
			_context.showApplausePopup();
			return true;
		});
	}

}
