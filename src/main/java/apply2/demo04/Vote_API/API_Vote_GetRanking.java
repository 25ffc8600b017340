/*
 * Fetches the candidate ranking for one event and gives it to the caller as a list of profiles.
 * This class uses its own ResponseCallback interface, passes null to the base class and registers
 * itself as the response handler. Parse failures and request failures both call onFailed with no
 * data. Results stay in this object rather than VoteManager, but thumbnails are borrowed from
 * VoteManager's profiles.
 */
package apply2.demo04.Vote_API;

import android.content.Context;

import apply2.demo04.HttpConnection;
import apply2.demo04.R;
import apply2.demo04.Structuer_Vote.StProfile;
import apply2.demo04.VoteManager;
import apply2.demo04.server.ServerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class API_Vote_GetRanking extends HttpConnection implements HttpConnection.ResponseCallback
{
	private Context m_Context;
	private API_Vote_GetRanking.ResponseCallback m_ChildCallBackFunction;

	private String m_strEventID;

	/**
	 * This list is created once and never cleared, so calling Connection again on the same object
	 * appends to the earlier results.
	 */
	private ArrayList<StProfile> m_stProfileList;

	public API_Vote_GetRanking(Context _ctx, API_Vote_GetRanking.ResponseCallback _callback, String _id)
	{
		super(null);
		super.setOnResposeCallBack(this);

		m_Context = _ctx;
		m_ChildCallBackFunction = _callback;
		m_strEventID = _id;

		m_stProfileList = new ArrayList<StProfile>();
	}

	@Override
	public void onSuccess(StResponseData _data)
	{
		if ( true == ParseJson(_data.m_strResult) )
		{
			m_ChildCallBackFunction.onSuccess(m_stProfileList);
		} else
		{
			m_ChildCallBackFunction.onFailed();
		}
	}

	@Override
	public void onFailed(StResponseData _data)
	{
		m_ChildCallBackFunction.onFailed();
	}

	public void Connection()
	{

		final String strAppID = m_Context.getString(R.string.app_id);
		final String strURL = ServerInfo.getServerPath() + "api/vote_index.php?appid=" + strAppID + "&index_id=" + m_strEventID;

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
			JSONObject parentJson = new JSONObject(_str);

			// The reply must be an object whose "info" array holds groups, each with a "candidate"
			// array; all candidates go into one flat list in reply order.
			JSONArray jsonArray = parentJson.getJSONArray("info");

			for ( int i = 0; i < jsonArray.length(); ++i )
			{
				JSONObject obj = jsonArray.getJSONObject(i);

				JSONArray candidateJsonArr = obj.getJSONArray("candidate");

				for ( int j = 0; j < candidateJsonArr.length(); ++j )
				{
					obj = candidateJsonArr.getJSONObject(j);

					StProfile profile = new StProfile();

					profile.strID = obj.getString("entry_id");
					profile.strMessage = obj.getString("text");
					profile.strImageURL = obj.getString("image");
					profile.sPoint = obj.getInt("point");
					profile.strName = obj.getString("name");

					final ArrayList<StProfile> List = VoteManager.GetInstance().GetProfileList();

					for ( StProfile p : List )
					{
						// A matching ID reuses the thumbnail object already loaded, so recycling
						// it through VoteManager affects this entry as well; when no ID matches,
						// the thumbnail stays unset.
						if ( 0 == p.strID.compareTo(profile.strID) )
						{
							profile.Image_Thumbnail = p.Image_Thumbnail;
							break;
						}
					}

					m_stProfileList.add(profile);
				}
			}

			return true;

		} catch ( JSONException e )
		{
			return false;
		}
	}

	public interface ResponseCallback
	{
		public abstract void onSuccess(ArrayList<StProfile> _List);

		public abstract void onFailed();
	}
}
