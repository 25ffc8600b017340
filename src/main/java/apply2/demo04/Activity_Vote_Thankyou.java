/*
 * Thank-you screen shown after voting, which closes itself three seconds after creation. For two
 * specific app IDs read from the app_id string resource, it swaps in a different image.
 */
package apply2.demo04;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

//投票終了後のサンクスページ
public class Activity_Vote_Thankyou extends Activity {
    //--- Data
    Activity m_Activity;
    int m_nAppID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_thankyou);

        ImageView view = (ImageView) findViewById(R.id.imageView1);
        // Integer.parseInt throws NumberFormatException if the app_id resource is not a decimal
        // int.
        m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));

        //特定のアプリIDの場合は画像を差し替える。
        if (97184789 == m_nAppID || 23464679 == m_nAppID) {
            view.setImageResource(R.drawable.touhiyougo);
        }

        m_Activity = this;
        Handler hdl = new Handler();
        // The Handler is created on the main thread in onCreate, so finish runs on the UI thread
        // 3000 ms later.
        hdl.postDelayed(new Runnable() {
            @Override
            public void run() {
                //3秒後に画面を閉じる。
                m_Activity.finish();
            }
        }, 3 * 1000);
    }

}
