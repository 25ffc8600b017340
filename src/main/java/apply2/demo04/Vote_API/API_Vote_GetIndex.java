/*
 * Fetches the vote events for this app and loads them into VoteManager. Connection builds the
 * request URL from the app ID. The reply reaches onSuccess, which parses a JSON array and adds one
 * StEventInfo per element to the shared event list. The caller's callback gets onSuccess only when
 * parsing succeeds and otherwise gets onFailed with the same response data.
 */
package apply2.demo04.Vote_API;

import android.content.Context;

import apply2.demo04.HttpConnection;
import apply2.demo04.R;
import apply2.demo04.Structuer_Vote.StEventInfo;
import apply2.demo04.VoteManager;
import apply2.demo04.server.ServerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API_Vote_GetIndex extends HttpConnection implements HttpConnection.ResponseCallback
{

	private Context m_Context;
	private HttpConnection.ResponseCallback m_ChildCallBackFunction;

	public API_Vote_GetIndex(Context _ctx, HttpConnection.ResponseCallback _callback)
	{
		super(_callback);
		super.setOnResposeCallBack(this);

		m_Context = _ctx;
		m_ChildCallBackFunction = _callback;
	}

	@Override
	public void onSuccess(StResponseData _data)
	{

		if ( true == ParseJson(_data.m_strResult) )
		{
			m_ChildCallBackFunction.onSuccess(_data);
		} else
		{
			m_ChildCallBackFunction.onFailed(_data);
		}
	}

	@Override
	public void onFailed(StResponseData _data)
	{
		m_ChildCallBackFunction.onFailed(_data);
	}

	public void Connection()
	{

		final String strAppID = m_Context.getString(R.string.app_id);
		final String strURL = ServerInfo.getServerPath() + "api/voteindex.php?appid=" + strAppID;

		super.RequestExecute(strURL);
	}

	private boolean ParseJson(String _str)
	{
		// A null or empty body counts as failure, while an empty array succeeds and adds nothing.
		if ( (_str == null) || (_str.length() == 0) )
		{
			return false;
		}

		try
		{
			JSONArray json = new JSONArray(_str);

			for ( int i = 0; i < json.length(); ++i )
			{
				JSONObject obj = json.getJSONObject(i);

				StEventInfo eventInfo = new StEventInfo();
				eventInfo.strID = obj.getString("id");
				eventInfo.strTitle = obj.getString("title");
				eventInfo.strStart = obj.getString("start");
				eventInfo.strEnd = obj.getString("end");
				eventInfo.strImageURL1 = obj.getString("image1");
				eventInfo.strImageURL2 = obj.getString("image2");
				eventInfo.sDisplay = obj.getInt("display");

				VoteManager.GetInstance().AddEventInfo(eventInfo);
			}

			return true;
		} catch ( JSONException e )
		{
			return false;
		}
	}
}
