/*
 * Uploads the user's current custom character set to a SOAP service through Apache Axis. send()
 * chooses where the seven character-set files live from the operating system and the current set
 * path, then reads them into an UploadRequest. It checks with check() that none of them is empty,
 * invokes UploadCharSet, and keeps the response for getUploadResult(). Local failures store
 * negative codes in the held response: -201 for extraction or empty files, -202 for call setup,
 * -203 for the invocation. The bundle is kept as a field because send() reads the user font
 * directory name from it on non-Windows systems.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;

import tw.gov.draradex.util.FileIO;
import tw.gov.draradex.util.Registry;
import tw.gov.draradex.util.ZipReader;

public class Upload
{
    /**
     * Set by check() or by the extraction branch for the -201 case; send() copies it into the
     * response.
     */
    private String errMsg = "";
    private String UploadEndpoint = "";
    /**
     * Static and shared by all instances; in seconds, multiplied by 1000 for the call, so 30
     * becomes 30000 ms.
     */
    private static int timeout = 30;  //  呼叫WebService的timeout時間。
    /**
     * Starts empty so local failures have an object to record a code in; a completed invoke
     * replaces it with the server's object.
     */
    private UploadResponse uploadResponse = new UploadResponse();
    /**
     * Must be loaded for the non-Windows branch of send(); it stays null if the constructor could
     * not load the bundle.
     */
    ResourceBundle resource = null;  // 負責讀取init.properties的變數。

    /**
     * Returns early on a bundle failure, which leaves the endpoint empty and resource null.
     */
    public Upload()
    {
        try
        {
            resource = ResourceBundle.getBundle("init");
        }
        catch(Exception e)
        {
            System.out.println("Upload.Upload() - 讀取init.properties失敗: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        //  以String#trim去除多餘的空白符號。
        UploadEndpoint = resource.getString("UploadEndpoint").trim();
        timeout = new Integer(resource.getString("timeout")).intValue();
    }

    //////////////////////////////////////////////////////
    //  上傳個人造字檔案。
    //////////////////////////////////////////////////////
    public boolean send(String username, String description, String category, int isAdd)
    {
        System.out.println("Upload.send() - Username = " + username + ", Description = " + description + ", isAdd = " + isAdd);
        //  取出目前造字集的路徑。
        String thisCharSetPath = Registry.getCurrentCharSetPath();
        //  讀取目前的造字集，並包成UploadRequest物件。
        UploadRequest uploadRequest = new UploadRequest();
        // isAdd 0 sends action add, and any other value, not only 1, sends modify.
        if(isAdd == 0) uploadRequest.setAction("add");
        else
        uploadRequest.setAction("modify");
        uploadRequest.setUsername(username);
        uploadRequest.setDescription(description);
        uploadRequest.setCategory(category);
        // Windows is detected by the os.name prefix; every other system uses the HOME-based
        // directory in the else branch.
        if(System.getProperty("os.name").startsWith("Windows"))
        {
            //  讀取目前的造字集。
            if(thisCharSetPath.toLowerCase().equals("default"))
            {
                // When the current set path is default in any letter case, the files come from the
                // CNSFonts root; any other path reads them from its Default subfolder. Both cases
                // read the same seven files.
                uploadRequest.setCHAJEI(FileIO.readFromFile("C:\\CNSFonts\\CHAJEI.TBL"));
                uploadRequest.setEUDCLOG(FileIO.readFromFile("C:\\CNSFonts\\EUDC_LOG.CSV"));
                uploadRequest.setEUDCKAIEUF(FileIO.readFromFile("C:\\CNSFonts\\EUDCKAI.EUF"));
                uploadRequest.setEUDCKAITTF(FileIO.readFromFile("C:\\CNSFonts\\EUDCKAI.TTF"));
                uploadRequest.setEUDCMINGEUF(FileIO.readFromFile("C:\\CNSFonts\\EUDCMING.EUF"));
                uploadRequest.setEUDCMINGTTF(FileIO.readFromFile("C:\\CNSFonts\\EUDCMING.TTF"));
                uploadRequest.setPHON(FileIO.readFromFile("C:\\CNSFonts\\PHON.TBL"));
            }
            else
            {
                uploadRequest.setCHAJEI(FileIO.readFromFile("C:\\CNSFonts\\Default\\CHAJEI.TBL"));
                uploadRequest.setEUDCLOG(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDC_LOG.CSV"));
                uploadRequest.setEUDCKAIEUF(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDCKAI.EUF"));
                uploadRequest.setEUDCKAITTF(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDCKAI.TTF"));
                uploadRequest.setEUDCMINGEUF(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDCMING.EUF"));
                uploadRequest.setEUDCMINGTTF(FileIO.readFromFile("C:\\CNSFonts\\Default\\EUDCMING.TTF"));
                uploadRequest.setPHON(FileIO.readFromFile("C:\\CNSFonts\\Default\\PHON.TBL"));
            }
        }
        else
        {
            // 非Windows作業系統。
            // 取得目前登入使用者字型的家目錄
            String cnsFontsPath = System.getenv("HOME").concat("/").concat(resource.getString("DirCNSFontsUser"));
            //  讀取目前的造字集。
            if(thisCharSetPath.toLowerCase().equals("default"))
            {
                // The non-Windows base is HOME, a slash and the DirCNSFontsUser entry; e.g. HOME
                // /home/u with entry fonts gives /home/u/fonts.
                uploadRequest.setCHAJEI(FileIO.readFromFile(cnsFontsPath + File.separator + "CHAJEI.TBL"));
                uploadRequest.setEUDCLOG(FileIO.readFromFile(cnsFontsPath + File.separator + "EUDC_LOG.CSV"));
                uploadRequest.setEUDCKAIEUF(FileIO.readFromFile(cnsFontsPath + File.separator + "EUDCKAI.EUF"));
                uploadRequest.setEUDCKAITTF(FileIO.readFromFile(cnsFontsPath + File.separator + "EUDCKAI.TTF"));
                uploadRequest.setEUDCMINGEUF(FileIO.readFromFile(cnsFontsPath + File.separator + "EUDCMING.EUF"));
                uploadRequest.setEUDCMINGTTF(FileIO.readFromFile(cnsFontsPath + File.separator + "EUDCMING.TTF"));
                uploadRequest.setPHON(FileIO.readFromFile(cnsFontsPath + File.separator + "PHON.TBL"));
            }
            else
            {
                //  以ZipReader#extraToDir解壓縮到字型目錄下的tmp目錄中。
                String ttfName= "";
                File tmpFile = null;
                try
                {
                    // For a non-default set, the files come from Default.zip extracted into a tmp
                    // folder under the base; a failure creating tmp is only printed, and execution
                    // goes on to extraction.
                    ttfName = cnsFontsPath + File.separator + "tmp";
                    tmpFile = new File(ttfName);
                    if(!tmpFile.exists()) tmpFile.mkdir();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                //  解壓縮到tmp目錄。
                boolean isExtracted = (new ZipReader(cnsFontsPath + File.separator + "Default.zip")).extraToDir(ttfName);
                //  讀取目前的造字集。
                uploadRequest.setCHAJEI(FileIO.readFromFile(ttfName + File.separator + "CHAJEI.TBL"));
                // The files are read even if extraction failed, so the cleanup below runs before
                // the isExtracted check decides the outcome.
                uploadRequest.setEUDCLOG(FileIO.readFromFile(ttfName + File.separator + "EUDC_LOG.CSV"));
                uploadRequest.setEUDCKAIEUF(FileIO.readFromFile(ttfName + File.separator + "EUDCKAI.EUF"));
                uploadRequest.setEUDCKAITTF(FileIO.readFromFile(ttfName + File.separator + "EUDCKAI.TTF"));
                uploadRequest.setEUDCMINGEUF(FileIO.readFromFile(ttfName + File.separator + "EUDCMING.EUF"));
                uploadRequest.setEUDCMINGTTF(FileIO.readFromFile(ttfName + File.separator + "EUDCMING.TTF"));
                uploadRequest.setPHON(FileIO.readFromFile(ttfName + File.separator + "PHON.TBL"));
                //  取得tmp目錄底下的檔案，準備進行delete動作。
                File[] tmpFiles = tmpFile.listFiles();
                // Only the direct entries of tmp are deleted, and listFiles gives null when tmp is
                // not a directory, which the loop guard covers; the later delete of tmp itself
                // succeeds only if it is then empty.
                for(int ith=0; tmpFiles != null && ith<tmpFiles.length; ith++)
                {
                    tmpFiles[ith].delete();
                }
                tmpFile.delete();
                // A failed extraction records -201 with its own message after cleanup and returns
                // before check() runs.
                if(!isExtracted)
                {
                    errMsg = "解壓縮造字集檔案Default.zip失敗";
                    this.uploadResponse.setResult(-201);
                    this.uploadResponse.setErrMsg(errMsg);
                    return false;
                }
            }
        }

        //  檢查uploadResquest物件的各檔內容都不是空值。
        if(!check(uploadRequest))
        {
            // Uses the same code -201 as a failed extraction; errMsg names the first empty file
            // that check() found.
            this.uploadResponse.setResult(-201);
            this.uploadResponse.setErrMsg(errMsg);
            System.out.println(errMsg);
            return false;
        }

        //  初始化WebService。
        Service service = new Service();
        Call call = null;
        try
        {
            call = (Call)service.createCall();
            // A malformed UploadEndpoint, including the empty one left by a failed constructor,
            // ends in the catch with -202.
            call.setTargetEndpointAddress(new URL(UploadEndpoint));
            call.setTimeout(new Integer(1000*timeout));
            call.setOperationName("UploadCharSet");
        }
        catch(Exception e)
        {
            this.uploadResponse.setResult(-202);
            this.uploadResponse.setErrMsg("連線到" + UploadEndpoint + "錯誤: " + e.getMessage());
            System.out.println("Upload.send() - 連線到" + UploadEndpoint + "錯誤: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        //  替UploadRequest.java註冊Serializer與Deserializer。
        QName xml = new QName("urn:UploadCharSet", "UploadRequest");
        // Registers request and response bean mappings on this Call, so the whole UploadRequest,
        // file contents included, is serialized as one argument and the reply becomes an
        // UploadResponse.
        call.registerTypeMapping(UploadRequest.class, xml, new BeanSerializerFactory(UploadRequest.class, xml), new BeanDeserializerFactory(UploadRequest.class, xml));

        //  替UploadResponse.java註冊Serializer與Deserializer。
        QName xmlResponse = new QName("urn:UploadCharSet", "UploadResponse");
        call.registerTypeMapping(UploadResponse.class, xmlResponse, new BeanSerializerFactory(UploadResponse.class, xmlResponse), new BeanDeserializerFactory(UploadResponse.class, xmlResponse));

        //  開始透過Web Service呼叫上傳個人造字檔案。
        try
        {
            // arg1 is the single parameter and carries the request object passed to invoke.
            call.addParameter( "arg1", xml, ParameterMode.IN);
            call.setReturnType(xmlResponse);
            uploadResponse = (UploadResponse)call.invoke(new Object[]{uploadRequest});
            //  釋放rpc call所所配置的物件。
            call = null;
            service = null;
        }
        catch(Exception e)
        {
            // invoke did not return, so -203 is written onto the response object held before the
            // call.
            this.uploadResponse.setResult(-203);
            this.uploadResponse.setErrMsg("呼叫WebService(" + UploadEndpoint + ")發生Exception: " + e.getMessage());
            System.out.println("Upload.send() - 呼叫WebService(" + UploadEndpoint + ")發生Exception: " + e.getMessage());
            e.printStackTrace();
            call = null;
            service = null;
            return false;
        }

        //  檢查呼叫上傳個人造字檔案的服務是否成功。
        if(this.uploadResponse.getResult() >= 0) return true;
        return false;
    }

    //////////////////////////////////////////////////////
    //  返回上傳個人造字檔案的執行結果。
    //////////////////////////////////////////////////////
    public UploadResponse getUploadResult()
    {
        // Returns the held object itself: the server's response, or a locally filled one with a
        // -201, -202 or -203 code.
        return this.uploadResponse;
    }

    //////////////////////////////////////////////////////
    //  檢查uploadResquest物件的各檔內容都不是空值。
    //////////////////////////////////////////////////////
    public boolean check(UploadRequest uploadRequest)
    {
        // Checks the seven files in a fixed order and stops at the first null or zero-length one,
        // naming it in errMsg; e.g. with CHAJEI present but EUDC_LOG empty, only the EUDC_LOG
        // message is set. A passing check leaves errMsg as it was.
        if(uploadRequest.getCHAJEI() == null || uploadRequest.getCHAJEI().length == 0)
        {
            this.errMsg = "造字集檔案CHAJEI.TBL的內容為空的";
            return false;
        }
        if(uploadRequest.getEUDCLOG() == null || uploadRequest.getEUDCLOG().length == 0)
        {
            this.errMsg = "造字集檔案EUDC_LOG.CSV的內容為空的";
            return false;
        }
        if(uploadRequest.getEUDCKAIEUF() == null || uploadRequest.getEUDCKAIEUF().length == 0)
        {
            this.errMsg = "造字集檔案EUDCKAI.EUF的內容為空的";
            return false;
        }
        if(uploadRequest.getEUDCKAITTF() == null || uploadRequest.getEUDCKAITTF().length == 0)
        {
            this.errMsg = "造字集檔案EUDCKAI.TTF的內容為空的";
            return false;
        }
        if(uploadRequest.getEUDCMINGEUF() == null || uploadRequest.getEUDCMINGEUF().length == 0)
        {
            this.errMsg = "造字集檔案EUDCMING.EUF的內容為空的";
            return false;
        }
        if(uploadRequest.getEUDCMINGTTF() == null || uploadRequest.getEUDCMINGTTF().length == 0)
        {
            this.errMsg = "造字集檔案EUDCMING.TTF的內容為空的";
            return false;
        }
        if(uploadRequest.getPHON() == null || uploadRequest.getPHON().length == 0)
        {
            this.errMsg = "造字集檔案PHON.TBL的內容為空的";
            return false;
        }
        return true;
    }
}
