/*
 * Drives the photo list, the camera screen and the photo viewer under Robolectric. Photos come
 * either from the camera screen's save dialogs or from a helper that writes a small JPEG into the
 * app-named folder under external storage and inserts its row into the app database. Tests read
 * the list through its adapter, tap rows and buttons, answer AlertDialogs through their buttons,
 * and then check toasts, files, media-store rows and started intents.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoTest {

    private static File photoDir() {
        // Photos are kept in a folder named after the app under external storage, and each file is
        // named after its title.
        return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /** The photo list, opened from the menu. */
    private static ActivityController<Activity_MyPhoto> openMyPhoto() throws Exception {
        // A bare Activity stands in as the menu that the photo list is opened from.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = TestServer.openFromMenu(menu, "myphoto");
        return Robolectric.buildActivity(Activity_MyPhoto.class, intent).setup();
    }

    /** A photo saved earlier, as the camera screen saves one. */
    private static DocMyPhoto saved(String id, String title) throws Exception {
        File file = new File(photoDir(), id + ".jpg");
        // Creates the folder when missing, then writes a blank 64x48 JPEG so the list and viewer
        // have a real file.
        assertTrue(photoDir().isDirectory() || photoDir().mkdirs());
        assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file));
        DocMyPhoto photo = new DocMyPhoto();
        photo.m_strItemID = id;
        photo.m_sOrder = 1;
        photo.m_strTitle = title;
        photo.m_strURL = file.getPath();
        photo.m_strCtiem = "2024年04月01日 10時00分";
        RDBShopapp db = new RDBShopapp();
        db.OpenDB(RuntimeEnvironment.getApplication(), "shopapp2.db", 8);
        // Inserts the row straight into the app database, bypassing the camera screen.
        db.InsertMyPhototable(photo);
        db.CloseDB();
        return photo;
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.ListView_MyPhoto);
        // Asks the adapter for a fresh row view, so rows can be read even when the list has not
        // been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> titles(Activity activity) {
        ListView list = activity.findViewById(R.id.ListView_MyPhoto);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) row(activity, i).findViewById(R.id.TextView_Title)).getText().toString());
        }
        return titles;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // Presses a button on the latest dialog, then idles so the next dialog or toast is posted
        // before it is read.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aPhotoTakenWithTheCameraIsSavedUnderItsTitleAndListed() throws Exception {
        ActivityController<Activity_MyPhoto> list = openMyPhoto();
        // The list starts empty.
        assertEquals(List.of(), titles(list.get()));

        list.get().findViewById(R.id.Image_Button_Photo).performClick();
        // The photo button starts the camera for a result, and that same intent builds the camera
        // screen below.
        Intent cameraIntent = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        // The list is paused while the camera screen is in front, and resumed once it returns.
        list.pause();
        Activity_Camera camera = Robolectric.buildActivity(Activity_Camera.class, cameraIntent).setup().get();
        // The host creates the preview surface; the camera opens on it and takes the picture.
        camera.findViewById(R.id.CameraShutter).performClick();
        assertEquals("写真を保存しますか？", shadowOf(dialog()).getTitle().toString());
        // The first dialog confirms saving, and the second asks for the title in the field the
        // dialog creates with id 10.
        click(DialogInterface.BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(10)).setText("店の前で");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("写真を保存しました", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the camera screen.
        assertTrue(camera.isFinishing());

        // The camera screen ends with no result: the list drops its placeholder and shows the photo.
        shadowOf(list.get()).receiveResult(cameraIntent, Activity.RESULT_CANCELED, null);
        list.resume();
        assertEquals(List.of("店の前で"), titles(list.get()));
        // The date shown is the save time, in the pattern the list uses.
        assertTrue(((TextView) row(list.get(), 0).findViewById(R.id.TextView_Date)).getText().toString()
                .matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}時\\d{2}分"));
        // The folder then holds only the file named by the title with .jpg.
        assertEquals(List.of("店の前で.jpg"), Arrays.asList(photoDir().list()));
        // The photo is also registered in the media store under that file path.
        try (Cursor media = list.get().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertEquals(1, media.getCount());
            media.moveToFirst();
            assertEquals(new File(photoDir(), "店の前で.jpg").getPath(), media.getString(0));
        }
    }

    @Test
    public void aPhotoThatCannotBeWrittenUnderItsTitleIsNotReportedAsSaved() throws Exception {
        // Built without an intent, so the camera screen starts directly rather than from the list.
        Activity_Camera camera = Robolectric.buildActivity(Activity_Camera.class).setup().get();
        camera.findViewById(R.id.CameraShutter).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // The title names the file, and a slash in it names a folder that does not exist.
        ((EditText) dialog().findViewById(10)).setText("3/15 ランチ");
        click(DialogInterface.BUTTON_POSITIVE);
        // Expects the failure toast, and the camera screen stays open.
        assertEquals("写真を保存できませんでした", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void editModeRenamesAndDeletesPhotos() throws Exception {
        saved("1001", "ランチ");
        DocMyPhoto dinner = saved("1002", "ディナー");
        Activity_MyPhoto list = openMyPhoto().get();
        // Outside edit mode, rows hide their delete button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.Button_Delete).getVisibility());

        // The edit button relabels itself to 完了 and reveals each row's delete button.
        list.findViewById(R.id.Button_Edit).performClick();
        assertEquals("完了", ((TextView) list.findViewById(R.id.Button_Edit)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.Button_Delete).getVisibility());
        ((ListView) list.findViewById(R.id.ListView_MyPhoto)).performItemClick(null, 0, 0);
        EditText title = (EditText) dialog().findViewById(10);
        assertEquals("ランチ", title.getText().toString());
        title.setText("ランチセット");
        click(DialogInterface.BUTTON_POSITIVE);
        // The rename keeps the row in its place in the list.
        assertEquals(List.of("ランチセット", "ディナー"), titles(list));

        // Deleting the second row asks for confirmation, then removes both the row and its JPEG.
        row(list, 1).findViewById(R.id.Button_Delete).performClick();
        assertEquals("写真を削除してもよろしいでしょうか?", shadowOf(dialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("写真を削除しました。", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("ランチセット"), titles(list));
        assertFalse(new File(dinner.m_strURL).exists());
    }

    @Test
    public void aTappedPhotoOpensTheViewerAtThatPhoto() throws Exception {
        saved("1001", "ランチ");
        saved("1002", "ディナー");
        Activity_MyPhoto list = openMyPhoto().get();

        ((ListView) list.findViewById(R.id.ListView_MyPhoto)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Activity_MyPhotoGallery.class.getName(), intent.getComponent().getClassName());
        Activity_MyPhotoGallery viewer = Robolectric.buildActivity(Activity_MyPhotoGallery.class, intent).setup().get();
        // The viewer shows the tapped photo's title and date, separated by a newline.
        assertEquals("ディナー\n2024年04月01日 10時00分",
                ((TextView) viewer.findViewById(R.id.textscrollview)).getText().toString());
        // That layout holds one child per saved photo, 2 here.
        assertEquals(2, ((android.view.ViewGroup) viewer.findViewById(R.id.Layout_bochi)).getChildCount());
    }
}
