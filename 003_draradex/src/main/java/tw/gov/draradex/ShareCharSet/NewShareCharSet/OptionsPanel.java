/*
 * Swing settings panel for sharing user-made characters over a local network: the user picks a
 * server, client or disabled role and edits the client's update schedule, prompt choice, backup
 * count and the server and connect ports. The constructor builds the fixed layout, copies the live
 * NewVerSetting into BackupSetting, then loads the setting into the widgets; depending on the
 * stored mode it starts a ClientSide thread plus a monitor thread, or a ServerSide thread. Save
 * validates the widgets through GetUISetting, persists the setting, and restarts the server thread
 * when only the port changed in server mode. Cancel restores the snapshot. A role change takes
 * effect only at the next start.
 */
package tw.gov.draradex.ShareCharSet.NewShareCharSet;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import tw.gov.draradex.util.RestrictedTextFieldDoc;

public class OptionsPanel
    extends JPanel implements ActionListener {

  /**
   * Setting is the live object that the client or server thread also holds; BackupSetting is a
   * field-by-field snapshot that Cancel copies back.
   */
  NewVerSetting Setting, BackupSetting;
  JPanel parentPanel;

  JComboBox cbDays = new JComboBox();
  JComboBox cbHours = new JComboBox();

  JLabel lblClientServer = new JLabel();
  JRadioButton rbServer = new JRadioButton();
  JRadioButton rbClient = new JRadioButton();
  JRadioButton rbDisabled = new JRadioButton();

  JPanel ClientPanel = new JPanel();
  JLabel lblAddr = new JLabel();
  JTextField txtAddr = new JTextField();

  JLabel lblUpdateCycle = new JLabel();
  ButtonGroup bgRole = new ButtonGroup();

  JCheckBox rbStartup = new JCheckBox();
  JCheckBox rbPeriod = new JCheckBox();
  JComboBox cbDesignator = new JComboBox();

  JLabel lblAvaible = new JLabel();
  JComboBox cbHint = new JComboBox();
  JLabel lblBackup = new JLabel();
  JLabel lblCounter = new JLabel();
  JPanel ServerPanel = new JPanel();
  JLabel lblPort = new JLabel();
  JTextField txtPort = new JTextField();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  JComboBox cbCounter = new JComboBox();
  JLabel lblConnPort = new JLabel();
  JTextField txtConnPort = new JTextField();
  JButton btnUpdate = new JButton();
  /**
   * Polled by the monitor loop in WaitComplete; the shutdown hook registered there sets it to
   * true, which ends that loop.
   */
  public boolean isExit = false;

  /**
   * At most one of these is created, chosen by the mode stored when the panel is built; in
   * disabled mode both stay null.
   */
  private ClientSide clientThread;
  private ServerSide serverThread;
  private static Logger logger = Logger.getLogger(OptionsPanel.class);

//根據設定構築UI
  public OptionsPanel(NewVerSetting _Setting) {
    // Kept so the anonymous Runnable in WaitComplete can parent its dialogs on this panel, since
    // inside that class `this` is the Runnable.
    parentPanel = this;
    Setting = _Setting;
    BackupSetting = new NewVerSetting();
    //創建使用者介面
    paintOptionsPanel();

    //備份設定
    BackupSetting();

    //套用設定值
    SetUISetting();

    // Threads follow the mode that was loaded, not the radio buttons, so a role picked later
    // starts nothing until the next launch. WaitComplete runs only in client mode because its loop
    // dereferences clientThread.
    if (Setting.getAppMode() == NewVerSetting.Mode_Client) { //client端

      clientThread = new ClientSide(Setting);
      clientThread.start();
      //監控更新狀態
      WaitComplete();
    }
    else if (Setting.getAppMode() == NewVerSetting.Mode_Server) {
      serverThread = new ServerSide(Setting);
      serverThread.start();
    }
  }

//繪製主UI介面
  public void paintOptionsPanel() {

    //選項面板
    this.setLayout(null);

    // The panel uses a null layout, so every component is placed by absolute setBounds rectangles;
    // resizing one means moving its neighbours by hand.
    lblClientServer.setFont(new Font("Dialog", Font.PLAIN, 14));
    lblClientServer.setText("區域網路造字分享");
    lblClientServer.setBounds(new Rectangle(80, 15, 124, 28));
    rbServer.setFont(new Font("Dialog", Font.PLAIN, 14));
    rbServer.setText("Server端");
    rbServer.setBounds(new Rectangle(209, 18, 91, 25));
    rbServer.addActionListener(this);
    rbClient.setFont(new Font("Dialog", Font.PLAIN, 14));
    rbClient.setText("Client端");
    rbClient.setBounds(new Rectangle(311, 18, 91, 25));
    rbClient.addActionListener(this);
    rbDisabled.setFont(new Font("Dialog", Font.PLAIN, 14));
    // Only an initial state; SetUISetting clicks the button that matches the stored mode.
    rbDisabled.setSelected(true);
    rbDisabled.setText("關閉造字分享");
    rbDisabled.setBounds(new Rectangle(413, 18, 111, 25));
    rbDisabled.addActionListener(this);

    // ClientPanel and ServerPanel occupy nearly the same area; actionPerformed keeps at most one
    // of them visible.
    ClientPanel.setBorder(BorderFactory.createEtchedBorder());
    ClientPanel.setBounds(new Rectangle(24, 47, 514, 212));
    ClientPanel.setLayout(null);
    lblAddr.setFont(new Font("Dialog", Font.PLAIN, 14));
    lblAddr.setText("造字伺服器位址：");
    lblAddr.setBounds(new Rectangle(17, 15, 120, 27));

    txtAddr.setFont(new Font("Dialog", Font.PLAIN, 14));
    txtAddr.setBounds(new Rectangle(133, 15, 175, 26));
    txtAddr.setDocument(new RestrictedTextFieldDoc(50));
    lblUpdateCycle.setFont(new Font("Dialog", Font.PLAIN, 14));
    lblUpdateCycle.setText("更新週期：");
    lblUpdateCycle.setBounds(new Rectangle(17, 55, 107, 25));

    cbDays.setFont(new Font("Dialog", Font.PLAIN, 14));
    // The selected index is stored as UpdateDayofWeek: 0 means every day, and 1 to 7 mean Monday
    // to Sunday.
    cbDays.setModel(new DefaultComboBoxModel(new String[] {"每天", "每星期一",
                    "每星期二", "每星期三", "每星期四", "每星期五", "每星期六", "每星期日"}));
    cbDays.setBounds(new Rectangle(213, 81, 93, 23));

    cbHours.setBounds(new Rectangle(402, 81, 83, 23));
    cbHours.setFont(new Font("Dialog", Font.PLAIN, 14));
    // Stored as an index from 0 to 11 for 01:00 to 12:00 and combined with cbDesignator; for
    // example, hour index 2 with designator index 1 (PM) means 03:00 PM.
    cbHours.setModel(new DefaultComboBoxModel(new String[] {"01:00", "02:00",
                     "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00",
                     "10:00", "11:00", "12:00"}));

    rbStartup.setFont(new Font("Dialog", Font.PLAIN, 14));
    rbStartup.setText("開機時更新");
    rbStartup.setBounds(new Rectangle(138, 55, 107, 25));
    rbStartup.addActionListener(this);
    rbPeriod.setFont(new Font("Dialog", Font.PLAIN, 14));
    // These are check boxes and are not in bgRole, so update at startup and periodic update can
    // both be on, or both off.
    rbPeriod.setSelected(true);
    rbPeriod.setText("週期性更新");
    rbPeriod.setBounds(new Rectangle(275, 55, 109, 25));
    rbPeriod.addActionListener(this);
    cbDesignator.setFont(new Font("Dialog", Font.PLAIN, 14));
    cbDesignator.setModel(new DefaultComboBoxModel(new String[] {"AM", "PM"}));
    cbDesignator.setBounds(new Rectangle(318, 81, 73, 23));

    lblAvaible.setFont(new Font("Dialog", Font.PLAIN, 14));
    lblAvaible.setText("新造字可供下載更新時：");
    lblAvaible.setBounds(new Rectangle(17, 129, 160, 26));

    cbHint.setFont(new Font("Dialog", Font.PLAIN, 14));
    // The index is saved as UpdatePrompt: 0 prompts before download, 1 prompts before install, 2
    // never prompts.
    cbHint.setModel(new DefaultComboBoxModel(new String[] {"下載前提示我",
        "安裝前提示我", "不提示"}));
    cbHint.setBounds(new Rectangle(181, 132, 165, 23));

    lblBackup.setFont(new Font("Dialog", Font.PLAIN, 14));
    lblBackup.setText("備份造字檔：");
    lblBackup.setBounds(new Rectangle(17, 170, 88, 24));
    lblCounter.setFont(new Font("Dialog", Font.PLAIN, 14));
    lblCounter.setText("筆，最多20筆");
    lblCounter.setBounds(new Rectangle(171, 171, 105, 23));

    ServerPanel.setBorder(BorderFactory.createEtchedBorder());
    ServerPanel.setBounds(new Rectangle(27, 45, 514, 57));
    ServerPanel.setLayout(null);
    ServerPanel.setVisible(false);

    lblPort.setFont(new Font("Dialog", Font.PLAIN, 14));
    lblPort.setText("PORT：");
    lblPort.setBounds(new Rectangle(18, 14, 66, 28));
    txtPort.setFont(new Font("Dialog", Font.PLAIN, 14));
    // Placeholder text; SetUISetting overwrites it with the stored server port.
    txtPort.setText("8080");
    txtPort.setBounds(new Rectangle(83, 14, 78, 28));

    btnOK.setBounds(new Rectangle(168, 278, 124, 32));
    btnOK.setFont(new Font("Dialog", Font.PLAIN, 14));
    btnOK.setText("儲存");
    btnOK.addActionListener(this);
    btnCancel.setBounds(new Rectangle(347, 278, 124, 32));
    btnCancel.setFont(new Font("Dialog", Font.PLAIN, 14));
    btnCancel.setText("取消");
    btnCancel.addActionListener(this);

    cbCounter.setFont(new Font("Dialog", Font.PLAIN, 14));
    cbCounter.setBounds(new Rectangle(106, 171, 54, 23));
    // Items are the strings "1" to "20", so an item's index is its count minus one; index 9
    // selects "10". BackupCount stores the index, not the count.
    for (int idx = 1; idx < 20 + 1; idx++) {
      cbCounter.addItem(Integer.toString(idx));
    }
    cbCounter.setSelectedIndex(9);

    lblConnPort.setFont(new Font("Dialog", Font.PLAIN, 14));
    lblConnPort.setText("Port");
    lblConnPort.setBounds(new Rectangle(325, 18, 41, 23));

    txtConnPort.setFont(new Font("Dialog", Font.PLAIN, 14));
    txtConnPort.setBounds(new Rectangle(373, 15, 73, 26));
    txtConnPort.setText("8080");

    btnUpdate.setBounds(new Rectangle(340, 171, 140, 32));
    btnUpdate.setFont(new Font("Dialog", Font.PLAIN, 14));
    btnUpdate.setText("立即更新造字");
    btnUpdate.addActionListener(this);

    // Grouping makes the three role buttons mutually exclusive.
    bgRole.add(rbServer);
    bgRole.add(rbClient);
    bgRole.add(rbDisabled);

    ClientPanel.add(txtAddr);
    ClientPanel.add(lblAddr);
    ClientPanel.add(lblConnPort);
    ClientPanel.add(txtConnPort);
    ClientPanel.add(lblBackup);
    ClientPanel.add(cbCounter);
    ClientPanel.add(lblCounter);
    ClientPanel.add(lblAvaible);
    ClientPanel.add(cbHint);
    ClientPanel.add(cbDesignator);
    ClientPanel.add(cbHours);
    ClientPanel.add(lblUpdateCycle);
    ClientPanel.add(rbStartup);
    ClientPanel.add(rbPeriod);
    ClientPanel.add(cbDays);
    ClientPanel.add(btnUpdate);

    ServerPanel.add(lblPort);
    ServerPanel.add(txtPort);

    this.add(btnCancel);
    this.add(btnOK);
    this.add(ClientPanel);
    this.add(rbClient);
    this.add(rbServer);
    this.add(rbDisabled);
    this.add(lblClientServer);
    this.add(ServerPanel);
  }

  /**
   * Passes the flag on to the client thread; it does nothing outside client mode, because
   * clientThread is then null.
   */
  public void setStartupCheck(boolean _check) {
    if (clientThread != null) {
      clientThread.setStartupFlag(_check);
    }
  }

  //ActionListener
  public void actionPerformed(ActionEvent e) {
    // The role buttons only switch which panel is visible; nothing is written to Setting until
    // Save.
    if (e.getSource() == rbServer) {
      ClientPanel.setVisible(false);
      ServerPanel.setVisible(true);
    }
    else if (e.getSource() == rbClient) {
      ClientPanel.setVisible(true);
      ServerPanel.setVisible(false);
    }
    else if (e.getSource() == rbDisabled) {
      ClientPanel.setVisible(false);
      ServerPanel.setVisible(false);
    }
    else if (e.getSource() == rbPeriod) {
      // The day, AM/PM and hour combos can be used only while periodic update is checked;
      // SetUISetting applies the same rule on load.
      if (rbPeriod.isSelected()) {
        cbDays.setEnabled(true);
        cbDesignator.setEnabled(true);
        cbHours.setEnabled(true);
      }
      else {
        cbDays.setEnabled(false);
        cbDesignator.setEnabled(false);
        cbHours.setEnabled(false);
      }
    }
    else if (e.getSource() == btnOK) {
      // The old mode and port are captured before GetUISetting overwrites Setting, so that changes
      // can be detected afterwards.
      int iOldMode = Setting.getAppMode();
      int iOldPort = Setting.getServerPort();
      if (GetUISetting()) { //儲存設定
        Setting.SaveSetting();

        // When the mode changed, the running thread is left alone and the snapshot is not
        // refreshed, so a later Cancel puts the old mode back into Setting in memory.
        if (iOldMode != Setting.getAppMode()) {
          JOptionPane.showMessageDialog(this,
                                        "本次設定將於下次啟動時生效.", "Information",
                                        JOptionPane.INFORMATION_MESSAGE);
        }
        else {
          BackupSetting();
        }

        //伺服器端 如果埠改了就要重開伺服器
        if (iOldMode == Setting.getAppMode() && iOldMode == NewVerSetting.Mode_Server) {
          // The old server loop sleeps 50 ms and then waits up to 500 ms in accept before checking
          // PortChanged, so the one-second sleep lets it release its socket before the replacement
          // binds the new port. Any exception in the restart is ignored.
          if (iOldPort != Setting.getServerPort()) {
            try {
              serverThread.setPortChanged(true);
              Thread.sleep(1000);
              serverThread = null;

              serverThread = new ServerSide(Setting);
              serverThread.start();
            }

            catch (Exception err) {}
          }
        }
      }
    }

    else if (e.getSource() == btnCancel) {
      // Restores the snapshot into Setting, then reloads the widgets from it; nothing is saved to
      // disk.
      RollbackSetting();
      //套用設定值
      SetUISetting();
    }
    else if (e.getSource() == btnUpdate) {
      // This button is shown only in client mode. The update starts even if validation fails, in
      // which case Setting keeps its earlier values.
      if (GetUISetting()) { //儲存設定
        Setting.SaveSetting();
      }

      clientThread.StartUpdate();

    }
  }

//套用設定值
  public void SetUISetting() {

    // Hidden first, because only the client branch below shows it again.
    btnUpdate.setVisible(false);
    if (Setting.getAppMode() == NewVerSetting.Mode_Server) { //伺服器端
      // doClick fires actionPerformed, so panel visibility follows the stored mode just as if the
      // user had clicked.
      rbServer.doClick();
    }
    else if (Setting.getAppMode() == NewVerSetting.Mode_Client) { //client 端
      rbClient.doClick();
      btnUpdate.setVisible(true);
    }
    else { //停用造字分享
      rbDisabled.doClick();
    }

    txtPort.setText(Integer.toString(Setting.getServerPort()));
    // The stored values are combo indices; an index past the end of a list makes setSelectedIndex
    // throw IllegalArgumentException.
    cbDays.setSelectedIndex(Setting.getUpdateDayofWeek());
    cbHours.setSelectedIndex(Setting.getUpdateHour());
    cbDesignator.setSelectedIndex(Setting.getUpdateDesignator());
    rbStartup.setSelected(Setting.IsUpdateStartup());
    rbPeriod.setSelected(Setting.IsUpdatePeriod());

    if (rbPeriod.isSelected()) {
      cbDays.setEnabled(true);
      cbDesignator.setEnabled(true);
      cbHours.setEnabled(true);
    }
    else {
      cbDays.setEnabled(false);
      cbDesignator.setEnabled(false);
      cbHours.setEnabled(false);
    }
    // For example, a stored value of 9 shows "10" backups.
    cbCounter.setSelectedIndex(Setting.getBackupCount());
    cbHint.setSelectedIndex(Setting.getUpdatePrompt());
    txtAddr.setText(Setting.getConnectAddr());
    txtConnPort.setText(Integer.toString(Setting.getConnectPort()));
  }

//將UI值寫入設定 錯誤則false
  private boolean GetUISetting() {

    // Only the selected role's fields are checked. On a bad field the method focuses it, shows a
    // dialog and returns false before anything is written to Setting.
    if (rbServer.isSelected()) { //伺服器端
      int iPort = 0;
      try {
        // parseInt throws NumberFormatException for empty or non-numeric text, and that message is
        // shown; numbers outside 1 to 65535, such as 0 or 70000, get the range message instead.
        iPort = Integer.parseInt(txtPort.getText());
        if (iPort < 1 || iPort > 65535) {
          //錯誤
          txtPort.grabFocus();
          JOptionPane.showMessageDialog(this,
                                        "請輸入1 ~ 65535",
                                        "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
          return false;
        }
      }
      catch (Exception err) {
        //錯誤
        txtPort.grabFocus();
        JOptionPane.showMessageDialog(this,
                                      err.getMessage(),
                                      "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
        return false;
      }

      //儲存資訊
      Setting.setAppMode(NewVerSetting.Mode_Server); //伺服器端
      Setting.setServerPort(iPort);

    }
    else if (rbDisabled.isSelected()) {
      // Only the mode changes; the client and server fields keep their previous values.
      Setting.setAppMode(NewVerSetting.Mode_Disabled);
    }
    else { //client 端

      //是否為空白
      if (txtAddr.getText().equals("")) {
        // Only an exactly empty address is rejected; an address made only of spaces passes.
        txtAddr.grabFocus();
        JOptionPane.showMessageDialog(this,
                                      "請輸入造字集更新伺服器位址",
                                      "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
        return false;
      }
      int iPort = 0;
      try {
        iPort = Integer.parseInt(txtConnPort.getText());
        if (iPort < 1 || iPort > 65535) {
          //錯誤
          txtConnPort.grabFocus();
          JOptionPane.showMessageDialog(this,
                                        "請輸入1 ~ 65535",
                                        "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
          return false;
        }
      }
      catch (Exception err) {
        //錯誤
        txtConnPort.grabFocus();
        JOptionPane.showMessageDialog(this,
                                      err.getMessage(),
                                      "輸入錯誤!", JOptionPane.INFORMATION_MESSAGE);
        return false;
      }

      //儲存資訊
      Setting.setAppMode(NewVerSetting.Mode_Client); //client端
      // Every client field is stored as a widget state or a combo index, matching what
      // SetUISetting reads back.
      Setting.setConnectAddr(txtAddr.getText());
      Setting.setConnectPort(iPort);
      Setting.setIsUpdatePeriod(rbPeriod.isSelected());
      Setting.setIsUpdateStartup(rbStartup.isSelected());
      Setting.setUpdateDayofWeek(cbDays.getSelectedIndex());
      Setting.setUpdateDesignator(cbDesignator.getSelectedIndex());
      Setting.setUpdateHour(cbHours.getSelectedIndex());
      Setting.setUpdatePrompt(cbHint.getSelectedIndex());
      Setting.setBackupCount(cbCounter.getSelectedIndex());

    }
    return true;
  }

  /**
   * Copies 14 fields, including the update date, the finish-prompt flag and the upload flag that
   * this panel does not edit, so a rollback restores them too.
   */
  private void BackupSetting() {
    BackupSetting.setAppMode(Setting.getAppMode());
    BackupSetting.setServerPort(Setting.getServerPort());
    BackupSetting.setConnectAddr(Setting.getConnectAddr());
    BackupSetting.setConnectPort(Setting.getConnectPort());
    BackupSetting.setIsUpdatePeriod(Setting.IsUpdatePeriod());
    BackupSetting.setIsUpdateStartup(Setting.IsUpdateStartup());
    BackupSetting.setUpdateDayofWeek(Setting.getUpdateDayofWeek());
    BackupSetting.setUpdateDesignator(Setting.getUpdateDesignator());
    BackupSetting.setUpdateHour(Setting.getUpdateHour());
    BackupSetting.setUpdatePrompt(Setting.getUpdatePrompt());
    BackupSetting.setBackupCount(Setting.getBackupCount());
    BackupSetting.setUpdateDate(Setting.getUpdateDate());
    BackupSetting.setIsPromptWhenFinish(Setting.IsPromptWhenFinish());
    BackupSetting.setIsUploadFont2CNS(Setting.IsUploadFont2CNS());

  }

  /**
   * Mirrors BackupSetting field for field. It changes memory only and does not call SaveSetting.
   */
  private void RollbackSetting() {
    Setting.setAppMode(BackupSetting.getAppMode());
    Setting.setServerPort(BackupSetting.getServerPort());
    Setting.setConnectAddr(BackupSetting.getConnectAddr());
    Setting.setConnectPort(BackupSetting.getConnectPort());
    Setting.setIsUpdatePeriod(BackupSetting.IsUpdatePeriod());
    Setting.setIsUpdateStartup(BackupSetting.IsUpdateStartup());
    Setting.setUpdateDayofWeek(BackupSetting.getUpdateDayofWeek());
    Setting.setUpdateDesignator(BackupSetting.getUpdateDesignator());
    Setting.setUpdateHour(BackupSetting.getUpdateHour());
    Setting.setUpdatePrompt(BackupSetting.getUpdatePrompt());
    Setting.setBackupCount(BackupSetting.getBackupCount());
    Setting.setUpdateDate(BackupSetting.getUpdateDate());
    Setting.setIsPromptWhenFinish(BackupSetting.IsPromptWhenFinish());
    Setting.setIsUploadFont2CNS(BackupSetting.IsUploadFont2CNS());

  }

  //監控client端更新狀態 更新期間停用按鈕 完成後顯示結果
  private void WaitComplete() {

    // When the JVM shuts down, the hook sets isExit so the monitor loop below exits.
    Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
      public void run() {
        isExit = true;
      }
    }));

    // Checks every 50 ms whether the client thread has begun an update; if so, it clears the old
    // error, disables the three buttons until IsFinish, re-enables them, and shows the result if
    // IsPromptWhenFinish is set.
    new Thread(new Runnable() {
      public void run() {
        while (!isExit) {

          if (clientThread.IsStrartUpdate()) {
            //清除錯誤記錄
            clientThread.ResetErrOccur();

            // Disabling these buttons blocks Save, Cancel and another update while the client
            // works.
            btnUpdate.setEnabled(false);
            btnOK.setEnabled(false);
            btnCancel.setEnabled(false);

            // Spins in 50 ms steps until the client reports it has finished.
            do {
              try {
                Thread.sleep(50);
              }
              catch (Exception ex) {}
            }
            while (!clientThread.IsFinish());
            btnUpdate.setEnabled(true);
            btnOK.setEnabled(true);
            btnCancel.setEnabled(true);
            if (Setting.IsPromptWhenFinish()) {
              //顯示更新訊息
              if (clientThread.IsErrorOccur()) {
                JOptionPane.showMessageDialog(parentPanel,
                                              clientThread.getErrMsg(),
                                              "造字集分享工具 - 更新時發生問題",
                                              JOptionPane.INFORMATION_MESSAGE);
              }

              else if (!clientThread.getErrMsg().equals("Latest Ver.")) {
                // No dialog appears when the message is exactly "Latest Ver.". Otherwise the
                // newest file time in the download path is passed to new Date as epoch
                // milliseconds and shown with underscores, as year_month_day hour_minute_second.
                SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy_MM_dd HH_mm_ss");
                JOptionPane.showMessageDialog(parentPanel,
                                              "最新造字集版本:"
                                              + formatter.format(
                    new Date(
                        Setting.getLastFileTime(Setting.getDownloadHomePath()))),
                                              "造字集分享工具 - 更新完成",
                                              JOptionPane.INFORMATION_MESSAGE);

              }
            }

          }
          else {
            try {
              Thread.sleep(50);
            }
            catch (Exception ex0) {}
          }
        }
      }
    }).start();

  }

  //強制關閉主程式時
  public void CallExit() {
    // Stops whichever thread exists; in disabled mode neither does, and nothing happens.
    if (clientThread != null) {
      clientThread.ExitThread();
    }
    else if (serverThread != null) {
      serverThread.ExitThread();
    }

  }
}
