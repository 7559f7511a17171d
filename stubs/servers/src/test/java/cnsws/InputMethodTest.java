package cnsws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garvedor.Global;
import garvedor.IME;
import garvedor.server.TestWebApp;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.seldeno.swing.CnsJTextField;
import org.seldeno.ws.WSIME;

/** WSIME, and typing in a CnsJTextField, against the InputMethodService stand-in, which asks the web app's radix servlet. */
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
    public void typingInTextFieldLooksUpThroughTheService() throws Exception {
        Global.addRadixServer(service);
        CnsJTextField f = new CnsJTextField(20);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(f);
            frame.pack();
            frame.setVisible(true);
            f.requestFocus();
        });
        for (int i = 0; i < 50 && !f.isFocusOwner(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (Component item : ((JPopupMenu) path[0]).getComponents())
                if (item instanceof JMenuItem && IME.IME_Changjei.equals(((JMenuItem) item).getText()))
                    ((JMenuItem) item).doClick(0);
            for (char k : "yk ".toCharArray())
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, k));
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        assertEquals("文", f.getCnsText().toReplaceString());
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void serviceDownGivesEmptyString() {
        assertEquals(0, new WSIME("http://127.0.0.1:1/ws/services/InputMethodService?wsdl").RadixToString("yk", IME.Radix_Changjei).length());
    }
}
