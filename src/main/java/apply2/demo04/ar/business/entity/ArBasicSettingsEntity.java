/*
 * Holds the AR basic settings response. set copies the explanation text and the error message from
 * GetArBasicSettingsApi, and both fields start as empty strings.
 */
package apply2.demo04.ar.business.entity;

import apply2.demo04.ar.data.api.GetArBasicSettingsApi;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;

/**
 * AR基本設定情報
 */
public class ArBasicSettingsEntity extends BaseEntity {
    public String strExplanation;   // 説明文
    public String strErrorMessage;

    public ArBasicSettingsEntity() {
        this.strExplanation = "";
        this.strErrorMessage = "";
    }

    @Override
    public void set(BaseApi baseApi) {
        GetArBasicSettingsApi api = (GetArBasicSettingsApi) baseApi;

        this.strExplanation = api.strExplanation;

        this.strErrorMessage = api.strErrMsg;
    }

    @Override
    public ArBasicSettingsEntity clone() {
        ArBasicSettingsEntity entity = (ArBasicSettingsEntity)super.clone();

        entity.strExplanation = this.strExplanation;

        entity.strErrorMessage = this.strErrorMessage;

        return entity;
    }
}
