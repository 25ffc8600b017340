/*
 * Fetches the candidate profiles for this app and stores them in VoteManager, loading thumbnails
 * along the way. Connection sends the request. onSuccess parses the JSON array into StProfile
 * objects and adds each one to the shared list, then reports success to the caller even when
 * parsing returned false. Thumbnails are fetched synchronously inside the parse loop, one request
 * for each displayed profile.
 */
package apply2.demo04.Vote_API;

import android.content.Context;

import apply2.demo04.HttpConnection;
import apply2.demo04.R;
import apply2.demo04.Structuer_Vote.StProfile;
import apply2.demo04.VoteManager;
import apply2.demo04.server.ServerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API_Vote_GetProfile extends HttpConnection implements HttpConnection.ResponseCallback
{
	private Context m_Context;
	private HttpConnection.ResponseCallback m_ChildCallBackFunction;

	public API_Vote_GetProfile(Context _ctx, HttpConnection.ResponseCallback _callback)
	{
		super(_callback);
		super.setOnResposeCallBack(this);

		m_Context = _ctx;
		m_ChildCallBackFunction = _callback;
	}

	@Override
	public void onSuccess(StResponseData _data)
	{

		ParseJson(_data.m_strResult);

		m_ChildCallBackFunction.onSuccess(_data);
	}

	@Override
	public void onFailed(StResponseData _data)
	{

		m_ChildCallBackFunction.onFailed(_data);
	}

	public void Connection()
	{
		final String strAppID = m_Context.getString(R.string.app_id);
		String strURL = ServerInfo.getServerPath() + "api/voteentry.php?appid=" + strAppID;

		super.RequestExecute(strURL);
	}

	private boolean ParseJson(String _str)
	{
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

				StProfile profile = new StProfile();
				profile.strID = obj.getString("id");
				profile.strName = obj.getString("name");
				profile.strImageURL = obj.getString("image");
				profile.strThumbnailURL = obj.getString("thumbnail");
				profile.sDisplay = obj.getInt("display");
				profile.strMessage = obj.getString("text");

				// Only profiles whose display value is 1 and whose thumbnail path is non-empty get
				// an image; the others keep Image_Thumbnail unset.
				if( 1 == profile.sDisplay )
				{
					if( profile.strThumbnailURL.length() != 0 )
					{
						// The server path's last character is dropped before the thumbnail path is
						// appended; for example "abc/" plus "/t.png" gives "abc/t.png".
						final String strThumbnailURL = ServerInfo.getServerPath().substring(0, ServerInfo.getServerPath().length() - 1) + profile.strThumbnailURL;

						profile.Image_Thumbnail = new API_SyncLoadImage().Connection(strThumbnailURL);
					}
				}

				VoteManager.GetInstance().AddProfile(profile);
			}

			return true;

		} catch ( JSONException e )
		{
			return false;
		}
	}
}
