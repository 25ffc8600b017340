/*
 * Hands one shared entity object to the registered callbacks, either straight from cache or after
 * a fresh API call, depending on how long ago the last API success was recorded. BaseModel.request
 * calls requestImpl, which needs at least one callback. If the cache lifetime has passed, it
 * starts the API, whose result comes back through BaseModel's API callback into that same entity.
 * Otherwise it delivers the held entity at once. The tail hook records the time only for API
 * results, so a delivery from cache never extends the lifetime.
 */
package apply2.demo04.lib.model;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;
import apply2.demo04.lib.chrono.Timestamp;

import timber.log.Timber;

public class GeneralModel extends BaseModel
{
    // <<< public field >>>
    private static final String TAG = "GeneralModel";
    
    public static class CreationInfo
    {
        public BaseApiInfo info;
        public BaseApi baseApi;
        public BaseEntity baseEntity;
        public long lCacheLifeTime;
        
        public CreationInfo(BaseApiInfo info, BaseApi baseApi, BaseEntity baseEntity, long lCacheLifeTime)
        {
            this.info = info;
            this.baseApi = baseApi;
            this.baseEntity = baseEntity;
            this.lCacheLifeTime = lCacheLifeTime;
        }
    }
    
    
    // <<< public static method >>>
    public static GeneralModel create(CreationInfo info)
    {
        return new GeneralModel(info);
    }
    
    
    // <<< private constructor >>>
    private GeneralModel(CreationInfo info)
    {
        super(info.info);
        m_api = info.baseApi;
        m_entity = info.baseEntity;
        // This routes the API's results into BaseModel's handler, which fills the entity from
        // getEntity and then notifies the callbacks.
        m_api.setApiCallback(getApiCallback());
        c_lCacheLifeTime = info.lCacheLifeTime;
    }
    
    
    // <<< protected method >>>
    @Override
    protected EmRequestResult requestImpl()
    {
        if(getResponseCallbackCount() <= 0)
        {
            return EmRequestResult.emCallbackIsNull;
        }
        if(needRefreshingCache())
        {
            // キャッシュが切れている場合
            EmRequestResult emResult = connectApi();
            return emResult;
        }
        // Delivery is synchronous, so the flag is true only while onSuccess runs. The finally
        // clears it even if a callback throws, so a later API success is still timed.
        m_bDeliveringCache = true;
        try
        {
            onSuccess(m_entity);
        }
        finally
        {
            m_bDeliveringCache = false;
        }
        Timber.i("cache used");
        return EmRequestResult.emCacheUsed;
    }
    
    @Override
    protected BaseEntity getEntity()
    {
        return m_entity;
    }
    
    @Override
    protected void onSuccessCallbackTail()
    {
        // Runs after every successful delivery; only API results are recorded, so the lifetime is
        // counted from the last successful API response.
        if(!m_bDeliveringCache)
        {
            m_timestampConnectApi.recordTime();
        }
    }
    
    
    // <<< private method >>>
    private boolean needRefreshingCache()
    {
        return m_timestampConnectApi.passedSecond(c_lCacheLifeTime);
    }
    
    private EmRequestResult connectApi()
    {
        // Any BaseApi result other than now-connecting or accepted maps to emFailed.
        BaseApi.EmResult  emResult = m_api.connect(getApiInfo());
        if(BaseApi.EmResult.emNowConnecting == emResult)
        {
            return EmRequestResult.emNowConnecting;
        }
        else if(BaseApi.EmResult.emAccepted == emResult)
        {
            Timber.i("API called");
            return EmRequestResult.emAccepted;
        }
        return EmRequestResult.emFailed;
    }
    
    
    // <<< private field >>>
    /** Entityクラスの実体 */
    private BaseEntity m_entity;
    
    private BaseApi m_api;
    
    /** API接続時刻 */
    private Timestamp   m_timestampConnectApi = new Timestamp();
    
    /** True while cached data is being delivered */
    private boolean m_bDeliveringCache = false;
    
    /** キャッシュ保持時間[s] */
    private final long c_lCacheLifeTime;
}
