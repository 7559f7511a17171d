/*
 * Fetches the server's user-defined character-set category data through an Apache Axis SOAP call
 * and builds one sorted list of item names from it. The constructor loads the endpoint and timeout
 * from the init resource bundle into static fields. derive() then calls the CharSetCategory
 * operation and stores the response, and getAllCategory, getItem and getAllSortedItem read what
 * derive() stored. Endpoint, timeout, response and sorted list are all static, so every instance
 * shares them, and the readers depend on some instance having run derive() first.
 */
package tw.gov.draradex.ShareCharSet.ServerCharSet;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

public class ServerCharSet
{
    //////////////////////////////////////////////////////
    //  Class Name: ServerCharSet.java
    //////////////////////////////////////////////////////
    private static String CategoryEndpoint = "";
    /**
     * Held in seconds; derive() multiplies it by 1000 for the Axis call, so 30 becomes 30000 ms.
     */
    private static int timeout = 30;  //  呼叫WebService的timeout時間。
    /**
     * Holds the last response from the service, or an object carrying -1 or -2 and a message after
     * a failed derive(); it is null until derive() first runs.
     */
    private static CategoryResponse categoryResponse = null;
    /**
     * Flattened, sorted item names from every category; it stays null until a derive() succeeds,
     * and a failed derive() leaves the previous list in place.
     */
    private static String[] AllSortedItem = null;

    /**
     * If the bundle cannot be loaded, the constructor returns early and the static fields keep
     * their prior values (initially an empty endpoint and 30 seconds); a non-integer timeout entry
     * makes new Integer throw NumberFormatException out of the constructor.
     */
    public ServerCharSet()
    {
        ResourceBundle resource = null;  // 負責讀取init.properties的變數。
        try
        {
            resource = ResourceBundle.getBundle("init");
        }
        catch(Exception e)
        {
            System.out.println("ServerCharSet.ServerCharSet() - 讀取init.properties失敗: " + e.getMessage());
            e.printStackTrace();
            return;
        }
        CategoryEndpoint = resource.getString("CategoryEndpoint");
        timeout = new Integer(resource.getString("timeout")).intValue();
    }

    //////////////////////////////////////////////////////
    //  歸併伺服器端使用者造字集的分類資訊。
    //////////////////////////////////////////////////////
    public boolean derive()
    {
        System.out.println("ServerCharSet.derive()");
        //  初始化WebService。
        Service service = new Service();
        Call call = null;
        try
        {
            call = (Call)service.createCall();
            // A malformed endpoint URL, or a failure creating the Call, goes to the catch below
            // with result -1.
            call.setTargetEndpointAddress(new URL(CategoryEndpoint));
            call.setTimeout(new Integer(1000*timeout));
            call.setOperationName("CharSetCategory");
        }
        catch(Exception e)
        {
            // Reuses the last response object if there is one, so -1 and the new message overwrite
            // what an earlier call left there.
            if(categoryResponse == null) categoryResponse = new CategoryResponse();
            categoryResponse.setResult(-1);
            categoryResponse.setErrMsg("連線到" + CategoryEndpoint + "錯誤: " + e.getMessage());
            System.out.println("ServerCharSet.derive() - 連線到" + CategoryEndpoint + "錯誤: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        //  替CategoryResponse.java註冊Serializer與Deserializer。
        categoryResponse = new CategoryResponse();
        // The bean serializer and deserializer are tied to this namespace and local name, so the
        // reply element is mapped back onto a CategoryResponse.
        QName xml = new QName("urn:CharSetCategory", "CategoryResponse");
        call.registerTypeMapping(CategoryResponse.class, xml, new BeanSerializerFactory(CategoryResponse.class, xml), new BeanDeserializerFactory(CategoryResponse.class, xml));

        //  開始透過Web Service呼叫歸併伺服器端使用者造字集的分類資訊。
        try
        {
			call.setReturnType(xml);
			// The returned object replaces the fresh response created above; on an exception, -2
			// is written onto that fresh object instead.
			categoryResponse = (CategoryResponse)call.invoke(new Object[]{});
        }
        catch(Exception e)
        {
            categoryResponse.setResult(-2);
            categoryResponse.setErrMsg("呼叫WebService(" + CategoryEndpoint + ")失敗: " + e.getMessage());
            System.out.println("ServerCharSet.derive() - 呼叫WebService(" + CategoryEndpoint + ")失敗: " + e.getMessage());
            e.printStackTrace();
            service = null;
            call = null;
            xml = null;
            return false;
        }
        
        // A non-negative result means success; a negative one is only logged, false is returned,
        // and AllSortedItem is left unchanged.
        if( categoryResponse.getResult() >= 0)
        {
            String[] eachCategory = categoryResponse.getEachCategory();
            StringBuffer strBuf = new StringBuffer();
            // Joins the trimmed, non-blank categories with @@@, adding the separator only once the
            // buffer holds text, so null or blank entries add no empty segments; e.g. {"a@@@c", "
            // ", "b"} gives "a@@@c@@@b".
            for(int i=0; i<eachCategory.length; i++)
            {
                if(eachCategory[i] == null || eachCategory[i].toString().trim().length() == 0) continue;
                if(strBuf.toString().trim().length() != 0) strBuf.append("@@@");
                strBuf.append(eachCategory[i].toString().trim());
            }
            System.out.println("ServerCharSet.derive() - " + "伺服器端上所有的使用者造字集(未排序): " +strBuf.toString());
            service = null;
            call = null;
            xml = null;
            eachCategory = null;
            // StringTokenizer treats each character of "@@@" as a delimiter and skips empty
            // tokens, so the result is the single items of all categories; the example above
            // yields a, c, b.
            StringTokenizer stk = new StringTokenizer(strBuf.toString(), "@@@");
            ArrayList arrayAll = new ArrayList();
            while(stk.hasMoreTokens())
            {
                arrayAll.add(stk.nextToken());
            }
            stk = null;
            //////////////////////////////////////////////////////
            //  以Collections#sort依照字串大小順序進行排序。
            //////////////////////////////////////////////////////
            Collections.sort(arrayAll);
            System.out.println("ServerCharSet.derive() - " + "伺服器端上所有的使用者造字集(已排序): " + arrayAll);
            // After the natural String-order sort, a, c, b becomes a, b, c; the static list is
            // replaced with this new array only on this success path.
            AllSortedItem = new String[arrayAll.size()];
            for(int i=0; i<AllSortedItem.length; i++) AllSortedItem[i] = (String)arrayAll.get(i);
            return true;
        }
        else
        {
            System.out.println("ServerCharSet - categoryResponse.getResult() : " + categoryResponse.getResult());
            System.out.println("ServerCharSet - categoryResponse.getErrMsg() : " + categoryResponse.getErrMsg());
            service = null;
            call = null;
            xml = null;
            return false;
        }
    }

    //////////////////////////////////////////////////////
    //  傳回伺服器端使用者造字集的所有分類。
    //////////////////////////////////////////////////////
    public String[] getAllCategory()
    {
        // Returns the category list from the last stored response; the response is null until
        // derive() has run once.
        return categoryResponse.getAllCategory();
    }

    //////////////////////////////////////////////////////
    //  取出伺服器端端特定造字分類(ith - 傳入參數)資訊中的所有檔名。
    //////////////////////////////////////////////////////
    public String[] getItem(int ith)
    {
        //  以StringTokenizer分割item中的內含資訊。
        String[] eachCategory = categoryResponse.getEachCategory();
        // ith indexes the per-category array of the last response, and an out-of-range index
        // throws ArrayIndexOutOfBoundsException; splitting uses the same per-character @
        // delimiters as derive(), so "a@@@c" yields a and c.
        StringTokenizer stk = new StringTokenizer(eachCategory[ith], "@@@");
        ArrayList arrayAll = new ArrayList();
        while(stk.hasMoreTokens())
        {
            arrayAll.add(stk.nextToken());
        }
        stk = null;
        String[] itemName = new String[arrayAll.size()];
        for(int j=0; j<itemName.length; j++)
        {
            itemName[j] = (String)arrayAll.get(j);
        }
        return itemName;
    }

    public String[] getAllSortedItem()
    {
        // Returns the shared static array itself, so a caller's changes to it are seen through
        // every instance.
        return AllSortedItem;
    }
}
