/*
 * Shows the remaining hold points as two digit images and spends them one at a time. The count is
 * read and written through the data manager taken from PachiSlotManager, and each change redraws
 * both the tens digit and the ones digit.
 */
package apply2.demo04.pachi_slot;

import android.app.Activity;

import apply2.demo04.R;

class HoldingPointManager {
    private PachiSlotDataManager _dataMgr;
    private HoldingPointView _digit10;
    private HoldingPointView _digit1;


    static HoldingPointManager create(Activity attachedView, PachiSlotManager manager) {
        return new HoldingPointManager(attachedView, manager);
    }

    boolean usePoint() {
        int point = _dataMgr.getRestPoint();
        // At zero or below, nothing is stored or redrawn and the caller gets false.
        if (point <= 0) { return false; }
        point--;
        _dataMgr.setRestPoint(point);
        updateView(point);
        return true;
    }

    private void updateView(int point) {
        // For 27, the tens digit gets 2 and the ones digit gets 7.
        _digit10.setPoint(point / 10);
        _digit1.setPoint(point % 10);
    }

    private HoldingPointManager(Activity attachedView, PachiSlotManager manager) {
        _dataMgr = manager.getDataManager();
        _digit10 = attachedView.findViewById(R.id.hold_digit_10);
        // A zero tens digit shows the blank image, so 7 appears as a single digit.
        _digit10.enableNullIfZero(true);
        _digit1 = attachedView.findViewById(R.id.hold_digit_1);
        updateView(_dataMgr.getRestPoint());
    }
}
