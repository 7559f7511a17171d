/*
 * Listens on the configured port and hands each accepted connection to a new subServer running on
 * its own thread, keeping the subServers in clientList. The loop runs until told to exit, until
 * the shared setting leaves server mode, or until a port change is signalled. A port change closes
 * every subServer and the socket and ends the thread, so the owner must start a new ServerSide.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ServerSide
    extends Thread {

  private ServerSocket server;
  private NewVerSetting serverSet;
  private int Port;
  private volatile boolean Exit;
  private volatile boolean PortChanged;
  private ArrayList clientList;
  private static Logger logger = Logger.getLogger(ServerSide.class);

  public ServerSide(NewVerSetting _serverSet) {
    serverSet = _serverSet;
    // The port is read here once; setServerPort after this point changes only the field, and an
    // already bound socket is not rebound.
    Port = serverSet.getServerPort();
    clientList = new ArrayList();
  }

  //接受連線並交由subServer執行緒處理
  public void run() {
    Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
      public void run() {
        Exit = true;
      }
    }));

    try {
      // Because of the 500 ms timeout, accept throws on timeout; that exception is ignored so the
      // loop rechecks Exit and PortChanged about every 550 ms.
      server = new ServerSocket(Port);
      //設定accept逾時時間 ms
      server.setSoTimeout(500);
    }
    catch (Exception e) {
      // 例如連接埠已被佔用: 無法接受連線, 結束本執行緒
      logger.error("ServerSide.run() - 無法開啟連接埠" + Port + ": " + e.getMessage());
      return;
    }

    while (!Exit && serverSet.getAppMode() == NewVerSetting.Mode_Server) {

      if (!PortChanged) {
        try {
          Thread.sleep(50);
        }
        catch (Exception ex) {}
        try {
          subServer subSer = new subServer(server.accept(), serverSet);
          clientList.add(subSer);
          new Thread(subSer).start();
        }
        catch (Exception ex) {}
      }
      else {
        try {
          // Asks every subServer to close, then drops the ones flagged closed from the list.
          CloseAllConnection();
          RemoveDisconnected();

          server.close();
          server = null;
        }
        catch (Exception e) {
        }
        break;
      }
    }

    // 結束時釋放連接埠(更換連接埠時上面已關閉)
    try {
      if (server != null) {
        server.close();
      }
    }
    catch (Exception e) {
    }
  }

//要求子執行緒結束自已
  private void CloseAllConnection() {
    for (int idx = 0; idx < clientList.size(); idx++) {
      ( (subServer) clientList.get(idx)).setClose(true);
    }
  }

//移除失效的CLIENT端執行緒
  private void RemoveDisconnected() {
    for (int idx = 0; idx < clientList.size(); idx++) {
      if ( ( (subServer) clientList.get(idx)).getClose()) {
        // Decrementing idx after a removal keeps the element that shifted into this slot from
        // being skipped.
        clientList.remove(idx);
        idx--;
      }
    }
  }

//改變預設Port
  public void setServerPort(int _Port) {
    this.Port = _Port;
  }

  public void setPortChanged(boolean _PortChanged) {
    PortChanged = _PortChanged;
  }

//從主程式呼叫的方法
  public void ExitThread() {
    Exit = true;
  }

}
