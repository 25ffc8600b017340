/*
 * Tracks whether any activity of the app is started by counting onActivityStarted calls against
 * onActivityStopped calls. The app counts as foreground while that count is above zero. Only start
 * and stop update the state; the other lifecycle callbacks do nothing.
 */
package apply2.demo04;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import timber.log.Timber;

//アプリケーションの状態を取得するためのウォッチャー
public class ApplicationStateListener implements Application.ActivityLifecycleCallbacks
{
    //--- data
    private final static String TAG = "ApplicationStateListener";

    /**
     * Starts as true, so the app reads as foreground before any activity has started.
     */
    private boolean m_bIsForeground = true;
    private int m_nCount = 0;

    //--- Method
    public boolean IsForeground()
    {
        return m_bIsForeground;
    }

    // 開始
    @Override
    public void onActivityStarted(Activity activity)
    {
        // Android starts the next activity before it stops the previous one, so switching screens
        // moves the count from 1 to 2 and back to 1, and foreground stays true.
        ++m_nCount;
        m_bIsForeground = true;

        Timber.d("Start : Activity - Ref " + String.valueOf(m_nCount));
    }

    // 停止
    @Override
    public void onActivityStopped(Activity activity)
    {
        --m_nCount;

        // Using <= 0 rather than == 0 also treats an unmatched stop, which drives the count
        // negative, as background.
        if(m_nCount <= 0) {
            m_bIsForeground = false;
        }
        else{
            m_bIsForeground = true;
        }

        Timber.d("Stop : Activity - Ref " + String.valueOf(m_nCount));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        // do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // do nothing
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // do nothing
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // do nothing
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        // do nothing
    }
}
