/*
 * Registers the user's profile with the server and saves the user id that the server assigns.
 * Connection sends the app id, the device id, and the profile and survey values as query
 * parameters. The response comes back to this object. On success it stores user.user_id in the
 * preference data and commits it before passing success on to the caller's callback. An empty
 * response body is reported to the caller as a failure.
 */
package apply2.demo04.api;

import android.content.Context;

import apply2.demo04.App;
import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonObject;
import apply2.demo04.manager.ResourceManager2;

import timber.log.Timber;

public class API_UserRegist extends HTTPConection implements HTTPConection.ResponseCallback
{

    private HTTPConection.ResponseCallback m_CallBack;
    private Context m_Context;

    public API_UserRegist(Context context, HTTPConection.ResponseCallback callBack)
    {
        this.m_CallBack = callBack;
        m_Context = context;
    }

    /**
     * Each argument becomes one query parameter (sex, pref, addr1, birthday and enq). The base
     * connection URL-encodes every value.
     */
    public void Connection(String strSex, String strPref, String strAddr1, String strbirthday, String strEnq)
    {
        this.setOnResponseCallBack(this);

        StRequestData stData = new StRequestData();

        stData.AddRequestParams("appid", m_Context.getString(R.string.app_id));
        stData.AddRequestParams("devid", App.GetInstance().getResourceReader().GetDeviceID());
        stData.AddRequestParams("sex", strSex);
        stData.AddRequestParams("pref", strPref);
        stData.AddRequestParams("addr1", strAddr1);
        stData.AddRequestParams("birthday",strbirthday);
        stData.AddRequestParams("enq", strEnq);

        this.RequestExecute(Define.URL_USER_REGIST, stData);
    }

    private HTTPConection.EnResult ParseJSON(String strJson)
    {
        if (strJson == null || strJson.length() == 0)
        {
            return HTTPConection.EnResult.enError;
        }
        CustomJsonObject json = new CustomJsonObject(strJson);
        CustomJsonObject json_user = json.getJSONObject("user");

        // ここで戻り値であるuser_idを保存
        String user_id = json_user.getString("user_id");
        ResourceManager2.GetInstance().GetPreferenceData().user_id = user_id;
        // Committing persists the id before the caller's onSuccess runs, so the caller can rely on
        // the id already being saved.
        ResourceManager2.GetInstance().CommitPreferenceData();

        return HTTPConection.EnResult.enSuccess;
    }

    @Override
    public void onSuccess(HTTPConection.StResponseData data, HTTPConection connection)
    {
        data.m_enResult = this.ParseJSON(data.m_strResult);

        if (data.m_enResult == HTTPConection.EnResult.enSuccess)
        {
            this.m_CallBack.onSuccess(data, connection);

            Timber.d("onSuccess : " + data.m_strURL);
        }
        else
        {
            this.m_CallBack.onFailed(data, connection);

            Timber.d("onFailed : " + data.m_strURL);
        }
    }

    @Override
    public void onFailed(HTTPConection.StResponseData data, HTTPConection connection)
    {
        this.m_CallBack.onFailed(data, connection);

        Timber.d("onFailed : " + data.m_strURL);
    }

    /**
     * Left empty, so this class never passes onConnectionEnd on to the caller.
     */
    @Override
    public void onConnectionEnd(HTTPConection.StResponseData data, HTTPConection connection)
    {
    }
}
