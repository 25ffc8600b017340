/*
 * Runs one gacha draw on screen as a chain of videos in a VideoView, then shows the result and
 * offers another draw. onCreateView calls startGacha. startGacha refuses when 30 items are already
 * kept; otherwise it goes straight to setup, or first plays the select video and moves to setup on
 * a tap or when that video ends. setup loops the touch video and, once it is prepared, arms a tap
 * that spends a coin, picks the hit item and plays a hit video, whose end opens
 * Fragment_GachaResult. The two nested dialogs reach back into this fragment through
 * GachaPlayContext as their target fragment, and a yes in Fragment_AskPlayGacha calls startGacha
 * again.
 */
package apply2.demo04.gacha;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import apply2.demo04.R;
import apply2.demo04.lib.chrono.ChronoUtility;

import java.util.Random;

public class Fragment_GachaPlay extends Fragment implements GachaPlayContext {

    /**
     * Set in onAttach only when the hosting activity implements GachaContext; every coin, item and
     * dialog call below goes through it.
     */
    private GachaContext _context;
    private VideoView _video;
    private View _touchToNext;
    /**
     * Item from the latest draw, read by Fragment_GachaResult through getCurrentItem; stays null
     * until the first tap reaches c_clickToResult.
     */
    private GachaItem _currentHitItem;
    /**
     * Set true once the result dialog is shown so onResume does not restart the finished hit
     * video; startGacha clears it again.
     */
    private boolean _isFinished = false;
    /**
     * Playback position saved in onPause and restored in onResume, so returning to the screen
     * continues the current video where it stopped.
     */
    private int _videoSeekPosition = 0;

    /**
     * Confirmation dialog offered after a result while coins remain: yes starts another draw on
     * the target fragment, no leaves the play screen.
     */
    public static class Fragment_AskPlayGacha extends DialogFragment {

        private GachaPlayContext _dlgContext;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_ask_play_gacha, container, false);
            // Transparent window background so only the inflated layout is visible over the video.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The play fragment is passed in with setTargetFragment; _dlgContext stays null if the
            // target does not implement GachaPlayContext.
            Fragment target = getTargetFragment();
            if (target instanceof GachaPlayContext) {
                _dlgContext = (GachaPlayContext) target;
            }

            root.findViewById(R.id.positive).setOnClickListener(v -> {
                _dlgContext.startGacha();
                dismiss();
            });
            root.findViewById(R.id.negative).setOnClickListener(v -> {
                // Pops the back stack of the target's own manager, which removes the play screen
                // as well as this dialog.
                getTargetFragment().getFragmentManager().popBackStack();
                dismiss();
            });
            return root;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Done in onStart, once the dialog's window exists, so the dialog covers the whole
            // screen.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Shows the item from the last draw and, when closed or cancelled, either asks about another
     * draw or leaves the play screen.
     */
    public static class Fragment_GachaResult extends DialogFragment {

        private GachaPlayContext _dlgContext;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_gacha_result, container, false);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The close button takes the same follow-up path as cancelling, which onCancel
            // handles.
            root.findViewById(R.id.close).setOnClickListener(v -> {
                checkAndShowAskDialog();
                dismiss();
            });

            Fragment target = getTargetFragment();
            if (target instanceof GachaPlayContext) {
                _dlgContext = (GachaPlayContext) target;
            }
            // The views are filled only when a target exists and a draw has produced an item;
            // otherwise the layout's own contents stay.
            if (_dlgContext != null && _dlgContext.getCurrentItem() != null) {
                GachaItem item = _dlgContext.getCurrentItem();
                ((ImageView) root.findViewById(R.id.main_image)).setImageBitmap(item.image);
                ((TextView) root.findViewById(R.id.title)).setText(item.title);
                ((TextView) root.findViewById(R.id.description)).setText(item.description);
            }

            return root;
        }

        @Override
        public void onStart() {
            super.onStart();
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Cancelling the dialog instead of pressing close still leads to the ask dialog or
            // back out of the play screen.
            checkAndShowAskDialog();
        }

        /**
         * With at least one coin left the ask dialog is shown, aimed at the same play fragment; at
         * zero coins the play screen is popped. For example, 1 coin left gives the ask dialog and
         * 0 goes back.
         */
        private void checkAndShowAskDialog() {
            if (_dlgContext.getRestCoin() > 0) {
                DialogFragment diag = new Fragment_AskPlayGacha();
                diag.setTargetFragment(getTargetFragment(), 2000);
                _dlgContext.showDialogFragment(diag, "ask_play_gacha");
            } else {
                getTargetFragment().getFragmentManager().popBackStack();
            }
        }
    }

    static Fragment_GachaPlay newInstance() {
        return new Fragment_GachaPlay();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GachaContext) {
            _context = (GachaContext) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gacha_play, container, false);

        _video = (VideoView) root.findViewById(R.id.video);
        _touchToNext = root.findViewById(R.id.touch_to_next);
        // Starts the first draw as soon as the views are bound, so _video and _touchToNext must be
        // assigned before this call.
        startGacha();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finished draw is not replayed; otherwise a paused video restarts from the saved
        // position.
        if (!_isFinished) {
            if (!_video.isPlaying()) {
                _video.seekTo(_videoSeekPosition);
                _video.start();
            }
        }
    }

    @Override
    public void onPause() {
        // Position is saved only while playing; a video that already ended keeps the last saved
        // value.
        if (_video.isPlaying()) {
            _videoSeekPosition = _video.getCurrentPosition();
            _video.pause();
        }
        super.onPause();
    }


    /**
     * Clearing the listener first stops a second tap from calling setup again; the tap that spends
     * a coin is armed only after the touch video is prepared.
     */
    private void setup() {
        _touchToNext.setOnClickListener(null);
        _video.setVideoURI(getUri(R.raw.touch));
        _video.setOnPreparedListener(c_setupTouchPrepare);
        _video.start();
    }

    /**
     * Runs when the touch video is ready: it loops until tapped, and only from now on does a tap
     * lead to c_clickToResult.
     */
    private final MediaPlayer.OnPreparedListener c_setupTouchPrepare = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.setLooping(true);
            _touchToNext.setOnClickListener(c_clickToResult);
        }
    };

    /**
     * Tap handler for the draw: spends one coin, asks the context for a hit and decides which
     * video and which item to show.
     */
    private final View.OnClickListener c_clickToResult = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _context.useCoin();

            _currentHitItem = _context.getHitItem();
            GachaItemDb db = _context.getGachaItemDb();
            // Default video for a miss; it is replaced only when a new item is won.
            int id = R.raw.hit_5;
            // Three outcomes: no hit gives the no-hit item; a hit with a real rarity not yet in
            // the database is stored with today's date, its images are saved and its rarity video
            // is chosen; a hit at RARITY_NONE or one already owned shows the no-hit item, so
            // winning an owned rarity 2 item again plays hit_5.
            if (_currentHitItem == null) {
                _currentHitItem = _context.getNoHitItem();
            } else if (_currentHitItem.rarity != GachaItem.RARITY_NONE &&
                    !db.existsGachaItem(_currentHitItem.uid(), _currentHitItem.rarity)) {
                _currentHitItem.achievedDate = ChronoUtility.getDateTime(GachaItem.TERM_DATE_FORMAT);
                db.addGachaItem(_currentHitItem);
                _context.saveImages(_currentHitItem);
                id = getVideoResourceIdByRarity(_currentHitItem.rarity);
            } else {
                _currentHitItem = _context.getNoHitItem();
            }

            // Clearing the prepared listener keeps the hit video from looping or re-arming the
            // tap, removing the tap limits each draw to one coin, and the end of this video opens
            // the result.
            _video.setVideoURI(getUri(id));
            _video.setOnPreparedListener(null);
            _video.setOnCompletionListener(c_showResult);
            _touchToNext.setOnClickListener(null);
        }
    };

    /**
     * Runs when the hit video ends: shows the result dialog aimed at this fragment and marks the
     * draw finished so onResume will not replay it.
     */
    private final MediaPlayer.OnCompletionListener c_showResult = mp -> {
        DialogFragment diag = new Fragment_GachaResult();
        diag.setTargetFragment(this, 1);
        _context.showDialogFragment(diag, "gacha_result");
        _isFinished = true;
    };

    /**
     * Rarity 1 picks one of two videos at random, 2 and 3 have their own videos, 5 uses hit_4, and
     * any other value, including 4 and 6, falls back to hit_5.
     */
    private int getVideoResourceIdByRarity(int rarity) {
        switch (rarity) {
            case 1:
                return new Random().nextInt(2) == 0 ? R.raw.hit_1 : R.raw.hit_1_another;
            case 2:
                return R.raw.hit_2;
            case 3:
                return R.raw.hit_3;
            case 5:
                return R.raw.hit_4;
        }
        return R.raw.hit_5;
    }

    /**
     * Builds an android.resource URI from the app's package name and the raw resource id, a form
     * VideoView can open; needs the fragment attached to an activity.
     */
    private Uri getUri(@RawRes int id) {
        return Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + id);
    }

    @Override
    public GachaItem getCurrentItem() {
        return _currentHitItem;
    }

    /**
     * Coin count and dialog display are passed straight through to the activity's GachaContext for
     * the nested dialogs.
     */
    @Override
    public int getRestCoin() {
        return _context.getRestCoin();
    }

    @Override
    public void showDialogFragment(DialogFragment dialog, String tag) {
        _context.showDialogFragment(dialog, tag);
    }

    @Override
    public void startGacha() {
        // A replay keeps the first play's limit of 30 kept items (ShopappGachaActivity.onClickPlay).
        if (_context.getGachaItemDb().countGachaItems() >= 30) {
            _context.showDialog("これ以上特典を持てません。");
            getFragmentManager().popBackStack();
            return;
        }
        // Light-effect mode skips the select video and goes straight to the touch stage.
        if (_context.isLightEffectVersion()) {
            setup();
        } else {
            _video.setVideoURI(getUri(R.raw.select));

            // Either a tap or the end of the select video moves on to setup.
            _touchToNext.setOnClickListener(v -> setup());
            _video.setOnCompletionListener(mp -> setup());
            _video.start();
        }
        // Cleared after the stages are set up, so onResume plays video again for this draw.
        _isFinished = false;
    }
}
