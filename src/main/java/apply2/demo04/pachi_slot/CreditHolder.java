/*
 * Tracks a credit count from 0 to 8 and shows it as eight hold icons, with the first N drawn as
 * available. setCredits only stores the count and marks it dirty, and the icons are repainted on
 * the next update call. create binds the icons under the hold view before use.
 */
package apply2.demo04.pachi_slot;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import apply2.demo04.R;

import java.util.ArrayList;
import java.util.List;

class CreditHolder {

	private class Credit {

		private ImageView _image;

		public Credit(View view, final int resId){
			_image = (ImageView)view.findViewById(resId);
		}

		public void setAvailable(boolean available){
			if (available){
				_image.setImageResource(R.drawable.hold_available);
			}else{
				_image.setImageResource(R.drawable.hold_unavailable);
			}
		}

	}	//	end of Credit

	private static final int[] CREDIT_RES_IDS = {
		R.id.hold_1, R.id.hold_2, R.id.hold_3,
		R.id.hold_4, R.id.hold_5, R.id.hold_6,
		R.id.hold_7, R.id.hold_8,
	};
	/**
	 * Eight, one per hold icon id.
	 */
	private static final int MAX_CREDIT = CREDIT_RES_IDS.length;

	private List<Credit> _credits;
	private int _numCredits;
	/**
	 * Starts true, so the first update paints every icon.
	 */
	private boolean _isDirty;

	CreditHolder(){
		_credits = new ArrayList<>(MAX_CREDIT);
		_numCredits = 0;
		_isDirty = true;
	}

	public static CreditHolder create(Activity activity){
		CreditHolder holder = new CreditHolder();
		return holder.init(activity) ? holder : null;
	}

	/**
	 * Values outside 0..8 are ignored and the old count stays. Setting 3 makes icons 1 to 3
	 * available on the next update.
	 */
	public void setCredits(final int numCredits){
		if (numCredits < 0)
			return;
		if (numCredits > MAX_CREDIT)
			return;
		_numCredits = numCredits;
		_isDirty = true;
	}

	public int getMaxCredits(){
		return MAX_CREDIT;
	}

	public int getCredits(){
		return _numCredits;
	}

	/**
	 * When dirty, indices below the count turn available and the rest unavailable. With 3 credits,
	 * icons 0 to 2 show available and icons 3 to 7 show unavailable.
	 */
	public void update(float deltaTime){
		if (!_isDirty)
			return;

		for (int i=0;i<_numCredits;i++){
			_credits.get(i).setAvailable(true);
		}
		for (int i=_numCredits;i<MAX_CREDIT;i++){
			_credits.get(i).setAvailable(false);
		}
		_isDirty = false;
	}

	/**
	 * Must run before update, which indexes all eight entries; it always returns true, so create
	 * never yields null.
	 */
	private boolean init(Activity activity){
		View root = activity.findViewById(R.id.pachi_slot_hold);
		for (int i=0;i<MAX_CREDIT;i++) {
			_credits.add(new Credit(root, CREDIT_RES_IDS[i]));
		}
		return true;
	}

}
