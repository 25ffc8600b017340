/*
 * Shows a two-page help screen. A ViewPager displays one full-size image per page, and two text
 * labels serve as a page indicator, with the selected page's label drawn darker. The close button
 * finishes the activity.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.R;

public class Activity_PachiSlotHelp extends FragmentActivity {

	/**
	 * Lets the anonymous page listener pass this activity to ContextCompat.getColor, because
	 * inside the listener "this" refers to the listener.
	 */
	private Activity_PachiSlotHelp _activity;

	private TextView _page0;
	private TextView _page1;

	private class HelpPagerAdapter extends PagerAdapter{

		private final LayoutInflater _inflater;

		HelpPagerAdapter(Context context){
			_inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Fixed at two pages, matching the two labels and the two drawables chosen in
			// instantiateItem.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Each page's key object is its ImageView, so identity comparison is enough.
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = (ImageView)_inflater.inflate(R.layout.layout_filling_image, container, false);
			// Position 0 shows the first image; every other position shows the second.
			image.setImageResource(position == 0 ? R.drawable.help_space : R.drawable.help_space2);
			// The view must be added to the container before it is returned, or the page stays
			// blank.
			container.addView(image);
			return image;
		}

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = this;
		setContentView(R.layout.activity_pachi_slot_help);

		findViewById(R.id.close).setOnClickListener(v -> finish());

		_page0 = (TextView)findViewById(R.id.page0);
		_page1 = (TextView)findViewById(R.id.page1);

		ViewPager pager = (ViewPager)findViewById(R.id.help);
		pager.setAdapter(new HelpPagerAdapter(this));
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int pixels) {}

			@Override
			public void onPageSelected(int position) {
				// gray_800 marks the current page and gray_600 marks the other.
				if (position == 0){
					_page0.setTextColor(ContextCompat.getColor(_activity, R.color.gray_800));
					_page1.setTextColor(ContextCompat.getColor(_activity, R.color.gray_600));
				}else{
					_page0.setTextColor(ContextCompat.getColor(_activity, R.color.gray_600));
					_page1.setTextColor(ContextCompat.getColor(_activity, R.color.gray_800));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

}
