/*
 * Plays the gacha video sequence in one VideoView: an intro clip, then a looping touch-wait clip,
 * then the hit clip, after which the fragment pops itself off the back stack. Either a tap during
 * the intro or the intro finishing moves to the touch-wait stage, and a tap there starts the hit
 * clip.
 */
package apply2.demo04.gacha;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apply2.demo04.R;
import apply2.demo04.databinding.FragmentGachaBinding;

public class Fragment_Gacha extends Fragment {

    /**
     * Only hit_1 is ever played, since nothing in this class assigns the field.
     */
    @RawRes
    private int _hitMovieResId = R.raw.hit_1;

    static Fragment_Gacha newInstance() {
        return new Fragment_Gacha();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentGachaBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gacha, container, false);
        binding.video.setVideoURI(getUri(R.raw.select));
        binding.touchToNext.setOnClickListener(v -> {
            setup(binding);
        });
        binding.video.setOnCompletionListener(mp -> {
            setup(binding);
        });
        binding.video.start();
        return binding.getRoot();
    }

    // タッチ待ち映像のセットアップ
    private void setup(FragmentGachaBinding binding) {
        // The tap listener is cleared first, so a second tap or the intro finishing cannot restart
        // this stage while the touch clip loads.
        binding.touchToNext.setOnClickListener(null);
        binding.video.setVideoURI(getUri(R.raw.touch));
        // The tap that starts the hit clip is armed only after the touch clip is prepared, so a
        // tap before then does nothing; looping keeps the earlier completion listener from firing.
        binding.video.setOnPreparedListener(player -> {
            player.setLooping(true);
            binding.touchToNext.setOnClickListener(v2 -> {
                binding.touchToNext.setOnClickListener(null);
                binding.video.setVideoURI(getUri(_hitMovieResId));
                // Clearing the prepared listener stops the hit clip from looping and re-arming the
                // tap, and the new completion listener closes the fragment when the clip ends.
                binding.video.setOnPreparedListener(null);
                binding.video.setOnCompletionListener(mp -> getFragmentManager().popBackStack());
            });

        });
        binding.video.start();
    }

    private Uri getUri(@RawRes int resId) {
        // An android.resource URI made from the package name and raw resource id is a form
        // VideoView can open directly.
        return Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + resId);
    }
}
