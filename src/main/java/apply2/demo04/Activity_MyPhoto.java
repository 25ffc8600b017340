/*
 * Lists the user's saved photos with thumbnails and lets them add, retitle and delete photos.
 * Tapping the photo button reserves a timestamp-named JPEG file and a media-store row, then starts
 * Activity_Camera. On success the bytes are read back, a title dialog collects a name, and
 * RegistDB copies the image and inserts a DocMyPhoto row into the shopapp2.db database; on cancel
 * the reserved file and row are removed. ResetList rebuilds the list from the database on each
 * resume and after each change, decoding down-scaled thumbnails into a path-keyed map that the
 * inner adapter reads. The edit button toggles a mode in which rows show a delete button and taps
 * open the title editor instead of the gallery.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map.Entry;

import fenlelin.RLib.RPreferences;

public class Activity_MyPhoto extends Activity implements OnClickListener, OnItemClickListener {

    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final String CAMERA_FACING = "android.intent.extras.CAMERA_FACING";
    /**
     * Caps both the out-of-memory retries in resizeBitmap and the point at which a memory-limit
     * dialog follows a save.
     */
    private static final int LIMIT_COUNT = 3;

    /**
     * Passed as inSampleSize, so each thumbnail dimension is divided by 16; for example, a
     * 1280x960 image decodes to 80x60.
     */
    private static final int THUMBNAIL_SCALE_FOR_NON_LIMITED_HARDWARE = 16;

    /**
     * Used instead of 16 when isLimitedHardware matches, so a 1280x960 image decodes to 40x30, a
     * quarter of the pixels.
     */
    private static final int THUMBNAIL_SCALE_FOR_LIMITED_HARDWARE = 32;

    private static final String HARD_NAME_FOR_NEXUS = "hammerhead";

    private static final String HARD_NAME_FOR_GALAXY_S = "smdkc110";

    private static final String HARD_NAME_FOR_GALAXY_S3 = "smdk4x12";

    private static final String HARD_NAME_FOR_GALAXY_S2_WIMAX = "smdk4210";

    private static final String SLASH = "/";
    private static final String JPG = ".jpg";
    private static final String MIME_TYPE = "image/jpeg";

    public static final int TITLE_MAXLENGTH = 12;

    private int m_sTemplateNo = 0;

    private Activity m_Activity;

    private RPreferences m_csRPre = null;

    private Camera m_Camera;

    /**
     * The current capture's ID: the millisecond timestamp string that names the file and becomes
     * the DocMyPhoto item ID.
     */
    private static String mStrItemID;

    /**
     * First holds the file URI, then is replaced by the content URI that MediaStore's insert
     * returns, which getPath queries.
     */
    private static Uri mImageUri;
    private String mTitle;
    private String mFilename;
    /**
     * The absolute path of the reserved file; deleteFile relies on it still holding the current
     * capture's path.
     */
    private String mPath;

    /**
     * The captured JPEG bytes read by setImageData; WriteData only opens the title dialog when
     * this is set.
     */
    private byte[] m_sImageDataArray;

    /**
     * One flag per decoded thumbnail, added only on the HARD_NAME_FOR_GALAXY_S3 board: 1 if the
     * image is 1280 wide by 960 tall, otherwise 0. getView reads it by list position, so it must
     * stay in step with the order of m_MyPhotoList.
     */
    private ArrayList<Integer> m_sIsSubCameraList;

    private ArrayList<Structure_MyPhoto> m_stPhotoList;
    private ArrayList<DocMyPhoto> m_MyPhotoList = null;

    private Adapter_MyPhoto m_AdapterMyPhoto = null;

    /**
     * When true, rows show a delete button and underlined titles, and row taps open the title
     * editor.
     */
    private boolean m_bIsEditMode = false;

    /**
     * The row last tapped; ShowEditTitle_Dialog edits and updates this object.
     */
    private DocMyPhoto m_SelectMyPhotoItem = null;

    /**
     * Kept in a field so the empty-title error dialog can show it again and the OK handler can
     * close it.
     */
    private AlertDialog m_AlertDialog;

    /**
     * Once this many photos are listed, GetPhotoList hides the camera button and stops loading
     * further rows.
     */
    private int MAX_PHOTO_NUM = 20;

    /**
     * Maps image path to its decoded thumbnail; filled by GetPhotoList and read by the adapter's
     * getView.
     */
    private HashMap<String, Bitmap> thumbnailBitmap = new HashMap<String, Bitmap>();

    /**
     * Counts OutOfMemoryError retries for as long as the activity lives; nothing shown here resets
     * it.
     */
    private int outOfMemoryErrorCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myphoto);

        m_Activity = this;

        m_csRPre = new RPreferences(this, getString(R.string.PRE_NAME), MODE_PRIVATE);
        // Reads a stored template number with a default of 1.
        m_sTemplateNo = m_csRPre.GetPreferencesInt(getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        this.m_sIsSubCameraList = new ArrayList<Integer>();
        this.m_sIsSubCameraList.clear();

        this.m_stPhotoList = new ArrayList<Structure_MyPhoto>();
        this.m_stPhotoList.clear();

        findViewById(R.id.Button_Back).setOnClickListener(this);
        findViewById(R.id.Button_Edit).setOnClickListener(this);
        findViewById(R.id.Image_Button_Photo).setOnClickListener(this);
        ListView m_ListView = (ListView) findViewById(R.id.ListView_MyPhoto);
        m_ListView.setOnItemClickListener(this);
    }

    /**
     * The back button closes the screen. The edit button flips m_bIsEditMode and its caption, then
     * refreshes the adapter so every row redraws its delete button and title style for the new
     * mode.
     */
    public void onClick(View v) {
        int n = v.getId();
        if (n == R.id.Image_Button_Photo) {
            startActivityForCamera();

        } else if (n == R.id.Button_Back) {
            finish();

        } else if (n == R.id.Button_Edit) {
            if (m_bIsEditMode) {
                m_bIsEditMode = false;
                ((Button) findViewById(R.id.Button_Edit)).setText("編集");
            } else {
                m_bIsEditMode = true;
                ((Button) findViewById(R.id.Button_Edit)).setText("完了");
            }
            findViewById(R.id.ListView_MyPhoto).invalidate();
            if (m_AdapterMyPhoto != null) {
                m_AdapterMyPhoto.notifyDataSetChanged();
            }
        }

    }

    private void startActivityForCamera() {

        // Leaves edit mode first so the list is in normal mode when the camera returns.
        this.initialzeEditButton();

        this.setPhotoUri();
        Intent intent = new Intent(this, Activity_Camera.class);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    private void initialzeEditButton() {
        m_bIsEditMode = false;
        ((Button) findViewById(R.id.Button_Edit)).setText("編集");
    }

    /**
     * Uses the current time in milliseconds as the ID, so two captures within one millisecond
     * would share a file name.
     */
    private void setPhotoUri() {
        mStrItemID = Long.toString(System.currentTimeMillis());
        mImageUri = Uri.fromFile(this.GetFilePath(mStrItemID));
        putValuesForUri();
    }

    /**
     * Sets the mTitle, mFilename and mPath fields as a side effect, and putValuesForUri then
     * stores those values. The path is <external storage>/<app name>/<ID>.jpg.
     */
    private File GetFilePath(String mTitle) {

        String filePath = Environment.getExternalStorageDirectory().getPath();
        this.mTitle = mTitle;
        mFilename = this.mTitle + JPG;
        mPath = filePath + SLASH + getString(R.string.app_name) + SLASH + mFilename;

        return makeFilePath(mPath);
    }

    /**
     * Creates an empty file if none exists and returns the File either way. An IOException is only
     * printed, so the file may still be missing.
     */
    private File makeFilePath(String milk) {

        File file = new File(milk);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return file;
    }

    private void putValuesForUri() {
        ContentValues values = new ContentValues();

        values.put(Images.Media.TITLE, mTitle);
        values.put(Images.Media.DISPLAY_NAME, mFilename);
        values.put(Images.Media.MIME_TYPE, MIME_TYPE);
        values.put(MediaColumns.DATA, mPath);
        // DATE_TAKEN receives the same millisecond string as the ID.
        values.put(Images.Media.DATE_TAKEN, mStrItemID);

        mImageUri = this.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            this.setMyPhoto();

        } else if (resultCode == RESULT_CANCELED) {
            this.deleteFile();
        }
    }

    private void setMyPhoto() {

        try {
            this.setImageData();
            this.WriteData();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads until totalSize reaches the file length, because read may return fewer bytes than
     * asked for on each call.
     */
    private void setImageData() throws FileNotFoundException, IOException {

        File file = new File(this.getPath(mImageUri));
        FileInputStream fis = new FileInputStream(file);
        byte[] data = new byte[(int) file.length()];
        int size = 0;
        int totalSize = 0;
        try {
            while (totalSize != data.length) {
                size = fis.read(data, totalSize, data.length - totalSize);
                totalSize += size;
            }
        } finally {
            fis.close();
        }
        m_sImageDataArray = data;
    }

    /**
     * Resolves a content URI to a file path by querying its DATA column and reading the first row.
     */
    public String getPath(Uri contentUri) {

        String[] proj = {MediaColumns.DATA};
        Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = 0;
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * Builds a modal title dialog. The EditText gets ID 10 so the OK handler can find it, and a
     * LengthFilter caps the input at TITLE_MAXLENGTH (12). An empty title shows an error dialog
     * whose OK re-shows this same dialog, keeping the EditText. A non-empty title is saved through
     * RegistDB, then the list is reloaded.
     */
    private void WriteData() {

        if (this.m_sImageDataArray != null) {

            final EditText editText = new EditText(this);

            editText.setSingleLine(true);
            editText.setId(10);
            editText.setFilters(new InputFilter[]{
                new LengthFilter(TITLE_MAXLENGTH)
            });

            m_AlertDialog = new AlertDialog.Builder(m_Activity).setTitle("タイトルを入力して下さい。\n(12文字まで)").setCancelable(false)
                    .setView(editText)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            String strTitle = ((EditText) editText.findViewById(10)).getText().toString();
                            dialog.cancel();

                            if (strTitle.length() == 0) {
                                new AlertDialog.Builder(m_Activity).setCancelable(false).setTitle("エラー")
                                        .setMessage("タイトルを入力して下さい。")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();

                                                m_AlertDialog.show();
                                            }

                                        }).create().show();
                            } else {
                                try {
                                    RegistDB(strTitle);
                                } catch (RuntimeException e) {
                                    Toast.makeText(m_Activity, "写真を保存できませんでした", Toast.LENGTH_SHORT).show();
                                    // A failed save returns before ResetList, so the list and the
                                    // success toast are skipped.
                                    return;
                                }
                                ResetList();
                                Toast.makeText(m_Activity, "写真を保存しました", Toast.LENGTH_SHORT).show();


                                // When three or more decode retries have been used, the user is
                                // told after the save that memory is exhausted.
                                if (outOfMemoryErrorCount >= LIMIT_COUNT) {
                                    new AlertDialog.Builder(m_Activity).setCancelable(false).setTitle("エラー")
                                            .setMessage("メモリー限界に達しました。")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }

                                            }).create().show();
                                }

                                m_AlertDialog.cancel();
                            }

                        }
                    }).create();

            // Forces the soft keyboard to stay visible while the dialog's field has focus; an
            // IllegalArgumentException from that call is ignored.
            editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {

                    try {
                        if (hasFocus) {
                            if (m_AlertDialog.isShowing()) {
                                m_AlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                    }
                }
            });

            m_AlertDialog.show();
        }
    }

    /**
     * Copies the bytes through TextureUtility, records the image in the gallery, then inserts a
     * DocMyPhoto with the current timestamp, the file path, the title and the ID. Any failure
     * surfaces as a RuntimeException to WriteData.
     */
    private void RegistDB(String m_strTitle) {

        try {
            // A failed copy or any exception is printed and passed on to the caller as a
            // RuntimeException, so it is not reported as saved.
            if (TextureUtility.CopyFileSDCard(this, mStrItemID, m_sImageDataArray)
                    != TextureUtility.EnResult.SUCCESS) {
                throw new IOException("CopyFileSDCard");
            }
            TextureUtility.SaveGalleryImage(m_Activity, mStrItemID);

            String m_strPath = this.GetPhotoPath(mStrItemID);

            DocMyPhoto mMyPhoto = new DocMyPhoto();

            Date myDate = new Date();
            // Uses kk, so hours run 1 to 24 and midnight prints as 24.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日' kk'時'mm'分'");
            mMyPhoto.m_strCtiem = sdf.format(myDate);
            mMyPhoto.m_strURL = m_strPath;
            // A false deletion flag and an existing file are what make GetPhotoList include the
            // row.
            mMyPhoto.m_bDelFlg = false;
            mMyPhoto.m_sOrder = 1;
            mMyPhoto.m_strTitle = m_strTitle;
            mMyPhoto.m_strItemID = mStrItemID;

            RDBShopapp m_DBShopApp = new RDBShopapp();
            // Every database open in this class uses the same file name and version.
            m_DBShopApp.OpenDB(this.getApplicationContext(), "shopapp2.db", 8);
            m_DBShopApp.InsertMyPhototable(mMyPhoto);
            m_DBShopApp.CloseDB();

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the same <external storage>/<app name>/<key>.jpg path that GetFilePath built for this
     * ID.
     */
    private String GetPhotoPath(String key) {

        String filePath = Environment.getExternalStorageDirectory().getPath();
        String mTitle = getString(R.string.app_name);
        return filePath + SLASH + mTitle + SLASH + key + JPG;
    }

    /**
     * Removes both the reserved file and its media-store row, so a cancelled capture leaves
     * neither behind.
     */
    private void deleteFile() {

        File file = new File(mPath);

        if (file.exists()) {
            file.delete();
        }

        deleteGalleryFile(this.getContentResolver(), mPath);
    }

    /**
     * Finds the row whose DATA column equals the path, and deletes only the first match by
     * appending its _ID to the images content URI.
     */
    private void deleteGalleryFile(ContentResolver contentResolver, String path) {

        Cursor c = null;
        try {
            c = contentResolver.query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID}, Images.Media.DATA + " = ?", new String[]{path}, null);

            if (c.getCount() != 0) {
                c.moveToFirst();

                Uri uri = Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendEncodedPath(String.valueOf(c.getLong(c.getColumnIndex(Images.Media._ID)))).build();
                contentResolver.delete(uri, null, null);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void onResume() {

        // The edit flag is cleared here but the button caption is not; the caption is reset by
        // initialzeEditButton.
        super.onResume();
        this.m_bIsEditMode = false;
        this.ResetList();
    }

    /**
     * Order matters here. The old list and adapter are emptied, then the sub-camera flags are
     * cleared before GetPhotoList decodes thumbnails, so the flags are rebuilt in the same order
     * as the new list.
     */
    private void ResetList() {
        this.ClearForResetData();

        this.m_sIsSubCameraList.clear();

        this.m_MyPhotoList = this.GetPhotoList();

        this.m_AdapterMyPhoto = new Adapter_MyPhoto(this, R.layout.adapter_myphoto, m_MyPhotoList);

        ListView m_ListView = (ListView) findViewById(R.id.ListView_MyPhoto);
        m_ListView.setAdapter(m_AdapterMyPhoto);
    }

    private void ClearForResetData() {

        if (m_MyPhotoList != null) {
            m_MyPhotoList.clear();
        }
        if (m_AdapterMyPhoto != null) {
            m_AdapterMyPhoto.clear();
        }
    }

    /**
     * Skips rows with the deletion flag set and rows whose file is missing, so the returned list,
     * the thumbnails and the sub-camera flags all follow the same order. Decoding stops at
     * MAX_PHOTO_NUM (20) rows, with the camera button hidden; below that it stays visible.
     */
    private ArrayList<DocMyPhoto> GetPhotoList() {

        ArrayList<DocMyPhoto> m_returnMyPhotoList = new ArrayList<DocMyPhoto>();

        RDBShopapp m_DBShopApp = new RDBShopapp();
        m_DBShopApp.OpenDB(this.getApplicationContext(), "shopapp2.db", 8);
        ArrayList<DocMyPhoto> m_ListContent = m_DBShopApp.GetMyPhotoTable();

        // Recycles every previous thumbnail before decoding new ones, so two sets of bitmaps are
        // never held at once.
        deleteForThumbnailBitmap();

        for (DocMyPhoto mMyPhoto : m_ListContent) {

            if (mMyPhoto.m_bDelFlg) {
                continue;
            }

            File imgFile = new File(mMyPhoto.m_strURL);
            if (!imgFile.exists()) {
                continue;
            }

            m_returnMyPhotoList.add(mMyPhoto);

            // A thumbnail may be null after repeated out-of-memory errors; getView then leaves the
            // image slot untouched.
            Bitmap thumbnail = this.resizeBitmap(imgFile.getPath(), this.distinguishByScaleForThumbnail());
            this.thumbnailBitmap.put(imgFile.getPath(), thumbnail);

            // Hide the camera button once the photo limit is reached
            if (m_returnMyPhotoList.size() >= MAX_PHOTO_NUM) {
                findViewById(R.id.Image_Button_Photo).setVisibility(View.GONE);
                break;

            } else {
                findViewById(R.id.Image_Button_Photo).setVisibility(View.VISIBLE);
            }
        }

        m_DBShopApp.CloseDB();

        return m_returnMyPhotoList;

    }

    private void deleteForThumbnailBitmap() {

        if (this.thumbnailBitmap != null) {
            for (Entry<String, Bitmap> entry : thumbnailBitmap.entrySet()) {
                recycleForBitmap(entry.getValue());
            }
            this.thumbnailBitmap.clear();
        }
    }

    /**
     * Returns null once it has recycled the bitmap, otherwise the argument unchanged; callers
     * ignore the result.
     */
    private Bitmap recycleForBitmap(Bitmap bitmap) {

        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * Returns 32 on the boards that isLimitedHardware matches, otherwise 16.
     */
    private int distinguishByScaleForThumbnail() {
        return isLimitedHardware() ? THUMBNAIL_SCALE_FOR_LIMITED_HARDWARE : THUMBNAIL_SCALE_FOR_NON_LIMITED_HARDWARE;
    }

    /**
     * Compares Build.HARDWARE against two fixed board names.
     */
    private boolean isLimitedHardware() {
        final String HARDWARE = Build.HARDWARE;
        if (HARDWARE.equals(HARD_NAME_FOR_GALAXY_S2_WIMAX) || HARDWARE.equals(HARD_NAME_FOR_GALAXY_S)) {
            return true;
        }
        return false;
    }

    /**
     * On OutOfMemoryError this removes any sub-camera flags added during the failed attempt,
     * requests a GC, and tries again, as long as fewer than LIMIT_COUNT retries have been used.
     * For example, with 3 flags before the call and 4 after the failure, the list is trimmed back
     * to 3. Past the limit it returns null.
     */
    private Bitmap resizeBitmap(String path, int inSampleSize) {
        Bitmap bitmap = null;
        int flagCount = m_sIsSubCameraList.size();
        try {
            bitmap = this.executeForResize(path, inSampleSize);

        } catch (OutOfMemoryError e) {
            if (outOfMemoryErrorCount < LIMIT_COUNT) {

                outOfMemoryErrorCount += 1;
                while (m_sIsSubCameraList.size() > flagCount) {
                    m_sIsSubCameraList.remove(m_sIsSubCameraList.size() - 1);
                }
                System.gc();
                bitmap = this.resizeBitmap(path, inSampleSize);
            }
        }
        return bitmap;
    }

    /**
     * A bounds-only decode reads the width and height without allocating pixels, and then a second
     * decode applies inSampleSize.
     */
    private Bitmap executeForResize(String path, int inSampleSize) throws OutOfMemoryError {

        BitmapFactory.Options getImg = new BitmapFactory.Options();
        getImg.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, getImg);
        getImg.inSampleSize = inSampleSize;
        getImg.inJustDecodeBounds = false;

        // Remember per image whether it has the sub camera's size, used for rotation later
        if (Build.HARDWARE.equals(HARD_NAME_FOR_GALAXY_S3)) {

            if (960 == getImg.outHeight && 1280 == getImg.outWidth) {
                m_sIsSubCameraList.add(1);

            } else {
                m_sIsSubCameraList.add(0);
            }
        }

        return BitmapFactory.decodeFile(path, getImg);
    }


    /**
     * In edit mode a tap opens the title editor for the chosen row; otherwise it opens the gallery
     * with the whole list, starting at the tapped position.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ListView myListView = (ListView) parent;

        if (myListView.getCount() < position) {
            return;
        }

        m_SelectMyPhotoItem = (DocMyPhoto) myListView.getItemAtPosition(position);

        if (m_bIsEditMode) {
            ShowEditTitle_Dialog();
        } else {
            RIntentManager.StartIntentModuleMyPhotoGallery(m_Activity, m_MyPhotoList, position);
        }
    }

    /**
     * An empty title shows an error whose OK opens a new editor, pre-filled from the unchanged
     * stored title. A non-empty title hides the keyboard, updates the item in place, writes it to
     * the database and reloads the list.
     */
    public void ShowEditTitle_Dialog() {

        final EditText editText = new EditText(this);

        editText.setSingleLine(true);
        editText.setId(10);
        editText.setFilters(new InputFilter[]{
            new LengthFilter(TITLE_MAXLENGTH)
        });
        editText.setText(m_SelectMyPhotoItem.m_strTitle);

        new AlertDialog.Builder(m_Activity)
                .setTitle(String.format("タイトルを入力して下さい。\n(%d文字まで)", TITLE_MAXLENGTH))
                .setCancelable(false)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        String strTitle = ((EditText) editText.findViewById(10)).getText().toString();

                        if (strTitle.length() == 0) {
                            dialog.cancel();

                            new AlertDialog.Builder(m_Activity).setCancelable(false).setTitle("エラー").setMessage("タイトルを入力して下さい。")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();

                                            ShowEditTitle_Dialog();
                                        }

                                    }).create().show();
                        } else {
                            InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


                            inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            m_SelectMyPhotoItem.m_strTitle = strTitle;

                            RDBShopapp m_DBShopApp = new RDBShopapp();
                            m_DBShopApp.OpenDB(m_Activity, "shopapp2.db", 8);
                            m_DBShopApp.UpdateMyPhotoTable(m_SelectMyPhotoItem);
                            m_DBShopApp.CloseDB();

                            ResetList();

                            dialog.dismiss();
                        }

                    }
                }).create().show();
    }

    /**
     * Binds DocMyPhoto rows to the adapter_myphoto layout, reusing convertView when one is given.
     * The row image comes from the outer thumbnailBitmap map rather than being decoded here.
     */
    public class Adapter_MyPhoto extends ArrayAdapter<DocMyPhoto> {

        private LayoutInflater m_inflater;

        public Adapter_MyPhoto(Context context, int textViewResourceId, ArrayList<DocMyPhoto> objects) {
            super(context, textViewResourceId, objects);
            m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = m_inflater.inflate(R.layout.adapter_myphoto, null);
            }

            final DocMyPhoto photoItem = this.getItem(position);
            // Rows with no item, no file or no cached thumbnail are returned without setting their
            // image, title or date.
            if (photoItem == null) {
                return convertView;
            }


            File imgFile = new File(photoItem.m_strURL);
            if (!imgFile.exists()) {
                return convertView;
            }
            
            Bitmap bmp = thumbnailBitmap.get(imgFile.getPath());
            if (bmp == null) {
                return convertView;
            }

            // On the HARD_NAME_FOR_GALAXY_S3 board each thumbnail is turned into a new, rotated
            // bitmap on every bind. A flag of 1 (1280 wide by 960 tall) rotates it 270 degrees,
            // and a flag of 0 rotates it 90.
            if (Build.HARDWARE.equals(HARD_NAME_FOR_GALAXY_S3)) {
                int degree = 0;
                if (0 == m_sIsSubCameraList.get(position)) {
                    degree = 90;

                } else if (1 == m_sIsSubCameraList.get(position)) {
                    degree = 270;
                }

                Matrix matrix = new Matrix();

                matrix.postRotate(degree);
                Bitmap bitmapRotate = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                ImageView m_ImageView = (ImageView) convertView.findViewById(R.id.ImageView_Thumbnail);
                m_ImageView.setImageBitmap(bitmapRotate);

            } else {
                ImageView m_ImageView = (ImageView) convertView.findViewById(R.id.ImageView_Thumbnail);
                m_ImageView.setImageBitmap(bmp);
            }

            TextView m_TextView_Title = (TextView) convertView.findViewById(R.id.TextView_Title);
            m_TextView_Title.setText(photoItem.m_strTitle);

            m_TextView_Title = (TextView) convertView.findViewById(R.id.TextView_Date);
            m_TextView_Title.setText(photoItem.m_strCtiem);

            if (m_bIsEditMode) {
                convertView.findViewById(R.id.Button_Delete).setVisibility(View.VISIBLE);
                // Confirmation first. On yes the row is deleted from the database and the list is
                // rebuilt from it.
                convertView.findViewById(R.id.Button_Delete).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {

                        new AlertDialog.Builder(m_Activity)
                                .setTitle("確認")
                                .setMessage("写真を削除してもよろしいでしょうか?")
                                .setPositiveButton("はい", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {

                                        RDBShopapp m_DBShopApp = new RDBShopapp();
                                        m_DBShopApp.OpenDB(m_Activity, "shopapp2.db", 8);
                                        m_DBShopApp.DeleteMyPhotoTable(photoItem);
                                        m_DBShopApp.CloseDB();
                                        ResetList();
                                        Toast.makeText(m_Activity, "写真を削除しました。", Toast.LENGTH_SHORT).show();
                                    }

                                }).setNegativeButton("いいえ", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();

                    }
                });

                // Underline the title to show it can be edited
                TextView m_TitleView = (TextView) convertView.findViewById(R.id.TextView_Title);
                m_TitleView.setVisibility(View.VISIBLE);
                String str_textDate = m_TitleView.getText().toString();

                // Wraps the whole title in an UnderlineSpan; outside edit mode the plain setText
                // above shows it without the underline.
                Spannable sp = Spannable.Factory.getInstance().newSpannable(str_textDate);
                UnderlineSpan spu = new UnderlineSpan();
                sp.setSpan(spu, 0, str_textDate.length(), sp.getSpanFlags(spu));
                m_TitleView.setText(sp, BufferType.SPANNABLE);

            } else {
                convertView.findViewById(R.id.Button_Delete).setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Drops the thumbnail references; onResume rebuilds them through ResetList.
        this.thumbnailBitmap.clear();
    }

    @Override
    public void onUserLeaveHint() {
        // Pressing home or similar leaves edit mode and resets the button caption.
        this.initialzeEditButton();

    }

    public void PhotoManager() {
        ;
    }
}
