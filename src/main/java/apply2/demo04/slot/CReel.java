/*
 * Runs one slot reel as a state machine that Update drives once per frame: START plays a short
 * kick, ROLLING adds the rolling speed to a position measured in image rows, and ENDING plays a
 * keyframed offset that brings the reel to rest on the image chosen by SetDestImageID. Update
 * returns true once, on the frame START or ENDING finishes. When ENDING finishes, SetupHitJudge
 * records the image IDs at three row positions for GetHitJudge. Draw places each image at the
 * position plus the animation offset, times the row spacing, wrapped between the top and bottom
 * borders.
 */
package apply2.demo04.slot;

import java.util.ArrayList;

// スロットリール自体のクラス

class CReel{
	private static final int      MAX_HIT_JUDGE = 3;// ヒット判定を取る表示位置の数

	private float				m_fPositionX = (float)0.0;	// 画像を表示する中心座標x
	private float				m_fPositionY = (float)0.0;	// 画像を表示する中心座標y

	// 各種表示(色々切り替え、追加あり)
	private ArrayList<CSlotImage>	m_Images = new ArrayList<CSlotImage>();			// 読み込んだ画像

	private float				m_fDrawStartPosX = (float)0.0;	// 画像を表示する左上座標x
	private float				m_fDrawStartPosY = (float)0.0;	// 画像を表示する左上座標y

	private float				m_fOffsetX = (float)0.0;		// 画像を表示する左上座標yからのオフセット
	private float				m_fOffsetY = (float)0.0;

	private float				m_fBorderTopY = (float)0.0;
	private float				m_fBorderBottomY = (float)0.0;

	/**
	 * Rows advanced per ROLLING update; SetResources replaces this default.
	 */
	private float				m_fRollingSpeed = (float)(1.0/12.0);
	/**
	 * Filled only when an ending animation finishes, so it holds zeros until the first stop.
	 */
	private int[]				m_aHitJudgeID = new int[MAX_HIT_JUDGE];

	private CAnimation			m_Animation = null;
	private SlotGameAnimationDef.Type				m_nAnimationType = SlotGameAnimationDef.Type.STOP;

	/**
	 * Compared with CSlotImage.GetImageID, not with a list index.
	 */
	private int				m_nDestImageID = 0;

	// Animation時のOffset
	private float			m_fAnimationOffsetPosY = (float)0.0;

	CReel() {
		m_nAnimationType = SlotGameAnimationDef.Type.STOP;
	}
	// 画像のリソース破棄
	public void Release() {
		// Empties the list only; the images themselves are not released here.
		m_Images.clear();
	}
	// 画像の座標、リソース取得
	void SetResources(
			ArrayList<CSlotImage> imgSlotImage, 
			float fDrawStartPosX, 
			float fDrawStartPosY,
			float fOffsetX,float fOffsetY,
			float fTop,float fBottom,
			float fRollingSpeed)
	{
		m_fDrawStartPosX = fDrawStartPosX;
		m_fDrawStartPosY = fDrawStartPosY;
		m_fOffsetX = fOffsetX;
		m_fOffsetY = fOffsetY;
		m_fBorderTopY = fTop;
		m_fBorderBottomY = fBottom;
		m_fRollingSpeed = fRollingSpeed;
		// Appends, so a second call adds to the images already held.
		for(CSlotImage img : imgSlotImage){
			m_Images.add(img);
		}
	}
	// 更新
	boolean Update() {
		switch (m_nAnimationType) {
		// 立ち上がり時の更新
		case START:
			return UpdateStartAnimation();
		// 回転中の更新
		case ROLLING:
			return UpdateRollingAnimation();
		// 回転終了直前の更新
		case ENDING:
			return UpdateEndingAnimation();
		default:
			break;
		}

		// STOP and any other state do nothing and report no transition.
		return false;
	}
	// 回り始め
	void StartAnimation() {
		m_nAnimationType = SlotGameAnimationDef.Type.START;

		// Key poses 0, -0.33, 0 over 30 then 10 frames move the reel back about a third of a row
		// and return it before rolling.
		m_Animation = new CAnimation(3, false);
		m_Animation.SetKeyFrame(0, 30);
		m_Animation.SetKeyFrame(1, 10);
		m_Animation.SetKeyPose(0, 0.0f);
		m_Animation.SetKeyPose(1, -0.33f);
		m_Animation.SetKeyPose(2, 0.0f);
	}
	// 止める画像の位置で止まる
	void EndAnimation() {
		m_nAnimationType = SlotGameAnimationDef.Type.ENDING;

		m_Animation = new CAnimation(3, false);
		m_Animation.SetKeyFrame(0, 20);
		m_Animation.SetKeyFrame(1, 20);

		// 該当する画像を探す
		int nSize = m_Images.size();
		// 表示中の数字
		int	nNowNum = (int)m_fPositionY;

		// 止めたい位置の数字
		int nDestNum = nSize - GetIndexByResourceID(m_nDestImageID) +1;
		// With 10 images and the target at index 3, this gives 10-3+1 = 8; an unknown ID gives
		// index -1, so 12, which wraps to 1.
		nDestNum = WrapInt(0, nSize-1, nDestNum);

		// nJump is the forward distance in whole rows; adding nSize turns a negative difference
		// into the distance through the wrap.
		int nJump = nDestNum - nNowNum;
		if (nJump < 0)
			nJump = nJump + nSize;

		// Forces at least four rows of travel so a stop always shows visible motion.
		if (nJump < 4)
			nJump = 4;

		// 実際に止まっている所(半端な数値にはなっている)
		float fNewPosition = m_fPositionY;
		// 残り飛ばさないといけない数字を計算
		float fJump = (float)nJump - (fNewPosition - nNowNum);
		// 保存
		m_fPositionY = (float)nDestNum;
		// 復帰位置
		m_Animation.SetKeyPose(0, -fJump);
		// Example: from position 6.4 to target 8, nJump is 2, raised to 4; fJump = 4 - 0.4 = 3.6,
		// so the poses are -3.6, -0.72 and 0 on a stored position of 8.
		m_Animation.SetKeyPose(1, -fJump * 0.2f);
		m_Animation.SetKeyPose(2, 0.0f);
	}
	// 小役で特殊な動きをするために
	void EndSpecialAnimation(int nType) {
		m_nAnimationType = SlotGameAnimationDef.Type.ENDING;
		// 0 selects the forward stop, 1 the backward stop, and any other value the plain
		// EndAnimation.
		if(0 == nType) {
			// 小役時のリール回転
			SpecialAnimationForward();
		} else if(1 == nType) {
			// 逆方向
			SpecialAnimationBackward();
		} else {
			// 小役以外
			EndAnimation();
		}
	}
	// Start時アニメーション
	private boolean UpdateStartAnimation() {
		if (m_Animation==null)
			return false;

		m_fAnimationOffsetPosY = m_Animation.UpdateAnimation();

		if (m_Animation.IsAnimationEnd()==false)
			return false;

		// 終了
		m_fAnimationOffsetPosY = 0.0f;
		// The state change must follow the finished animation so that the next Update starts
		// rolling.
		m_nAnimationType = SlotGameAnimationDef.Type.ROLLING;
		m_Animation = null;
		return true;
	}
	// ROLLING時アニメーション
	private boolean UpdateRollingAnimation() {
		m_fPositionY = m_fPositionY + m_fRollingSpeed;
		int nSize = m_Images.size();
		// Keeps the position in [0, size]; with no images both bounds are 0 and the position stays
		// 0.
		m_fPositionY = WrapFloat(0, nSize, m_fPositionY);
		return false;
	}
	// Ending時アニメーション
	private boolean UpdateEndingAnimation() {
		// With no animation it reports finished but stays in ENDING, so SetupHitJudge does not
		// run.
		if (m_Animation==null)
			return true;

		// アニメーション更新
		m_fAnimationOffsetPosY = m_Animation.UpdateAnimation();

		if (m_Animation.IsAnimationEnd()==false)
			return false;

		// 終了設定
		SetupHitJudge();
		m_fAnimationOffsetPosY = 0.0f;
		m_nAnimationType =  SlotGameAnimationDef.Type.STOP;
		m_Animation = null;
		return true;
	}
	// 描画
	void Draw() {
		int i = 0;
		for(CImage img : m_Images){
			float x = m_fDrawStartPosX + m_fPositionX + m_fOffsetX;
			// Example: spacing 100, position 2.5, image 1 gives start + 350 before wrapping, so
			// images that pass the bottom border reappear at the top.
			float y = m_fDrawStartPosY + (m_fPositionY + m_fAnimationOffsetPosY + i)*m_fOffsetY;
			img.Draw(x, WrapFloat(m_fBorderTopY, m_fBorderBottomY, y));
			i++;
		}
	}
	// ヒット判定
	private void SetupHitJudge() {
		int nSize = m_Images.size();
		for (int i = 0; i < MAX_HIT_JUDGE; i++) {
			// Example: 10 images stopped at 8 read indices 2, 3 and 4, so the target at index 3
			// lands in the middle slot.
			int nIndex = nSize - (int)m_fPositionY + i;
			nIndex = WrapInt(0, nSize-1, nIndex);
			m_aHitJudgeID[i] = m_Images.get(nIndex).GetImageID();
		}
	}
	// ヒット判定取得
	int GetHitJudge(int nIndex) {
		// Any index outside 0 to 2 returns -1.
		if (nIndex < 0 || nIndex >= MAX_HIT_JUDGE)
			return -1;

		return m_aHitJudgeID[nIndex];
	}
	// アニメーションの設定
	public void SetAnimation(CAnimation animation) {
		// Replaces the animation without changing the state.
		m_Animation = animation;
	}
	// アニメーション状態へのアクセッサ
	SlotGameAnimationDef.Type GetAnimationType() {
		return m_nAnimationType;
	}
	// 自身が止まる番号を格納
	void SetDestImageID(int nImgageID) {
		m_nDestImageID = nImgageID;
	}

	// リソースIDからIndexを取得
	private int GetIndexByResourceID(int nSourceID){
		int i = 0;
		for(CSlotImage img: m_Images){
			// The first image with a matching ID wins.
			if(img.GetImageID() == nSourceID){
				return i;
			}
			i++;
		}
		return -1;
	}

	/// ////////////////////////////
	// 特殊処理
	/// ////////////////////////////
	// 最低1周回ってから止まるアニメーション
	private void SpecialAnimationForward() {
		int nCount = 10;

		// アニメーション作成
		m_Animation = new CAnimation(6, false);
		m_Animation.SetKeyFrame(0 , nCount);
		m_Animation.SetKeyFrame(1 , nCount);
		m_Animation.SetKeyFrame(2 , nCount*4);
		m_Animation.SetKeyFrame(3,	nCount*3);
		// Five segments of 10, 10, 40, 30 and 10 frames between the six poses.
		m_Animation.SetKeyFrame(4 , nCount);

		// 該当する画像を探す
		int nSize = m_Images.size();
		// 表示中の数字
		int	nNowNum = (int)m_fPositionY;

		// 止めたい位置の数字
		int nDestNum = nSize - GetIndexByResourceID(m_nDestImageID) +1;
		nDestNum = WrapInt(0, nSize-1, nDestNum);

		int nJump = nDestNum - nNowNum;
		if (nJump < 0)
			nJump = nJump + nSize;

		// Unlike EndAnimation, a short distance adds a whole extra turn of the reel.
		if (nJump < 4)
			nJump += nSize;				// 最低1周は回って

		// 実際に止まっている所(半端な数値にはなっている)
		float fNewPosition = m_fPositionY;
		// 残り飛ばさないといけない数字を計算
		float fJump = (float)nJump - (fNewPosition - nNowNum);

		// 保存
		m_fPositionY = (float)nDestNum;
		// 復帰位置
		m_Animation.SetKeyPose(0, -fJump);
		m_Animation.SetKeyPose(1, -fJump * 0.8f * 0.95f);
		m_Animation.SetKeyPose(2, -fJump * 0.8f * 0.70f);
		// The poses settle at -1, hold there, then end at 0, so the last row arrives slowly.
		m_Animation.SetKeyPose(3, -1.0f);
		m_Animation.SetKeyPose(4, -1.0f);
		m_Animation.SetKeyPose(5, 0.0f);
	}
	// 一度逆方向に戻ってから止まるアニメーション
	private void SpecialAnimationBackward() {
		int nCount = 10;

		// アニメーション作成
		m_Animation = new CAnimation(6, false);
		m_Animation.SetKeyFrame(0 , nCount*3);
		m_Animation.SetKeyFrame(1 , nCount);
		// (int)(10*2.5) gives 25 frames.
		m_Animation.SetKeyFrame(2 , (int)(nCount*2.5));
		m_Animation.SetKeyFrame(3 , nCount*3);
		m_Animation.SetKeyFrame(4 , nCount);

		// 該当する画像を探す
		int nSize = m_Images.size();
		// 表示中の数字
		int	nNowNum = (int)m_fPositionY;

		// 止めたい位置の数字
		int nDestNum = nSize - GetIndexByResourceID(m_nDestImageID) +1;
		nDestNum = WrapInt(0, nSize-1, nDestNum);

		int nJump = nDestNum - nNowNum;
		if (nJump < 0)
			nJump = nJump + nSize;

		if (nJump < 4)
			nJump += nSize;				// 最低1周は回って

		// 実際に止まっている所(半端な数値にはなっている)
		float fNewPosition = m_fPositionY;
		// 残り飛ばさないといけない数字を計算
		float fJump = (float)nJump - (fNewPosition - nNowNum);
		// 保存
		m_fPositionY = (float)nDestNum;
		// 復帰位置
		m_Animation.SetKeyPose(0, -fJump);
		m_Animation.SetKeyPose(1, 0.0f);
		// A positive pose carries the reel past the target, and poses of 1 then 0 bring it back
		// into place.
		m_Animation.SetKeyPose(2, fJump * 0.8f * 0.2f);
		m_Animation.SetKeyPose(3, 1.0f);
		m_Animation.SetKeyPose(4, 1.0f);
		m_Animation.SetKeyPose(5, 0.0f);

	}
	// float
	private float WrapFloat(float fMin, float fMax, float v) {
		// Swaps the bounds so that fMin holds the larger one; if the bounds are equal, that value
		// is returned.
		if ( fMax > fMin ) {
			float tmp = fMax;
			fMax = fMin;
			fMin = tmp;
		} else if ( fMax == fMin ) {
			return fMax;
		}

		float fRange = fMin - fMax;

		while ( v < fMax )
			v += fRange;

		while ( v > fMin )
			v -= fRange;

		// Example: WrapFloat(0, 10, 12.5) returns 2.5; a value equal to a bound is kept.
		return v;
	}
	// Int
	private int WrapInt(int nMin, int nMax, int v) {
		if ( nMax > nMin ) {
			int tmp = nMax;
			nMax = nMin;
			nMin = tmp;
		} else if ( nMax == nMin ) {
			return nMax;
		}

		// The range is inclusive, so WrapInt(0, 9, 11) returns 1 and WrapInt(0, 9, -1) returns 9.
		int nRange = nMin - nMax + 1;

		while ( v < nMax )
			v += nRange;

		while ( v > nMin )
			v -= nRange;

		return v;
	}
}
