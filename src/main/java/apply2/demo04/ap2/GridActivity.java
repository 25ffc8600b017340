/*
 * Hosts a DynamicGridView filled through CheeseDynamicAdapter, with the column count taken from
 * resources. A long press enters edit mode at that position, and either a drop or the back key
 * leaves it. Outside edit mode, a plain click shows a toast of the item's toString, and back
 * closes the activity as usual.
 */
package apply2.demo04.ap2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import apply2.demo04.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.askerov.dynamicgrid.DynamicGridView;

import timber.log.Timber;

public class GridActivity extends Activity {
    private DynamicGridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        gridView.setAdapter(new CheeseDynamicAdapter(this, new ArrayList<>(Arrays.asList(Cheeses.sCheeseStrings)),
                getResources().getInteger(R.integer.column_count)));

        gridView.setOnDropListener(gridView::stopEditMode);

        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                // The drag listener only logs positions and changes no data itself.
                Timber.d("drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Timber.d("drag item position changed from %d to %d", oldPosition, newPosition);
            }
        });

        gridView.setOnItemLongClickListener((parent,view,position,id)->{
            gridView.startEditMode(position);
            // Returning true marks the long press as handled.
            return true;
        });

        gridView.setOnItemClickListener((parent,view,position,id)->{
            Toast.makeText(this, parent.getAdapter().getItem(position).toString(), Toast.LENGTH_SHORT).show(); //通常クリック時
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a press outside edit mode goes on to the default back
        // handling.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        } else {
            super.onBackPressed();
        }
    }
}
