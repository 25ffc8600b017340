/*
 * Shows one privilege in detail, reading the title and description from intent extras under the
 * KEY_ constants that the list screen uses to fill them. It also downloads the image at the
 * KEY_IMAGE_URL extra into the image view.
 */
package apply2.demo04.pachi_slot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.ImageDownloadTask;
import apply2.demo04.R;

public class ShopappPachiSlotPrivilegeDetailActivity extends FragmentActivity {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_DESCRIPTION = "key_description";
    public static final String KEY_IMAGE_URL = "key_image_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pachi_slot_privilege_detail);

        Intent intent = getIntent();
        ((TextView)findViewById(R.id.title)).setText(intent.getStringExtra(KEY_TITLE));
        ((TextView)findViewById(R.id.description)).setText(intent.getStringExtra(KEY_DESCRIPTION));

        new ImageDownloadTask<>((ImageView)findViewById(R.id.image), (imageView, bitmap) -> {
            // A null bitmap, such as from a failed download, leaves the image view as the layout
            // defines it.
            if (bitmap == null) return;
            imageView.setImageBitmap(bitmap);
        })
                .execute(intent.getStringExtra(KEY_IMAGE_URL));
    }

}
