/*
 * Holds the AR content list returned by the API and kept in the local cache. set turns each
 * GetArContentsApi row into an StArContent, mapping strId to strUid. containsUid is the uid lookup
 * used to compare cached and fresh lists. StArContent also carries sUpdateState, which decides
 * what is downloaded. Both classes are Serializable so the list can travel in an Intent extra.
 */
package apply2.demo04.ar.business.entity;

import apply2.demo04.ar.data.api.GetArContentsApi;
import apply2.demo04.lib.api.BaseApi;
import apply2.demo04.lib.model.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * ARコンテンツ情報
 */
public class ArContentsEntity extends BaseEntity implements Serializable {
    /** シリアルID */
    private static final long serialVersionUID = 1928374236293L;
    public ArrayList<StArContent> listArContent;
    public String strErrorMessage;

    public ArContentsEntity() {
        this.listArContent = new ArrayList<StArContent>();
        this.strErrorMessage = "";
    }

    /**
     * Linear search that returns the first element whose strUid equals the target's, or null. The
     * element returned is the stored object, not a copy.
     */
    public StArContent containsUid(StArContent target) {
        for (StArContent content : listArContent) {
            if (content.strUid.equals(target.strUid)) {
                return content;
            }
        }
        return null;
    }

    @Override
    public void set(BaseApi baseApi) {
        GetArContentsApi api = (GetArContentsApi) baseApi;

        // Clears first, so calling set again replaces the list rather than appending to it.
        this.listArContent.clear();
        for (GetArContentsApi.StArContent content : api.listArContent) {
            // New entries start with sUpdateState 0, which is REMAIN.
            StArContent addContent = new StArContent();
            addContent.strUid = content.strId;
            addContent.strUtime = content.strUtime;
            addContent.strContentType = content.strContentType;
            addContent.strContentUrl = content.strContentUrl;
            addContent.strScanImageUrl = content.strScanImageUrl;
            this.listArContent.add(addContent);
        }

        this.strErrorMessage = api.strErrMsg;
    }

    @Override
    public ArContentsEntity clone() {
        ArContentsEntity entity = (ArContentsEntity)super.clone();

        // 複製元とリストを共有しないよう新しいリストを用意する
        entity.listArContent = new ArrayList<StArContent>();
        for (StArContent content : this.listArContent) {
            // newInstance copies every field, sUpdateState included.
            entity.listArContent.add(content.newInstance());
        }

        entity.strErrorMessage = this.strErrorMessage;

        return entity;
    }

    @Override
    public String toString() {
        Iterator<StArContent> iterator = listArContent.iterator();
        // Each element's toString begins with a newline, so the output is "[" followed by one
        // brace block per element and then "]".
        String msg = "[\n";
        while (iterator.hasNext()) {
            msg += iterator.next().toString();
        }
        msg += "\n]";
        return msg;
    }

    public static class StArContent implements Serializable {
        /** シリアルID */
        private static final long serialVersionUID = 166662222837L;

        /**
         * Update states assigned during reconciliation. NEW and UPDATE entries are downloaded and
         * written to the cache, while REMAIN entries are left as stored.
         */
        public final static int REMAIN = 0;
        public final static int NEW = 1;
        public final static int UPDATE = 2;

        public String strUid;
        public String strUtime;
        public String strContentType;
        public String strContentUrl;
        public String strScanImageUrl;
        public int sUpdateState;

        public StArContent() {
            this.strUid = "";
            this.strUtime = "";
            this.strContentType = "";
            this.strContentUrl = "";
            this.strScanImageUrl = "";
            this.sUpdateState = 0;
        }

        /**
         * Field-by-field copy used by ArContentsEntity.clone and the reconciliation; the string
         * references are shared, and they are immutable.
         */
        public StArContent newInstance() {
            StArContent clone = new StArContent();
            clone.strUid = this.strUid;
            clone.strUtime = this.strUtime;
            clone.strContentType = this.strContentType;
            clone.strContentUrl = this.strContentUrl;
            clone.strScanImageUrl = this.strScanImageUrl;
            clone.sUpdateState = this.sUpdateState;

            return clone;
        }

        @Override
        public String toString() {
            return "\n" +
                    "{\n" +
                    " strUid : " + strUid + "\n" +
                    " strUtime : " + strUtime + "\n" +
                    " strContentType : " + strContentType + "\n" +
                    " strContentUrl : " + strContentUrl + "\n" +
                    " strScanImageUrl : " +strScanImageUrl + "\n" +
                    "}";
        }
    }
}
