/*
 * Drives recognition for a ContentPlayer, using the engine obtained through getInstance. The
 * constructor binds the engine to a preview surface, a GPFastRecognizer and this callback. The
 * registration methods feed in scan images keyed by content uid. Every detection stops the engine
 * before the matching content is shown, so startRecognition must be called again to resume.
 */
package apply2.demo04.ar;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import apply2.demo04.ar.content.Content;
import apply2.demo04.ar.content.ContentPlayer;

import com.MisaLio.callback.GPImageRecognitionEngineCallback;
import com.MisaLio.data.GPImageRecognitionEngineResult;
import com.MisaLio.exception.CameraEndFailedException;
import com.MisaLio.exception.CameraStartFailedException;
import com.MisaLio.manager.GPImageRecognitionEngine;
import com.MisaLio.manager.recognizer.GPFastRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageRecognizer implements
    GPImageRecognitionEngineCallback {

  private final ContentPlayer m_player;

  private final GPImageRecognitionEngine m_engine;
  private final GPFastRecognizer m_recognizer;

  /** 画像認識タグとコンテンツの紐づけ. */
  private final Map<String, Content> m_tagContentSet =
      new HashMap<String, Content>();

  /**
   * コンストラクタ.
   *
   * @param screenWidth スクリーンの幅
   * @param screenHeight スクリーンの高さ
   * @param glView カメラプレビュー用のSurfaceView
   * @param player コンテンツの表示先
   */
  public ImageRecognizer(final int screenWidth, final int screenHeight,
      final SurfaceView glView, final ContentPlayer player) {

    m_engine = GPImageRecognitionEngine.getInstance();

    m_engine.setPreviewView(glView);
    m_engine.setProcessMethod(this);
    m_engine.setPreviewOrientation(GPImageRecognitionEngine.PreviewOrientation.LANDSCAPE);

    // The result size is passed as screenHeight, then screenWidth.
    m_engine.setResultImageSize(screenHeight, screenWidth);

    m_recognizer = new GPFastRecognizer();
    m_engine.setGPImageRecognizer(m_recognizer);

    m_player = player;
  }

  /**
   * 認識対象を登録.
   *
   * @param contentsList 認識対象リスト
   */
  public void registerContents(ArrayList<Content> contentsList) {
    HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
    for (Content c : contentsList) {
      // A repeated uid overwrites the earlier content here, whereas registerTagAndImageSet refuses
      // duplicates.
      map.put(c.getUid(), c.getScanImage());
      m_tagContentSet.put(c.getUid(), c);
    }
    // An empty list skips the recognizer call entirely.
    if (map.size() > 0) {
      m_recognizer.registerBitmapsWithTags(
          map.values().toArray(new Bitmap[0]),
          map.keySet().toArray(new String[0]));
    }
  }

  /**
   * コンテンツを認識器に登録します. 登録したコンテンツに対応する画像がカメラに映された時、
   * GPImageRecognitionEngineが指定されたタグで画像認識をします.
   *
   * @param uid 画像認識のタグ
   * @param content 画像認識結果の対象
   *
   * @return 登録の成功判定
   */
  public boolean registerTagAndImageSet(final String uid,
      final Content content) {
    // コンテンツがすでに登録されている場合はfalseを返す
    if (m_tagContentSet.containsKey(uid)) {return false;}

    // タグとコンテンツを保持
    m_tagContentSet.put(uid, content);

    // 認識器に登録
    Bitmap[] bitmaps = new Bitmap[] {content.getScanImage()};
    // The single image is registered as a one-element pair of arrays, matching the batch form of
    // registerBitmapsWithTags.
    String[] tags = new String[] {uid};
    m_recognizer.registerBitmapsWithTags(bitmaps, tags);

    return true;
  }

  /**
   * 認識開始.
   */
  public void startRecognition() {
    if (m_engine != null) {
      // A camera start failure is only printed, and no detections follow.
      try {
        m_engine.Start();
      } catch (CameraStartFailedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 認識停止.
   */
  public void stopRecognition() {
    if (m_engine != null) {
      try {
        m_engine.Stop();
      } catch (CameraEndFailedException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void ImageRecognitionResult(
      final GPImageRecognitionEngineResult result) {
    // Recognition stops before the lookup, so one detection shows at most one content. A tag
    // without registered content is ignored, but the engine stays stopped.
    if (result.isDetected) {
      // 認識した
      stopRecognition();
      Content content = m_tagContentSet.get(result.visualWordTag);
      if (content != null) {
        m_player.show(content);
      }
    }
  }
}
