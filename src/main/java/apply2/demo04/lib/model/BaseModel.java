package apply2.demo04.lib.model;

import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.api.BaseApiInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Tracks whether a request is in flight and passes each API result to every registered callback.
 */
public abstract class BaseModel
{
    // <<< public field >>>
    private static final String TAG = "BaseModel";
    

    /**
     * <pre>
     * <jp>
     * リクエスト結果
     * </jp>
     * <en>
     * Request result
     * </en>
     * </pre>
     */
    public enum EmRequestResult
    {
        /**
         * <pre>
         * <jp>
         * APIコールとして受け付けられた
         * </jp>
         * <en>
         * API call was accepted.
         * </en>
         * </pre>
         */
        emAccepted(200),
        
        /**
         * <pre>
         * <jp>
         * キャッシュが利用中
         * </jp>
         * <en>
         * Cache is being used
         * </en>
         * </pre>
         */
        emCacheUsed(201),
        
        /**
         * <pre>
         * <jp>
         * 失敗
         * </jp>
         * <en>
         * Failure
         * </en>
         * </pre>
         */
        emFailed(400),
        
        /**
         * <pre>
         * <jp>
         * コールバッククラスが一件も登録されていない
         * </jp>
         * <en>
         * Any callback class is not entried
         * </en>
         * </pre>
         */
        emCallbackIsNull(401),
        
        /**
         * <pre>
         * <jp>
         * 通信処理中
         * </jp>
         * <en>
         * Now connecting
         * </en>
         * </pre>
         */
        emNowConnecting(402),
        ;
        
        EmRequestResult(int m_sCode)
        {
            this.m_sCode = m_sCode;
        }
        
        public int getCode()
        {
            return m_sCode;
        }
        
        /** コード */
        private final int m_sCode;
    }
    
    
    /**
     * <pre>
     * <jp>
     * Apiのレスポンス通知用インターフェース
     * </jp>
     * <en>
     * Api response notification interface
     * </en>
     * </pre>
     */
    public interface ResponseCallback
    {
        /**
         * <pre>
         * <jp>
         * 通信完了時のみコールバック
         * </jp>
         * <en>
         * Callback on communication completion
         * </en>
         * </pre>
         */
        void onSuccess(BaseEntity entity);
        
        /**
         * <pre>
         * <jp>
         * 通信失敗した場合のみコールバック
         * </jp>
         * <en>
         * Call back only if it fails to communication
         * </en>
         * </pre>
         */
        void onFailed(BaseEntity entity, int status, String error);
    }
    
    
    
    // <<< public method >>>
    public final EmRequestResult request()
    {
        // Set before requestImpl because a cache hit calls onSuccess synchronously, and that
        // clears the flag again before this method returns.
        m_bIsRequesting = true;
        EmRequestResult res = requestImpl();
        // Compares the hundreds digit. 200 and 201 give 2 and count as accepted. 400, 401 and 402
        // give 4 and clear the flag here, since no callback will clear it.
        if((res.getCode() / 100) != (EmRequestResult.emAccepted.getCode() / 100))
        {
            // 正常に処理が受け付けられなかった。コールバックでm_bIsRequestingがfalseに戻らないため
            // falseに戻してやる
            m_bIsRequesting = false;
        }
        return res;
    }
    
    public final boolean isRequesting()
    {
        return m_bIsRequesting;
    }
    
    /**
     * <pre>
     * <jp>
     * コールバックを追加する
     * </jp>
     * <en>
     * Add callback
     * </en>
     * </pre>
     * @param callback
     * @return
     *   <pre>
     *   true  ..  Success
     *   false ..  This instance has been already entried.
     *   </pre>
     */
    public synchronized boolean addResponseCallback(ResponseCallback callback)
    {
        for(ResponseCallback cb : m_callbacks)
        {
            // Registration is by identity, not equals, so two equal but distinct callbacks are
            // both kept.
            if(cb == callback)
            {
                return false;
            }
        }
        m_callbacks.add(callback);
        return true;
    }
    
    public synchronized boolean removeResponseCallback(ResponseCallback callback)
    {
        for(ResponseCallback cb : m_callbacks)
        {
            if(cb == callback)
            {
                // Returning right after the removal keeps the for-each loop from stepping over the
                // modified list.
                m_callbacks.remove(callback);
                return true;
            }
        }
        return false;
    }
    
    
    
    // <<< protected method >>>
    protected BaseModel(BaseApiInfo info)
    {
        m_apiInfo = info;
    }
    
    protected abstract EmRequestResult requestImpl();
    
    protected abstract BaseEntity getEntity();
    
    protected BaseApiInfo getApiInfo()
    {
        return m_apiInfo;
    }
    
    protected BaseApi.ApiCallback getApiCallback()
    {
        return m_apiCallback;
    }
    
    protected int getResponseCallbackCount()
    {
        return m_callbacks.size();
    }
    
    /**
     * The order is head hook, every callback, tail hook, then the flag clears. isRequesting stays
     * true while the callbacks run.
     */
    final protected void onSuccess(BaseEntity entity)
    {
        onSuccessCallbackHead();
        traverseCallbacksOnSuccess(entity);
        onSuccessCallbackTail();
        m_bIsRequesting = false;
    }

    protected void onSuccessCallbackHead()
    {
        // override区間
    }

    protected void onSuccessCallbackTail()
    {
        // override区間
    }

    final protected void onFailure(BaseEntity entity, int status, String error)
    {
        onFailureCallbackHead();
        traverseCallbacksOnFailure(entity, status, error);
        onFailureCallbackTail();
        m_bIsRequesting = false;
    }

    protected void onFailureCallbackHead()
    {
        // override区間
    }

    protected void onFailureCallbackTail()
    {
        // override区間
    }
    
    
    
    // <<< private method >>>
    private synchronized void traverseCallbacksOnSuccess(BaseEntity entity)
    {
        // The loop walks a copy, so a callback may add or remove a callback from inside it without
        // changing the list under iteration.
        for(ResponseCallback cb : new ArrayList<>(m_callbacks))
        {
            cb.onSuccess(entity);
        }
    }
    
    private synchronized void traverseCallbacksOnFailure(BaseEntity entity, int status, String error)
    {
        for(ResponseCallback cb : new ArrayList<>(m_callbacks))
        {
            cb.onFailed(entity, status, error);
        }
    }
    
    
    
    // <<< private field >>>
    private ArrayList<ResponseCallback> m_callbacks = new ArrayList<>();
    
    /** リクエスト仕様情報 */
    private BaseApiInfo m_apiInfo;
    
    /** リクエスト中フラグ */
    private boolean     m_bIsRequesting = false;
    
    /** Apiのレスポンス通知用インターフェース */
    private BaseApi.ApiCallback m_apiCallback = new BaseApi.ApiCallback()
    {
        @Override
        public void onSuccess(BaseApi api)
        {
            // With no listeners the entity is neither fetched nor filled; only the in-flight flag
            // is cleared.
            if(m_callbacks.size() <= 0)
            {
                m_bIsRequesting = false;
                return;
            }
            // The entity comes from the subclass and is filled from the response on both the
            // success and the failure path before callbacks see it.
            BaseEntity entity = getEntity();
            entity.set(api);
            BaseModel.this.onSuccess(entity);
        }
        @Override
        public void onFailure(BaseApi api, int statusCode, String errorMessage)
        {
            if(m_callbacks.size() <= 0)
            {
                m_bIsRequesting = false;
                return;
            }
            BaseEntity entity = getEntity();
            entity.set(api);
            BaseModel.this.onFailure(entity, statusCode, errorMessage);
        }
    };

    /** REQUEST */
    private static final int REQUEST_RESULT_CODE_TYPE_OK = (HttpURLConnection.HTTP_ACCEPTED / 100);
}
