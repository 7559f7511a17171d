/*
 * Builds the main window of the character-set sharing tool. It works out the fonts directory from
 * the operating system, removes temporary files there, loads the LAN sharing settings and places
 * five panels in tabs. The download tab gets the download panel only when the server check
 * succeeds, otherwise a NoConnect panel. A Swing timer polls the download and upload panels'
 * isExcute flags and, after either has finished, rebuilds the switch panel, and after an upload
 * the download panel too. Closing the window runs the options panel's exit routine before the JVM
 * ends.
 */
package tw.gov.draradex.ShareCharSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

import tw.gov.draradex.ShareCharSet.ChangeCharSet.ChangeCharSet;
import tw.gov.draradex.ShareCharSet.Common.DeleteTempFiles;
import tw.gov.draradex.ShareCharSet.Common.NoConnect;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.DownloadCharSet;
import tw.gov.draradex.ShareCharSet.NewShareCharSet.NewVerSetting;
import tw.gov.draradex.ShareCharSet.NewShareCharSet.OptionsPanel;
import tw.gov.draradex.ShareCharSet.NewShareCharSet.ShowVersion;
import tw.gov.draradex.ShareCharSet.ServerCharSet.ServerCharSet;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadCharSet;

/**
 * 造字集分享工具主畫面：下載、上傳、切換造字集、區域網路造字分享與造字版本五個頁籤
 */
public class ShareCharSetFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(ShareCharSetFrame.class);

	/**
	 * One settings object, shared by the options panel and the version panel, so a change made
	 * through one is seen by the other.
	 */
	private NewVerSetting Setting;
	private DownloadCharSet downloadCharSet;
	private UploadCharSet uploadCharSet;
	private ChangeCharSet changeCharSet;
	private OptionsPanel optionsPanel;
	private ShowVersion showVersion;

	public ShareCharSetFrame() {
		super("造字集分享工具");

		// 字型目錄: 與各頁面的算法相同
		ResourceBundle rb = ResourceBundle.getBundle("init");
		String DirCNSFonts;
		if (System.getProperty("os.name").startsWith("Windows")) {
			DirCNSFonts = rb.getString("DirCNSFonts");
		} else {
			// On Linux the fonts directory is $HOME, a slash, then the DirCNSFontsUser value from
			// the init bundle.
			DirCNSFonts = System.getenv("HOME").concat("/").concat(rb.getString("DirCNSFontsUser"));
		}
		logger.info("字型目錄: " + DirCNSFonts);

		// 刪除字型目錄下的暫存檔案
		new DeleteTempFiles(DirCNSFonts);

		// 載入區域網路造字分享的設定
		Setting = new NewVerSetting();
		Setting.LoadSetting();
		// Set after LoadSetting, so this computed directory is the last value assigned to the home
		// path.
		Setting.setDownloadHomePath(DirCNSFonts);

		// 無法連線至伺服器時以NoConnect取代下載頁面
		JPanel downloadPanel;
		// When derive() is false, downloadCharSet stays null, and the timer below checks for that
		// before each use.
		if (new ServerCharSet().derive()) {
			downloadPanel = downloadCharSet = new DownloadCharSet();
		} else {
			downloadPanel = new NoConnect();
		}
		uploadCharSet = new UploadCharSet();
		changeCharSet = new ChangeCharSet();
		optionsPanel = new OptionsPanel(Setting);
		optionsPanel.setStartupCheck(true);
		showVersion = new ShowVersion(Setting);
		showVersion.SetUISetting();

		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("下載造字集", downloadPanel);
		tabs.addTab("上傳造字集", uploadCharSet);
		tabs.addTab("切換造字集", changeCharSet);
		tabs.addTab("區域網路造字分享", optionsPanel);
		tabs.addTab("造字版本", showVersion);
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The version panel is refreshed each time its tab is selected, so it reflects
				// updates or restores made since it was last shown.
				if (tabs.getSelectedComponent() == showVersion) {
					showVersion.SetUISetting();
				}
			}
		});
		getContentPane().add(tabs);

		// 下載或上傳完成後，重新列出可切換的造字集
		new Timer(500, new ActionListener() {
			// Runs on the event thread every 500 ms; each flag is cleared as soon as it is seen,
			// so one finished download or upload causes exactly one refresh.
			public void actionPerformed(ActionEvent e) {
				boolean done = false;
				if (downloadCharSet != null && downloadCharSet.isExcute) {
					downloadCharSet.isExcute = false;
					done = true;
				}
				// uploadCharSet is always built in the constructor, so unlike the download panel
				// it needs no null check.
				if (uploadCharSet.isExcute) {
					uploadCharSet.isExcute = false;
					done = true;
					// 上傳完成後，也重新列出伺服器端的造字集
					if (downloadCharSet != null) {
						downloadCharSet.rePaint();
						downloadCharSet.revalidate();
						downloadCharSet.repaint();
					}
				}
				if (done) {
					changeCharSet.rePaint();
					changeCharSet.revalidate();
					changeCharSet.repaint();
				}
			}
		}).start();

		// With DO_NOTHING_ON_CLOSE the window closes only through the listener below, which calls
		// CallExit before System.exit.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				optionsPanel.CallExit();
				System.exit(0);
			}
		});

		// OptionsPanel以絕對座標排版, 最大約600x360
		setSize(660, 520);
		setLocationRelativeTo(null);
	}

	public static void main(String[] args) {
		// The frame is built and shown on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new ShareCharSetFrame().setVisible(true);
			}
		});
	}
}
