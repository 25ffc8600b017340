/*
 * Loads a comma-separated address list from the app assets into memory and answers lookups on it:
 * one record by ID, a fixed list built from hard-coded IDs, and the rows that match a given
 * strTodohukenKj. getInstance returns one shared instance. init must run with a non-null context
 * before any lookup, because the list field stays null until then. Each CSV row becomes one
 * StAddress of five strings. Lookups return those same objects rather than copies, so a caller
 * that edits a returned record changes it for every later caller.
 */
package apply2.demo04.manager;

import android.content.Context;
import android.content.res.AssetManager;

import apply2.demo04.custom.ExtensionBufferedReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 住所リストデータ
 * 　住所リストデータ(csv/todohuken.csv)を元にStAddressクラスのArrayListを構成し
 * 　都道府県、市区町村の一覧を取得する、あるいは住所IDを渡して住所レコードを取得する。
 */
public class AddressManager
{
    // ============================================================
    // ============================================================
    private static final String CSV_FILEPATHNAME = "csv/todohuken.csv";

    
    
    // ============================================================
    // ============================================================
    public static class StAddress implements Cloneable
    {
        /**
         * init fills these fields in CSV column order, ID first. A row with empty trailing columns
         * gives empty strings here, not nulls.
         */
        public String strId;
        public String strTodohukenKj;
        public String strShikutyosonKj;
        public String strTodohukenKn;
        public String strShikutyosonKn;
        
        @Override
        public String toString()
        {
            // Gives Object's default class name and hash text, not any of the five fields.
            return super.toString();
        }
    }
    
    
    
    // ============================================================
    // ============================================================
    /**
     * <pre>
     * <jp>
     * 本クラスのインスタンスを取得する
     * </jp>
     * <en>
     * To get the instance of this class
     * </en>
     * </pre>
     */
    public static AddressManager getInstance()
    {
        // Creates the instance on the first call; every later call returns the same object, whose
        // list lasts until init runs again.
        if(s_instance == null)
        {
            s_instance = new AddressManager();
        }
        return s_instance;
    }
    
    
    /**
     * <pre>
     * <jp>
     * 住所一覧を構成する
     * </jp>
     * <en>
     * To organize the address list
     * </en>
     * </pre>
     * @param context
     *   <pre>
     *   <jp>
     *   アプリケーションコンテキスト
     *   </jp>
     *   <en>
     *   context
     *   </en>
     *   </pre>
     */
    public void init(Context context)
    {
        // A null context returns at once and leaves the existing list untouched, so data from an
        // earlier successful init is kept.
        if(context == null)
        {
            return;
        }
        // The list is replaced before reading, so calling init again reloads from scratch. If
        // reading fails partway, the rows read so far remain.
        m_stAddressList = new ArrayList<>();
        AssetManager assetManager = context.getResources().getAssets();
        try
        {
            InputStream  inputStream;
            inputStream = assetManager.open(CSV_FILEPATHNAME);
            // The asset is decoded as UTF-8, so the CSV must use that encoding for its text to
            // compare equal with the strings callers pass in.
            ExtensionBufferedReader br = new ExtensionBufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String l;
            String[] data;
            StAddress address;
            while((l = br.readLine()) != null)
            {
                // A limit of -1 keeps trailing empty fields, so "1,A,,," splits into five parts:
                // "1", "A", "", "", "". Each line needs at least five fields, or the indexing
                // below throws.
                data = l.split(",", -1);
                address = new StAddress();
                address.strId             = data[0];
                address.strTodohukenKj    = data[1];
                address.strShikutyosonKj  = data[2];
                address.strTodohukenKn    = data[3];
                address.strShikutyosonKn  = data[4];
                // Rows are appended in file order, and duplicates are kept as separate entries.
                m_stAddressList.add(address);
            }
            br.close();
        }
        catch(FileNotFoundException e)
        {
            // Read errors are printed and not rethrown, so init returns normally with whatever
            // rows were added before the error.
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * <pre>
     * <jp>
     * 住所IDをキーに住所レコードを取得する
     * </jp>
     * <en>
     * Get the address record to the key address ID
     * </en>
     * </pre>
     */
    public StAddress getRecord(String strId)
    {
        StAddress address = null;
        // A null or empty ID returns null without scanning.
        if((strId == null) || (strId.length() == 0))
        {
            return address;
        }
        
        // The loop scans every row without stopping at a match, so with duplicate IDs the last row
        // wins, and an unknown ID returns null. The list must already have been created by init.
        for(StAddress add : m_stAddressList)
        {
            if(add.strId.equals(strId))
            {
                address = add;
            }
        }
        return address;
    }
    
    /**
     * 都道府県を取得（漢字）
     * @return 都道府県名の一覧 (漢字)
     */
    public List<StAddress> getTodohuken()
    {
        StAddress address;
        ArrayList<StAddress> addressList = new ArrayList<StAddress>();
        
        // The first entry is a placeholder with only strTodohukenKj set, to 未選択, and every other
        // field null. A caller that shows the list therefore gets a no-choice option at index 0.
        address = new StAddress();
        address.strTodohukenKj = "未選択";
        addressList.add(address);
        
        // Each fixed ID is looked up in turn and added only when found. The result order follows
        // this code, not the CSV, and a missing row shortens the list instead of leaving a gap.
        address = getRecord("010006");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("020001");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("030007");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("040002");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("050008");
        if(address != null)
        {
            addressList.add(address);
        }
        
        address = getRecord("060003");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("070009");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("080004");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("090000");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("100005");
        if(address != null)
        {
            addressList.add(address);
        }
        
        address = getRecord("110001");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("120006");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("130001");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("140007");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("150002");
        if(address != null)
        {
            addressList.add(address);
        }
        
        address = getRecord("160008");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("170003");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("180009");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("190004");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("200000");
        if(address != null)
        {
            addressList.add(address);
        }
        
        address = getRecord("210005");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("220001");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("230006");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("240001");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("250007");
        if(address != null)
        {
            addressList.add(address);
        }
        
        address = getRecord("260002");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("270008");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("280003");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("290009");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("300004");
        if(address != null)
        {
            addressList.add(address);
        }
        
        address = getRecord("310000");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("320005");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("330001");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("340006");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("350001");
        if(address != null)
        {
            addressList.add(address);
        }
        
        address = getRecord("360007");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("370002");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("380008");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("390003");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("400009");
        if(address != null)
        {
            addressList.add(address);
        }
        
        address = getRecord("410004");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("420000");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("430005");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("440001");
        if(address != null)
        {
            addressList.add(address);
        }
        address = getRecord("450006");
        if(address != null)
        {
            addressList.add(address);
        }
        
        address = getRecord("460001");
        if(address != null)
        {
            addressList.add(address);
        }
        // This is the last fixed lookup; rows whose IDs are not listed here never appear in this
        // result, even if the CSV holds them.
        address = getRecord("470007");
        if(address != null)
        {
            addressList.add(address);
        }

        // A new list is built on each call, but its records, apart from the placeholder, are the
        // shared objects from the loaded list.
        return addressList;
    }

    /**
     * 市区町村を取得する。
     * @param strTodohuken 都道府県名 (漢字)
     * @return 市区郡町村 (漢字一覧)
     */
    public List<StAddress> getShikutyoson(String strTodohuken)
    {
        ArrayList<StAddress> addressList = new ArrayList<StAddress>();
        // A null or empty name gives an empty list, never null.
        if((strTodohuken == null) || (strTodohuken.length() == 0))
        {
            return addressList;
        }
        
        for(StAddress ad : m_stAddressList)
        {
            // Rows with an empty strShikutyosonKj are skipped. The name must equal strTodohukenKj
            // exactly, and the matches keep CSV order, so a name with extra spaces or other text
            // returns an empty list.
            if((ad.strShikutyosonKj.length() > 0) && (ad.strTodohukenKj.equals(strTodohuken)))
            {
                addressList.add(ad);
            }
        }

        return addressList;
    }
    
 
    
    // ============================================================
    // ============================================================
    private AddressManager()
    {
    }
    
    
    
    // ============================================================
    // ============================================================
    private static AddressManager s_instance;

    /** 住所データの格納リスト */
    private ArrayList<StAddress> m_stAddressList = null;
}
