package cnsws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garvedor.Global;
import garvedor.IME;
import garvedor.server.TestWebApp;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.seldeno.ws.WSIME;

/** S5: WSIME against the InputMethodService stand-in, which asks the web app's radix servlet. */
public class InputMethodTest {

    static SimpleAxisServer server;
    static String service;

    @BeforeClass
    public static void start() throws Exception {
        server = CnsWebServices.start(0, TestWebApp.url() + "/radixservlet");
        service = "http://127.0.0.1:" + server.getServerSocket().getLocalPort() + "/ws/services/InputMethodService?wsdl";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void radixToStringThroughTheService() {
        Global.addRadixServer(service);
        IME ime = Global.getRadixServer();
        assertTrue(ime instanceof WSIME);
        assertEquals("文", ime.RadixToString("yk", IME.Radix_Changjei).toReplaceString());
        assertEquals("中忠鐘", ime.RadixToString("ㄓㄨㄥ", IME.Radix_Phonetic).toReplaceString());
        assertEquals("中", ime.RadixToString("00014463", IME.Radix_CNS).toReplaceString());
        assertEquals(3, ime.getImeList().size());
    }

    @Test
    public void serviceDownGivesEmptyString() {
        assertEquals(0, new WSIME("http://127.0.0.1:1/ws/services/InputMethodService?wsdl").RadixToString("yk", IME.Radix_Changjei).length());
    }
}
