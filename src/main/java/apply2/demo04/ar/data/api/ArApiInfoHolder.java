package apply2.demo04.ar.data.api;

import android.content.Context;

import apply2.demo04.R;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.server.ServerInfo;

/**
 * Holds the app id sent with the AR basic-settings and AR contents requests, and gives the URLs of
 * those two APIs on the content server.
 */
public class ArApiInfoHolder extends BaseApiInfo
{
    private final String m_strAppId;

    public static ArApiInfoHolder create(Context context)
    {
        return new ArApiInfoHolder(context.getString(R.string.app_id));
    }

    public String getAppId()
    {
        return m_strAppId;
    }

    /**
     * AR基本設定 (説明文) を返すAPIのURL
     */
    public static String getUrlToBasicSettingApi()
    {
        return ServerInfo.getServerPath() + "api/ar-basic-settings.php";
    }

    /**
     * ARコンテンツ一覧を返すAPIのURL
     */
    public static String getUrlToContentApi()
    {
        return ServerInfo.getServerPath() + "api/ar-contents.php";
    }

    private ArApiInfoHolder(String strAppId)
    {
        m_strAppId = strAppId;
    }
}
