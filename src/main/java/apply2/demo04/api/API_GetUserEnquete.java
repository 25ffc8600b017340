/*
 * Requests the survey question and its answer choices for this app and stores them in the shared
 * app-hold data before reporting to the caller. Connection registers this object as the base
 * connection's callback, so the server response arrives in onSuccess or onFailed here. onSuccess
 * parses the response and forwards the outcome to the caller's callback, which can then read
 * strQuestion and lst_Enqete. Being an AsyncTask, an instance can send only one request.
 */
package apply2.demo04.api;

import android.content.Context;

import apply2.demo04.R;
import apply2.demo04.app.Define;
import apply2.demo04.custom.CustomJsonArray;
import apply2.demo04.custom.CustomJsonObject;
import apply2.demo04.manager.ResourceManager2;

import java.util.ArrayList;

import timber.log.Timber;

public class API_GetUserEnquete extends HTTPConection implements HTTPConection.ResponseCallback
{
    /**
     * The caller's callback. It receives onSuccess or onFailed after this class has handled the
     * response, but never onConnectionEnd, because that method is left empty here.
     */
    private HTTPConection.ResponseCallback m_CallBack;
    private Context m_Context;

    public API_GetUserEnquete(Context context, HTTPConection.ResponseCallback callBack)
    {
        this.m_CallBack = callBack;
        m_Context = context;
    }

    public void Connection()
    {
        this.setOnResponseCallBack(this);

        StRequestData stData = new StRequestData();
        stData.AddRequestParams("appid", m_Context.getString(R.string.app_id));

        this.RequestExecute(Define.URL_USER_ENQUETE, stData);
    }

    /**
     * A null or empty body yields enError, so the caller gets onFailed. Otherwise the question and
     * the answers replace any previously stored values, and the answers keep the JSON array order:
     * ["A","B"] becomes a two-item list with "A" first.
     */
    private HTTPConection.EnResult ParseJSON(String strJson)
    {
        if (strJson == null || strJson.length() == 0)
        {
            return HTTPConection.EnResult.enError;
        }

        CustomJsonObject json = new CustomJsonObject(strJson);
        CustomJsonObject json_enquete = json.getJSONObject("enquete");
        ArrayList<String> temp = new ArrayList<>();

        String strQuestion = json_enquete.getString("question");
        ResourceManager2.GetInstance().GetAppHoldData().strQuestion = strQuestion;

        CustomJsonArray json_array_answer = json_enquete.getJSONArray("answer");
        for(int i = 0; i < json_array_answer.length(); i++)
        {
            temp.add(json_array_answer.getString(i));
        }
        ResourceManager2.GetInstance().GetAppHoldData().lst_Enqete = temp;

        return HTTPConection.EnResult.enSuccess;
    }

    @Override
    public void onSuccess(HTTPConection.StResponseData data, HTTPConection connection)
    {
        // Parsing runs before the caller is told, so the stored question and answers are already
        // updated when the caller's onSuccess runs.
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

    @Override
    public void onConnectionEnd(HTTPConection.StResponseData data, HTTPConection connection)
    {
    }
}
