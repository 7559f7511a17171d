package cnsws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import garvedor.CnsString;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.seldeno.swing.CnsJPasswordField;
import org.seldeno.swing.CnsJTextField;
import org.seldeno.ws.CNSWS;

/** S4: CNSWS.code_convert and the components' getText(service, encoding) against the CodeConvertService stand-in. */
public class CodeConvertTest {

    static SimpleAxisServer server;
    static String service;

    @BeforeClass
    public static void start() throws Exception {
        server = CnsWebServices.start(0, null);
        service = "http://127.0.0.1:" + server.getServerSocket().getLocalPort() + "/ws/services/CodeConvertService";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void convertsToEachEncoding() throws Exception {
        String hex = "000144630002212141"; // 中 (plane 1), 乂 (plane 2), A
        for (String enc : new String[] {"Big5", "B_CNS", "UTF-8", "UTF-16", "EUC"})
            assertEquals(enc, "中乂A", CNSWS.code_convert(service, hex, "HEX8", enc));
        assertEquals(hex, CNSWS.code_convert(service, hex, "HEX8", "BIN4"));
    }

    @Test
    public void componentsGetConvertedText() throws Exception {
        CnsString text = new CnsString("中文A");
        assertEquals("0001446341", new CnsJTextField(text.substring(0, 1).concat(text.charAt(2))).getText(service, "BIN4"));
        assertEquals("中文A", new CnsJPasswordField(text, 10).getText(service, "Big5"));
    }

    @Test
    public void serviceDownThrows() {
        try {
            new CnsJTextField(new CnsString("中")).getText("http://127.0.0.1:1/ws/services/CodeConvertService", "Big5");
            fail();
        } catch (Exception expected) {
        }
    }
}
