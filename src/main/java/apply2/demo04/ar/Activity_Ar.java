/*
 * Screen that watches the camera preview for registered images and shows the linked content when
 * one is recognised. Images and movies appear in a fragment that replaces the recognising
 * fragment, and URLs open a separate web activity. onCreate configures the engine and adds the
 * recognising scene, then builds contents from the "contents" intent extra and registers each scan
 * image under its uid. Each detection tag is looked up in m_tagContentSet. The volatile
 * m_bIsShowingContent flag blocks further content until onResume clears it, or until three seconds
 * after the back stack returns to the recognising scene. Recognition runs between onResume and
 * onPause, and is also stopped while a movie plays.
 */
package apply2.demo04.ar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import apply2.demo04.R;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.business.logic.EmSceneId;
import apply2.demo04.ar.business.logic.SceneManager;
import apply2.demo04.ar.content.Content;
import apply2.demo04.ar.content.ImmediateContent;
import apply2.demo04.ar.content.ResourceImage;
import apply2.demo04.ar.content.ResourceMovie;
import apply2.demo04.ar.content.ResourceUrl;
import apply2.demo04.ar.data.ArContentsCache;
import apply2.demo04.ar.data.EmContentType;
import apply2.demo04.ar.presentation.fragment.Fragment_ContentImage;
import apply2.demo04.ar.presentation.fragment.Fragment_ContentMovie;
import apply2.demo04.ar.presentation.fragment.Fragment_Recognizing;
import apply2.demo04.ar.presentation.fragment.StFragmentImageArgs;
import apply2.demo04.ar.presentation.fragment.StFragmentMovieArgs;
import apply2.demo04.ar.presentation.fragment.StFragmentRecognizingArgs;
import apply2.demo04.lib.file.FileManager;
import apply2.demo04.web.WebActivity;

import com.MisaLio.callback.GPImageRecognitionEngineCallback;
import com.MisaLio.data.GPImageRecognitionEngineResult;
import com.MisaLio.exception.CameraEndFailedException;
import com.MisaLio.exception.CameraStartFailedException;
import com.MisaLio.manager.GPImageRecognitionEngine;
import com.MisaLio.manager.recognizer.GPFineRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The activity itself is the context handed to every fragment through args.context. Fragments
 * reach the scene manager, file manager and content cache through the ArContext getters below.
 */
public class Activity_Ar extends FragmentActivity implements
    GPImageRecognitionEngineCallback, ArContext {

  /*
   * ＊＊＊＊＊ フィールド ＊＊＊＊＊
   */

  private volatile boolean m_bIsShowingContent = false; // コンテンツ表示中のフラグ。falseの時だけコンテンツを表示する。

  /**
   * Container for the scene fragments. It is made visible in onResume and hidden in onPause.
   */
  private FrameLayout mFrame;
  private ImageView mImage;

  private AlertDialog mAlert;

  private GPImageRecognitionEngine _engine = null;

  /**
   * Hidden while a movie scene plays, and made visible again when the back stack returns to the
   * recognising scene.
   */
  SurfaceView m_surface; // カメラプレビュー用Surface

  private FileManager m_fileManager;
  private ArContentsCache m_contentsCache;
  private SceneManager m_sceneManager;

  private boolean isShowAlert = false;

  /**
   * Owns the created contents. Each one is released in onDestroy.
   */
  private ArrayList<Content> m_listContents = new ArrayList<Content>();

  /**
   * Set from the intent's "contents" extra. An extra of another type falls back to an empty
   * entity, which registers no images.
   */
  private ArContentsEntity m_useInArEntity;

  /*
   * ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊ 非Static メソッド ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
   */

  /**
   * Activityのライフサイクル onCreate
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Saved scenes are not restored: a scene holds this activity and its content, which a saved
    // state does not keep, so a recreated screen starts again from the recognising scene below.
    super.onCreate(null);
    // ウィンドウからタイトルバーを削除
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // requestWindowFeature above must run before setContentView, because Android rejects window
    // features requested after content is set.
    setContentView(R.layout.activity_ar_scan);

    mFrame = (FrameLayout) findViewById(R.id.content);

    m_surface = (SurfaceView) findViewById(R.id.sv_camera_scan);

    // Both objects are created before any scene starts, so a fragment calling getFileManager or
    // getContentCache finds them set.
    m_fileManager = FileManager.create(this);
    m_contentsCache = ArContentsCache.create(this);

    // シーンマネージャを生成
    initSceneManager();

    // 認識エンジンを設定
    _engine = GPImageRecognitionEngine.getInstance();
    _engine.setPreviewView(m_surface);
    // Detections are delivered to ImageRecognitionResult on this activity.
    _engine.setProcessMethod(this);
    _engine.setPreviewOrientation(GPImageRecognitionEngine.PreviewOrientation.LANDSCAPE);
    // The engine's result image size follows the display's pixel size at this moment. A 1920x1080
    // landscape display, for example, gives setResultImageSize(1920, 1080).
    Point p = getDisplaySize(this);
    _engine.setResultImageSize(p.x, p.y);
    // The recognizer is kept in a local so that the scan images built below can be registered on
    // it at the end of onCreate.
    GPFineRecognizer recognizer = new GPFineRecognizer();
    _engine.setGPImageRecognizer(recognizer);

    // ★認識シーンを開始
    this.startRecognizingScene();

    // Intentから必要な情報を取得
    Intent intent = getIntent();
    if (intent != null) {
      try {
        m_useInArEntity =
            (ArContentsEntity) intent.getSerializableExtra("contents");
      }
      // 想定外の型が渡された場合は空のエンティティを使う
      catch (ClassCastException e) {
        m_useInArEntity = new ArContentsEntity();
      }
    }

    // Each entry of the entity becomes an ImmediateContent bound to this context, and that content
    // is later looked up by its uid.
    for (ArContentsEntity.StArContent e : m_useInArEntity.listArContent) {
      ImmediateContent newContent = new ImmediateContent(this, e);
      m_listContents.add(newContent);
    }

    // The uid is both the recognition tag and the key of m_tagContentSet. Two contents with the
    // same uid leave only the later one in both maps.
    HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
    for (Content c : m_listContents) {

      map.put(c.getUid(), c.getScanImage());
      m_tagContentSet.put(c.getUid(), c);
    }

    // Values and keySet of one unmodified HashMap iterate in the same order, so bitmap i is
    // registered under tag i.
    recognizer.registerBitmapsWithTags(map.values().toArray(new Bitmap[0]),
        map.keySet().toArray(new String[0]));
  }

  @Override
  public void onResume() {
    // Recognition starts here rather than in onCreate, so the camera runs only while the screen is
    // in the foreground.
    super.onResume();

    // 認識エンジン開始
    startRecognition();
    mFrame.setVisibility(View.VISIBLE);

    // Clearing the flag lets content show again after returning from another activity, such as the
    // web screen opened for URL content.
    m_bIsShowingContent = false;
  }

  /**
   * 認識開始.
   */
  private void startRecognition() {
    // A camera start failure is only printed. The screen then stays up without detections.
    if (_engine != null) {
      try {
        _engine.Start();
      } catch (CameraStartFailedException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // Stopping here releases the camera whenever the activity leaves the foreground.
    stopRecognition();
    mFrame.setVisibility(View.GONE);

    // The alert is dismissed only while isShowAlert marks it as shown, and the flag is reset
    // first.
    if (isShowAlert == true) {
      isShowAlert = false;
      mAlert.dismiss();
    }
  }

  /**
   * 認識停止.
   */
  private void stopRecognition() {
    if (_engine != null) {
      try {
        _engine.Stop();
      } catch (CameraEndFailedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Activity のライフサイクル onDestroy
   */
  @Override
  protected void onDestroy() {
    // コンテンツを解放
    for (Content c : m_listContents) {
      // Each content frees whatever it holds before the activity is destroyed.
      c.release();
    }
    // shutdown accepts no new restart tasks and lets the executor's thread end.
    m_waitRestartService.shutdown();
    super.onDestroy();
  }

  /**
   * GPImageRecognitionEngineCallback の ImageRecognitionResult.
   *
   * @param result 認識結果
   */
  @Override
  public void ImageRecognitionResult(
      final GPImageRecognitionEngineResult result) {

    // The flag is written here, on the main thread and on the executor thread, which is why it is
    // volatile. While it is true, repeated detections of the same image do not stack more scenes.
    if (result.isDetected && !m_bIsShowingContent) {
      // 認識した
      final Content content = m_tagContentSet.get(result.visualWordTag);


      // Activityが死んでるときは何もしない
      if (isFinishing()) {
        // A detection that arrives while the activity is finishing starts no scene or activity.
        return;
      }
      // Content without a resource is ignored without setting the flag, so a later detection of
      // the same image tries again.
      if (content.getResource() == null) {
        return;
      }

      boolean isSuccess = false;
      if (content.getContentType() == EmContentType.emImage) {
        // 画像の場合
        isSuccess = startImageScene(content);
        // For images the flag is set only on success, and recognition keeps running underneath.
        if (isSuccess) {m_bIsShowingContent = true;}
      } else if (content.getContentType() == EmContentType.emMovie) {
        // A movie needs both a non-empty file path and a committed scene. Only then are the
        // preview hidden and the engine stopped, so the camera does not run under playback.
        isSuccess = startMovieScene(content);
        if (isSuccess) {
          m_surface.setVisibility(SurfaceView.GONE);
          stopRecognition();

          m_bIsShowingContent = true;
        }
      } else {
        // URL content leaves the flag set until onResume clears it on return from WebActivity.
        // Other content types do nothing but still count as success.
        if (content.getContentType() == EmContentType.emUrl) {
          startWebScene(content);
          m_bIsShowingContent = true;
        }
        isSuccess = true;
      }

      // A failed scene leaves the flag false, so the next detection retries straight away.
      if (!isSuccess) {
        Timber.d("\u30b7\u30fc\u30f3\u5931\u6557 : \u8a8d\u8b58\u518d\u958b");
      }

      Timber.d("show");
    }
  }

  /**
   * 認識シーンを開始.
   */
  private void startRecognizingScene() {
    // 認識シーンを作る
    FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
    // The recognising scene is added without a back-stack entry, so it is the bottom scene that
    // popping image or movie scenes returns to.
    StFragmentRecognizingArgs args = new StFragmentRecognizingArgs();
    args.context = this;
    transaction.add(R.id.content,
        Fragment_Recognizing.newInstance(args), null);
    transaction.commit();

  }

  /**
   * 画像表示シーンを開始.
   *
   * @param content
   *
   * @return 成功したらtrue
   */
  private boolean startImageScene(Content content) {
    // A resource without a decoded bitmap yet yields false and opens no scene.
    Bitmap image =
        ((ResourceImage) content.getResource()).getImage();
    if (image == null) {return false;}
    return startImageScene(image);
  }

  /**
   * 画像表示シーンを開始.
   *
   * @return 成功したらtrue
   */
  private boolean startImageScene(Bitmap image) {
    // 画像シーンを作る
    FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
    // Using replace together with addToBackStack lets Back restore the recognising scene, and that
    // triggers the listener in initSceneManager.
    StFragmentImageArgs args = new StFragmentImageArgs();
    args.context = this;
    args.image = image;
    transaction.replace(R.id.content,
        Fragment_ContentImage.newInstance(args), null);
    transaction.addToBackStack(null);
    transaction.commit();

    return true;
  }

  /**
   * 動画表示シーンを開始.
   *
   * @param content
   *
   * @return 成功したらtrue
   */
  private boolean startMovieScene(Content content) {
    // 動画シーンを作る
    String pathToFile =
        ((ResourceMovie) content.getResource()).getPathToFile();
    // A null or empty path yields false, so the caller neither stops recognition nor sets the
    // flag.
    if (pathToFile == null || pathToFile.isEmpty()) {return false;}
    return startMovieScene(pathToFile);
  }

  /**
   * 動画表示シーンを開始.
   *
   * @param pathToContent
   *
   * @return 成功したらtrue
   */
  private boolean startMovieScene(String pathToContent) {
    // 動画シーンを作る
    FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
    StFragmentMovieArgs args = new StFragmentMovieArgs();
    args.context = this;
    args.pathToContent = pathToContent;
    // Like the image scene, this sits on the back stack so that Back returns to recognition.
    transaction.replace(R.id.content, Fragment_ContentMovie
        .newInstance(args), null);
    transaction.addToBackStack(null);
    transaction.commit();

    return true;
  }

  private void startWebScene(Content content) {
    ResourceUrl rsc = (ResourceUrl) content.getResource();
    Intent intent = new Intent(this, WebActivity.class);
    // WebActivity reads the URL from the "WEB_URL" extra.
    intent.putExtra("WEB_URL", rsc.getUrl());
    startActivity(intent);
  }

  /**
   * ディスプレイの画面取得.
   *
   * @param activity
   *
   * @return. ディスプレイの画面サイズ
   */
  public static Point getDisplaySize(Activity activity) {
    // Display.getSize reports pixels adjusted for the current rotation.
    Display disp = activity.getWindowManager().getDefaultDisplay();
    Point p = new Point();
    disp.getSize(p);
    return p;
  }

  /**
   * シーンマネージャの初期化.
   */
  private void initSceneManager() {
    m_sceneManager = SceneManager.create();
    // The listener fires on every back-stack change. It acts only when getToSceneId() reports
    // emRecognizing, that is, when returning to the recognition screen.
    getSupportFragmentManager().addOnBackStackChangedListener(
        new FragmentManager.OnBackStackChangedListener() {
          @Override
          public void onBackStackChanged() {
            if (m_sceneManager.getToSceneId() == EmSceneId.emRecognizing) {
              // 認識画面に戻ってきたら認識を再開し、3秒後にコンテンツ表示を許可
              startRecognition();
              m_surface.setVisibility(SurfaceView.VISIBLE);
              // The flag is cleared three seconds later rather than at once. Otherwise the image
              // still in front of the camera would reopen the content the moment it was closed.
              m_waitRestartService.schedule(c_restartTask, 3,
                  TimeUnit.SECONDS);

              Timber.d("\u753b\u50cf\u8a8d\u8b58\u518d\u958b");
            }
          }
        });
  }

  @Override
  public SceneManager getSceneManager() {
    return m_sceneManager;
  }

  /*
   * ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊ その他の非Static要素 ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
   */

  // 画像認識タグとコンテンツの紐づけ
  private final Map<String, Content> m_tagContentSet =
      new HashMap<String, Content>();

  /**
   * Its single thread runs only c_restartTask, which is scheduled once per return to recognition.
   */
  private ScheduledExecutorService m_waitRestartService =
      Executors.newSingleThreadScheduledExecutor();

  private final Runnable c_restartTask = new Runnable() {

    @Override
    public void run() {
      // This runs on the executor thread, not the main thread.
      m_bIsShowingContent = false;

    }

  };

  @Override
  public FileManager getFileManager() {
    return m_fileManager;
  }

  @Override
  public ArContentsCache getContentCache() {
    return m_contentsCache;
  }

}
