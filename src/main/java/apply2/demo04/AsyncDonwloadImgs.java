/*
 * Holds a context, a list of URL strings and an app ID parsed from string resources. Its lifecycle
 * methods have empty bodies, doInBackground returns null and setAsyncTaskCallback keeps nothing,
 * so running it does no work and calls no callback.
 */
package apply2.demo04;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class AsyncDonwloadImgs extends AsyncTask<Integer, Integer, Integer> {

	//parameter
	private Context			mContext = null;
	private List<String>	mlist = null;
	int		m_nAppID;

	/**context:コンテキスト list:list<url>*/
	public AsyncDonwloadImgs(Context context, List<String> list){
		mContext=context;
		mlist=list;
		// Integer.parseInt throws NumberFormatException when app_id is not a decimal integer, so
		// construction fails in that case.
		m_nAppID = Integer.parseInt(context.getString(R.string.app_id));
	}

	@Override
	protected void onPreExecute(){

	}

	@Override
	protected Integer doInBackground(Integer... params) {
		// The null result is passed to onPostExecute, which ignores it.
		return null;
	}

	@Override
	protected void onPostExecute(Integer result){

	}

	/*----------------------------------------------------------
	* [AsyncTaskCallback]
	* 画像取得終了後に呼び出される
	-----------------------------------------------------------*/
	// コールバックインターフェース
	interface AsyncTaskCallback{
		void onEndPostExecute();
	}

	/*----------------------------------------------------------
	* [setAsyncTaskCallback]
	* コールバックインターフェースの設定（何もしない）
	* params
	*       callback(IN) : コールバックの指定
	-----------------------------------------------------------*/
	public void setAsyncTaskCallback(AsyncTaskCallback callback){
	}

}
