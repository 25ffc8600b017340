/*
 * Application subclass that holds process-wide services, reached through the static GetInstance.
 * onCreate stores the instance and creates the resource manager, then records the device's
 * Settings.Secure.ANDROID_ID in it. It then builds the network component, installs the DeployGate
 * SDK, registers the foreground tracker on API 14 and above, and creates the repositories. The
 * reader and writer getters return the same ResourceManager and create it on demand when it is
 * null.
 */
package apply2.demo04;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import apply2.demo04.network.NetworkComponent;
import apply2.demo04.repository.Repositories;
import apply2.demo04.resource.IResource;
import apply2.demo04.resource.ResourceManager;

import com.deploygate.sdk.DeployGate;

import timber.log.Timber;

/**
 * アプリケーションクラス
 * <p>
 * シングルトン
 */
public class App extends Application
{
    //--- Data
    // インスタンス
    private static App m_sThisApp;
    /**
     * Left null below API 14, because the listener is created and registered only from that level
     * on.
     */
    private ApplicationStateListener m_StateListener = null;

    private ResourceManager m_ResMgr;
    private NetworkComponent _networkComponent;
    private Repositories _repositories;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Stored first, so GetInstance returns this object to everything created later in
        // onCreate.
        m_sThisApp = this;
        m_ResMgr = ResourceManager.Create(this);
        // 独自デバイスID設定
        m_ResMgr.SetDeviceID(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));

        _networkComponent = NetworkComponent.create(this);

        DeployGate.install(this, null, false);

        if (Build.VERSION.SDK_INT >= 14)
        {
            m_StateListener = new ApplicationStateListener();
            registerActivityLifecycleCallbacks(m_StateListener);
        }

        _repositories = new Repositories(this);
    }

    //--- Method
    public static App GetInstance()
    {
        return m_sThisApp;
    }

    public boolean isForeground()
    {
        // Delegates to the listener, whose flag follows its count of started activities.
        return m_StateListener.IsForeground();
    }

    public IResource.Reader getResourceReader()
    {
        // Retries creation if ResourceManager.Create produced null earlier; if it fails again,
        // null is returned.
        if (null == m_ResMgr)
        {
            CreateResourceManager();
        }

        // The same object serves both as reader and as writer.
        return m_ResMgr;
    }

    public IResource.Writer getResourceWriter()
    {
        if (null == m_ResMgr)
        {
            CreateResourceManager();
        }

        return m_ResMgr;
    }

    public NetworkComponent getNetworkComponent()
    {
        return _networkComponent;
    }

    private void CreateResourceManager()
    {
        // Logs the outcome with Timber but does not throw, so callers of the getters may still
        // receive null.
        m_ResMgr = ResourceManager.Create(this);
        if (null != m_ResMgr)
        {
            Timber.d("リソースマネージャ生成");
        }
        else
        {
            Timber.e("リソースマネージャ生成失敗");
        }
    }

    public Repositories repositories()
    {
        return _repositories;
    }

    public int getAppId() {
        // Parses the app_id string resource as a decimal int and throws NumberFormatException if
        // it is not one.
        return Integer.parseInt(getString(R.string.app_id));
    }
}
