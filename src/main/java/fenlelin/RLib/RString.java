/*
 * Helpers for checking and trimming strings. They compare a string's byte length against a range,
 * cut text to a width that counts half-width characters as 1 and others as 2, test for ASCII
 * letters and digits, and turn literal backslash-n sequences into line breaks.
 */
package fenlelin.RLib;

import java.io.UnsupportedEncodingException;

public class RString {

    //--------------------------------------------------
    //
    //  指定したバイト数内かどうかチェック
    //
    //  IsStrLengthCheck(String strSrc, int nMinLength, int nMaxLength)
    //
    //  String strSrc   チェック対象の文字列
    //  int nMinLength  最小バイト
    //  int nMaxLength  最大バイト
    //
    //  return false    最大バイト数を超える場合
    //         true     それ以外の場合
    //
    //--------------------------------------------------
    public static boolean  IsStrLengthCheck( String strSrc,
                                             int    nMinLength,
                                             int    nMaxLength ) {
        int nRet = 0;

        // stringLengthCheck returns a negative, zero or positive distance from the range, and only
        // a positive one (too long) gives false. With min 2 and max 4, "abcdef" gives 2 and so
        // false, while "a" gives -1 and still true.
        nRet = stringLengthCheck(strSrc, nMinLength, nMaxLength);

        if( nRet > 0 ) {
            return false;
        } else {
            return true;
        }

    }

    //-------------------------------------------------------------------
    //
    //  文字列による最大サイズの制限（半角は1、全角は2として数える）
    //
    //  String split(String strSrc, int nMaxLength){
    //
    //  String strSrc   制限対象文字列
    //  int nMaxLength  最大サイズ
    //
    //-------------------------------------------------------------------
    public static String split(String strSrc, int nMaxLength){

        //文字列が存在するかどうかチェック
        if( strSrc.length() > 0 ){

            // Walks the characters, adding 1 for half-width and 2 for others, and stops before the
            // first character that would pass nMaxLength. With a limit of 3, "aあb" keeps "a" (1)
            // and "あ" (3); "b" would make 4, so "aあ" is returned. An empty string comes back
            // unchanged.
            StringBuilder strBuffer = new StringBuilder();
            int charSize = 0;

            //バイト数をカウント
            for (int nIndex = 0; nIndex < strSrc.length(); nIndex++){

                char c = strSrc.charAt(nIndex);

                if(isHankaku(c)){
                    charSize += 1;
                } else {
                    charSize += 2;
                }

                if(charSize > nMaxLength){
                    break;
                }

                strBuffer.append(c);
            }

            strSrc = strBuffer.toString();
        }

        return strSrc;
    }

    //--------------------------------------------------
    //
    //  文字列による指定サイズ制限
    //
    //  stringLengthCheck(String strSrc, int nMinLength, int nMaxLength)
    //
    //  String strSrc   制限対象文字列
    //  int nMinLength  最小サイズ
    //  int nMaxLength  最大サイズ
    //
    //--------------------------------------------------
    public static int  stringLengthCheck( String strSrc,
                                          int    nMinLength,
                                          int    nMaxLength ) {
        int nLength = 0;
        int nRet = 0;

        // getBytes() uses the platform default charset, so the count depends on it; under UTF-8 a
        // Japanese kana is 3 bytes.
        nLength = strSrc.getBytes().length;

        if (nLength < nMinLength){
            nRet = nLength - nMinLength;
        } else if( nLength > nMaxLength ) {
            nRet = nLength - nMaxLength;
        } else {
            nRet = 0;
        }

        return nRet;
    }

    //--------------------------------------------------
    //
    //  文字列が半角英数字かチェック
    //
    //  IsHankakuEisuuCheck(String strSrc)
    //
    //  String strSrc   制限対象文字列
    //
    //--------------------------------------------------
    public static boolean IsHankakuEisuuCheck( String strSrc ) {

        char c;

        for( int nIndex = 0; nIndex < strSrc.length(); nIndex++ ){
            c = strSrc.charAt(nIndex);
            // Only ASCII digits and Latin letters pass. The first other character returns false,
            // and an empty string returns true.
            if( (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c<= 'Z') ) {

            }
            else{
                return false;
            }
        }

        return true;
    }



    //--------------------------------
    //
    //  改行処理の置き換え
    //
    //  ReplaceKaigyou( String strSrc )
    //
    //  String strSrc   変換対象の文字列
    //
    //--------------------------------
    public String ReplaceKaigyou( String strSrc ) {

        String strRe = "\\\\n";

        try {
            // For these ASCII characters, the ISO-8859-1 to UTF-8 round trip yields the same text.
            // As a regex it matches a literal backslash followed by n, which replaceAll turns into
            // a real newline.
            strRe = new String("\\\\n".getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            throw new IllegalArgumentException(e1.getMessage());
        }

        return strSrc.replaceAll(strRe, "\n");

    }

    //--------------------------------
    //
    //  文字が半角カタカナか判定
    //
    //  isHalfSizeKatakana(char c)
    //
    //  char c     チェック対象の文字
    //
    //--------------------------------
    public static boolean isHalfSizeKatakana(char c){
        // U+FF61 to U+FF9F is the half-width katakana and punctuation block.
        return ('\uff61'<=c&& c<='\uff9f' ) ;
    }

    //半角文字か判定
    public static boolean isHankaku(char c){
        // Printable ASCII from space to tilde also counts as half-width.
        return (' '<=c&& c<='~') || (isHalfSizeKatakana(c));
    }

}
