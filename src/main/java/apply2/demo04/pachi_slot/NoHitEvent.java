/*
 * Builds the event sequence for a reach that ends with no hit. A ReachEvent always comes first,
 * followed by steps chosen by typeOfReach, and each branch ends with StopLastReelEvent on the
 * given symbol. Type 1 stops the reel, waits 3.0, asks for repeated presses and stops it again.
 * Type 2 asks for a single press before stopping. Type 3 combines the two, and any other value
 * behaves like type 0.
 */
package apply2.demo04.pachi_slot;

import apply2.demo04.pachi_slot.event.CompositeEvent;
import apply2.demo04.pachi_slot.event.InstructPushButtonEvent;
import apply2.demo04.pachi_slot.event.InstructPushButtonRepeatedlyEvent;
import apply2.demo04.pachi_slot.event.ReachEvent;
import apply2.demo04.pachi_slot.event.StopLastReelEvent;
import apply2.demo04.pachi_slot.event.WaitEvent;

final class NoHitEvent extends CompositeEvent {
    NoHitEvent(PachiSlotContext context, int symbol, int typeOfReach) {
        addEvent(new ReachEvent(context));
        // Events are added in the order shown, so reordering these calls changes the sequence.
        switch (typeOfReach) {
            case 0:
                addEvent(new StopLastReelEvent(context, symbol, true));
                break;
            case 1:
                addEvent(new StopLastReelEvent(context, symbol, true));
                addEvent(new WaitEvent(context, 3.0f));
                addEvent(new InstructPushButtonRepeatedlyEvent(context));
                addEvent(new StopLastReelEvent(context, symbol, true));
                break;
            case 2:
                addEvent(new InstructPushButtonEvent(context));
                addEvent(new StopLastReelEvent(context, symbol, true));
                break;
            case 3:
                addEvent(new InstructPushButtonEvent(context));
                addEvent(new StopLastReelEvent(context, symbol, true));
                addEvent(new WaitEvent(context, 3.0f));
                addEvent(new InstructPushButtonRepeatedlyEvent(context));
                addEvent(new StopLastReelEvent(context, symbol, true));
                break;
            default:
                addEvent(new StopLastReelEvent(context, symbol, true));
                break;
        }
    }
}
