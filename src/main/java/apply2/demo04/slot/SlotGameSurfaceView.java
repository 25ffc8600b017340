package apply2.demo04.slot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import apply2.demo04.R;

import java.util.ArrayList;

import timber.log.Timber;

public class SlotGameSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    // サーフェイスホルダ
    private SurfaceHolder m_Holder;
    // 幅・高さ
    private int m_nSurfaceWidth, m_nSurfaceHeight;
    //レンダラ
    private CRenderer m_Renderer;
    // 描画周期
    private static final int DRAW_SPAN = 8;
    private Handler m_DrawThread = null;

    // 描画スレッド終了フラグ
    private boolean m_bDrawThreadTerminated = false;


    /***** リール *****/
    // リールの数
    private static final int MAX_REEL_NUM                     = 3;
    // リール回転中の時間
    private static final int TIME_REEL_ROLLING                = 300;
    private static final int TIME_AFTER_REACH                   = 90;
    // リール
    private ArrayList<CReel> m_alReel                       = new ArrayList<CReel>();
    // リール回転時間
    private int m_nReelAnimationTimeCount                   = 0;
    // 画像
    private ArrayList<CSlotImage> m_alScaledSlotImages      = null;

    // リールの影
    private Vector2 []m_posShadow;
    private ArrayList<CImage> m_alScaledShadowImages        = null;
    // 背景
    private CSlotBackground m_SlotBackground;
    // 前景
    private CSlotForeground m_SlotForeground;
    // ウィンドウサイズ / デザインサイズ
    private float m_fWindowHorizontalRatio, m_fWindowVerticalRatio;
    // アニメーション画像
    private CAnimationImage m_ReachImage                    = null;
    private OnReachListener m_ReachListener                 = null;
    private int m_nCounterAfterReach                        = 0;
    /***** リールここまで *****/


    /***** 抽選 *****/
    // リソース初期化済みフラグ
    private boolean m_bResourceInitialized                  = false;
    // 抽選ユーティリティ
    private CHitManager m_HitMgr                            = null;
    // 抽選結果
    private boolean m_bIsHit                                = true;
    /**
     * Chosen symbol per reel, in reel order. InitializeHitJudge fills it and reads it back only
     * within the same call.
     */
    int[] m_aSettingImageIndex                              = new int[MAX_REEL_NUM];
    /***** 抽選　ここまで *****/

    //----------------------------------------------------------------------------------///
    // コンストラクタ
    //----------------------------------------------------------------------------------///
    public SlotGameSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // サーフェイスホルダの作成
        m_Holder = getHolder();
        m_Holder.setFormat(PixelFormat.TRANSLUCENT);
        m_Holder.addCallback(this);
        m_Holder.setFixedSize(getWidth(), getHeight());// 解像度の設定

        setFocusable(true);// フォーカスを受け取れるようにする
    }

    //----------------------------------------------------------------------------------///
    // サーフェイス生成時に実行
    // 初期化を行う
    //----------------------------------------------------------------------------------///
    public void surfaceCreated(SurfaceHolder holder)
    {
        m_Holder = holder;

        m_nSurfaceWidth = getWidth();
        m_nSurfaceHeight = getHeight();
        // The design size is 1080 x 1140. For example, a 540 x 570 surface gives 0.5 for both
        // ratios, and every design coordinate below is multiplied by these.
        m_fWindowHorizontalRatio = m_nSurfaceWidth / 1080.0f;
        m_fWindowVerticalRatio = m_nSurfaceHeight / 1140.0f;

        m_Renderer = new CRenderer(m_nSurfaceWidth, m_nSurfaceHeight);

        // レンダラを設定
        CImage.SetRenderer(m_Renderer);

        InitializeResources();

        // 描画スレッド開始
        m_bDrawThreadTerminated = false;
    }

    //----------------------------------------------------------------------------------///
    // サーフェイスサイズ変更時に実行
    // 特に何もしない
    //----------------------------------------------------------------------------------///
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    //----------------------------------------------------------------------------------///
    // サーフェイス破棄時に実行
    // 解放処理
    //----------------------------------------------------------------------------------///
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // The flag is set before the renderer is released and the holder cleared, so later Draw
        // calls on the main looper return early instead of using them.
        m_bDrawThreadTerminated = true;

        m_Renderer.Release();
        m_Holder = null;
    }
    //----------------------------------------------------------------------------------///
    // 初期化
    //----------------------------------------------------------------------------------///
    public void Initialize()
    {
        InitializeReel();
        InitializeReelShadow();
        InitializeSlotBackground();
        InitializeSlotForeground();

        // 0.45f and the three IMAGE_HIT_RATIO values are passed as they are. The hit rate comes
        // from CHitRateManager at the time Initialize runs.
        m_HitMgr = new CHitManager(CHitRateManager.GetHitRateInRatio(),
                0.45f,
                SlotGameReelDef.IMAGE_HIT_RATIO_0,
                SlotGameReelDef.IMAGE_HIT_RATIO_1,
                SlotGameReelDef.IMAGE_HIT_RATIO_2);
        InitializeReachImage();

        InitializeDrawThread();

        // Drawing stays off until surfaceCreated clears this flag, so Draw never runs before the
        // renderer and the scaled resources exist. Initialize must run before the surface is
        // created, because InitializeResources calls SetResources on the objects built here.
        m_bDrawThreadTerminated = true;
    }

    //----------------------------------------------------------------------------------///
    // 各種メモリを解放する
    //----------------------------------------------------------------------------------///
    public void Release()
    {
        //ハンドラを解放
        m_bDrawThreadTerminated = true;
        if( null != m_DrawThread )
            m_DrawThread.removeCallbacksAndMessages(null);
        m_DrawThread = null;

        if( null != m_alReel )
            m_alReel.clear();

        if( null != m_alScaledShadowImages )
        {
            for (CImage scaledShadowImage : m_alScaledShadowImages)
            {
                scaledShadowImage.Release();
            }
            m_alScaledShadowImages.clear();
            m_alScaledShadowImages = null;
        }

        // 背景
        if( null != m_SlotBackground )
        {
            m_SlotBackground.Release();
        }

        // 前景
        if( null != m_SlotForeground )
        {
            m_SlotForeground.Release();
        }

        // reach画像
        if( null != m_ReachImage )
            m_ReachImage.Release();
    }

    //----------------------------------------------------------------------------------///
    // アニメーション更新
    //
    // @param eType	アニメーションの種類
    // @return アニメーションが完了すると true を返す
    //----------------------------------------------------------------------------------///
    public boolean Update(SlotGameAnimationDef.Type eType)
    {
        // Types not handled below report the animation as finished.
        boolean bHr = true;

        switch (eType)
        {
            case START:
                bHr = UpdateStartAnimation();
                break;
            case ROLLING:
                bHr = UpdateRollingAnimation();
                break;
            case ENDING:
                bHr = UpdateEndingAnimation();
                break;
            default:
                break;
        }
        return bHr;
    }

    //----------------------------------------------------------------------------------///
    // 描画
    //----------------------------------------------------------------------------------///
    public void Draw()
    {
        // Draw order sets the layering: background, reels, shadows, foreground, then the reach
        // image on top.
        if (m_bDrawThreadTerminated)
            return;

        m_Renderer.Begin(m_Holder);

        // 背景を描画
        m_SlotBackground.Draw();

        // リールを描画
        for (CReel reel : m_alReel)
        {
            reel.Draw();
        }

        // 影を描画
        int i = 0;
        for (CImage shadow : m_alScaledShadowImages)
        {
            shadow.Draw(m_posShadow[i].x, m_posShadow[i].y);
            i++;
        }
        // 前景を描画
        m_SlotForeground.Draw();


        // リーチアニメーション描画
        if (null != m_ReachListener)
        {
            m_ReachListener.onProcess();
        }

        m_Renderer.End(m_Holder);
    }

    //----------------------------------------------------------------------------------/
    /**
     * 以下、各種リソース設定
     */
    //----------------------------------------------------------------------------------/
    private void InitializeResources()
    {
        // Resources are built and scaled only once, using the ratios of the first surface. Later
        // surfaceCreated calls reuse them even if the surface size differs.
        if (m_bResourceInitialized)
            return;

        SetReelResources();
        SetReelShadowResources();
        SetSlotBackgroundResrouces();
        SetSlotForegroundResources();
        SetReachImageResources();

        m_bResourceInitialized = true;
    }

    //----------------------------------------------------------------------------------///
    // アニメーション初期化
    //
    // @param eType	アニメーションの種類
    //----------------------------------------------------------------------------------///
    public void InitializeAnimation(SlotGameAnimationDef.Type eType)
    {
        switch (eType)
        {
            case START:
                InitializeStartAnimation();
                break;
            case ROLLING:
                InitializeRollingAnimation();
                break;
            case ENDING:
                // リールの抽選
                InitializeHitJudge();
                InitializeEndingAnimation();
                break;
            default:
                break;
        }
    }

    //----------------------------------------------------------------------------------///
    // リール画像の配列を設定
    //
    // @param pScaledSlotImages	画像の配列
    //----------------------------------------------------------------------------------///
    public void SetReelImages(ArrayList<CSlotImage> pScaledSlotImages)
    {
        // Only the first list is kept and later calls are ignored. This must happen before
        // surfaceCreated, since SetReelResources and ResizeBitmap read it.
        if (null == m_alScaledSlotImages)
            m_alScaledSlotImages = pScaledSlotImages;
    }

    //----------------------------------------------------------------------------------///
    // 当選判定
    //
    // @return 当選
    //----------------------------------------------------------------------------------///
    public int HitJudge()
    {
        return HitJudgeCenterLine();
    }

    //----------------------------------------------------------------------------------///
    // 当選判定(センター列)
    //
    // @return 当選
    //----------------------------------------------------------------------------------///
    public int HitJudgeCenterLine()
    {
        // Row 1 is the centre line. The result is the shared symbol value when all three reels
        // show the same one, otherwise -1.
        int col1 = m_alReel.get(0).GetHitJudge(1);
        int col2 = m_alReel.get(1).GetHitJudge(1);
        int col3 = m_alReel.get(2).GetHitJudge(1);

        if ((col1 == col2) && (col2 == col3))
            return col1;
        else
            return -1;
    }

    //----------------------------------------------------------------------------------///
    // リール初期化
    //----------------------------------------------------------------------------------///
    private void InitializeReel()
    {
        for (int i = 0; i < MAX_REEL_NUM; ++i)
        {
            CReel pReel = new CReel();
            m_alReel.add(pReel);
        }
    }

    //----------------------------------------------------------------------------------///
    // リールリソース設定
    //----------------------------------------------------------------------------------///
    private void SetReelResources()
    {
        // 縦横の拡大率の小さい方に合わせる
        float fBitmapRatio = m_fWindowHorizontalRatio <
                m_fWindowVerticalRatio ?
                m_fWindowHorizontalRatio : m_fWindowVerticalRatio;

        // 画像のサイズを変更する
        ResizeBitmap(fBitmapRatio);;

        // 自動スクロールする事前距離
        final float fLengthBeforeAutoScroll = m_fWindowVerticalRatio * 0.5f;
        // リール内の画像数
        final int nImageNumInReel = 6;
        // スクロール上限
        final float fScrollLimit = m_fWindowVerticalRatio * 1425.f;

        // Design sizes are multiplied by the window ratios, so reels stretch with the surface
        // independently on each axis. Only the symbol bitmaps use the smaller ratio.
        final float fImageHorizontalRatio = 241.83333f * m_fWindowHorizontalRatio;
        final float fImageVerticalRatio = 142.5f * m_fWindowVerticalRatio;
        final float fInitialReelY = m_fWindowVerticalRatio * -1140.f;
        // Reels are placed left to right at i times this step. At ratio 1 their x offsets are 0,
        // 299.67 and 599.33.
        final float fReelDrawXRatio = 299.66666f * m_fWindowHorizontalRatio;
        final float fReelDrawYRatio = 427.5f * m_fWindowVerticalRatio;

        // 各リール設定
        for (int i = 0; i < MAX_REEL_NUM; ++i)
        {
            ArrayList<CSlotImage> images = new ArrayList<CSlotImage>();

            // 各リール内画像セット
            for (int j = 0; j < nImageNumInReel; ++j)
            {
                // REEL_IMAGE maps each reel position to an index in the scaled image list. Each of
                // the MAX_REEL_NUM rows needs at least six entries.
                images.add(m_alScaledSlotImages.get(SlotGameReelDef.REEL_IMAGE[i][j]));
            }

            // リールの描画位置毎に合わせて、中身の画像を横に並べる
            float fXMul = (float) i;
            // 値セット
            m_alReel.get(i).SetResources(
                    images,
                    fImageHorizontalRatio,
                    fImageVerticalRatio,
                    fReelDrawXRatio*fXMul,
                    fReelDrawYRatio,
                    fInitialReelY,
                    fScrollLimit,
                    fLengthBeforeAutoScroll);
        }
    }

    //----------------------------------------------------------------------------------///
    // 画像リサイズ
    //
    // fWindowVerticalRatio	縦横の拡大率の小さい方
    //----------------------------------------------------------------------------------///
    private void ResizeBitmap(float fWindowVerticalRatio)
    {
        for (CSlotImage image : m_alScaledSlotImages)
        {
            int height = image.GetHeight();
            int width = image.GetWidth();
            // The longer side sets the scale, so the image keeps its aspect ratio. For example, a
            // 400 x 200 image at ratio 1 becomes 269.67 * 0.8 = 215 x 107 after truncation.
            float fBmpWeight = width > height ? (float) width : height;
            float fOrigin = 269.66666f;
            float fValX = width * (fOrigin / fBmpWeight) * fWindowVerticalRatio * 0.8f;
            float fValY = height * (fOrigin / fBmpWeight) * fWindowVerticalRatio * 0.8f;
            image.Resize((int) fValX, (int) fValY);
        }
    }

    //----------------------------------------------------------------------------------///
    // 開始アニメーション開始
    //----------------------------------------------------------------------------------///
    private void InitializeStartAnimation()
    {
        for (CReel reel : m_alReel)
        {
            reel.StartAnimation();
        }
    }

    //----------------------------------------------------------------------------------///
    // 回転アニメーション開始
    //----------------------------------------------------------------------------------///
    private void InitializeRollingAnimation()
    {
        m_nReelAnimationTimeCount = 0;
    }

    //----------------------------------------------------------------------------------///
    // 終了アニメーション開始
    //----------------------------------------------------------------------------------///
    private void InitializeEndingAnimation()
    {
        // Only the first reel is told to stop here. UpdateEndingAnimation stops each later reel
        // once every reel before it has stopped, so the reels halt left to right.
        m_alReel.get(0).EndAnimation();
    }

    //----------------------------------------------------------------------------------///
    // 開始アニメーション
    //
    // @return アニメーションが完了すると true を返す
    //----------------------------------------------------------------------------------///
    private boolean UpdateStartAnimation()
    {
        SlotGameAnimationDef.Type ret; // リールから返ってくるアニメーションの状態

        for (CReel reel : m_alReel)
        {
            ret = reel.GetAnimationType();
            switch (ret)
            {
                // まだ開始アニメーション中
                case START:
                    // This returns at the first reel still in its start animation. Reels after it
                    // get no update in this frame.
                    if (!reel.Update())
                        return false;
                    break;// リール位置更新
                case ROLLING: // 開始アニメーションを終了したリール
                    // A reel that finished its start animation keeps scrolling while the others
                    // catch up.
                    reel.Update();
                    break; // リール位置の更新だけを続ける
                default:
                    break;
            }
        }

        return true;
    }

    //----------------------------------------------------------------------------------///
    // 回転アニメーション
    //
    // @return アニメーションが完了すると true を返す
    //----------------------------------------------------------------------------------///
    private boolean UpdateRollingAnimation()
    {
        // 経過時間が規定値に達していたら抜ける
        if (m_nReelAnimationTimeCount >= TIME_REEL_ROLLING)
            return true;

        //　経過時間加算
        ++m_nReelAnimationTimeCount;

        // リールをスクロール
        for (CReel reel : m_alReel)
        {
            reel.Update();
        }
        return false;
    }

    //----------------------------------------------------------------------------------///
    // 終了アニメーション
    //----------------------------------------------------------------------------------///
    private boolean UpdateEndingAnimation()
    {
        // 各リールの状態
        SlotGameAnimationDef.Type super_ret;
        boolean bAllReelEnd = true;
        // 手前のリールがすべて停止済みか
        boolean bPrevReelEnd = true;
        int i = 0;

        for (CReel reel : m_alReel)
        {
            // 各リールのステータス
            super_ret = reel.GetAnimationType();
            switch (super_ret)
            {
                // 停止処理中のリール
                case ENDING:
                    bAllReelEnd = reel.Update();
                    if (!bAllReelEnd)
                    {
                        bPrevReelEnd = false;
                        break;
                    }
                    // リーチ発生時
                    if ((null != m_ReachListener) && (1 == i))
                    {
                        m_ReachListener.onStart();
                        m_nCounterAfterReach = TIME_AFTER_REACH;
                    }
                    break;

                // 回転中のリール
                case ROLLING:
                    // A rolling reel starts stopping only when every reel to its left has
                    // finished. Otherwise it keeps scrolling.
                    if (bPrevReelEnd)
                    {
                        // The third reel keeps spinning until the reach animation ends, then for
                        // TIME_AFTER_REACH more frames, and only then gets its special stop.
                        if (null != m_ReachListener && 2 == i)
                        {
                            if (!m_ReachImage.IsAnimationEnd())
                            {
                                reel.Update();
                                bAllReelEnd = false;
                            }
                            else
                            {
                                m_ReachImage.SetAnimationFlag(false); // アニメーション状態OFF
                                m_ReachImage.SetDisplayFlag(false);  // 表示状態OFF

                                // 余韻中
                                if (m_nCounterAfterReach > 0)
                                {
                                    // 完了カウンタをデクリメント
                                    --m_nCounterAfterReach;
                                    reel.Update();
                                    bAllReelEnd = false;
                                }
                                else
                                {
                                    // Clearing the listener stops Draw from drawing the reach
                                    // image, and stops this branch from running again for the same
                                    // spin.
                                    m_ReachListener = null;

                                    // 停止演出の種類を抽選 (当選時のみ 0 or 1)
                                    float fRand = m_HitMgr.GetRandomFloat();
                                    // 2 is the stop style used on a miss. On a hit, fRand below
                                    // 0.30 gives 0, 0.30 to 0.60 gives 1, and the remaining 40%
                                    // keeps 2.
                                    int nRand = 2;
                                    if (m_bIsHit)
                                    {
                                        if (fRand < 0.30f)
                                            nRand = 0;
                                        else if (fRand < 0.60f)
                                            nRand = 1;
                                    }

                                    reel.EndSpecialAnimation(nRand);
                                    bAllReelEnd = false;
                                    bPrevReelEnd = false;
                                }
                            }
                        }
                        else
                        {
                            reel.EndAnimation();
                            bAllReelEnd = false;
                            bPrevReelEnd = false;
                        }
                    }
                    else
                    {
                        reel.Update();
                    }
                    break;
                // 他のリールが終了しているので
                default:
                    break;
            }
            i++;
        }
        return bAllReelEnd;
    }

    //----------------------------------------------------------------------------------///
    // 描画スレッド初期化
    //----------------------------------------------------------------------------------///
    private void InitializeDrawThread()
    {
        // This guards against a second loop: calling Initialize again must not start another frame
        // chain on the same handler.
        if (null != m_DrawThread)
            return;

        Runnable drawFrame = new Runnable()
        {
            public void run()
            {
                Draw();
                // Release sets m_DrawThread to null. That ends the loop after the frame in
                // progress, because this check then skips the repost.
                if (null != m_DrawThread)
                    m_DrawThread.postDelayed(this, DRAW_SPAN);
            }
        };

        // The handler runs on the main looper, so Draw and the surface callbacks run on the same
        // thread. Each frame is reposted DRAW_SPAN (8 ms) after the previous one ends.
        m_DrawThread = new Handler(Looper.getMainLooper());
        m_DrawThread.postDelayed(drawFrame, DRAW_SPAN);
    }

    //----------------------------------------------------------------------------------///
    // 影の初期化
    //----------------------------------------------------------------------------------///
    private void InitializeReelShadow()
    {
        // Exactly two shadows exist. Draw indexes this array by the position of each image in
        // m_alScaledShadowImages, so both must stay the same length.
        m_posShadow = new Vector2[2];
    }

    //----------------------------------------------------------------------------------///
    // 影のリソース設定
    //----------------------------------------------------------------------------------///
    private void SetReelShadowResources()
    {
        m_alScaledShadowImages = new ArrayList<CImage>();
        for (int i = 0; i < 2; i++)
        {
            CImage bmpShadow = new CImage(getResources(), SlotGameDef.SLOT_SHADOW_IMAGE_ID[i]);
            // Each shadow spans the full design width, 1080 scaled, and is 204.83 design units
            // tall.
            bmpShadow.Resize((int) (m_fWindowHorizontalRatio * 1080.0f),
                    (int) (m_fWindowVerticalRatio * 204.83333f));
            m_alScaledShadowImages.add(bmpShadow);
            m_posShadow[i] = new Vector2(
                    SlotGameSurfaceDef.SHADOW_DRAW_POS[i].x * m_fWindowHorizontalRatio,
                    SlotGameSurfaceDef.SHADOW_DRAW_POS[i].y * m_fWindowVerticalRatio);
        }
    }

    //----------------------------------------------------------------------------------///
    // 背景初期化
    //----------------------------------------------------------------------------------///
    private void InitializeSlotBackground()
    {
        m_SlotBackground = new CSlotBackground();
    }

    //----------------------------------------------------------------------------------///
    // 背景のリソース設定
    //----------------------------------------------------------------------------------///
    private void SetSlotBackgroundResrouces()
    {
        //プロジェクトのリソースに登録されている画像を読み込む
        CImage image = new CImage(getResources(), R.drawable.slot_hit_back);
        image.Resize(m_nSurfaceWidth, m_nSurfaceHeight);
        // 背景の描画位置（中央）
        float pivotX = m_nSurfaceWidth * 0.5f;
        // The background is stretched to the whole surface and centred, so it ignores the reel
        // aspect handling.
        float pivotY = m_nSurfaceHeight * 0.5f;
        // 画像をセット
        m_SlotBackground.SetResources(pivotX, pivotY, image);
    }

    //----------------------------------------------------------------------------------///
    // 前景初期化
    //----------------------------------------------------------------------------------///
    private void InitializeSlotForeground()
    {
        m_SlotForeground = new CSlotForeground();
    }

    //----------------------------------------------------------------------------------///
    // 前景のリソース設定
    //----------------------------------------------------------------------------------///
    private void SetSlotForegroundResources()
    {
        //プロジェクトのリソースに登録されている画像を読み込む
        CImage image = new CImage(getResources(), R.drawable.slot_back_middle);
        image.Resize(m_nSurfaceWidth, m_nSurfaceHeight);
        // 前景の描画位置（中央）
        float pivotX = m_nSurfaceWidth * 0.5f;
        float pivotY = m_nSurfaceHeight * 0.5f;
        // 画像をセット
        m_SlotForeground.SetResources(pivotX, pivotY, image);
    }

    //----------------------------------------------------------------------------------/
    private void InitializeHitJudge()
    {
        m_aSettingImageIndex[0] = m_HitMgr.GetHitID(0);
        boolean bReach = false;

        // On a hit all three reels get the same symbol. If REEL_HIT_DEF is false for the drawn id,
        // the id is replaced by 4 or 5 with equal odds.
        if (m_HitMgr.IsHit())
        {
            Timber.d(String.valueOf(m_aSettingImageIndex[0]));

            // 確変じゃないなら
            if (!SlotGameDef.REEL_HIT_DEF[m_aSettingImageIndex[0]])
            {
                if (m_HitMgr.GetRandomFloat() > 0.5f)
                    m_aSettingImageIndex[0] = 5;
                else
                    m_aSettingImageIndex[0] = 4;

            }

            // 他のリールも同じ絵柄にして当たり確定
            m_aSettingImageIndex[1] = m_aSettingImageIndex[0];
            m_aSettingImageIndex[2] = m_aSettingImageIndex[0];
            m_bIsHit = true;
            bReach = true;
        }
        else
        {
            Timber.d(String.valueOf(m_aSettingImageIndex[0]));

            // 1列目と2列目が同じ絵柄になる場合
            if (m_HitMgr.IsHitOneTwo())
            {
                bReach = true;

                if (m_HitMgr.GetRandomFloat() > 0.5f)
                    m_aSettingImageIndex[0] = 5;
                else
                    m_aSettingImageIndex[0] = 4;

                m_aSettingImageIndex[1] = m_aSettingImageIndex[0];
            }
            else
            {
                m_aSettingImageIndex[1] = m_HitMgr.GetHitID(1);
            }

            // 3列目はユーティリティで決めた絵
            m_aSettingImageIndex[2] = m_HitMgr.GetHitID(2);

            // 1.2列目が一致した場合　reach変数セット
            if (m_aSettingImageIndex[0] == m_aSettingImageIndex[1]) //2列目が一致
            {
                // A natural match of the first two reels counts as a reach only for symbols 4 and
                // 5.
                if (m_aSettingImageIndex[0] == 4
                        || m_aSettingImageIndex[0] == 5)
                {
                    bReach = true; // 保留
                }
            }

            // 3列目が一致時、一応保留も当選もはずす
            if (m_aSettingImageIndex[0] == m_aSettingImageIndex[1]
                    && m_aSettingImageIndex[0] == m_aSettingImageIndex[2])
            {
                // 再び絵を設定しなおす
                m_aSettingImageIndex[2] = m_HitMgr.GetHitID(2);
                // After a triple match on a losing spin, the third reel is redrawn until it
                // differs from the first two.
                while (m_aSettingImageIndex[2] == m_aSettingImageIndex[0])
                {
                    m_aSettingImageIndex[2] = m_HitMgr.GetHitID(2);
                }
            }
            // m_bIsHit decides the stop style of the third reel after the reach pause in
            // UpdateEndingAnimation.
            m_bIsHit = false;
        }

        Timber.d(String.valueOf(m_aSettingImageIndex[0]));
        Timber.d(String.valueOf(m_aSettingImageIndex[1]));
        Timber.d(String.valueOf(m_aSettingImageIndex[2]));

        // リーチアニメーションの時間をリセット
        m_ReachImage.SetAnimationTime(0.f);
        // リーチの場合はリーチアニメーションをセット
        if (bReach)
        {
            m_ReachListener = new OnReachListener()
            {
                @Override
                public void onStart()
                {
                    m_ReachImage.SetAnimationFlag(true);
                    m_ReachImage.SetDisplayFlag(true);
                }

                @Override
                public void onProcess()
                {
                    m_ReachImage.Update();
                    m_ReachImage.Draw();
                }
            };
        }

        // 抽選されたIDを画像indexに変換して格納
        int nImageIndex = 0;
        for (CReel reel : m_alReel)
        {
            // The drawn values index REEL_IMAGE_ID, which maps them to the reel image ids. Every
            // value must lie inside that array and REEL_HIT_DEF.
            reel.SetDestImageID(SlotGameDef.REEL_IMAGE_ID[m_aSettingImageIndex[nImageIndex]]);
            nImageIndex++;
        }
    }

    //----------------------------------------------------------------------------------------//
    /** リーチアニメーションイベントリスナーです。 */
    interface OnReachListener
    {
        public void onStart();

        public void onProcess();
    }
    //----------------------------------------------------------------------------------------//


    //----------------------------------------------------------------------------------------//
    /** アニメーション画像初期化 */
    public void InitializeReachImage()
    {
        m_ReachImage = new CAnimationImage();
    }

    //----------------------------------------------------------------------------------------//
    /** アニメーション画像のリソースを設定 */
    public void SetReachImageResources()
    {
        // The durations add up to 79. The image starts at 0.1 scale and alpha, grows past full
        // size, then ends at 1.6 scale with alpha 0.
        CAnimationParam[] animationParam =
        {
                // 移動時間, 倍率 の順で設定
                new CAnimationParam(15, 0.1f),
                new CAnimationParam(7, 1.3f),
                new CAnimationParam(45, 1.1f),
                new CAnimationParam(12, 1.2f),
                new CAnimationParam(0, 1.6f)
        };
        CAnimationParam[] alpha =
        {
                // アルファ時間, アルファ の順で設定
                new CAnimationParam(15, 0.1f),
                new CAnimationParam(7, 1.0f),
                new CAnimationParam(45, 1.0f),
                new CAnimationParam(12, 1.0f),
                new CAnimationParam(0, 0.f)
        };
        CImage image = new CImage(getResources(), R.drawable.pachi_slot_reach);

        float fWidth = image.GetWidth();
        float fHeight = image.GetHeight();
        float aspect_ratio = fWidth / fHeight;
        // 表示倍率をビットマップの大きさで変更
        float fValX, fValY;
        // The longer axis takes 75% of the surface and the other axis keeps the aspect ratio. For
        // example, an 800 x 400 image on a 1080-wide surface becomes 810 x 405.
        if (aspect_ratio >= 1.f)
        {
            fValX = m_nSurfaceWidth * 0.75f;
            fValY = fHeight * (m_nSurfaceWidth / fWidth * 0.75f);
        }
        else
        {
            fValY = m_nSurfaceHeight * 0.75f;
            fValX = fWidth * (m_nSurfaceHeight / fHeight * 0.75f);
        }
        // 画像サイズ倍率を元に画像リサイズ
        image.Resize((int) fValX, (int) fValY);

        // 画像、アニメーション、アルファをセット
        m_ReachImage.SetResources(image, animationParam, alpha);
        // アニメーションの中心座標をセット
        m_ReachImage.SetPosition(m_nSurfaceWidth / 2, m_nSurfaceHeight / 2);
    }
}
