/*
 * Builds a fixed set of data models once, at construction, and hands them out by id. The private
 * constructor fills a map through setModels, and getModel only reads from it. As a result, create
 * is the only way to get an instance. Both models share the same apiInfoHolder. Each model gets
 * its own API object and its own empty entity.
 */
package apply2.demo04.ar.business.logic;

import android.content.Context;

import apply2.demo04.ar.business.entity.ArBasicSettingsEntity;
import apply2.demo04.ar.business.entity.ArContentsEntity;
import apply2.demo04.ar.data.api.ArApiInfoHolder;
import apply2.demo04.ar.data.api.GetArBasicSettingsApi;
import apply2.demo04.ar.data.api.GetArContentsApi;
import apply2.demo04.lib.model.BaseModel;
import apply2.demo04.lib.model.GeneralModel;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ModelManager {
    private static final String TAG = "ModelManager";

    /**
     * Filled only by setModels, with exactly two entries. No other code writes to it.
     */
    private Map<EmModelId, BaseModel> m_mapModel = new HashMap<>();

    private ModelManager(Context context, ArApiInfoHolder apiInfoHolder) {
        setModels(context, apiInfoHolder);
    }

    public static ModelManager create(Context context, ArApiInfoHolder apiInfoHolder) {
        return new ModelManager(context, apiInfoHolder);
    }

    /**
     * Any id other than the two registered in setModels returns null after a warning is logged, so
     * callers must check for null.
     */
    public BaseModel getModel(EmModelId emModelId) {
        BaseModel model = m_mapModel.get(emModelId);
        if (model == null) {
            Timber.w("model not found");
        }
        return model;
    }

    private void setModels(Context context, ArApiInfoHolder apiInfoHolder) {
        // The two CreationInfo calls differ only in API, entity and the final long argument: 300L
        // for settings and 0L for contents.
        m_mapModel.put(EmModelId.emArBasicSettings, GeneralModel.create(new GeneralModel.CreationInfo(apiInfoHolder, new GetArBasicSettingsApi(), new ArBasicSettingsEntity(), 300L)));
        m_mapModel.put(EmModelId.emArContents, GeneralModel.create(new GeneralModel.CreationInfo(apiInfoHolder, new GetArContentsApi(), new ArContentsEntity(), 0L)));
    }
}
