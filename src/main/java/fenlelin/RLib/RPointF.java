/*
 * Keeps a list of points keyed by integer ids, such as pointer ids. Callers can add, update, look
 * up and remove points and measure the per-axis gap between two of them. Ids are not checked for
 * uniqueness, so each lookup method has its own rule for duplicates.
 */
package fenlelin.RLib;

import android.graphics.PointF;

import java.util.ArrayList;

public class RPointF {

	//PointF ポインター情報
    ArrayList<RPointFData> m_aryRPointF = null;

    public RPointF() {

        m_aryRPointF = new ArrayList<RPointFData>();

    }

    //---------------------------
    //
    //  2つの点からの差を取得
    //
    //---------------------------
    public PointF getBetween( int ParFirstID, int ParSecondID ) {

        // Starts at (0,0), which is also the result when either id is missing. It is also the
        // result when both ids are equal, because the else-if lets one entry match only the first
        // id.
        PointF csPointF = new PointF(0, 0);

        int nIndex = 0;

        RPointFData RPointFNewData = null;
        RPointFData RPointFOldData = null;

        for( nIndex = 0; nIndex < m_aryRPointF.size(); nIndex++ ) {

            RPointFData csRPointFData = m_aryRPointF.get(nIndex);

            // With duplicate ids the last matching entry wins, since the loop does not stop early.
            if( csRPointFData.m_nID == ParFirstID ) {

                RPointFNewData = csRPointFData;

            } else if( csRPointFData.m_nID == ParSecondID ) {

                RPointFOldData = csRPointFData;

            }

        }

        if( RPointFNewData != null && RPointFOldData != null  ) {

            // Gives the distance per axis without sign: points (10,20) and (4,25) give (6,5).
            csPointF.set( Math.abs(RPointFNewData.m_csPoint.x - RPointFOldData.m_csPoint.x),
                          Math.abs(RPointFNewData.m_csPoint.y - RPointFOldData.m_csPoint.y) );

        }

        return csPointF;

    }

    //---------------------------
    //
    //  ポインター追加
    //
    //---------------------------
    public void addPoint( int ParID, PointF ParPointF ) {

        RPointFData csRPointFData = new RPointFData();
        csRPointFData.m_nID = ParID;
        // The caller's PointF object itself is stored, so later changes the caller makes to it are
        // seen here.
        csRPointFData.m_csPoint = ParPointF;

        // There is no check for an existing id, so adding the same id twice gives two entries.
        m_aryRPointF.add(csRPointFData);

    }

    //---------------------------
    //
    //  ポインターセット（更新）
    //
    //---------------------------
    public void setPoint( int ParID, PointF ParPointF ) {

        RPointFData csRPointFData = null;

        for( int nIndex = 0; nIndex < m_aryRPointF.size(); nIndex++ ) {

            csRPointFData = m_aryRPointF.get(nIndex);

            // Updates every entry with this id; an unknown id changes nothing and adds nothing.
            if( csRPointFData.m_nID == ParID ) {
                csRPointFData.m_csPoint = ParPointF;
                m_aryRPointF.set(nIndex, csRPointFData);
            }

        }

    }

    //---------------------------
    //
    //  ポインター取得
    //
    //---------------------------
    public PointF getPoint( int ParID ) {

        RPointFData csRPointFData = null;

        for( int nIndex = 0; nIndex < m_aryRPointF.size(); nIndex++ ) {

            csRPointFData = m_aryRPointF.get(nIndex);

            // Returns the first entry with this id, or null when none exists.
            if( csRPointFData.m_nID == ParID ) {
                return csRPointFData.m_csPoint;
            }

        }

        return null;

    }

    //----------------------------
    //
    //  ポインター削除
    //
    //---------------------------
    public PointF removePoint( int ParID ) {

        for( int nIndex = 0; nIndex < m_aryRPointF.size(); nIndex++ ) {

            RPointFData csRPointFData = m_aryRPointF.get(nIndex);

            if( csRPointFData.m_nID == ParID ) {
                m_aryRPointF.remove(nIndex);
                // Stepping the index back after remove keeps the element that slid into this slot
                // from being skipped, so every entry with the id is removed. The method returns
                // null in all cases.
                nIndex--;
            }

        }

        return null;

    }

    //--------------------------
    //
    //  サイズ取得
    //
    //--------------------------
    public int getSize() {
        return m_aryRPointF.size();
    }

    //--------------------------
    //
    //  点保持情報の構造体
    //
    //--------------------------
    class RPointFData {

        int m_nID;
        PointF m_csPoint;

    }

}
