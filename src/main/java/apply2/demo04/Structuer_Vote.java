package apply2.demo04;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Data holders of the vote function.
 */
public class Structuer_Vote
{
	/**
	 * One vote event (voteindex.php). Passed whole as an intent extra, so it is Serializable.
	 */
	public static class StEventInfo implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String strID = "";
		public String strTitle = "";
		// 開始・終了日時
		public String strStart = "";
		public String strEnd = "";
		// 説明画像のパス (サーバーパスに続けて使う)
		public String strImageURL1 = "";
		public String strImageURL2 = "";
		// 0 なら非表示
		public int sDisplay = 0;
	}

	/**
	 * One candidate (voteentry.php / vote_index.php).
	 */
	public static class StProfile
	{
		public String strID = "";
		public String strName = "";
		public String strImageURL = "";
		public String strThumbnailURL = "";
		public String strMessage = "";
		// 1 なら表示
		public int sDisplay = 0;
		// 得票ポイント
		public int sPoint = 0;
		// 読み込んだサムネイル (無ければ null)
		public Bitmap Image_Thumbnail = null;
	}
}
