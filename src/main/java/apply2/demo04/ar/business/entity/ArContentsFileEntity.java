/*
 * Holds the bytes of one content file and its error message, both copied from GetArContentsFileApi
 * by set; byContentData stays null until set runs.
 */
package apply2.demo04.ar.business.entity;

import apply2.demo04.ar.data.api.GetArContentsFileApi;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;

public class ArContentsFileEntity extends BaseEntity {
    public byte[] byContentData;// コンテンツ情報
    public String strErrorMessage;

    public ArContentsFileEntity() {
        this.byContentData = null;
        this.strErrorMessage = "";
    }

    @Override
    public void set(BaseApi baseApi) {
        GetArContentsFileApi api = (GetArContentsFileApi)baseApi;
        this.byContentData = api.byContentData;
        this.strErrorMessage = api.strErrMsg;
    }

    @Override
    public ArContentsFileEntity clone() {
        ArContentsFileEntity entity = (ArContentsFileEntity)super.clone();
        // The clone shares the same byte array as the original, so a change to its bytes shows in
        // both.
        entity.byContentData = this.byContentData;
        entity.strErrorMessage = this.strErrorMessage;
        return entity;
    }
}
