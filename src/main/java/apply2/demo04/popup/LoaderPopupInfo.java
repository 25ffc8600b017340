/*
 * Downloads an XML popup description over HTTPS and turns it into a DocPopupInfo. Create runs
 * Load, which opens the stream and wraps it in a UTF-8 pull parser. ParseDocument then walks the
 * parser and hands each <image1> block to ParseImage, and the stream is closed afterwards whatever
 * the outcome. The getters read straight from the parsed document, so they are only usable on an
 * instance returned by Create. Create returns null when the URL is null or no parser could be
 * built. Parse errors are logged and end the walk early, keeping whatever fields were already
 * read.
 */
package apply2.demo04.popup;

import android.content.ContentValues;
import android.util.Xml;

import apply2.demo04.DocPopupInfo;
import apply2.demo04.HttpsConnection;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import timber.log.Timber;

class LoaderPopupInfo {
    private DocPopupInfo m_Doc = null;

    /**
     * Returns null rather than a half-built loader, so a non-null result always has m_Doc set and
     * its getters can be called.
     */
    static LoaderPopupInfo Create(String strURL) {
        LoaderPopupInfo obj = null;

        if (strURL == null) {
            return null;
        }

        obj = new LoaderPopupInfo();
        if (!obj.Load(strURL)) {
            obj = null;
            return null;
        }

        return obj;
    }

    public DocPopupInfo GetDocument() { return m_Doc; }
    String GetID() { return m_Doc.m_strID; }
    String GetMessage() { return m_Doc.m_strMessage; }
    String GetImageFilePath() { return m_Doc.m_strImageFilePath; }
    String GetImageFileName() { return m_Doc.m_strImageFileName; }
    String GetDetailURL() { return m_Doc.m_strDetailURL; }

    /**
     * Succeeds whenever a parser could be created, because ParseDocument returns null only for a
     * null parser. A document with no <item> still counts as loaded, with every field left null.
     */
    private boolean Load(String strURL) {
        boolean bFlg = false;
        InputStream in = null;
        XmlPullParser xmlpp = null;

        in = GetInputStream(strURL);
        try {
            // CreateXmlParser returns null for a null stream, so a failed connection ends as a
            // null m_Doc instead of an exception.
            xmlpp = CreateXmlParser(in, "UTF-8");
            m_Doc = ParseDocument(xmlpp, "item");
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    Timber.e(e.getMessage());
                }
            }
        }

        if (m_Doc != null) {
            bFlg = true;
        }

        return bFlg;
    }

    private InputStream GetInputStream(String strURL) {
        InputStream in = null;
        ContentValues params = new ContentValues();

        in = HttpsConnection.getInputStream(strURL, params, 1500, 1500);

        return in;
    }

    private XmlPullParser CreateXmlParser(InputStream in, String enc) {
        XmlPullParser xmlpp = null;
        if (in == null) {
            Timber.e("InputStream is null");
            return null;
        }
        if (enc == null) {
            Timber.e("encode is null");
            return null;
        }

        xmlpp = Xml.newPullParser();
        try {
            xmlpp.setInput(in, enc);
        }
        catch (Exception e) {
            Timber.e(e.getMessage());
            xmlpp = null;
        }

        return xmlpp;
    }

    /**
     * Walks every parser event until END_DOCUMENT. At each start tag named strItemTag it records
     * the id attribute, then reads the body, url and image1 children until the matching end tag.
     * Example: <item id="7"><body>Hi</body><url>u</url></item> yields ID "7", message "Hi" and
     * detail URL "u". A later item overwrites fields of an earlier one. A parser exception stops
     * the walk, but the partly filled document is still returned.
     */
    private DocPopupInfo ParseDocument(XmlPullParser xmlpp, String strItemTag) {
        boolean bFlg = false;
        int nTag;
        DocPopupInfo docInfo = null;

        if (xmlpp == null) {
            Timber.e("xmlpp is null");
            return null;
        }

        docInfo = new DocPopupInfo();
        try {
            nTag = xmlpp.getEventType();
            while(XmlPullParser.END_DOCUMENT != nTag) {
                if ((XmlPullParser.START_TAG == nTag) && xmlpp.getName().equals(strItemTag)) {
                    bFlg = true;

                    // id 属性を読む
                    docInfo.m_strID = xmlpp.getAttributeValue(null, "id");

                    // <item> の次のタグが </item> の場合は終了
                    nTag = xmlpp.next();
                    // An empty item such as <item id="7"></item> skips the child loop and leaves
                    // only the ID set.
                    if ((XmlPullParser.END_TAG == nTag) && (xmlpp.getName().equals(strItemTag))) {
                        bFlg = false;
                    }

                    // <item> のサブタグを読んでいく
                    while(bFlg) {
                        // サブタグを読む
                        if (XmlPullParser.START_TAG == nTag) {
                            if (xmlpp.getName().equals("body")) {
                                // nextText leaves the parser on </body>, so the next() below moves
                                // past it rather than reading it again.
                                docInfo.m_strMessage = xmlpp.nextText();
                            }
                            else if (xmlpp.getName().equals("url")) {
                                docInfo.m_strDetailURL = xmlpp.nextText();
                            }
                            else if (xmlpp.getName().equals("image1")) {
                                // ParseImage returns with the parser on </image1>, so the
                                // following next() continues with the item's next child.
                                docInfo = ParseImage(xmlpp, docInfo);
                            }
                        }

                        nTag = xmlpp.next();

                        // <item> の末尾ならループを抜ける
                        if ((XmlPullParser.END_TAG == nTag) && (xmlpp.getName().equals(strItemTag))) {
                            bFlg = false;
                        }
                    }
                }

                nTag = xmlpp.next();
            }
        }
        catch (XmlPullParserException e) {
            Timber.e(e.getMessage());
        }
        catch (IOException e) {
            Timber.e(e.getMessage());
        }

        return docInfo;
    }

    /**
     * Entered with the parser on <image1>, and nTag starts as START_TAG so the first pass inspects
     * that tag, matches neither child name and advances. It then copies the path and filename
     * texts until </image1>. On a parser or I/O error it stops and returns docInfo with whatever
     * was read, and the caller resumes from wherever the parser stopped.
     */
    private DocPopupInfo ParseImage(XmlPullParser xmlpp, DocPopupInfo docInfo) {
        boolean bFlg = false;
        int nTag = -1;

        nTag = XmlPullParser.START_TAG;
        while (!bFlg) {

            // <image1> のサブタグを読む
            try {
                if (nTag == XmlPullParser.START_TAG) {
                    if (xmlpp.getName().equals("path")) {
                        docInfo.m_strImageFilePath = xmlpp.nextText();
                    }
                    else if (xmlpp.getName().equals("filename")) {
                        docInfo.m_strImageFileName = xmlpp.nextText();
                    }
                }

                // タグを次に進める
                nTag = xmlpp.next();

                // </image1>に到達した場合はループを抜ける
                if ((nTag == XmlPullParser.END_TAG) && xmlpp.getName().equals("image1")) {
                    bFlg = true;
                }
            }
            catch (XmlPullParserException e) {
                Timber.e(e.getMessage());
                break;
            }
            catch (IOException e) {
                Timber.e(e.getMessage());
                break;
            }
        }

        return docInfo;
    }
}
