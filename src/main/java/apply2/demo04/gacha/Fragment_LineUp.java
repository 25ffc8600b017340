/*
 * Shows the current line-up of gacha items as a list, each row with a rarity background, a picture
 * and a title. onCreateView takes the latest items from the host's GachaContext, drops those at
 * RARITY_NONE or above, and hands the rest to ItemAdapter, which reuses row views through
 * ViewHolder tags. onClickClose leaves by popping the back stack.
 */
package apply2.demo04.gacha;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import apply2.demo04.R;
import apply2.demo04.databinding.FragmentLineUpBinding;
import apply2.demo04.databinding.ViewLineUpItemBinding;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Fragment_LineUp extends Fragment {

    /**
     * Set in onAttach only when the host implements GachaContext; onCreateView reads it without a
     * null check.
     */
    private GachaContext _context;

    static Fragment_LineUp newInstance() {
        return new Fragment_LineUp();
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
        FragmentLineUpBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_line_up, container, false);
        binding.setFragment(this);

        ArrayList<GachaItem> items = new ArrayList<>();
        for (GachaItem i : _context.getLatestGachaItems())
        {
            // Items with rarity 6 (RARITY_NONE) or higher are not listed; for example, rarities 1,
            // 3 and 6 give a two-row list.
            if (i.rarity >= GachaItem.RARITY_NONE) {
                continue;
            }
            items.add(i);
        }
        binding.list.setAdapter(new ItemAdapter(getActivity(), R.layout.view_line_up_item, items));

        return binding.getRoot();
    }


    public void onClickClose() {
        getFragmentManager().popBackStack();
    }

    /**
     * Holds a row's binding and stores itself as the root view's tag, so a recycled row can be
     * refilled without inflating again.
     */
    private class ViewHolder {
        ViewLineUpItemBinding _binding;

        ViewHolder(ViewLineUpItemBinding binding) {
            _binding = binding;
            _binding.getRoot().setTag(this);
        }

        void setData(GachaItem item) {
            // Rarities 1 to 3 get their own background; any other rarity, such as 5, uses c_04.
            int id = R.drawable.c_04;
            switch (item.rarity) {
                case 1:
                    id = R.drawable.c_01;
                    break;
                case 2:
                    id = R.drawable.c_02;
                    break;
                case 3:
                    id = R.drawable.c_03;
                    break;
            }
            _binding.background.setImageResource(id);
            // Picasso loads the item's imageUrl into the thumbnail view, replacing whatever a
            // recycled row showed before.
            Picasso.with(_binding.thumbnail.getContext())
                    .load(item.imageUrl)
                    .into(_binding.thumbnail);
            _binding.text.setText(item.title);
        }
    }

    private class ItemAdapter extends ArrayAdapter<GachaItem> {
        private LayoutInflater _inflater;

        ItemAdapter(Context context, int resource, List<GachaItem> objects) {
            super(context, resource, objects);
            _inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = convertView;
            ViewHolder viewHolder;
            // convertView is null when there is no row to recycle, so a new binding is inflated
            // and its ViewHolder tagged; otherwise the holder is read back from that tag.
            if (view == null) {
                ViewLineUpItemBinding binding = (ViewLineUpItemBinding) DataBindingUtil.inflate(_inflater, R.layout.view_line_up_item, parent, false);
                viewHolder = new ViewHolder(binding);
                view = binding.getRoot();
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.setData(getItem(position));
            return view;
        }
    }
}
