/*
 * Parses several XML feeds into document objects through one pull parser created in the
 * constructor. Most methods return a list, the menu method fills a category list and calls a
 * listener, and the recruit method fills one object. Each method gives its stream to the parser
 * with setInput and walks the events in an outer loop. On a record start tag it runs an inner loop
 * that consumes events up to the matching end tag, copying attributes and element text into one
 * object. Because setInput replaces the stream, calls on one instance must not overlap, and each
 * method handles a null stream or a parse error in its own way.
 */
package apply2.demo04;

import android.content.Context;
import android.util.Xml;

import apply2.demo04.structure.St_Recruit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import fenlelin.RLib.RPreferences;

/**
 * Keeps no state between calls except the parser, which stays wherever the last method stopped;
 * each Get method begins with setInput, so a caller never has to reset it before the next parse.
 */
public class RXmlParser
{
    /**
     * Shared cursor for every method. The outer loop and the nested inner loops of one method all
     * advance this same parser, so when an inner loop breaks on an end tag, the outer loop's
     * next() resumes with the event just after it.
     */
    private XmlPullParser m_XmlPullParser = null;
    public RXmlParser()
    {
        // Created once and reused by every Get method; it holds no input until one of them calls
        // setInput.
        m_XmlPullParser = Xml.newPullParser();
    }


	/**
	 * インタフェース：メニュー項目の登録
	 */
    public interface MenuInsertListener
    {
    	/**
    	 * Called once per module, at its closing tag, with the object filled from that module's
    	 * attributes and children. The parser keeps no reference afterwards, so the receiver
    	 * decides what to store.
    	 */
    	abstract public void insert(DocMenuInfo docMenuInfo);
    }
    // メニュー処理：メニュー項目登録
    public boolean GetMenuXmlData(Context context, InputStream in, ArrayList<DocCategoryInfo> CateList, MenuInsertListener listener)
    {
    	// The category opened most recently. Each module copies its ID, so a module belongs to the
    	// last category start tag seen before it in document order; category end tags are not
    	// tracked.
    	DocCategoryInfo docCategory = null;
    	// Built only after setInput has accepted the stream. Values written through it when
    	// modules is met stay written even if a later parse error makes the method return false.
    	RPreferences	Pref	= null;
        // Placeholder value only; getEventType overwrites it before the loop condition is first
        // tested.
        int     eventType       = XmlPullParser.END_DOCUMENT;
        // Holds the theme number between parsing and writing it to preferences.
        int     ret_int         = 0;

        // XMLファイルストリーム有無
        if ( in == null ) return false;

        // XMLパーサにXMLストリームを設定
        try
        {
            // The encoding is fixed to UTF-8 here rather than taken from the document's
            // declaration. If the parser rejects the input, false is returned with CateList and
            // preferences unchanged.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // The stack trace is the only record of the cause; the caller sees just false.
            e.printStackTrace( );
            // エラー表示
            return false;
        }

        // プリファレンスを生成
        Pref = new RPreferences( context, context.getString(R.string.PRE_NAME), 0 );

        // ＸＭＬパース
        try
        {
            // getEventType first reports START_DOCUMENT, and each next() moves one event. The
            // module branch below advances the same parser itself, so after its break on the
            // module end tag the for update continues with the event after that tag.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
                //  <modules>（メニュー情報設定開始）
                if( eventType == XmlPullParser.START_TAG &&
                	m_XmlPullParser.getName( ).equals( "modules" ) )
                {
                	// テンプレート番号の取得・保存
                	try{
                		// A missing theme attribute makes getAttributeValue return null, and
                		// Integer.parseInt(null) throws NumberFormatException. So both an absent
                		// value and a non-numeric one such as theme="blue" fall back to 1, while
                		// theme="3" stores 3.
                		ret_int = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "theme" ) );
                	}catch(NumberFormatException e){
                		// Fallback template number used when the attribute is absent or not an
                		// integer.
                		ret_int = 1;
                	}
    				// Written at every modules start tag, so if the feed held two such tags the
    				// later one's theme would be the one kept.
    				Pref.SetPreferencesInt(context.getString(R.string.PRE_KEY_TEMPLATE_NO), ret_int);

                    // アプリ起動時間の保存
                    String modTime = m_XmlPullParser.getAttributeValue( null, "ctime" );
                    // An absent or empty ctime leaves any previously stored launch time untouched;
                    // only a present, non-empty value is parsed and written.
                    if (modTime != null && modTime.length() > 0) {
                        // Starts at 0 so the catch below and the success path both leave a defined
                        // value to store.
                        long lTime = 0L;
                        try {
                            // The pattern needs a four-digit year, two-digit month and day, a
                            // space, then 24-hour hours, minutes and seconds. The text is read in
                            // the device's default time zone, so the same string yields different
                            // epoch values on devices set to different zones.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            // getTime turns the parsed moment into milliseconds since the epoch,
                            // the form the long preference stores.
                            lTime = formatter.parse(modTime).getTime();
                        }catch (Exception e){
                            // Any failure, including text that does not match the pattern, stores
                            // 0 rather than keeping the old value, so 0 in this key marks an
                            // unreadable ctime.
                            lTime = 0L;
                        }
                        // Saved only inside the non-empty check above, so a modules tag without
                        // ctime never clears the stored time.
                        Pref.SetPreferencesLong(context.getString(R.string.PRE_KEY_APP_KIDOU_DATE), lTime);
                    }
                }
                else
                //  <category>（カテゴリ開始）
                if ( eventType == XmlPullParser.START_TAG &&
                	 m_XmlPullParser.getName( ).equals( "category" ) )
                {
                	// カテゴリ項目生成
                	docCategory = new DocCategoryInfo( );

                	// カテゴリＩＤ取得
                	docCategory.m_strItemID			= m_XmlPullParser.getAttributeValue( null, "catid" );
                	// カテゴリ名取得
                	docCategory.m_strCategoryName	= m_XmlPullParser.getAttributeValue( null, "catname" );

                	// カテゴリ保存
                	CateList.add(docCategory);
                }
                else
                //  <module>（メニュー開始）
                if ( eventType == XmlPullParser.START_TAG &&
                	 m_XmlPullParser.getName( ).equals( "module" ) )
                {
                	// A fresh object per module, so no field of the previous module carries over
                	// into this one.
                	DocMenuInfo docMenuInfo	= new DocMenuInfo( );
                    // Takes the ID of the category set by the latest category start tag; the link
                    // holds until another category opens, even past a category end tag.
                    docMenuInfo.m_strCategoryID = docCategory.m_strItemID;

                    // メニューＩＤ取得
                    docMenuInfo.m_strModuleID = m_XmlPullParser.getAttributeValue( null, "modid" );

                    // The raw utime attribute string is handed to setUpdateTime unparsed;
                    // getAttributeValue gives null when the attribute is absent.
                    docMenuInfo.setUpdateTime(m_XmlPullParser.getAttributeValue( null, "utime" ));

                    // .XMLからデータを読み込む
                    while ( true ) {
                        // Consumes every event inside the module. Tags with other names, text and
                        // whitespace match no branch and are skipped, and the event type is tested
                        // before getName so names are only read on tags.
                        int tagid = m_XmlPullParser.next();
                        // </module>（メニュー終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                        	 m_XmlPullParser.getName( ).equals( "module" ) )
                        {
                        	// メニュー等情報出力
                        	listener.insert(docMenuInfo);

                        	// Leaves only the inner loop; the outer for then calls next() and
                        	// moves past the module end tag.
                        	break;
                        }
                        // <modname>（メニュー名取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                               	  m_XmlPullParser.getName( ).equals( "modname" ) )
                        {
                            // メニュー名格納
                            docMenuInfo.m_strModuleName = m_XmlPullParser.nextText( );
                        }
                        // <icon>（アイコン番号取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                         		  m_XmlPullParser.getName( ).equals( "icon" ) )
                        {
                            // 番号格納
                            docMenuInfo.m_strIconID = m_XmlPullParser.nextText( );
                        }
                        else if ( tagid == XmlPullParser.START_TAG &&
                         		  m_XmlPullParser.getName( ).equals( "icon_path" ) )
                        {
                            // nextText returns the element's text, or an empty string for an empty
                            // element, and leaves the parser on the element's end tag, which the
                            // next inner next() steps over.
                            docMenuInfo.m_strIconPath = m_XmlPullParser.nextText( );
                        }
                        else if ( tagid == XmlPullParser.START_TAG &&
                         		  m_XmlPullParser.getName( ).equals( "lastmodified" ) )
                        {
                            // The text of lastmodified is passed as a raw string; any conversion
                            // happens inside setLastModifiedTime.
                            docMenuInfo.setLastModifiedTime(m_XmlPullParser.nextText( ));
                        }
                    }
                }
        	}
        }
        catch( XmlPullParserException e )
        {
            // Any XML error ends the whole menu parse. Categories already added to CateList and
            // modules already passed to the listener stay with the caller, but the method reports
            // false.
            e.printStackTrace( );
            // False here means the parse stopped partway through, not that nothing was delivered.
            return false;
        }
        catch( IOException e )
        {
            // A read failure on the stream is handled the same way as a malformed document.
            e.printStackTrace( );
            return false;
        }

        // True once END_DOCUMENT is reached without an exception, even if no modules, category or
        // module tag appeared.
        return true;
    }

    // スタッフカタログ処理：スタッフカタログXML解析
    public ArrayList<DocStaffCatalogInfo> GetStaffCatalogXmlData( InputStream in, int nKousei )
    {
        // Set to -3 by either catch below; any nonzero value turns the result into null, so a feed
        // that fails halfway returns none of the records read before the failure.
        int                 nErrFlag    	= 0;
        // The record being filled; replaced at each item start tag and appended to the list at its
        // end tag.
        DocStaffCatalogInfo	docStaff        = null;
        // Reused for each numbered image element and, at the item end tag, for stamping the record
        // ID onto the collected images.
        DocImageInfo        docImage        = null;
        // The result list, allocated before the null check so the setInput failure path can return
        // it empty.
        ArrayList<DocStaffCatalogInfo>  staffCataList;
        // Placeholder; getEventType sets the real value before the first test.
        int     eventType       = XmlPullParser.END_DOCUMENT;

        // カタログ表示データ生成
        staffCataList = new ArrayList<DocStaffCatalogInfo>( );
        // XMLファイルストリーム有無
        if ( in == null )
        {
            // A null stream gives null, while a stream that setInput rejects gives the empty list
            // below, so a caller can tell the two cases apart.
            return null;
        }

        // XMLパーサにXMLストリームを設定
        try
        {
            // Resets the shared parser onto this stream with UTF-8 forced, dropping whatever input
            // an earlier call left behind.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // The list returned on this path is still empty, since nothing has been parsed yet.
            e.printStackTrace( );
            // 空のリストを返す
            return staffCataList;
        }

        // ＸＭＬパース
        try
        {
            // Each item start tag found by this loop hands control to the inner loop, which
            // consumes events through the item end tag before the for update resumes.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
            	//  <item>（スタッフカタログ項目開始）
                if ( eventType == XmlPullParser.START_TAG &&
                     m_XmlPullParser.getName( ).equals( "item" ) )
                {
                    // カタログ項目生成
                    docStaff = new DocStaffCatalogInfo( );

                    // カタログＩＤ取得
                    docStaff.m_strItemID = m_XmlPullParser.getAttributeValue( null, "id" );
                    // The thumbnail is a single embedded object rather than an entry of
                    // m_aryImage, so it gets the record's ID right away.
                    docStaff.m_csThmubImg.m_strItemID = docStaff.m_strItemID;

                    // Walks the children of one item. image0 fills the thumbnail, image1 to image5
                    // each add one entry to m_aryImage, and name and the two hour elements fill
                    // text fields.
                    while ( true ) {
                        // Every event inside the item passes through here, including those that
                        // belong to no handled tag.
                        int tagid = m_XmlPullParser.next();
                        // </item>（スタッフカタログ項目終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                             m_XmlPullParser.getName( ).equals( "item" ) )
                        {
                            // カタログ等情報出力
                        	for(int nIx = 0; nIx < docStaff.m_aryImage.size(); nIx++) {
                                // The images were built without the record's ID, so each entry
                                // gets it here. With image1 and image3 present, both entries end
                                // up holding the item's id attribute.
                                docImage = docStaff.m_aryImage.get(nIx);
                                // The ID is written into the object the list already refers to.
                                docImage.m_strItemID = docStaff.m_strItemID;
                                // Puts the same reference back at the same index; the entry is
                                // still the object just changed.
                                docStaff.m_aryImage.set(nIx, docImage);
                            }
                            // Appended only after all children are read, so the list holds
                            // complete records in document order.
                            staffCataList.add( docStaff );
                            // Returns control to the outer loop, which steps past the item end
                            // tag.
                            break;
                        }
                        // <name>（スタッフ名称取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "name" ) )
                        {
                            // スタッフ名称格納
                            docStaff.m_strName = m_XmlPullParser.nextText( );
                        }
                        // <hours_f>（開始時間取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "hours_f" ) )
                        {
                            // 開始時間格納
                            docStaff.m_strHourStart = m_XmlPullParser.nextText( );
                        }
                        // <hours_t>（終了時間取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "hours_t" ) )
                        {
                            // 終了時間格納
                            docStaff.m_strHourEnd = m_XmlPullParser.nextText( );
                        }
                        // <image0> (スタッフカタログサムネイルの情報取得)
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "image0" ) )
                        {
                            // スタッフカタログサムネイルのファイルＩＤ取得
                            docStaff.m_csThmubImg.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // スタッフカタログサムネイルの公開区分取得
                            try{
                            	// A missing display attribute gives null, which Integer.parseInt
                            	// rejects with NumberFormatException; display="1" stores 1 and
                            	// display="yes" falls to the catch.
                            	docStaff.m_csThmubImg.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                            	// Absent or non-numeric display values become 0.
                            	docStaff.m_csThmubImg.m_nImageFlag = 0;
                            }
                            // スタッフカタログサムネイルの種別を設定
                            if (nKousei == 0) {
                                // nKousei 0 picks the staff thumbnail kind; any other value,
                                // negatives included, picks the catalog kind below.
                                docStaff.m_csThmubImg.m_nImageKind = DefShopapp.IMAGE_KIND_STAFF_THUMB;
                            } else {
                                // Catalog thumbnail kind for every nKousei other than 0.
                                docStaff.m_csThmubImg.m_nImageKind = DefShopapp.IMAGE_KIND_CATALOG_THUMB;
                            }

                            // スタッフカタログサムネイル情報ループ
                            while ( true ) {
                                // Consumes the children of image0 only. Its path, filename and
                                // similar tags never reach the item-level branches, so a type
                                // inside image0 cannot be taken for another field.
                                int subtagid = m_XmlPullParser.next();
                                // </image0>（サムネイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                     m_XmlPullParser.getName( ).equals( "image0" ) )
                                {
                                    // カタログサムネイル情報ループ抜ける
                                    break;
                                }
                                // The checks form one else-if chain, so each event changes at most
                                // one thumbnail field.
                                if (subtagid == XmlPullParser.START_TAG &&
                               		m_XmlPullParser.getName( ).equals( "path" ) )
                           		{
                                	// ファイルＰＡＴＨ
                                    docStaff.m_csThmubImg.m_strImageURLPath = m_XmlPullParser.nextText( );
                           		}
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "filename" ) )
                           		{
                                	// ファイル名称格納
                                	docStaff.m_csThmubImg.m_strImageFileName = m_XmlPullParser.nextText( );
                           		}
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "type" ) )
                           		{
                                	// ファイル区分格納
                                	docStaff.m_csThmubImg.m_strImageType = m_XmlPullParser.nextText( );
                           		}
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "caption" ) )
                                {
                                	// ファイルキャプション格納
                                	docStaff.m_csThmubImg.m_strImageCaption = m_XmlPullParser.nextText( );
                                }
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                	// ファイルバージョン格納
                                	try{
                                		// Version text is parsed as a decimal int: "4" stores 4,
                                		// while "4.1", empty text or anything else non-numeric
                                		// falls to the catch.
                                		docStaff.m_csThmubImg.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                	}catch(NumberFormatException e){
                                		// Unparsable version text becomes 0.
                                		docStaff.m_csThmubImg.m_nImageVersion = 0;
                                	}
                                }
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                	// ファイルＳＩＺＥ格納
                                	try{
                                		// Integer.parseInt gives an int, so a size above
                                		// 2147483647 does not fit and falls back to 0, as does
                                		// empty text; "20480" stores 20480.
                                		docStaff.m_csThmubImg.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                	}catch(NumberFormatException e){
                                		// Unparsable or out-of-range size becomes 0.
                                		docStaff.m_csThmubImg.m_nImageSize = 0;
                                	}
                                }
                           }
                        }
                        // <image1> (スタッフカタログファイル情報結果取得)
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "image1" ) )
                        {
                        	// A new object for each image1, so two image1 elements in one item
                        	// produce two separate entries.
                        	docImage = new DocImageInfo( );
                            // ファイルＩＤ取得
                            docImage.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // ファイルの公開区分取得
                            try{
                            	// Same rule as the thumbnail: absent or non-numeric display gives
                            	// 0 through the catch.
                            	docImage.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                            	// Fallback when the display attribute is absent or not an integer.
                            	docImage.m_nImageFlag = 0;
                            }
                            // ファイル種別セット
                            if (nKousei == 0) {
                                // Staff kind for the first numbered image when nKousei is 0.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_STAFF_IMAGE1;
                            } else {
                                // Catalog kind for the first numbered image for every other
                                // nKousei.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_CATALOG_IMAGE1;
                            }
                            // スタッフカタログファイル情報ループ
                            while ( true ) {
                                // Unlike the image0 loop, the checks here are separate ifs. An
                                // event has one name, so at most one of them fires.
                                int subtagid = m_XmlPullParser.next();
                                // </image1>（ファイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                     m_XmlPullParser.getName( ).equals( "image1" ) )
                                {
                                	// ファイル情報追加
                                    docStaff.m_aryImage.add(docImage);
                                    // The image is appended only at its end tag, so entries follow
                                    // document order. An image3 placed before image1 in the file
                                    // takes index 0.
                                    break;
                                }
                                // ファイルＰＡＴＨ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "path" ) )
                                {
                                    // ファイルＰＡＴＨ格納
                                    docImage.m_strImageURLPath = m_XmlPullParser.nextText();
                                }
                                // ファイル名称取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "filename" ) )
                                {
                                    // ファイル名称格納
                                    docImage.m_strImageFileName = m_XmlPullParser.nextText();
                                }
                                // ファイル区分取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "type" ) )
                                {
                                    // ファイル区分格納
                                    docImage.m_strImageType = m_XmlPullParser.nextText();
                                }
                                // ファイルキャプション取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "caption" ) )
                                {
                                    // ファイルキャプション格納
                                    docImage.m_strImageCaption = m_XmlPullParser.nextText();
                                }
                                // ファイルバージョン取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                    // ファイルバージョン格納
                                    try{
                                        // Decimal text only; "2" stores 2, and "v2" falls to the
                                        // catch.
                                        docImage.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback for a missing or malformed version.
                                        docImage.m_nImageVersion = 0;
                                    }
                                }
                                // ファイルＳＩＺＥ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                    // ファイルＳＩＺＥ格納
                                    try{
                                        // Values beyond the int range or with non-digit characters
                                        // throw and fall back.
                                        docImage.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback for a missing or malformed size.
                                        docImage.m_nImageSize = 0;
                                    }
                                }
                            }
                        }
                        // <image2> (スタッフカタログファイル情報結果取得)
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "image2" ) )
                        {
                            // Fresh object for the second numbered image, filled the same way as
                            // image1 but tagged with its own kind.
                            docImage = new DocImageInfo( );
                            // ファイルＩＤ取得
                            docImage.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // ファイルの公開区分取得
                            try{
                                // display="0" and a missing display attribute both end as 0, the
                                // second through the catch.
                                docImage.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                                // Fallback when display is absent or not an integer.
                                docImage.m_nImageFlag = 0;
                            }
                            // ファイル種別セット
                            if (nKousei == 0) {
                                // nKousei 0 selects the staff kind for image2.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_STAFF_IMAGE2;
                            } else {
                                // Any other nKousei selects the catalog kind for image2.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_CATALOG_IMAGE2;
                            }
                            // スタッフカタログファイル情報ループ
                            while ( true ) {
                                // Runs until the image2 end tag, skipping tags it does not know.
                                int subtagid = m_XmlPullParser.next();
                                // </image2>（ファイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                        m_XmlPullParser.getName( ).equals( "image2" ) )
                                {
                                    // ファイル情報追加
                                    docStaff.m_aryImage.add(docImage);
                                    // Appended in document order with the other numbered images,
                                    // so the index in m_aryImage reflects position in the file,
                                    // not the digit in the tag name.
                                    break;
                                }
                                // ファイルＰＡＴＨ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "path" ) )
                                {
                                    // ファイルＰＡＴＨ格納
                                    docImage.m_strImageURLPath = m_XmlPullParser.nextText();
                                }
                                // ファイル名称取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "filename" ) )
                                {
                                    // ファイル名称格納
                                    docImage.m_strImageFileName = m_XmlPullParser.nextText();
                                }
                                // ファイル区分取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "type" ) )
                                {
                                    // ファイル区分格納
                                    docImage.m_strImageType = m_XmlPullParser.nextText();
                                }
                                // ファイルキャプション取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "caption" ) )
                                {
                                    // ファイルキャプション格納
                                    docImage.m_strImageCaption = m_XmlPullParser.nextText();
                                }
                                // ファイルバージョン取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                    // ファイルバージョン格納
                                    try{
                                        // "12" stores 12; empty text from an empty element fails
                                        // the parse.
                                        docImage.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback version.
                                        docImage.m_nImageVersion = 0;
                                    }
                                }
                                // ファイルＳＩＺＥ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                    // ファイルＳＩＺＥ格納
                                    try{
                                        // Parsed as int; text outside the int range is treated as
                                        // unparsable.
                                        docImage.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback size.
                                        docImage.m_nImageSize = 0;
                                    }
                                }
                            }
                        }
                        // <image3> (スタッフカタログファイル情報結果取得)
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "image3" ) )
                        {
                            // Fresh object for image3; shares the layout of the other numbered
                            // images.
                            docImage = new DocImageInfo( );
                            // ファイルＩＤ取得
                            docImage.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // ファイルの公開区分取得
                            try{
                                // Absent or non-numeric display reaches the catch.
                                docImage.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                                // Fallback display value.
                                docImage.m_nImageFlag = 0;
                            }
                            // ファイル種別セット
                            if (nKousei == 0) {
                                // Staff kind for image3 when nKousei is 0.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_STAFF_IMAGE3;
                            } else {
                                // Catalog kind for image3 otherwise.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_CATALOG_IMAGE3;
                            }
                            // スタッフカタログファイル情報ループ
                            while ( true ) {
                                // Inner loop for image3, closed only by its matching end tag.
                                int subtagid = m_XmlPullParser.next();
                                // </image3>（ファイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                        m_XmlPullParser.getName( ).equals( "image3" ) )
                                {
                                    // ファイル情報追加
                                    docStaff.m_aryImage.add(docImage);
                                    // Added at the end tag, after all its children have been read.
                                    break;
                                }
                                // ファイルＰＡＴＨ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "path" ) )
                                {
                                    // ファイルＰＡＴＨ格納
                                    docImage.m_strImageURLPath = m_XmlPullParser.nextText();
                                }
                                // ファイル名称取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "filename" ) )
                                {
                                    // ファイル名称格納
                                    docImage.m_strImageFileName = m_XmlPullParser.nextText();
                                }
                                // ファイル区分取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "type" ) )
                                {
                                    // ファイル区分格納
                                    docImage.m_strImageType = m_XmlPullParser.nextText();
                                }
                                // ファイルキャプション取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "caption" ) )
                                {
                                    // ファイルキャプション格納
                                    docImage.m_strImageCaption = m_XmlPullParser.nextText();
                                }
                                // ファイルバージョン取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                    // ファイルバージョン格納
                                    try{
                                        // Decimal int text only.
                                        docImage.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback version.
                                        docImage.m_nImageVersion = 0;
                                    }
                                }
                                // ファイルＳＩＺＥ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                    // ファイルＳＩＺＥ格納
                                    try{
                                        // Decimal int text only; larger values fall to the catch.
                                        docImage.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback size.
                                        docImage.m_nImageSize = 0;
                                    }
                                }
                            }
                        }
                        // <image4> (スタッフカタログファイル情報結果取得)
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "image4" ) )
                        {
                            // Fresh object for image4.
                            docImage = new DocImageInfo( );
                            // ファイルＩＤ取得
                            docImage.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // ファイルの公開区分取得
                            try{
                                // Absent or non-numeric display reaches the catch.
                                docImage.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                                // Fallback display value.
                                docImage.m_nImageFlag = 0;
                            }
                            // ファイル種別セット
                            if (nKousei == 0) {
                                // Staff kind for image4 when nKousei is 0.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_STAFF_IMAGE4;
                            } else {
                                // Catalog kind for image4 otherwise.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_CATALOG_IMAGE4;
                            }
                            // スタッフカタログファイル情報ループ
                            while ( true ) {
                                // Inner loop for image4, closed by its matching end tag.
                                int subtagid = m_XmlPullParser.next();
                                // </image4>（ファイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                        m_XmlPullParser.getName( ).equals( "image4" ) )
                                {
                                    // ファイル情報追加
                                    docStaff.m_aryImage.add(docImage);
                                    // Appended in document order after the images already
                                    // collected for this item.
                                    break;
                                }
                                // ファイルＰＡＴＨ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "path" ) )
                                {
                                    // ファイルＰＡＴＨ格納
                                    docImage.m_strImageURLPath = m_XmlPullParser.nextText();
                                }
                                // ファイル名称取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "filename" ) )
                                {
                                    // ファイル名称格納
                                    docImage.m_strImageFileName = m_XmlPullParser.nextText();
                                }
                                // ファイル区分取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "type" ) )
                                {
                                    // ファイル区分格納
                                    docImage.m_strImageType = m_XmlPullParser.nextText();
                                }
                                // ファイルキャプション取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "caption" ) )
                                {
                                    // ファイルキャプション格納
                                    docImage.m_strImageCaption = m_XmlPullParser.nextText();
                                }
                                // ファイルバージョン取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                    // ファイルバージョン格納
                                    try{
                                        // Decimal int text only.
                                        docImage.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback version.
                                        docImage.m_nImageVersion = 0;
                                    }
                                }
                                // ファイルＳＩＺＥ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                    // ファイルＳＩＺＥ格納
                                    try{
                                        // Decimal int text only.
                                        docImage.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback size.
                                        docImage.m_nImageSize = 0;
                                    }
                                }
                            }
                        }
                        // <image5> (スタッフカタログファイル情報結果取得)
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "image5" ) )
                        {
                            // Fresh object for image5, the last numbered image this parser reads;
                            // an image6 or higher matches no branch and is skipped.
                            docImage = new DocImageInfo( );
                            // ファイルＩＤ取得
                            docImage.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // ファイルの公開区分取得
                            try{
                                // Absent or non-numeric display reaches the catch.
                                docImage.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                                // Fallback display value.
                                docImage.m_nImageFlag = 0;
                            }
                            // ファイル種別セット
                            if (nKousei == 0) {
                                // Staff kind for image5 when nKousei is 0.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_STAFF_IMAGE5;
                            } else {
                                // Catalog kind for image5 otherwise.
                                docImage.m_nImageKind = DefShopapp.IMAGE_KIND_CATALOG_IMAGE5;
                            }
                            // スタッフカタログファイル情報ループ
                            while ( true ) {
                                // Inner loop for image5, closed by its matching end tag.
                                int subtagid = m_XmlPullParser.next();
                                // </image5>（ファイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                        m_XmlPullParser.getName( ).equals( "image5" ) )
                                {
                                    // ファイル情報追加
                                    docStaff.m_aryImage.add(docImage);
                                    // After this, m_aryImage holds at most one entry per image
                                    // element met, up to five when each appears once.
                                    break;
                                }
                                // ファイルＰＡＴＨ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "path" ) )
                                {
                                    // ファイルＰＡＴＨ格納
                                    docImage.m_strImageURLPath = m_XmlPullParser.nextText();
                                }
                                // ファイル名称取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "filename" ) )
                                {
                                    // ファイル名称格納
                                    docImage.m_strImageFileName = m_XmlPullParser.nextText();
                                }
                                // ファイル区分取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "type" ) )
                                {
                                    // ファイル区分格納
                                    docImage.m_strImageType = m_XmlPullParser.nextText();
                                }
                                // ファイルキャプション取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "caption" ) )
                                {
                                    // ファイルキャプション格納
                                    docImage.m_strImageCaption = m_XmlPullParser.nextText();
                                }
                                // ファイルバージョン取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                    // ファイルバージョン格納
                                    try{
                                        // Decimal int text only.
                                        docImage.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback version.
                                        docImage.m_nImageVersion = 0;
                                    }
                                }
                                // ファイルＳＩＺＥ取得
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                    // ファイルＳＩＺＥ格納
                                    try{
                                        // Decimal int text only.
                                        docImage.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback size.
                                        docImage.m_nImageSize = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch( XmlPullParserException e )
        {
            // A malformed document discards every record built so far.
            e.printStackTrace( );
            // Any nonzero value turns the result into null below; -3 is the only value set.
            nErrFlag = -3;
        }
        catch( IOException e )
        {
            // A stream read failure is treated the same as malformed XML.
            e.printStackTrace( );
            // Same marker as the parse-error path.
            nErrFlag = -3;
        }

        // Null after an error, otherwise the list, which may be empty when the feed has no item
        // tags.
        if ( nErrFlag != 0 )
            return null;
        else
        	return staffCataList;
    }

    // Inputstream 表示
    public static String inputStreemToString( InputStream stream ) throws IOException
    {
	// Decodes the bytes as UTF-8 whatever the XML declaration says; the parser and setInput are
	// not involved, so this can be called on any stream.
	BufferedReader        r = new BufferedReader ( new InputStreamReader( stream, "UTF-8" ) );
	    // Collects the lines with a newline after each one.
	    StringBuffer          sb = new StringBuffer ( );
        // Holds each line without its terminator, as readLine returns it.
        String                sLine = null;

        // readLine accepts \n, \r or \r\n as terminators, so "a\r\nb" is read as two lines and
        // yields "a\nb\n".
        while( ( sLine = r.readLine( ) ) != null )
        {
          // The line text without its original terminator.
          sb.append( sLine );
          // A newline follows every line, including the last, so a stream holding "x" with no
          // terminator still returns "x\n".
          sb.append( "\n" );
        }

        // An empty stream gives an empty string.
        return sb.toString( );
	}

    // クーポン処理：クーポンXML解析
    public ArrayList<DocCouponInfo> GetCouponXmlData( InputStream in )
    {
        // Set to -3 by the catches; a nonzero value makes the method return null.
        int                 nErrFlag    = 0;
        // The coupon being filled; created at each item start tag.
        DocCouponInfo       docCoupon;
        // Allocated before the null check so a setInput failure can return it empty.
        ArrayList<DocCouponInfo> CouponList;
        // Placeholder until getEventType runs.
        int     eventType   = XmlPullParser.END_DOCUMENT;

        // カタログ表示データ生成
        CouponList = new ArrayList<DocCouponInfo>( );

        // XMLファイルストリーム有無
        if ( in == null )
            return null;

        // XMLパーサにXMLストリームを設定
        try
        {
            // Forces UTF-8 and replaces any input left from a previous call on this instance.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // The list returned here is empty; a null return is kept for a null stream or a failed
            // parse.
            e.printStackTrace( );
            // 空のリストを返す
            return CouponList;
        }

        // ＸＭＬパース
        try
        {
            // Each item start tag found here leads into the inner loop, which consumes the whole
            // item before the loop resumes.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
            	//  <item>（クーポン開始）
                if ( eventType == XmlPullParser.START_TAG &&
                	m_XmlPullParser.getName( ).equals( "item" ) )
                {
                    // クーポン項目生成
                    docCoupon = new DocCouponInfo( );

                    // クーポンＩＤ取得
                    docCoupon.m_strItemID = m_XmlPullParser.getAttributeValue( null, "id" );

                    // .XMLからデータを読み込む
                    while ( true ) {
                        // Reads the children of one item. title, data and term go to text fields,
                        // and any other tag is skipped.
                        int tagid = m_XmlPullParser.next();
                        // </item>（クーポン終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                             m_XmlPullParser.getName( ).equals( "item" ) )
                        {
                            // クーポン情報出力
                            CouponList.add( docCoupon );

                            // Ends the item; the for update then moves past the item end tag.
                            break;
                        }
                        // <title>（クーポン名称取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "title" ) )
                        {
                            // クーポン名称格納
                            docCoupon.m_strTitle = m_XmlPullParser.nextText( );
                        }
                        // <data>（クーポン内容取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "data" ) )
                        {
                            // クーポン内容格納
                            docCoupon.m_strNaiyou = m_XmlPullParser.nextText( );
                        }
                        // <term>（クーポン期限取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "term" ) )
                        {
                            // クーポン期限格納
                            docCoupon.m_strTermDate = m_XmlPullParser.nextText( );
                        }
                    }
                }
        	}
        }
        catch( XmlPullParserException e )
        {
            // A malformed document discards all coupons read so far.
            e.printStackTrace( );
            // The only error marker; it makes the return value null.
            nErrFlag = -3;
        }
        catch( IOException e )
        {
            // A stream read failure is treated the same as malformed XML.
            e.printStackTrace( );
            // Same marker as the parse-error path.
            nErrFlag = -3;
        }

        // Null after an error, otherwise every completed coupon in document order, possibly none.
        if ( nErrFlag != 0 )
            return null;
        else
            return CouponList;
    }

    // ギャラリー処理：ギャラリーXML解析
    public ArrayList<DocGalleryInfo> GetGalleryXmlData( InputStream in )
    {
        // Set to -3 by the catches; any nonzero value returns null.
        int                 nErrFlag    = 0;
        // The gallery record being filled; replaced at each item start tag.
        DocGalleryInfo      docGallery   = null;
        // Allocated before the null check so a setInput failure can return it empty.
        ArrayList<DocGalleryInfo>  GalleryList;
        // Placeholder until getEventType runs.
        int     eventType       = XmlPullParser.END_DOCUMENT;

        // カタログ表示データ生成
        GalleryList = new ArrayList<DocGalleryInfo>( );

        // XMLファイルストリーム有無
        if ( in == null )
        {
            // Null stream gives null, unlike the empty list for a rejected stream.
            return null;
        }

        // XMLパーサにXMLストリームを設定
        try
        {
            // Forces UTF-8 and resets the shared parser.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // Nothing has been parsed yet, so the list is empty.
            e.printStackTrace( );
            // 空のリストを返す
            return GalleryList;
        }

        // ＸＭＬパース
        try
        {
            // There is no inner loop per item here. The item branch only creates the record, and
            // image elements are then handled from this same outer loop, so the record gets the
            // image that follows its item tag.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
            	//  <item>（コンテンツギャラリー開始）
                if ( eventType == XmlPullParser.START_TAG &&
                     m_XmlPullParser.getName( ).equals( "item" ) )
                {
                    // ギャラリー項目生成
                	docGallery = new DocGalleryInfo( );

                    // ギャラリーＩＤ取得
                	docGallery.m_strItemID = m_XmlPullParser.getAttributeValue( null, "id" );
                	// The embedded image gets the record's ID as soon as the record exists.
                	docGallery.m_csGalleryImg.m_strItemID = docGallery.m_strItemID;
                }
                // <image> (ギャラリー画像の情報取得)
                else if ( eventType == XmlPullParser.START_TAG &&
                          m_XmlPullParser.getName( ).equals( "image" ) )
                {
                    // ギャラリー画像のファイルＩＤ取得
                	docGallery.m_csGalleryImg.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                    // ギャラリー画像の公開区分取得
                    try{
                    	// Absent display gives null, which Integer.parseInt rejects, so the catch
                    	// sets 0; display="1" stores 1.
                    	docGallery.m_csGalleryImg.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                    }catch(NumberFormatException e){
                    	// Fallback when display is absent or not an integer.
                    	docGallery.m_csGalleryImg.m_nImageFlag = 0;
                    }
                    // ギャラリー画像の種別を設定
                    docGallery.m_csGalleryImg.m_nImageKind = DefShopapp.IMAGE_KIND_GALLERY_IMAGE;

                    // ギャラリー画像情報ループ
                    while ( true ) {
                        // Consumes the children of one image element; thumbnail here sets the
                        // record's own thumbnail name, while the other tags fill the embedded
                        // image.
                        int tagid = m_XmlPullParser.next();
                        // </image>（ギャラリー画像終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                             m_XmlPullParser.getName( ).equals( "image" ) )
                        {
                            // ギャラリー情報追加
                        	GalleryList.add( docGallery );
                            // The record is appended at the image end tag, not at the item end
                            // tag. An item without an image never reaches the list, and one with
                            // two images is appended twice as the same object, holding the second
                            // image's values.
                            break;
                        }
                        // One else-if chain, so each event changes at most one field.
                        if (tagid == XmlPullParser.START_TAG &&
                       		m_XmlPullParser.getName( ).equals( "path" ) )
                   		{
                        	// ファイルＰＡＴＨ
                        	docGallery.m_csGalleryImg.m_strImageURLPath = m_XmlPullParser.nextText( );
                   		}
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "filename" ) )
                   		{
                        	// ファイル名称格納
                        	docGallery.m_csGalleryImg.m_strImageFileName = m_XmlPullParser.nextText( );
                   		}
                        else if (tagid == XmlPullParser.START_TAG &&
                                 m_XmlPullParser.getName( ).equals( "thumbnail" ) )
                        {
                            // サムネイルファイル名称格納
                            docGallery.m_strThumbFileName = m_XmlPullParser.nextText( );
                        }
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "type" ) )
                   		{
                        	// ファイル区分格納
                        	docGallery.m_csGalleryImg.m_strImageType = m_XmlPullParser.nextText( );
                   		}
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "caption" ) )
                        {
                        	// ファイルキャプション格納
                        	docGallery.m_csGalleryImg.m_strImageCaption = m_XmlPullParser.nextText( );
                        }
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "version" ) )
                        {
                        	// ファイルバージョン格納
                        	try{
                        		// Decimal int text only; "7" stores 7.
                        		docGallery.m_csGalleryImg.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                        	}catch(NumberFormatException e){
                        		// Fallback version.
                        		docGallery.m_csGalleryImg.m_nImageVersion = 0;
                        	}
                        }
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "size" ) )
                        {
                        	// ファイルＳＩＺＥ格納
                        	try{
                        		// Sizes beyond the int range or with non-digit text fall back.
                        		docGallery.m_csGalleryImg.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                        	}catch(NumberFormatException e){
                        		// Fallback size.
                        		docGallery.m_csGalleryImg.m_nImageSize = 0;
                        	}
                        }
                   }
                }
        	}
        }
        catch( XmlPullParserException e )
        {
            // Records appended before the error are discarded by the null return.
            e.printStackTrace( );
            // The only error marker used.
            nErrFlag = -3;
        }
        catch( IOException e )
        {
            // Read failures follow the same path as malformed XML.
            e.printStackTrace( );
            // Same marker as the parse-error path.
            nErrFlag = -3;
        }

        // Null after an error, otherwise the list, with one entry per image end tag seen.
        if ( nErrFlag != 0 )
            return null;
        else
        	return GalleryList;
    }

    // ギャラリー処理：ギャラリーXML解析
    public ArrayList<DocHGalleryInfo> GetHGalleryXmlData( InputStream in )
    {
        // Set to -3 by the catches; any nonzero value returns null.
        int                 nErrFlag    = 0;
        // The record being filled; it has the same fields read here as the other gallery parser's
        // record.
        DocHGalleryInfo     docGallery   = null;
        // Allocated before the null check so a setInput failure can return it empty.
        ArrayList<DocHGalleryInfo>  GalleryList;
        // Placeholder until getEventType runs.
        int     eventType       = XmlPullParser.END_DOCUMENT;

        // カタログ表示データ生成
        GalleryList = new ArrayList<DocHGalleryInfo>( );

        // XMLファイルストリーム有無
        if ( in == null )
        {
            // Null stream gives null.
            return null;
        }

        // XMLパーサにXMLストリームを設定
        try
        {
            // Forces UTF-8 and resets the shared parser.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // An empty list signals a stream the parser would not accept.
            e.printStackTrace( );
            // 空のリストを返す
            return GalleryList;
        }

        // ＸＭＬパース
        try
        {
            // Same flat scheme as the other gallery parser: item creates the record and image is
            // handled from this outer loop.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
                //  <item>（コンテンツギャラリー開始）
                if ( eventType == XmlPullParser.START_TAG &&
                        m_XmlPullParser.getName( ).equals( "item" ) )
                {
                    // ギャラリー項目生成
                    docGallery = new DocHGalleryInfo( );

                    // ギャラリーＩＤ取得
                    docGallery.m_strItemID = m_XmlPullParser.getAttributeValue( null, "id" );
                    // Copies the record ID into the embedded image right away.
                    docGallery.m_csGalleryImg.m_strItemID = docGallery.m_strItemID;
                }
                // <image> (ギャラリー画像の情報取得)
                else if ( eventType == XmlPullParser.START_TAG &&
                        m_XmlPullParser.getName( ).equals( "image" ) )
                {
                    // ギャラリー画像のファイルＩＤ取得
                    docGallery.m_csGalleryImg.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                    // ギャラリー画像の公開区分取得
                    try{
                        // Missing or non-numeric display reaches the catch.
                        docGallery.m_csGalleryImg.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                    }catch(NumberFormatException e){
                        // Fallback display value.
                        docGallery.m_csGalleryImg.m_nImageFlag = 0;
                    }
                    // ギャラリー画像の種別を設定
                    docGallery.m_csGalleryImg.m_nImageKind = DefShopapp.IMAGE_KIND_GALLERY_IMAGE;

                    // ギャラリー画像情報ループ
                    while ( true ) {
                        // Consumes the children of one image; the thumbnail text goes to the
                        // record, the rest to its image.
                        int tagid = m_XmlPullParser.next();
                        // </image>（ギャラリー画像終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                                m_XmlPullParser.getName( ).equals( "image" ) )
                        {
                            // ギャラリー情報追加
                            GalleryList.add( docGallery );
                            // Appended at the image end tag; each image element adds one reference
                            // to the current record.
                            break;
                        }
                        // One else-if chain, at most one field per event.
                        if (tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "path" ) )
                        {
                            // ファイルＰＡＴＨ
                            docGallery.m_csGalleryImg.m_strImageURLPath = m_XmlPullParser.nextText( );
                        }
                        else if (tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "filename" ) )
                        {
                            // ファイル名称格納
                            docGallery.m_csGalleryImg.m_strImageFileName = m_XmlPullParser.nextText( );
                        }
                        else if (tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "thumbnail" ) )
                        {
                            // サムネイルファイル名称格納
                            docGallery.m_strThumbFileName = m_XmlPullParser.nextText( );
                        }
                        else if (tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "type" ) )
                        {
                            // ファイル区分格納
                            docGallery.m_csGalleryImg.m_strImageType = m_XmlPullParser.nextText( );
                        }
                        else if (tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "caption" ) )
                        {
                            // ファイルキャプション格納
                            docGallery.m_csGalleryImg.m_strImageCaption = m_XmlPullParser.nextText( );
                        }
                        else if (tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "version" ) )
                        {
                            // ファイルバージョン格納
                            try{
                                // Decimal int text only.
                                docGallery.m_csGalleryImg.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                            }catch(NumberFormatException e){
                                // Fallback version.
                                docGallery.m_csGalleryImg.m_nImageVersion = 0;
                            }
                        }
                        else if (tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "size" ) )
                        {
                            // ファイルＳＩＺＥ格納
                            try{
                                // Decimal int text only.
                                docGallery.m_csGalleryImg.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                            }catch(NumberFormatException e){
                                // Fallback size.
                                docGallery.m_csGalleryImg.m_nImageSize = 0;
                            }
                        }
                    }
                }
            }
        }
        catch( XmlPullParserException e )
        {
            // Drops everything read so far.
            e.printStackTrace( );
            // The only error marker used.
            nErrFlag = -3;
        }
        catch( IOException e )
        {
            // Read failures are treated the same as malformed XML.
            e.printStackTrace( );
            // Same marker.
            nErrFlag = -3;
        }

        // Null after an error, otherwise the collected records.
        if ( nErrFlag != 0 )
            return null;
        else
            return GalleryList;
    }

    // マップ処理：マップ一覧処理
    public ArrayList<DocMapInfo> GetMapXmlData ( InputStream in )
    {
        // The map entry being filled; created at each item start tag.
        DocMapInfo          docmp;
        // Returned even after a parse error, so it may hold only the entries completed before the
        // failure.
        ArrayList<DocMapInfo>  maplist;
        // Placeholder until getEventType runs.
        int     eventType = XmlPullParser.END_DOCUMENT;

        // マップ表示データ生成
        maplist = new ArrayList<DocMapInfo>( );

        // XMLファイルストリーム有無
        if ( in == null )
            return null;

        // XMLパーサにXMLストリームを設定
        try
        {
            // Forces UTF-8 and resets the shared parser.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // Returns the still-empty list when the stream is rejected.
            e.printStackTrace( );
            // 空のリストを返す
            return maplist;
        }

        // ＸＭＬパース
        try
        {
            // Each item start tag leads into the inner loop, which consumes the item through its
            // end tag.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
                //  <item>（マップ開始）
                if ( eventType == XmlPullParser.START_TAG &&
                	m_XmlPullParser.getName( ).equals( "item" ) )
                {
                	// 店舗項目生成
                	docmp = new DocMapInfo( );

                    // 店舗ＩＤ取得
                	docmp.m_strID = m_XmlPullParser.getAttributeValue( null, "id" );

                    // .XMLからデータを読み込む
                    while ( true ) {
                        // Reads shopname, longitude and latitude; other children of the item are
                        // skipped.
                        int tagid = m_XmlPullParser.next();
                        // </item>（マップ終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                             m_XmlPullParser.getName( ).equals( "item" ) )
                        {
                            // 項目等情報出力
                        	maplist.add( docmp );
                            // Back to the outer loop, past the item end tag.
                            break;
                        }
                        // <shopname>（店舗名称取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "shopname" ) )
                        {
                            // 店舗名称格納
                        	docmp.m_strShopName = m_XmlPullParser.nextText( );
                        }
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "longitude" ) )
                        {
                            // Double.parseDouble accepts forms such as "139.76" or "-0.5" and
                            // rejects empty text; an empty longitude element takes the catch.
                            try{
                                // 店舗経度格納
                            	docmp.m_fLongitude = Double.parseDouble( m_XmlPullParser.nextText( ) );
                            }catch(NumberFormatException e){
                            	// The float literal widens to 0.0, so a missing coordinate reads
                            	// as zero, not as absent.
                            	docmp.m_fLongitude = 0.0f;
                            }
                        }
                        else if ( tagid == XmlPullParser.START_TAG &&
                             m_XmlPullParser.getName( ).equals( "latitude" ) )
                        {
                            // Same parsing rule as longitude; surrounding whitespace is trimmed by
                            // Double.parseDouble.
                            try{
                                // 店舗緯度格納
                            	docmp.m_fLatitude = Double.parseDouble( m_XmlPullParser.nextText( ) );
                            }catch(NumberFormatException e){
                            	// Unparsable latitude becomes 0.0.
                            	docmp.m_fLatitude = 0.0f;
                            }
                        }
                    }
                }
        	}
        }
        catch( XmlPullParserException e )
        {
            // There is no error flag in this method: the stack trace is printed and parsing stops,
            // but the list keeps what it had.
            e.printStackTrace( );
        }
        catch( IOException e )
        {
            // Read failures are treated the same way, returning the partial list.
            e.printStackTrace( );
        }

        // Returns the entries completed before any error, as the content parser also does, unlike
        // most parsers here, which return null after an error.
        return maplist;
    }


    // ゲーム処理：ゲーム一覧処理
    public ArrayList<DocGameInfo> GetGameXmlData ( InputStream in )
    {
        // Reads the game feed. Returns null for a null stream or a parse or I/O error.
        DocGameInfo          docgame;
        // Allocated before the null check; the setInput failure path returns it empty.
        ArrayList<DocGameInfo>  gamelist;
        // Placeholder until getEventType runs.
        int     eventType = XmlPullParser.END_DOCUMENT;

        // ゲーム表示データ生成
        gamelist = new ArrayList<DocGameInfo>( );

        // XMLファイルストリーム有無
        if ( in == null )
            return null;

        // XMLパーサにXMLストリームを設定
        try
        {
            // Forces UTF-8 and resets the shared parser; a rejected stream gives an empty list,
            // not null.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // Empty list, since nothing has been read yet.
            e.printStackTrace( );
            // 空のリストを返す
            return gamelist;
        }

        // ＸＭＬパース
        try
        {
            // Each item start tag leads into the inner loop, which reads the item through its end
            // tag.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
                //  <item>（ゲーム開始）
                if ( eventType == XmlPullParser.START_TAG &&
                	m_XmlPullParser.getName( ).equals( "item" ) )
                {
                	// ゲーム項目生成
                	docgame = new DocGameInfo( );

                    // ゲームＩＤ取得
                	docgame.m_strGameItemID = m_XmlPullParser.getAttributeValue( null, "id" );

                    // .XMLからデータを読み込む
                    while ( true ) {
                        // Reads title, opening and closing as raw strings; no date parsing happens
                        // here.
                        int tagid = m_XmlPullParser.next();
                        // </item>（ゲーム終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                             m_XmlPullParser.getName( ).equals( "item" ) )
                        {
                            // 項目等情報出力
                        	gamelist.add( docgame );
                            // Back to the outer loop, past the item end tag.
                            break;
                        }
                        // <title>（ゲーム名称取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "title" ) )
                        {
                            // ゲーム名称格納
                        	docgame.m_strGameTitle = m_XmlPullParser.nextText( );
                        }
                        // <opening>（ゲーム開始日時取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "opening" ) )
                        {
                            // ゲーム開始日時格納
                        	docgame.m_strGameOpening = m_XmlPullParser.nextText( );
                        }
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "closing" ) )
                        {
                            // ゲーム終了日時格納
                        	docgame.m_strGameClosing = m_XmlPullParser.nextText( );
                        }
                    }
                }
        	}
        }
        catch( XmlPullParserException e )
        {
            // The partly built list is dropped.
            e.printStackTrace( );
            // Replacing the list reference is what makes the method return null.
            gamelist = null;
        }
        catch( IOException e )
        {
            // Read failures are treated the same as malformed XML.
            e.printStackTrace( );
            // Same null result.
            gamelist = null;
        }

        // null after a parse or I/O error. Otherwise the completed games.
        return gamelist;
    }


    // 通常コンテンツ処理：一般コンテンツ処理
    public ArrayList<DocContentInfo> GetContentXmlData ( InputStream in )
    {
        // The content entry being filled; created at each item start tag.
        DocContentInfo          doccontents;
        // Returned even after an error, so it may be partial.
        ArrayList<DocContentInfo>  contentslist;
        // Placeholder until getEventType runs.
        int     eventType = XmlPullParser.END_DOCUMENT;

        // コンテンツ表示データ生成
        contentslist = new ArrayList<DocContentInfo>( );

        // XMLファイルストリーム有無
        if ( in == null )
            return null;

        // XMLパーサにXMLストリームを設定
        try
        {
            // Forces UTF-8 and resets the shared parser.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // Empty list for a rejected stream.
            e.printStackTrace( );
            // 空のリストを返す
            return contentslist;
        }

        // ＸＭＬパース
        try
        {
            // Each item start tag leads into the inner loop.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
                //  <item>（項目開始）
                if ( eventType == XmlPullParser.START_TAG &&
                        m_XmlPullParser.getName( ).equals( "item" ) )
                {
                    // 項目生成
                    doccontents = new DocContentInfo( );

                    // 項目ＩＤ取得
                    doccontents.m_strID = m_XmlPullParser.getAttributeValue( null, "id" );

                    // .XMLからデータを読み込む
                    while ( true ) {
                        // Since && binds tighter than ||, each pair tests the tag name only on a
                        // start tag. shopname, title and name all fill one name field, and url,
                        // account, phone, contact, android and mail all fill one content field, so
                        // with both url and phone present the one later in the file wins.
                        int tagid = m_XmlPullParser.next();
                        // </item>（項目終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                                m_XmlPullParser.getName( ).equals( "item" ) )
                        {
                            // 項目等情報出力
                            contentslist.add( doccontents );
                            // Back to the outer loop, past the item end tag.
                            break;
                        }
                        // <shopname>（項目名称取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "shopname" ) ||
                                tagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "title" ) ||
                                tagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "name" ))
                        {
                            // 項目名称格納
                            doccontents.m_strName = m_XmlPullParser.nextText( );
                        }
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "type" ) )
                        {
                            // テンプレートタイプ格納
                            doccontents.m_strType = m_XmlPullParser.nextText( );
                        }
                        // <url>（内容取得）
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "url" ) ||
                                  tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "account" ) ||
                                  tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "phone" ) ||
                                  tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "contact" ) ||
                                tagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "android" ) ||
                                tagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "mail" ) )
                        {
                            // 内容格納
                            doccontents.m_strContent = m_XmlPullParser.nextText( );
                        }
                    }
                }
            }
        }
        catch( XmlPullParserException e )
        {
            // No flag is set: parsing stops and the entries completed so far are returned.
            e.printStackTrace( );
        }
        catch( IOException e )
        {
            // Read failures also return the partial list.
            e.printStackTrace( );
        }

        // Entries completed before any error, possibly none.
        return contentslist;
    }


    // お店紹介・求人処理：お店紹介・求人処理
    public ArrayList<DocShopInfo> GetShopXmlData ( InputStream in )
    {
        // Set to -3 by the catches; a nonzero value returns null.
        int                 nErrFlag    = 0;
        // The shop record being filled; replaced at each item start tag.
        DocShopInfo         docShop =  null;
        // Allocated before the null check so a setInput failure can return it empty.
        ArrayList<DocShopInfo>  ShopList;
        // Placeholder until getEventType runs.
        int     eventType   = XmlPullParser.END_DOCUMENT;

        // カタログ表示データ生成
        ShopList = new ArrayList<DocShopInfo>( );

        // XMLファイルストリーム有無
        if ( in == null )
            return null;

        // XMLパーサにXMLストリームを設定
        try
        {
            // Forces UTF-8 and resets the shared parser.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // Empty list for a rejected stream.
            e.printStackTrace( );
            // 空のリストを返す
            return ShopList;
        }

        // ＸＭＬパース
        try
        {
            // Flat scheme: item creates the record, while url, type and image found later in the
            // outer loop fill it. A type inside image never reaches the outer type branch because
            // the image loop consumes it.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
            	//  <item>（お店紹介開始）
                if ( eventType == XmlPullParser.START_TAG &&
                	m_XmlPullParser.getName( ).equals( "item" ) )
                {
                    // お店紹介項目生成
                    docShop = new DocShopInfo( );

                    // お店紹介ＩＤ取得
                    docShop.m_strItemID = m_XmlPullParser.getAttributeValue( null, "id" );
                    // The embedded image gets the record ID right away.
                    docShop.m_csShopInfoImg.m_strItemID = docShop.m_strItemID;
                }
                // <url>（お店紹介URL取得）
                else if ( eventType == XmlPullParser.START_TAG &&
                          m_XmlPullParser.getName( ).equals( "url" ) )
                {
                    // お店紹介URL格納
                    docShop.m_strURL = m_XmlPullParser.nextText( );
                }
                // <type>（お店紹介page_type取得）
                else if ( eventType == XmlPullParser.START_TAG &&
                          m_XmlPullParser.getName( ).equals( "type" ) )
                {
                    // お店紹介表示タイプ格納
                    docShop.m_strDispType = m_XmlPullParser.nextText( );
                }
                // <image> (お店紹介ファイルの情報取得)
                else if ( eventType == XmlPullParser.START_TAG &&
                          m_XmlPullParser.getName( ).equals( "image" ) )
                {
                    // お店紹介サムネイルのファイルＩＤ取得
                    docShop.m_csShopInfoImg.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                    // お店紹介サムネイルの公開区分取得
                    try{
                    	// Absent display gives null, which Integer.parseInt rejects, so the catch
                    	// sets 0.
                    	docShop.m_csShopInfoImg.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                    }catch(NumberFormatException e){
                    	// Fallback display value.
                    	docShop.m_csShopInfoImg.m_nImageFlag = 0;
                    }
                    // ファイル種別セット
                    docShop.m_csShopInfoImg.m_nImageKind = DefShopapp.IMAGE_KIND_SHOP_INFO_IMAGE;

                    // お店紹介サムネイル情報ループ
                    while ( true ) {
                        // Consumes the children of the image element and fills the embedded image.
                        int tagid = m_XmlPullParser.next();
                        // </image>（お店紹介画像終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                             m_XmlPullParser.getName( ).equals( "image" ) )
                        {
                            // The record is appended at the image end tag. An item without an
                            // image is never added, and url or type values after the image still
                            // reach the appended object, because the list holds the reference.
                            ShopList.add( docShop );
                            // Back to the outer loop past the image end tag.
                            break;
                        }
                        // One else-if chain, at most one field per event.
                        if (tagid == XmlPullParser.START_TAG &&
                       		m_XmlPullParser.getName( ).equals( "path" ) )
                   		{
                        	// ファイルＰＡＴＨ
                        	docShop.m_csShopInfoImg.m_strImageURLPath = m_XmlPullParser.nextText( );
                   		}
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "filename" ) )
                   		{
                    		// The image's file name text.
                    		docShop.m_csShopInfoImg.m_strImageFileName = m_XmlPullParser.nextText( );
                   		}
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "type" ) )
                   		{
                        	// ファイル区分格納
                    		docShop.m_csShopInfoImg.m_strImageType = m_XmlPullParser.nextText( );
                   		}
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "caption" ) )
                        {
                        	// ファイルキャプション格納
                        	docShop.m_csShopInfoImg.m_strImageCaption = m_XmlPullParser.nextText( );
                        }
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "version" ) )
                        {
                        	// ファイルバージョン格納
                        	try{
                        		// Decimal int text only.
                        		docShop.m_csShopInfoImg.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                        	}catch(NumberFormatException e){
                        		// Fallback version.
                        		docShop.m_csShopInfoImg.m_nImageVersion = 0;
                        	}
                        }
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "size" ) )
                        {
                        	// ファイルＳＩＺＥ格納
                        	try{
                        		// Decimal int text only; values outside the int range fall back.
                        		docShop.m_csShopInfoImg.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                        	}catch(NumberFormatException e){
                        		// Fallback size.
                        		docShop.m_csShopInfoImg.m_nImageSize = 0;
                        	}
                        }
                   }
                }
        	}
        }
        catch( XmlPullParserException e )
        {
            // Drops the records collected so far.
            e.printStackTrace( );
            // The only error marker.
            nErrFlag = -3;
        }
        catch( IOException e )
        {
            // Read failures are treated the same way.
            e.printStackTrace( );
            // Same marker.
            nErrFlag = -3;
        }

        // Null after an error, otherwise one entry per image end tag.
        if ( nErrFlag != 0 )
            return null;
        else
            return ShopList;
    }

    // ポイントプログラム処理：ポイントプログラム処理(xml)
    public ArrayList<DocPointInfo> GetPointXmlData( InputStream in )
    {
        // Set to -3 by the catches; a nonzero value returns null.
        int                 nErrFlag    = 0;
        // The point record being filled; replaced at each item start tag.
        DocPointInfo        docPoint =  null;
        // Allocated before the null check so a setInput failure can return it empty.
        ArrayList<DocPointInfo>  PointList;
        // Placeholder until getEventType runs.
        int     eventType   = XmlPullParser.END_DOCUMENT;

        // カタログ表示データ生成
        PointList = new ArrayList<DocPointInfo>( );

        // XMLファイルストリーム有無
        if ( in == null )
            return null;


        // XMLパーサにXMLストリームを設定
        try
        {
            // Forces UTF-8 and resets the shared parser.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // Empty list for a rejected stream.
            e.printStackTrace( );
            // 空のリストを返す
            return PointList;
        }

        // ＸＭＬパース
        try
        {
            // Flat scheme: item creates the record, and title, proviso, point, term and image met
            // later in the outer loop fill it, whether they come before or after the image.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
                //  作成時間
                if ( eventType == XmlPullParser.START_TAG &&
                        m_XmlPullParser.getName( ).equals( "contents" ) )
                {
                    //** 作成時間を取得
                    String ctime = m_XmlPullParser.getAttributeValue( null, "ctime");

                }
                else
                //  <item>（ポイント項目開始）
                if ( eventType == XmlPullParser.START_TAG &&
                	m_XmlPullParser.getName( ).equals( "item" ) )
                {
                    // ポイント項目生成
                    docPoint = new DocPointInfo( );

                    // ポイントＩＤ取得
                    docPoint.m_strItemID = m_XmlPullParser.getAttributeValue( null, "id" );
                    // The embedded image gets the record ID right away.
                    docPoint.m_csPointImg.m_strItemID = docPoint.m_strItemID;
                }
                // <title>
                else if ( eventType == XmlPullParser.START_TAG &&
                        	m_XmlPullParser.getName( ).equals( "title" ) )
                {
                    // 見出し格納
                	docPoint.m_strTitle = m_XmlPullParser.nextText( );
                }
                // <proviso>
                else if ( eventType == XmlPullParser.START_TAG &&
                        	m_XmlPullParser.getName( ).equals( "proviso" ) )
                {
                    // 説明格納
                	docPoint.m_strProviso = m_XmlPullParser.nextText( );
                }
                // <point>
                else if ( eventType == XmlPullParser.START_TAG &&
                        	m_XmlPullParser.getName( ).equals( "point" ) )
                {
                    // 得点
                	try{
                		// "150" stores 150; empty or non-numeric text takes the catch.
                		docPoint.m_nPoint = Integer.parseInt( m_XmlPullParser.nextText( ) );
                	}catch(NumberFormatException e){
                		// Unparsable point text becomes 0.
                		docPoint.m_nPoint = 0;
                	}
                }
                // <term>
                else if ( eventType == XmlPullParser.START_TAG &&
                        	m_XmlPullParser.getName( ).equals( "term" ) )
                {
                    // 有効期限格納
                	docPoint.m_strTerm = m_XmlPullParser.nextText( );
                }
                // <image> (ポイント画像の情報取得)
                else if ( eventType == XmlPullParser.START_TAG &&
                             m_XmlPullParser.getName( ).equals( "image" ) )
                {
                    // ポイント画像のファイルＩＤ取得
                	docPoint.m_csPointImg.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                    // ポイント画像の公開区分取得
                    try{
                    	// Absent display gives null and reaches the catch.
                    	docPoint.m_csPointImg.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                    }catch(NumberFormatException e){
                    	// Unlike the other parsers here, a missing or non-numeric display on a
                    	// point image yields 1, not 0.
                    	docPoint.m_csPointImg.m_nImageFlag = 1;
                    }
                    // ファイル種別セット
                    docPoint.m_csPointImg.m_nImageKind = DefShopapp.IMAGE_KIND_POINT_IMAGE;

                    // ポイント画像情報ループ
                    while ( true ) {
                        // Consumes the children of one image element.
                        int tagid = m_XmlPullParser.next();
                        // </image>（ポイント画像終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                                m_XmlPullParser.getName( ).equals( "image" ) )
                        {
                            // ポイントイメージを追加
                            PointList.add(docPoint);
                            // Appended at the image end tag. A term that follows the image still
                            // updates the listed object, since the list holds the reference, not a
                            // copy.
                            break;
                        }
                        // One else-if chain, at most one field per event.
                        if (tagid == XmlPullParser.START_TAG &&
                       		m_XmlPullParser.getName( ).equals( "path" ) )
                   		{
                        	// ファイルＰＡＴＨ
                        	docPoint.m_csPointImg.m_strImageURLPath = m_XmlPullParser.nextText( );
                   		}
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "filename" ) )
                   		{
                        	// ファイル名称格納
                        	docPoint.m_csPointImg.m_strImageFileName = m_XmlPullParser.nextText( );
                   		}
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "type" ) )
                   		{
                        	// ファイル区分格納
                        	docPoint.m_csPointImg.m_strImageType = m_XmlPullParser.nextText( );
                   		}
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "caption" ) )
                        {
                        	// ファイルキャプション格納
                        	docPoint.m_csPointImg.m_strImageCaption = m_XmlPullParser.nextText( );
                        }
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "version" ) )
                        {
                        	// ファイルバージョン格納
                        	try{
                        		// Decimal int text only.
                        		docPoint.m_csPointImg.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                        	}catch(NumberFormatException e){
                        		// Fallback version.
                        		docPoint.m_csPointImg.m_nImageVersion = 0;
                        	}
                        }
                    	else if (tagid == XmlPullParser.START_TAG &&
                    			 m_XmlPullParser.getName( ).equals( "size" ) )
                        {
                        	// ファイルＳＩＺＥ格納
                        	try{
                        		// Decimal int text only.
                        		docPoint.m_csPointImg.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                        	}catch(NumberFormatException e){
                        		// Fallback size.
                        		docPoint.m_csPointImg.m_nImageSize = 0;
                        	}
                        }
                   }
                }
        	}
        }
        catch( XmlPullParserException e )
        {
            // Drops all records read so far.
            e.printStackTrace( );
            // The only error marker.
            nErrFlag = -3;
        }
        catch( IOException e )
        {
            // Read failures are treated the same way.
            e.printStackTrace( );
            // Same marker.
            nErrFlag = -3;
        }

        // Null after an error, otherwise one entry per image end tag.
        if ( nErrFlag != 0 )
            return null;
        else
            return PointList;
    }


    // リーフレット処理：リーフレット処理
    public ArrayList<DocPamphletInfo> GetPamphletXmlData( InputStream in )
    {
        // Set to -3 by the catches; a nonzero value returns null.
        int                 nErrFlag    	= 0;
        // The leaflet being filled; created at each item start tag.
        DocPamphletInfo	docPamphlet     = null;
        // Reused for each image1 element and for the ID fix-up at the item end tag.
        DocImageInfo        docImage        = null;
        // Allocated before the null check so a setInput failure can return it empty.
        ArrayList<DocPamphletInfo>  pamphletCataList;
        // Index for stamping the record ID onto the collected images.
        int                 iCnt;
        // Placeholder until getEventType runs.
        int     eventType       = XmlPullParser.END_DOCUMENT;

        // カタログ表示データ生成
        pamphletCataList = new ArrayList<DocPamphletInfo>( );
        // XMLファイルストリーム有無
        if ( in == null ) {
            // Null stream gives null.
            return null;
        }

        // XMLパーサにXMLストリームを設定
        try
        {
            // Forces UTF-8 and resets the shared parser.
            m_XmlPullParser.setInput( in, "UTF-8" );
        }
        catch( XmlPullParserException e )
        {
            // Empty list for a rejected stream.
            e.printStackTrace( );
            // 空のリストを返す
            return pamphletCataList;
        }

        // ＸＭＬパース
        try
        {
            // Each item start tag leads into the inner loop, which reads the whole leaflet.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) )
            {
            	//  <item>（リーフレット開始）
                if ( eventType == XmlPullParser.START_TAG &&
                        m_XmlPullParser.getName( ).equals( "item" ) )
                {
                    // リーフレット項目生成
                    docPamphlet = new DocPamphletInfo( );

                    // リーフレットＩＤ取得
                    docPamphlet.m_strItemID = m_XmlPullParser.getAttributeValue( null, "id" );
                    // The thumbnail is embedded and gets the ID at once; m_aryImage entries get it
                    // at the item end tag.
                    docPamphlet.m_csThmubImg.m_strItemID = docPamphlet.m_strItemID;

                    // .XMLからデータを読み込む
                    while ( true ) {
                        // Reads title, latitude, longitude, text, image0 and any number of image1
                        // elements.
                        int tagid = m_XmlPullParser.next();
                        // </item>（リーフレット終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                             m_XmlPullParser.getName( ).equals( "item" ) )
                        {
                            // リーフレットファイル情報出力
                        	for(iCnt = 0; iCnt < docPamphlet.m_aryImage.size(); iCnt++) {
                        		// Each image already in the list.
                        		docImage = docPamphlet.m_aryImage.get(iCnt);
                                // Stamps the leaflet's id attribute onto the image.
                                docImage.m_strItemID = docPamphlet.m_strItemID;
                                // Stores the same reference back at its index.
                                docPamphlet.m_aryImage.set(iCnt, docImage);
                            }
                            // Appended with every child already read.
                            pamphletCataList.add( docPamphlet );
                            // Back to the outer loop past the item end tag.
                            break;
                        }
                        // <title></title>
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "title" ) )
                        {
                            // リーフレット名称格納
                            docPamphlet.m_strTitle = m_XmlPullParser.nextText( );
                        }
                        // <latitude></latitude>
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "latitude" ) )
                        {
                            // リーフレット緯度格納
                            try{
                                // "35.68" stores 35.68; empty text throws NumberFormatException.
                                docPamphlet.m_fLatitude = Double.parseDouble( m_XmlPullParser.nextText( ) );
                            }catch(NumberFormatException e){
                                // Unparsable latitude becomes 0.0.
                                docPamphlet.m_fLatitude = 0.0f;
                            }
                        }
                        // <longitude></longitude>
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "longitude" ) )
                        {
                            // リーフレット経度格納
                            try {
                                // Same parsing rule as latitude.
                                docPamphlet.m_fLongitude = Double.parseDouble(m_XmlPullParser.nextText());
                            }catch(NumberFormatException e){
                                // Unparsable longitude becomes 0.0.
                                docPamphlet.m_fLongitude = 0.0f;
                            }
                        }
                        // <text></text>
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "text" ) )
                        {
                            // リーフレット本文格納
                            docPamphlet.m_strText = m_XmlPullParser.nextText( );
                        }
                        // <image0> (リーフレットサムネイルの情報取得)
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "image0" ) )
                        {
                            // リーフレットサムネイルのファイルＩＤ取得
                            docPamphlet.m_csThmubImg.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // リーフレットサムネイルの公開区分取得
                            try{
                                // Absent or non-numeric display reaches the catch.
                                docPamphlet.m_csThmubImg.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                                // Fallback display value.
                                docPamphlet.m_csThmubImg.m_nImageFlag = 0;
                            }
                            // リーフレットサムネイルの種別を設定
                            docPamphlet.m_csThmubImg.m_nImageKind = DefShopapp.IMAGE_KIND_PAMPHLET_THUMB;

                            // リーフレットサムネイル情報ループ
                            while ( true ) {
                                // Consumes the children of image0 into the embedded thumbnail.
                                int subtagid = m_XmlPullParser.next();
                                // </image0>（サムネイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                     m_XmlPullParser.getName( ).equals( "image0" ) )
                                {
                                    // リーフレットサムネイル情報ループ抜ける
                                    break;
                                }
                                // One else-if chain, at most one field per event.
                                if (subtagid == XmlPullParser.START_TAG &&
                               		m_XmlPullParser.getName( ).equals( "path" ) )
                           		{
                                	// ファイルＰＡＴＨ
                                	docPamphlet.m_csThmubImg.m_strImageURLPath = m_XmlPullParser.nextText( );
                           		}
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "filename" ) )
                           		{
                                	// ファイル名称格納
                            		docPamphlet.m_csThmubImg.m_strImageFileName = m_XmlPullParser.nextText( );
                           		}
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "type" ) )
                           		{
                                	// ファイル区分格納
                            		docPamphlet.m_csThmubImg.m_strImageType = m_XmlPullParser.nextText( );
                           		}
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "caption" ) )
                                {
                                	// ファイルキャプション格納
                            		docPamphlet.m_csThmubImg.m_strImageCaption = m_XmlPullParser.nextText( );
                                }
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                	// ファイルバージョン格納
                                	try{
                                		// Decimal int text only.
                                		docPamphlet.m_csThmubImg.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                	}catch(NumberFormatException e){
                                		// Fallback version.
                                		docPamphlet.m_csThmubImg.m_nImageVersion = 0;
                                	}
                                }
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                	// ファイルＳＩＺＥ格納
                                	try{
                                		// Decimal int text only.
                                		docPamphlet.m_csThmubImg.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                	}catch(NumberFormatException e){
                                		// Fallback size.
                                		docPamphlet.m_csThmubImg.m_nImageSize = 0;
                                	}
                                }
                           }
                        }
                        // <image1> (リーフレットファイル取得)
                        else if ( tagid == XmlPullParser.START_TAG &&
                                  m_XmlPullParser.getName( ).equals( "image1" ) )
                        {
                        	// Each image1 creates a new entry, so several image1 elements give
                        	// several entries, all of the same kind.
                        	docImage = new DocImageInfo( );
                            // リーフレットのファイルＩＤ取得
                        	docImage.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // リーフレットの公開区分取得
                            try{
                            	// Absent or non-numeric display reaches the catch.
                            	docImage.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                               // Fallback display value.
                               docImage.m_nImageFlag = 0;
                            }
                            // リーフレット種別を設定
                            docImage.m_nImageKind = DefShopapp.IMAGE_KIND_PAMPHLET_IMAGE;

                            // リーフレットファイル情報ループ
                            while ( true ) {
                                // Consumes the children of one image1 element.
                                int subtagid = m_XmlPullParser.next();
                                // </image1>（ファイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                     m_XmlPullParser.getName( ).equals( "image1" ) )
                                {
                                	// ファイル情報追加
                                	docPamphlet.m_aryImage.add(docImage);
                                    // Appended in document order.
                                    break;
                                }
                                // One else-if chain, at most one field per event.
                                if (subtagid == XmlPullParser.START_TAG &&
                               		m_XmlPullParser.getName( ).equals( "path" ) )
                           		{
                                	// ファイルＰＡＴＨ
                                	docImage.m_strImageURLPath = m_XmlPullParser.nextText( );
                           		}
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "filename" ) )
                           		{
                                	// ファイル名称格納
                            		docImage.m_strImageFileName = m_XmlPullParser.nextText( );
                           		}
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "type" ) )
                           		{
                                	// ファイル区分格納
                            		docImage.m_strImageType = m_XmlPullParser.nextText( );
                           		}
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "caption" ) )
                                {
                                	// ファイルキャプション格納
                            		docImage.m_strImageCaption = m_XmlPullParser.nextText( );
                                }
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                	// ファイルバージョン格納
                                	try{
                                		// Decimal int text only.
                                		docImage.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                	}catch(NumberFormatException e){
                                		// Fallback version.
                                		docImage.m_nImageVersion = 0;
                                	}
                                }
                            	else if (subtagid == XmlPullParser.START_TAG &&
                            			 m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                	// ファイルＳＩＺＥ格納
                                	try{
                                		// Decimal int text only.
                                		docImage.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                	}catch(NumberFormatException e){
                                		// Fallback size.
                                		docImage.m_nImageSize = 0;
                                	}
                                }
                           }
                        }
                    }
                }
        	}
        }
        catch( XmlPullParserException e )
        {
            // Drops all leaflets read so far.
            e.printStackTrace( );
            // The only error marker.
            nErrFlag = -3;
        }
        catch( IOException e )
        {
            // Read failures are treated the same way.
            e.printStackTrace( );
            // Same marker.
            nErrFlag = -3;
        }

        // Null after an error, otherwise the completed leaflets in document order.
        if ( nErrFlag != 0 )
            return null;
        else
            return pamphletCataList;
    }

    // 特典/クーポン処理：特典/クーポン処理
    public ArrayList<DocPamphletInfo> GetPrivilegeInfoXmlData( InputStream in ) {
        // Record being filled; the same type as the leaflet parser uses, with proviso text stored
        // in its text field.
        DocPamphletInfo	docPamphlet = null;
        // Reused for each image element and for the ID fix-up.
        DocImageInfo    docImage    = null;
        // Allocated before the null check but never returned empty from setInput here, since that
        // failure returns null.
        ArrayList<DocPamphletInfo>  pamphletCataList;
        // Placeholder until getEventType runs.
        int        eventType       = XmlPullParser.END_DOCUMENT;

        // カタログ表示データ生成
        pamphletCataList = new ArrayList<DocPamphletInfo>( );

        // XMLファイルストリーム有無
        if ( in == null ) {
            // Null stream gives null.
            return null;
        }

        // XMLパーサにXMLストリームを設定
        try {
            // Forces UTF-8 and resets the shared parser.
            m_XmlPullParser.setInput( in, "UTF-8" );
        } catch ( XmlPullParserException e ) {
            // Unlike most parsers here, a rejected stream returns null, so null covers every
            // failure of this method.
            e.printStackTrace( );
            // エラー表示
            return null;
        }

        // ＸＭＬパース
        try
        {
            // Marks whether the current event opens an item.
            boolean	boItemStart;
            // Scans all events; only an item start tag leads into the inner loop.
            for( eventType = m_XmlPullParser.getEventType( ); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next( ) ) {
            	// Reset for every event, so the flag never carries over from the previous one.
            	boItemStart = false;

                //  <item>（項目開始）
                if ( eventType == XmlPullParser.START_TAG && m_XmlPullParser.getName( ).equals( "item" ) ) {
                	// Set only for an item start tag.
                	boItemStart = true;
                }

                // Everything for one record happens inside this block, up to the item end tag.
                if (boItemStart) {
                    // リーフレット項目生成
                    docPamphlet = new DocPamphletInfo( );

                    // リーフレットＩＤ取得
                    docPamphlet.m_strItemID = m_XmlPullParser.getAttributeValue( null, "id" );
                    // The thumbnail gets the record ID at once.
                    docPamphlet.m_csThmubImg.m_strItemID = docPamphlet.m_strItemID;

                    // .XMLからデータを読み込む
                    while ( true ) {
                        // Reads title, proviso, thumb and any number of image elements.
                        int tagid = m_XmlPullParser.next();
                        // </item>（リーフレット終了）
                        if ( tagid == XmlPullParser.END_TAG &&
                                m_XmlPullParser.getName( ).equals( "item" ) )
                        {
                            // リーフレットファイル情報出力
                            for( int iCnt = 0; iCnt < docPamphlet.m_aryImage.size(); iCnt++) {
                                // Each image collected for this record.
                                docImage = docPamphlet.m_aryImage.get(iCnt);
                                // Stamps the record's id attribute onto it.
                                docImage.m_strItemID = docPamphlet.m_strItemID;
                                // Stores the same reference back at its index.
                                docPamphlet.m_aryImage.set(iCnt, docImage);
                            }
                            // Appended with all children read.
                            pamphletCataList.add( docPamphlet );
                            // Back to the outer loop past the item end tag.
                            break;
                        }
                        // <title></title>
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "title" ) ) {
                            // リーフレット名称格納
                            docPamphlet.m_strTitle = m_XmlPullParser.nextText( );
                        }
                        // <proviso></proviso>
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "proviso" ) ) {
                            // プロヴィソ
                            docPamphlet.m_strText = m_XmlPullParser.nextText( );
                        }
                        // <thumb> fileid</thumb>
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "thumb" ) ) {
                            // サムネイルのファイルＩＤ取得
                            docPamphlet.m_csThmubImg.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // リーフレットサムネイルの公開区分取得
                            try{
                                // Absent or non-numeric display reaches the catch.
                                docPamphlet.m_csThmubImg.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                                // Fallback display value.
                                docPamphlet.m_csThmubImg.m_nImageFlag = 0;
                            }
                            // The thumbnail kind is set even when display fails to parse.
                            docPamphlet.m_csThmubImg.m_nImageKind = DefShopapp.IMAGE_KIND_PAMPHLET_THUMB;

                            // Consumes the children of thumb into the embedded thumbnail.
                            while ( true ) {
                                // Every event inside thumb passes here until its end tag.
                                int subtagid = m_XmlPullParser.next();
                                // </thumb>（サムネイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                        m_XmlPullParser.getName( ).equals( "thumb" ) )
                                {
                                    // リーフレットサムネイル情報ループ抜ける
                                    break;
                                }
                                // One else-if chain, at most one field per event.
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "path" ) ){
                                    // The thumbnail path text.
                                    docPamphlet.m_csThmubImg.m_strImageURLPath = m_XmlPullParser.nextText( );
                                } else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "filename" ) ) {
                                    // The thumbnail file name text.
                                    docPamphlet.m_csThmubImg.m_strImageFileName = m_XmlPullParser.nextText( );
                                } else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "type" ) ) {
                                    // The thumbnail type text.
                                    docPamphlet.m_csThmubImg.m_strImageType = m_XmlPullParser.nextText( );
                                } else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "caption" ) ) {
                                    // The thumbnail caption text.
                                    docPamphlet.m_csThmubImg.m_strImageCaption = m_XmlPullParser.nextText( );
                                } else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                    // ファイルバージョン格納
                                    try{
                                        // Decimal int text only.
                                        docPamphlet.m_csThmubImg.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback version.
                                        docPamphlet.m_csThmubImg.m_nImageVersion = 0;
                                    }
                                } else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                    // ファイルＳＩＺＥ格納
                                    try{
                                        // Decimal int text only.
                                        docPamphlet.m_csThmubImg.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback size.
                                        docPamphlet.m_csThmubImg.m_nImageSize = 0;
                                    }
                                }
                            }
                        }
                        // <image> (リーフレットファイル取得)
                        else if ( tagid == XmlPullParser.START_TAG &&
                                m_XmlPullParser.getName( ).equals( "image" ) ) {
                            // Each image element creates a new entry.
                            docImage = new DocImageInfo( );
                            // リーフレットのファイルＩＤ取得
                            docImage.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                            // リーフレットの公開区分取得
                            try{
                                // Absent or non-numeric display reaches the catch.
                                docImage.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                            }catch(NumberFormatException e){
                                // Fallback display value.
                                docImage.m_nImageFlag = 0;
                            }
                            // リーフレット種別を設定
                            docImage.m_nImageKind = DefShopapp.IMAGE_KIND_PAMPHLET_IMAGE;

                            // リーフレットファイル情報ループ
                            while ( true ) {
                                // Consumes the children of one image element.
                                int subtagid = m_XmlPullParser.next();
                                // </image>（ファイル情報終了）
                                if ( subtagid == XmlPullParser.END_TAG &&
                                        m_XmlPullParser.getName( ).equals( "image" ) )
                                {
                                    // ファイル情報追加
                                    docPamphlet.m_aryImage.add(docImage);
                                    // Appended in document order.
                                    break;
                                }
                                // One else-if chain, at most one field per event.
                                if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "path" ) )
                                {
                                    // ファイルＰＡＴＨ
                                    docImage.m_strImageURLPath = m_XmlPullParser.nextText( );
                                }
                                else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "filename" ) )
                                {
                                    // ファイル名称格納
                                    docImage.m_strImageFileName = m_XmlPullParser.nextText( );
                                }
                                else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "type" ) )
                                {
                                    // ファイル区分格納
                                    docImage.m_strImageType = m_XmlPullParser.nextText( );
                                }
                                else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "caption" ) )
                                {
                                    // ファイルキャプション格納
                                    docImage.m_strImageCaption = m_XmlPullParser.nextText( );
                                }
                                else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "version" ) )
                                {
                                    // ファイルバージョン格納
                                    try{
                                        // Decimal int text only.
                                        docImage.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback version.
                                        docImage.m_nImageVersion = 0;
                                    }
                                }
                                else if (subtagid == XmlPullParser.START_TAG &&
                                        m_XmlPullParser.getName( ).equals( "size" ) )
                                {
                                    // ファイルＳＩＺＥ格納
                                    try{
                                        // Decimal int text only.
                                        docImage.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                    }catch(NumberFormatException e){
                                        // Fallback size.
                                        docImage.m_nImageSize = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch( XmlPullParserException e ) {
            // The partly built list is dropped.
            e.printStackTrace( );
            // Replacing the reference makes the method return null.
            pamphletCataList = null;
        }
        catch( IOException e ) {
            // Read failures give the same null result.
            e.printStackTrace( );
            // Same null result.
            pamphletCataList = null;
        }
        // Null on any failure, otherwise the completed records, possibly none.
        return pamphletCataList;
    }

    // 採用情報：モジュール処理：xml解析
    public St_Recruit GetRecruitXmlData( InputStream in ) {
        // True only while handling an item start tag.
        boolean            boItemStart;
        // Created before the null check. A setInput failure returns this object empty, and a
        // parse or I/O error returns null.
        St_Recruit		   docInfo = new St_Recruit( );
        // Placeholder until getEventType runs.
        int                eventType= XmlPullParser.END_DOCUMENT;

        // A block run once, so each break jumps straight to the return with docInfo as it stands.
        do {
            // XMLファイルストリーム有無
            if (in == null) {
                // A null stream returns null.
                docInfo = null;
                // Skips the parse and returns the null just set.
                break;
            }

            // XMLパーサにXMLストリームを設定
            try {
                // Forces UTF-8 and resets the shared parser.
                m_XmlPullParser.setInput(in, "UTF-8");
            } catch (XmlPullParserException e) {
                // Only the trace records the cause; the empty object is returned.
                e.printStackTrace();
                // エラー表示
                break;
            }

            // ＸＭＬパース
            try {
                // A parse or I/O error stops here, and null is returned.
                for (eventType = m_XmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = m_XmlPullParser.next()) {
                    // Reset for every event so it reflects only the current one.
                    boItemStart = false;

                    //  <item>（項目開始）
                    if (eventType == XmlPullParser.START_TAG &&
                            m_XmlPullParser.getName().equals("item")) {
                        // Set only on an item start tag.
                        boItemStart = true;
                    }

                    // Every item fills the same single object. With two items, a field present in
                    // both keeps the second item's value, and a field present only in the first
                    // survives.
                    if (boItemStart) {
                        // Reads the item's children up to its end tag; unknown tags are skipped.
                        while (true) {
                            // Every event inside the item passes here.
                            int tagid = m_XmlPullParser.next();
                            // </item>（項目終了）
                            if (tagid == XmlPullParser.END_TAG &&
                                    m_XmlPullParser.getName().equals("item")) {
                                // Back to the outer loop, which looks for the next item.
                                break;
                            }
                            // <title>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("title")) {
                                // Each text field is taken as-is from nextText(). An element with
                                // child elements makes nextText() throw, which ends parsing and
                                // returns null.
                                docInfo.title = m_XmlPullParser.nextText();
                            }
                            // <remark1>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("remark1")) {
                                // Text of remark1, empty for an empty element.
                                docInfo.remark1 = m_XmlPullParser.nextText();
                            }
                            // <remark2>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("remark2")) {
                                // Text of remark2.
                                docInfo.remark2 = m_XmlPullParser.nextText();
                            }
                            // <mail>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("mail")) {
                                // Text of mail, stored without checking its form.
                                docInfo.mail = m_XmlPullParser.nextText();
                            }
                            // <phone>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("phone")) {
                                // Text of phone, stored as written.
                                docInfo.phone = m_XmlPullParser.nextText();
                            }
                            // <line>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("line")) {
                                // Text of line, stored as written.
                                docInfo.line = m_XmlPullParser.nextText();
                            }
                            // <title1>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("title1")) {
                                // Heading of the first block.
                                docInfo.title1 = m_XmlPullParser.nextText();
                            }
                            // <sub1_1>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("sub1_1")) {
                                // First sub-heading of block 1.
                                docInfo.sub1_1 = m_XmlPullParser.nextText();
                            }
                            // <desc1_1>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("desc1_1")) {
                                // First description of block 1.
                                docInfo.desc1_1 = m_XmlPullParser.nextText();
                            }
                            // <sub1_2>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("sub1_2")) {
                                // Second sub-heading of block 1.
                                docInfo.sub1_2 = m_XmlPullParser.nextText();
                            }
                            // <desc1_2>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("desc1_2")) {
                                // Second description of block 1.
                                docInfo.desc1_2 = m_XmlPullParser.nextText();
                            }
                            // <sub1_3>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("sub1_3")) {
                                // Third sub-heading of block 1.
                                docInfo.sub1_3 = m_XmlPullParser.nextText();
                            }
                            // <desc1_3>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("desc1_3")) {
                                // Third description of block 1.
                                docInfo.desc1_3 = m_XmlPullParser.nextText();
                            }
                            // <title2>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("title2")) {
                                // Heading of the second block.
                                docInfo.title2 = m_XmlPullParser.nextText();
                            }
                            // <sub2_1>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("sub2_1")) {
                                // First sub-heading of block 2.
                                docInfo.sub2_1 = m_XmlPullParser.nextText();
                            }
                            // <desc2_1>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("desc2_1")) {
                                // First description of block 2.
                                docInfo.desc2_1 = m_XmlPullParser.nextText();
                            }
                            // <sub2_2>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("sub2_2")) {
                                // Second sub-heading of block 2.
                                docInfo.sub2_2 = m_XmlPullParser.nextText();
                            }
                            // <desc2_2>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("desc2_2")) {
                                // Second description of block 2.
                                docInfo.desc2_2 = m_XmlPullParser.nextText();
                            }
                            // <sub2_3>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("sub2_3")) {
                                // Third sub-heading of block 2.
                                docInfo.sub2_3 = m_XmlPullParser.nextText();
                            }
                            // <desc2_3>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("desc2_3")) {
                                // Third description of block 2.
                                docInfo.desc2_3 = m_XmlPullParser.nextText();
                            }
                            // <title3>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("title3")) {
                                // Heading of the third block.
                                docInfo.title3 = m_XmlPullParser.nextText();
                            }
                            // <sub3_1>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("sub3_1")) {
                                // First sub-heading of block 3.
                                docInfo.sub3_1 = m_XmlPullParser.nextText();
                            }
                            // <desc3_1>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("desc3_1")) {
                                // First description of block 3.
                                docInfo.desc3_1 = m_XmlPullParser.nextText();
                            }
                            // <sub3_2>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("sub3_2")) {
                                // Second sub-heading of block 3.
                                docInfo.sub3_2 = m_XmlPullParser.nextText();
                            }
                            // <desc3_2>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("desc3_2")) {
                                // Second description of block 3.
                                docInfo.desc3_2 = m_XmlPullParser.nextText();
                            }
                            // <sub3_3>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("sub3_3")) {
                                // Third sub-heading of block 3.
                                docInfo.sub3_3 = m_XmlPullParser.nextText();
                            }
                            // <desc3_3>
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName().equals("desc3_3")) {
                                // Third description of block 3.
                                docInfo.desc3_3 = m_XmlPullParser.nextText();
                            }
                            // <image01>
                            else if ( tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image01" ) )
                            {
                                // A local image object collects all the child fields, but only its
                                // file name reaches the result at the end tag; path, type,
                                // caption, version, size, file ID and display are read and then
                                // discarded.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image01.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image01>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image01" ) )
                                    {
                                        // Only the file name is kept. An image01 without a
                                        // filename child passes on the default held by a new
                                        // DocImageInfo.
                                        docInfo.image01 = image.m_strImageFileName;
                                        // Back to the item loop past the image01 end tag.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Read into the local object only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // The one value that reaches docInfo.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Read and then dropped with the local object.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Read and then dropped with the local object.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed even though the value is not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed even though the value is not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image02" ) )
                            {
                                // Same handling as image01: only the file name is kept.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image02.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image02>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image02" ) )
                                    {
                                        // Copies the file name into image02.
                                        docInfo.image02 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image02.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image03" ) )
                            {
                                // Same handling as image01: only the file name is kept.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image03.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image03>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image03" ) )
                                    {
                                        // Copies the file name into image03.
                                        docInfo.image03 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image03.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image04" ) )
                            {
                                // Same handling: only the file name of image04 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image04.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image04>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image04" ) )
                                    {
                                        // Copies the file name into image04.
                                        docInfo.image04 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image04.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image05" ) )
                            {
                                // Same handling: only the file name of image05 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image05.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image05>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image05" ) )
                                    {
                                        // Copies the file name into image05.
                                        docInfo.image05 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image05.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image06" ) )
                            {
                                // Same handling: only the file name of image06 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image06.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image06>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image06" ) )
                                    {
                                        // Copies the file name into image06.
                                        docInfo.image06 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image06.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image07" ) )
                            {
                                // Same handling: only the file name of image07 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image07.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image07>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image07" ) )
                                    {
                                        // Copies the file name into image07.
                                        docInfo.image07 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image07.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image08" ) )
                            {
                                // Same handling: only the file name of image08 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image08.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image08>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image08" ) )
                                    {
                                        // Copies the file name into image08.
                                        docInfo.image08 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image08.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image09" ) )
                            {
                                // Same handling: only the file name of image09 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image09.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image09>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image09" ) )
                                    {
                                        // Copies the file name into image09.
                                        docInfo.image09 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image09.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image10" ) )
                            {
                                // Same handling: only the file name of image10 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image10.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image10>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image10" ) )
                                    {
                                        // Copies the file name into image10.
                                        docInfo.image10 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image10.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image11" ) )
                            {
                                // Same handling: only the file name of image11 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image11.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image11>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image11" ) )
                                    {
                                        // Copies the file name into image11.
                                        docInfo.image11 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image11.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image12" ) )
                            {
                                // Same handling: only the file name of image12 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image12.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image12>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image12" ) )
                                    {
                                        // Copies the file name into image12.
                                        docInfo.image12 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image12.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image13" ) )
                            {
                                // Same handling: only the file name of image13 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image13.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image13>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image13" ) )
                                    {
                                        // Copies the file name into image13.
                                        docInfo.image13 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image13.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image14" ) )
                            {
                                // Same handling: only the file name of image14 survives.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image14.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image14>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image14" ) )
                                    {
                                        // Copies the file name into image14.
                                        docInfo.image14 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image14.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                            else if (tagid == XmlPullParser.START_TAG &&
                                    m_XmlPullParser.getName( ).equals( "image15" ) )
                            {
                                // The last numbered image read here; an image16 or higher matches
                                // no branch and is skipped by the item loop.
                                DocImageInfo image = new DocImageInfo( );
                                // 記事イメージとファイルＩＤ取得
                                image.m_strFileID = m_XmlPullParser.getAttributeValue( null, "fileid" );
                                // 記事イメージの公開区分取得
                                try{
                                    // Absent or non-numeric display reaches the catch.
                                    image.m_nImageFlag = Integer.parseInt( m_XmlPullParser.getAttributeValue( null, "display" ) );
                                }catch(NumberFormatException e){
                                    // Fallback display value.
                                    image.m_nImageFlag = 0;
                                }

                                // 記事イメージ情報ループ
                                while ( true ) {
                                    // Consumes the children of image15.
                                    int subtagid = m_XmlPullParser.next();
                                    // </image15>（記事イメージ項目終了）
                                    if ( subtagid == XmlPullParser.END_TAG &&
                                            m_XmlPullParser.getName( ).equals( "image15" ) )
                                    {
                                        // Copies the file name into image15.
                                        docInfo.image15 = image.m_strImageFileName;
                                        // Back to the item loop.
                                        break;
                                    }
                                    // ファイルＰＡＴＨ取得
                                    if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "path" ) )
                                    {
                                        // Local only.
                                        image.m_strImageURLPath = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル名称取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "filename" ) )
                                    {
                                        // Kept as image15.
                                        image.m_strImageFileName = m_XmlPullParser.nextText( );
                                    }
                                    // ファイル区分取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "type" ) )
                                    {
                                        // Local only.
                                        image.m_strImageType = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルキャプション取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "caption" ) )
                                    {
                                        // Local only.
                                        image.m_strImageCaption = m_XmlPullParser.nextText( );
                                    }
                                    // ファイルバージョン取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "version" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageVersion = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback version.
                                            image.m_nImageVersion = 0;
                                        }
                                    }
                                    // ファイルＳＩＺＥ取得
                                    else if (subtagid == XmlPullParser.START_TAG &&
                                            m_XmlPullParser.getName( ).equals( "size" ) )
                                    {
                                        // Parsed, not kept.
                                        try{
                                            // Decimal int text only.
                                            image.m_nImageSize = Integer.parseInt( m_XmlPullParser.nextText( ) );
                                        }catch(NumberFormatException e){
                                            // Fallback size.
                                            image.m_nImageSize = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch( XmlPullParserException e )
            {
                // The fields read before the error are dropped, and null is returned.
                e.printStackTrace( );
                // Replacing the reference is what produces the null return described above.
                docInfo = null;
            }
            catch( IOException e )
            {
                // A stream read failure is handled like malformed XML.
                e.printStackTrace( );
                // Same null result as the parse-error path.
                docInfo = null;
            }
        } while(false) ;

        // null for a null stream or a parse or I/O error. Otherwise an object, possibly empty.
        return docInfo;
    }
}
