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

/** The components' getText(service, encoding), through CNSWS.code_convert, against the CodeConvertService stand-in. */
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
