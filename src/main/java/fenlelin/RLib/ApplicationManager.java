package fenlelin.RLib;

import android.content.Context;

/*
* 概要　：	ActivityState の管理クラス
*
*/
/*
 * [インスタンスの取得]
 * ApplicationManager.GetInstance();
 *
 * [アプリケーションContextの設定 一番最初に設定してください。]
 * ApplicationManager.GetInstance().SetContext(this);
 *
 * [アプリケーションContextの取得]
 * ApplicationManager.GetInstance().GetContext();
 *
 */
public class ApplicationManager {
    /**
     * Created when the class loads, so GetInstance never returns null. The context stays null
     * until SetContext runs, so call SetContext before any GetContext.
     */
    static ApplicationManager m_cInstance = new ApplicationManager();
    private Context m_cApplicationContext = null;

    // 関数　：GetInstance
    // 概要　：クラスインスタンス取得
    public static ApplicationManager GetInstance() {

        return m_cInstance;
    }

    // 関数　：SetContext
    // 概要　：アプリケーションContext設定
    // 引数　：context			コンテキスト
    public void SetContext(Context context) {
        m_cApplicationContext = context;
    }

    // 関数　：GetContext
    // 概要　：アプリケーションContext取得
    // 引数　：	なし
    // 戻り値：context			コンテキスト
    public Context GetContext() {
        return m_cApplicationContext;
    }
}
