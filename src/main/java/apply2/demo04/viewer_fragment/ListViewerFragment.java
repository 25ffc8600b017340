/*
 * Fragment that inflates a given layout and hooks an adapter and a click listener, both supplied
 * by the caller, into the ListView it contains.
 */
package apply2.demo04.viewer_fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import apply2.demo04.R;

/**
 * Fragment形態でのListViewの生成クラス。
 */
public class ListViewerFragment extends Fragment {

    private static final String KEY_LAYOUT_RESOURCE_ID = "key_layout_resource_id";
    private ArrayAdapter<?> m_adapter;
    private AdapterView.OnItemClickListener m_Listener;

    /**
     * Only the layout id is saved in the arguments; the adapter and listener sit in instance
     * fields, so an instance created through the no-argument constructor has neither set.
     */
    public static ListViewerFragment newInstance(@LayoutRes int layoutResourceId, ArrayAdapter<?> adapter, AdapterView.OnItemClickListener listener){
        ListViewerFragment fragment = new ListViewerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_LAYOUT_RESOURCE_ID, layoutResourceId);
        fragment.m_adapter = adapter;
        fragment.m_Listener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument reads as -1, which is refused with IllegalArgumentException.
        final int layoutResourceId = getArguments().getInt(KEY_LAYOUT_RESOURCE_ID, -1);
        if (layoutResourceId == -1){
            throw new IllegalArgumentException("layout resource id must not be -1");
        }
        // The view is not attached here because the fragment manager adds the returned view; the
        // layout needs a ListView with id fragment_list_viewer_list_view.
        View root = inflater.inflate(layoutResourceId,container,false);
        ListView listView = (ListView)root.findViewById(R.id.fragment_list_viewer_list_view);
        listView.setAdapter(m_adapter);
        listView.setOnItemClickListener(m_Listener);
        return root;
    }

}
