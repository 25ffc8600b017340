package fenlelin.RLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class RMath {

    //-----------------------------------------------
    //
    //  指定した範囲でのランダムな値を取得
    //
    //  GetRandamInt(int nMax, int nMin)
    //
    //  int nMax 最大値
    //  int nMin 最小値
    //
    //-----------------------------------------------
    public static int GetRandamInt(final int nMax, final int nMin) {
        return (int)Math.floor( Math.random() * (nMax - nMin + 1) ) + nMin;
    }

    //-----------------------------------------------
    //
    //  重複しないランダムな値の集合を取得
    //
    //  GetDistinctRandamIntelater(int nMax, int nMin)
    //
    //  int nMax 最大値
    //  int nMin 最小値
    //
    //-----------------------------------------------
    public static Iterator<Integer> GetDistinctRandamIntelater(int nMax, int nMin) {

        ArrayList<Integer> aryRandomNum = new ArrayList<Integer>();

        for (int nIndex = nMin; nIndex <= nMax; nIndex++) {

            aryRandomNum.add(nIndex);
        }

        Collections.shuffle(aryRandomNum);

        return aryRandomNum.iterator();
    }

}
