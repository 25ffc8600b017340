/*
 * Sends one vote for an entry in an event and, when the reply succeeds, records the vote locally.
 * The constructor registers this object as the response handler, so replies pass through onSuccess
 * or onFailed here before they are forwarded to the caller's callback. Connection starts the
 * request, and StData supplies the entry, event and point values for the URL and the stored
 * counts.
 */
package apply2.demo04.Vote_API;

import android.content.Context;
import android.content.SharedPreferences;

import apply2.demo04.App;
import apply2.demo04.HttpConnection;
import apply2.demo04.R;
import apply2.demo04.server.ServerInfo;

public class API_Vote_Entry extends HttpConnection implements HttpConnection.ResponseCallback
{
	private Context m_Context;
	private HttpConnection.ResponseCallback m_ChildCallBackFunction;
	private StData m_stData;

	public API_Vote_Entry(Context ctx, HttpConnection.ResponseCallback callback, StData data)
	{
		super(callback);
		super.setOnResposeCallBack(this);

		m_Context = ctx;
		m_ChildCallBackFunction = callback;
		m_stData = data;
	}

	@Override
	public void onSuccess(StResponseData data)
	{
		SharedPreferences sp = m_Context
				.getSharedPreferences("Preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Saves this entry's points under the entry ID joined with the event ID, then lowers the
		// event's remaining total, which counts as 10 when nothing is stored yet; a first vote of
		// 3 points leaves 7.
		editor.putInt(m_stData.strEntryID + m_stData.strEventID, m_stData.sPoint);
		final int point = sp.getInt(m_stData.strEventID + "totalpoint", 10);
		editor.putInt(m_stData.strEventID + "totalpoint", point - m_stData.sPoint);
		editor.commit();

		// The caller is notified only after the preference changes are committed.
		m_ChildCallBackFunction.onSuccess(data);
	}

	@Override
	public void onFailed(StResponseData data)
	{
		m_ChildCallBackFunction.onFailed(data);
	}

	public void Connection()
	{
		final String strAppID = m_Context.getString(R.string.app_id);
		final String strDeviceID = App.GetInstance().getResourceReader().GetDeviceID();
		final String strEntryID = m_stData.strEntryID;
		final String strEventID = m_stData.strEventID;
		final int votePoint = m_stData.sPoint;

		String strRequestURL = ServerInfo.getServerPath() + "api/vote.php?appid=" + strAppID + "&device_id=" + strDeviceID + "&point=" + votePoint + "&entry_id=" + strEntryID
				+ "&index_id=" + strEventID;

		super.RequestExecute(strRequestURL);
	}

	/*
	 * API Vote_Entry에 대한 데이터 구조<br>
	 */
	public static class StData
	{
		/*
		 * 유저가 선택한 투표 항목 번호
		 */
		public String strEntryID;

		/*
		 * 유저가 선택한 투표 아이디
		 */
		public String strEventID;

		/*
		 * 투표 포인트
		 */
		public int sPoint;
	}
}
