/*
 * Holds the vote data shared across the app: one lazily initialized instance keeps a list of
 * candidate profiles and a list of vote events, which the API classes fill while parsing server
 * replies and read back later. GetInstance runs Initialize on first use, so both lists exist
 * before anything is added. Initialize and Realease recycle any loaded thumbnails and then replace
 * the lists with empty ones.
 */
package apply2.demo04;

import java.util.ArrayList;

import apply2.demo04.Structuer_Vote.StEventInfo;
import apply2.demo04.Structuer_Vote.StProfile;

public class VoteManager
{
	private static final VoteManager instance = new VoteManager();

	private ArrayList<StProfile> m_stProfileList;
	private ArrayList<StEventInfo> m_strEventList;

	private boolean m_bIsInitialize;

	private VoteManager()
	{
		m_stProfileList = null;
		m_strEventList = null;

		m_bIsInitialize = false;
	}

	public static VoteManager GetInstance()
	{
		// Initialize sets the flag first, so later calls return the same instance without clearing
		// its lists again.
		if ( false == instance.m_bIsInitialize )
		{
			instance.Initialize();
		}

		return instance;
	}

	public static void Realease()
	{
		VoteManager manager = VoteManager.instance;

		// The profile list is recreated only when it already exists, while the event list is
		// always replaced.
		if( manager.m_stProfileList != null )
		{
			for ( StProfile profile : manager.m_stProfileList )
			{
				if( profile.Image_Thumbnail == null )
				{
					continue;
				}
				
				profile.Image_Thumbnail.recycle();
				 profile.Image_Thumbnail = null;
			}

			 manager.m_stProfileList = null;
			 manager.m_stProfileList = new ArrayList<StProfile>();
		}

		manager.m_strEventList = null;
		manager.m_strEventList = new ArrayList<StEventInfo>();
	}

	public void Initialize()
	{

		m_bIsInitialize = true;

		if( m_stProfileList != null )
		{
			for ( StProfile profile : m_stProfileList )
			{
				if( profile.Image_Thumbnail == null )
				{
					continue;
				}

				profile.Image_Thumbnail.recycle();
				profile.Image_Thumbnail = null;
			}

			m_stProfileList = null;
		}

		m_stProfileList = new ArrayList<StProfile>();
		m_strEventList = new ArrayList<StEventInfo>();
	}

	public void AddProfile(StProfile _profile)
	{
		// Null profiles are dropped, and nothing is stored while the list is null.
		if ( _profile == null )
		{
			return;
		} else if ( m_stProfileList != null )
		{
			m_stProfileList.add(_profile);
		}
	}

	public ArrayList<StProfile> GetProfileList()
	{
		return m_stProfileList;
	}

	public void AddEventInfo(StEventInfo _eventinfo)
	{
		if ( _eventinfo == null )
		{
			return;
		} else if ( m_strEventList != null )
		{
			m_strEventList.add(_eventinfo);
		}
	}

	public ArrayList<StEventInfo> GetEventList()
	{
		return m_strEventList;
	}
}
