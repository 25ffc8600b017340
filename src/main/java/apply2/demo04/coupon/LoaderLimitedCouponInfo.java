/*
 * Reads coupon items from an XML stream and keeps those still usable. The constructor parses at
 * once; ParseData walks each item element, fills a DocLimitedCouponInfo from its child tags, then
 * SetRemain checks the stored use count and IsInTerm the expiry, and only coupons passing both go
 * into the list GetCouponInfoArray returns. Remaining counts live in SharedPreferences keyed by
 * coupon id. Parse errors are logged and stop reading, keeping coupons found so far.
 */
package apply2.demo04.coupon;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Xml;

import apply2.demo04.DocLimitedCouponInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import fenlelin.RLib.RTime;

import timber.log.Timber;

/**
 * クーポン情報を取得するクラス
 */

public class LoaderLimitedCouponInfo {
	private static final String TAG = LoaderLimitedCouponInfo.class.getSimpleName();

	/**
	 * Coupons that passed both checks, in document order.
	 */
	ArrayList<DocLimitedCouponInfo> m_arrCouponInfo = new ArrayList<>();
	
	public LoaderLimitedCouponInfo( InputStream is, ContextWrapper contextWrapper ){

		// A null stream or context is logged and leaves the list empty; nothing is thrown.
		if( is == null ){
			Timber.e( "input stream is null" );
			return;
		}
		if( contextWrapper == null ){
			Timber.e( "context wrapeer is null" );
			return;
		}
		ParseData( is, contextWrapper );
	}

	/**
	 * Returns the live list, not a copy, so callers share the same object.
	 */
	public ArrayList<DocLimitedCouponInfo> GetCouponInfoArray() {
		return m_arrCouponInfo;
	}

	private void ParseData( InputStream is , ContextWrapper contextWrapper ){
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			// An input that cannot be set up leaves the list empty.
			parser.setInput( is, "UTF-8");
    	} catch (Exception e) {
    		Timber.e( e.getMessage() );
       		return;
    	}
		
		int parserStatus = 0;
    	try {
        	parserStatus = parser.getEventType();
			// Each pass handles the current event and then advances, so the loop ends once the
			// document's end is reached.
			while ( XmlPullParser.END_DOCUMENT != parserStatus ) {

				switch(parserStatus){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String strName = parser.getName();
					
					// Other start tags are skipped here; their children are still visited by the
					// outer loop.
					if (strName.equals("item") ){
						
						DocLimitedCouponInfo couponInfo = new DocLimitedCouponInfo();
						// Null when the item has no id attribute, which later makes SetRemain
						// reject it.
						couponInfo.m_strId = parser.getAttributeValue(null, "id");
						
						boolean isEndSearchTag = false;
						// Reads forward inside the item until its closing tag; nextText consumes a
						// child's text and end tag, so the following next moves past that child.
						int nextTag = parser.next();
						isEndSearchTag = ((XmlPullParser.END_TAG == nextTag) && (parser.getName().equals("item")));
						while (!isEndSearchTag) {
							// Unknown child tags are ignored, and a repeated child overwrites the
							// earlier value.
							if ((XmlPullParser.START_TAG == nextTag) && parser.getName().equals("title")) {
								couponInfo.m_strTitle = parser.nextText();
							} else if ((XmlPullParser.START_TAG == nextTag) && parser.getName().equals("data")) {
								couponInfo.m_strData = parser.nextText();
							} else if ((XmlPullParser.START_TAG == nextTag) && parser.getName().equals("url")) {
								couponInfo.m_strUrl = parser.nextText();
							} else if ((XmlPullParser.START_TAG == nextTag) && parser.getName().equals("type")) {
								couponInfo.m_strType = parser.nextText();
							} else if ((XmlPullParser.START_TAG == nextTag) && parser.getName().equals("term")) {
								couponInfo.m_strTerm = parser.nextText();
							} else if ((XmlPullParser.START_TAG == nextTag) && parser.getName().equals("remain")) {
								couponInfo.m_strRemain = parser.nextText();
							}

							nextTag = parser.next();
							isEndSearchTag = ((XmlPullParser.END_TAG == nextTag) && (parser.getName().equals("item")));
						}
						
						// SetRemain runs first and may rewrite m_strRemain; IsInTerm runs only if
						// it passed and may rewrite m_strTerm.
						if (SetRemain( couponInfo, contextWrapper) && IsInTerm( couponInfo )) {
							m_arrCouponInfo.add( couponInfo );
						}
					}
					break;
				}
		        parserStatus = parser.next();
			}
    	}catch( XmlPullParserException e ){
    		Timber.e( e.getMessage() );
    	}catch( IOException e2 ){
    		Timber.e( e2.getMessage() );
    	};

	}
	
	/**
	 * Returns whether the coupon still has uses left and, for counted coupons, replaces
	 * m_strRemain with the current count. Id and remain must be non-empty for every type.
	 */
	private boolean SetRemain( DocLimitedCouponInfo couponInfo, ContextWrapper contextWrapper ) {
	
		if (couponInfo.m_strId == null) {
			return false;
		}
		if (couponInfo.m_strId.equals("")) {
			return false;
		}
		if (couponInfo.m_strRemain == null) {
			return false;
		}
		if (couponInfo.m_strRemain.equals("")) {
			return false;
		}
		if (contextWrapper == null) {
			return false;
		}
		// Term-only coupons skip the count check and keep their remain text as given.
		if ((couponInfo.m_strType != null) && (couponInfo.m_strType.compareTo("term") == 0)) {
			return true;
		}
		// Each coupon has its own preferences file named by its id, holding an int under that same
		// id.
		SharedPreferences sp = contextWrapper.getSharedPreferences( couponInfo.m_strId, Context.MODE_PRIVATE );

		// remain must be a decimal integer. Other text drops the coupon.
		int nRemainMax;
		try {
			nRemainMax = Integer.valueOf(couponInfo.m_strRemain);
		} catch (NumberFormatException e) {
			Timber.e( e.getMessage() );
			return false;
		}
		// With nothing stored yet the full XML count is used. Remain "5" with 7 stored clamps to
		// 5; with 2 stored gives 2; with 0 stored the coupon is dropped.
		int nRemain = sp.getInt( couponInfo.m_strId, nRemainMax);
		if (nRemain > nRemainMax) {
			nRemain = nRemainMax;
		}
		if (0 >= nRemain) {
			return false;
		}
		// The clamped count replaces the XML value so callers see the uses left.
		couponInfo.m_strRemain = String.valueOf(nRemain);
		
		return true;
	}
	
	/**
	 * Returns whether the coupon's term has not yet passed and, if so, shortens m_strTerm to its
	 * date part. Count-only coupons skip this check.
	 */
	private boolean IsInTerm( DocLimitedCouponInfo couponInfo ) {

		if (couponInfo.m_strType != null && couponInfo.m_strType.equals("remain")) {
			return true;
		}
		
		boolean result = false;
		try {
			// Now is taken in the Tokyo time zone; the coupon is in term while now is at or before
			// the term time.
			Calendar nowCal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
			// Term text is read with the pattern "yyyy-MM-dd HH:mm:ss" and used as epoch
			// milliseconds.
			long lTerm = RTime.GetMillisecond(couponInfo.m_strTerm, "yyyy-MM-dd HH:mm:ss");
	        Calendar specifiedCal = Calendar.getInstance();
	        specifiedCal.setTimeInMillis(lTerm);
	        result = (0 >= nowCal.compareTo(specifiedCal));
	        
	        if (!result) {
				Timber.d("out of term");
	        } else {
				// The kept term shows only year, month and day; the time of day is dropped.
				couponInfo.m_strTerm = RTime.GetStrDate( lTerm, "yyyy-MM-dd" );
	        }
		} catch (Exception e) {
    		Timber.e( e.getMessage() );
		}

		return result;
	}
	
	/**
	 * Alternative parser with its own pull parser: either constructor sets the stream, stores the
	 * context and item tag, and parses at once, adding passing coupons to the outer class's
	 * m_arrCouponInfo. A stream that cannot be set up returns before anything is stored or parsed.
	 */
	@SuppressWarnings("unused")
	private class XmlUtil {
		
		XmlPullParser m_xmlpp = Xml.newPullParser(); 
		ContextWrapper m_ctxw = null;
		String m_strItemTag = null;
		String m_strNamespace = null;
	    private ArrayList<MarkupTag> m_arrTagList = new ArrayList<>();
		
	    public XmlUtil( InputStream is, String strItemTag, ContextWrapper contextWrapper ) {
	    	try {
	    		m_xmlpp.setInput( is, "UTF-8");
	    	} catch (Exception e) {
	    		Timber.e( e.getMessage() );
	       		return;
	    	}
	    	m_ctxw = contextWrapper;
	    	SetItemTagName(strItemTag);
	        Parse();
		}
	    
	    /**
	     * Same as the other constructor but also stores a namespace before parsing.
	     */
	    public XmlUtil( InputStream is, String strItemTag, String strNamespace, ContextWrapper contextWrapper ) {
	    	try {
	    		m_xmlpp.setInput( is, "UTF-8");
	    	} catch (Exception e) {
	    		Timber.e( e.getMessage() );
	       		return;
	    	}
	    	m_ctxw = contextWrapper;
	    	SetItemTagName(strItemTag);
	    	m_strNamespace = strNamespace;
	        Parse();
		}
	    
		private void SetItemTagName( String strItemTag ) {
			if( strItemTag == null ){
				Timber.e( "strItemTag is null" );
			}
			m_strItemTag = strItemTag;
		}
		
        /**
         * Same item scan and checks as ParseData, matching the literal "item" tag; any exception
         * ends it with the coupons found so far kept.
         */
        private void Parse() {
            String itemTag = "item";
        	int parserStatus = 0;
        	try {
            	parserStatus = m_xmlpp.getEventType();
    			while ( XmlPullParser.END_DOCUMENT != parserStatus ) {
    				switch(parserStatus){
    				case XmlPullParser.START_DOCUMENT:
    					break;
    				case XmlPullParser.END_DOCUMENT:
    					break;
    				case XmlPullParser.START_TAG:
    					String TagName = m_xmlpp.getName();
    					if (TagName.equals(itemTag) ){

    						DocLimitedCouponInfo couponInfo = new DocLimitedCouponInfo();
    						couponInfo.m_strId = m_xmlpp.getAttributeValue(null, "id");
    						
    						boolean isEndSearchTag = false;
    						int nextTag = m_xmlpp.next();
    						isEndSearchTag = ((XmlPullParser.END_TAG == nextTag) && (m_xmlpp.getName().equals("item")));
    						while (!isEndSearchTag) {
    							if ((XmlPullParser.START_TAG == nextTag) && m_xmlpp.getName().equals("title")) {
    								couponInfo.m_strTitle = m_xmlpp.nextText();
    							} else if ((XmlPullParser.START_TAG == nextTag) && m_xmlpp.getName().equals("data")) {
    								couponInfo.m_strData = m_xmlpp.nextText();
    							} else if ((XmlPullParser.START_TAG == nextTag) && m_xmlpp.getName().equals("url")) {
    								couponInfo.m_strUrl = m_xmlpp.nextText();
    							} else if ((XmlPullParser.START_TAG == nextTag) && m_xmlpp.getName().equals("type")) {
    								couponInfo.m_strType = m_xmlpp.nextText();
    							} else if ((XmlPullParser.START_TAG == nextTag) && m_xmlpp.getName().equals("term")) {
    								couponInfo.m_strTerm = m_xmlpp.nextText();
    							} else if ((XmlPullParser.START_TAG == nextTag) && m_xmlpp.getName().equals("remain")) {
    								couponInfo.m_strRemain = m_xmlpp.nextText();
    							}

    							nextTag = m_xmlpp.next();
    							isEndSearchTag = ((XmlPullParser.END_TAG == nextTag) && (m_xmlpp.getName().equals("item")));
    						}
    						
    						if (SetRemain( couponInfo, m_ctxw) && IsInTerm( couponInfo )) {
    							m_arrCouponInfo.add( couponInfo );
    						}
          				}
    					break;
    				}
    		        parserStatus = m_xmlpp.next();
    			}
        	}catch( Exception e ){
        		Timber.e( e.getMessage() );
        	};
        }
        
	    /**
	     * Counts the entries in m_arrTagList.
	     */
	    public int GetItemCount(){
	        return m_arrTagList.size();
	    }
	}

	/**
	 * Node of a markup tree: a name, text data, attributes and child tags, each looked up by name.
	 */
	private class MarkupTag {

	    private String m_strName = "";
	    private String m_strData = "";
	    private ArrayList<MarkupAttribute> m_arrAttribute = new ArrayList<MarkupAttribute>();
	    private ArrayList<MarkupTag> m_arrChild = new ArrayList<MarkupTag>();
	    
	    /**
	     * A null name is logged and the name stays empty.
	     */
	    public MarkupTag( String strName ) {
	    	if( strName == null ){
	    		Timber.e( "strName is null" );
				return;
	    	}
	        m_strName = strName;
	    }

	    public String GetName() {
			return m_strName;
	    }

	    public String GetData(){
	        return m_strData;
	    }

	    public void AddAttribute( MarkupAttribute strAttribute ){
	    	if( strAttribute == null ){
	    		Timber.e( "strAttribute is null" );
	    		return;
	    	}
	    	if( m_arrAttribute == null ){
	    		Timber.e( "m_arrAttribute is null" );
	    		return;
	    	}
	        m_arrAttribute.add( strAttribute );
	    }

	    /**
	     * Linear search returning the first attribute whose name equals strName, or null when none
	     * does.
	     */
	    public MarkupAttribute GetAttribute( String strName ) {
	        Iterator<MarkupAttribute> it = m_arrAttribute.iterator();
	        while( it.hasNext() ) {
	            MarkupAttribute attr = it.next();
	            if( attr.GetName().compareTo( strName ) == 0 ) {
					return attr;
	            }
	        }
	        return null;

	    }
	    
		/**
		 * Same first-match search, over the child tags.
		 */
		public MarkupTag GetMember( String strName ) {
			Iterator<MarkupTag> it = m_arrChild.iterator();
			while( it.hasNext() ) {
				MarkupTag tag = it.next();
				if( tag.GetName().compareTo( strName ) == 0){
					return tag;
				}
			}
			return null;
		}
		
		public void Parse( XmlPullParser parser ) {
		}
	}

	/**
	 * Holds one attribute's name and, after Parse, its value.
	 */
	private class MarkupAttribute {

	    private String m_strName = "";
	    private String m_strData = "";
	    
	    public MarkupAttribute( String strName ) {
	        m_strName = strName;
	    }

	    public String GetName() {
	        return m_strName;
	    }

	    public String GetData() {
	        return m_strData;
	    }

	    /**
	     * Reads the attribute named m_strName from the parser's current tag; the parser gives null
	     * when there is no such attribute in that namespace.
	     */
	    public void Parse(XmlPullParser parser, String namespace ) {
	        m_strData = parser.getAttributeValue( namespace, m_strName );
	    }
	}
}
