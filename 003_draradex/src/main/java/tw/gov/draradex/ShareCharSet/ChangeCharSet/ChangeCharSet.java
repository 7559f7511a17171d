/*
 * Builds a Swing panel that lets the user switch or delete the installed character sets found
 * under a font directory named in the init resource bundle. paint lists candidates: subdirectories
 * on Windows, skipping Default, update, backup and server, and .zip files on other systems,
 * skipping default.zip. It shows them in a combo box after a fixed "system default" entry and
 * marks the current set read from Registry. Switching calls CharSet.change, then imports setup.reg
 * on Windows, or converts input method files and runs fc-cache and oxim-reload elsewhere.
 * Successful switches and deletions rebuild the panel through rePaint.
 */
package tw.gov.draradex.ShareCharSet.ChangeCharSet;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import tw.gov.draradex.ShareCharSet.Common.CharSet;
import tw.gov.draradex.util.InputMethodConverter;
import tw.gov.draradex.util.Registry;

/**
 * 切換造字集<br>
 * 此類別會顯示現在用的造字集、可用的造字集清單等，及令使用者能進行切換造字集的動作
 */
public class ChangeCharSet extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private JButton btnChangeCharSet, btnDeleteCharSet;
	private JComboBox dataList;
	private ArrayList arraylist;

	/**
	 * Set by each paint from Registry; change and deleteCharSet compare against it, and "default"
	 * in any case means the system default set.
	 */
	private String currentCharSet = new String("");
	protected String DirCNSFonts = new String("");
	protected String ChangeTitleImage = new String("");
	protected int ChangeTitleImageWidth;
	protected int ChangeTitleImageHeight;

	public ChangeCharSet() {
		ResourceBundle resBUD = null;

		try {
			resBUD = ResourceBundle.getBundle("init");
		}
		catch (Exception e) {
			System.out.println("ChangeCharSet.ChangeCharSet() - 讀取init.properties失敗: " + e.getMessage());
			e.printStackTrace();
			// If the bundle cannot be loaded, the constructor returns before paint, so the panel
			// stays empty and DirCNSFonts stays "".
			return;
		}

		if (System.getProperty("os.name").startsWith("Windows")) {
			DirCNSFonts = resBUD.getString("DirCNSFonts");
		} else {
			// Non-Windows systems resolve the directory under the user's home, e.g. HOME=/home/u
			// and DirCNSFontsUser=.fonts give /home/u/.fonts.
			DirCNSFonts = System.getenv("HOME").concat("/").concat(resBUD.getString("DirCNSFontsUser"));
		}
		ChangeTitleImage = resBUD.getString("ChangeTitleImage");
		ChangeTitleImageWidth = Integer.parseInt(resBUD.getString("ChangeTitleImageWidth"));
		ChangeTitleImageHeight = Integer.parseInt(resBUD.getString("ChangeTitleImageHeight"));

		// paint adds all child components; the constructor calls it once, and later rebuilds go
		// through rePaint.
		this.paint();
	}

	/**
	 * 畫面呈現的內容
	 */
	public void paint() {
		System.out.println("ChangeCharSet.paint()");

		File[] listFiles = null;	//從指定目錄下讀取的所有檔案
		int numOfTotalFiles = 0;
		
		try {
			//數一數指定目錄下有幾個檔案(含目錄)
			File fileDirCNSFonts = new File(DirCNSFonts);
			// When the path is not a directory, the count stays 0, so the combo box holds only the
			// default entry; if listFiles returns null, reading its length throws, and the catch
			// also leaves 0.
			if (fileDirCNSFonts.isDirectory()) {
				listFiles = fileDirCNSFonts.listFiles();
				numOfTotalFiles = listFiles.length;
			}
		}
		catch (Exception e)	{
			e.printStackTrace();
			numOfTotalFiles = 0;
		}

		//從所有檔案中將目錄取出，要為Windows與Linux/Solaris各自挑出來
		System.out.println("ChangeCharSet.paint() - 在" + DirCNSFonts + "下有" + numOfTotalFiles + "個檔案");
		arraylist = new ArrayList();
		for (int i = 0; i < numOfTotalFiles; i++)
		{
			if (System.getProperty("os.name").startsWith("Windows")) {
				try {
					/**
					 * Windows會將造字集處理成目錄
					 * 一併去除四個不需要的目錄
					 * (Default、update、backup、server)
					 */
					if (listFiles[i].isDirectory() == true
							&& listFiles[i].getName().toLowerCase().equals("default") == false
							&& listFiles[i].getName().toLowerCase().equals("update") == false
							&& listFiles[i].getName().toLowerCase().equals("backup") == false
							&& listFiles[i].getName().toLowerCase().equals("server") == false)
						arraylist.add(listFiles[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					/**
					 * Linux會將造字集處理成zip壓縮檔(副檔名為.zip)，並且預設在家目錄的.fonts目錄底下
					 * 一併去除不需要的檔案(Default)
					 */
					if (listFiles[i].isDirectory() == false
							&& listFiles[i].getName().matches(".*\\.[zZ][iI][pP]")
							&& listFiles[i].getName().toLowerCase().equals("default.zip") == false)
						arraylist.add(listFiles[i]);
				} catch (Exception e) {
				}
			}
		}
		System.out.println("ChangeCharSet.paint() - 在" + DirCNSFonts + "下有" + arraylist.size() + "個目錄(除Default、update、EudcFont、backup、server之外)");

		/**
		 * 利用一個4列1欄格，來排版畫面
		 */
		this.setLayout(new GridLayout(4, 1));

		/**
		 * 上方標題的畫面
		 */
		ImageIcon imageIcon = new ImageIcon(ChangeTitleImage);
		// Scales the title image to the width and height read from the bundle.
		imageIcon.setImage(imageIcon.getImage().getScaledInstance(ChangeTitleImageWidth, ChangeTitleImageHeight, Image.SCALE_DEFAULT));
		this.add(new JLabel(imageIcon));

		currentCharSet = Registry.getCurrentCharSetPath();	//取得目前所使用的造字集
		System.out.println("ChangeCharSet.paint() - 目前所使用的造字集: " + currentCharSet);

		/**
		 * ==>目前所使用的造字集
		 */
		JLabel lblCurrentCharSet = new JLabel();
		if (currentCharSet.toLowerCase().equals("default"))
			this.add(lblCurrentCharSet = new JLabel("目前所使用的造字集 : 預設值"));
		else
			this.add(lblCurrentCharSet = new JLabel("目前所使用的造字集 : " + currentCharSet));
		lblCurrentCharSet.setFont(new Font(null, Font.BOLD, 20));
		lblCurrentCharSet.setHorizontalAlignment(JLabel.CENTER);
		lblCurrentCharSet.setVerticalAlignment(JLabel.CENTER);
		lblCurrentCharSet.setForeground(Color.RED);

		/**
		 * ==>所有目錄的清單(加上"系統預設的造字集")
		 */
		JPanel panelList = new JPanel();

		JLabel lblTitleOfList = new JLabel();
		panelList.add(lblTitleOfList = new JLabel(" 請選擇造字集     "));
		lblTitleOfList.setFont(new Font(null, Font.PLAIN, 16));
		lblTitleOfList.setHorizontalAlignment(JLabel.RIGHT);
		lblTitleOfList.setVerticalAlignment(JLabel.TOP);
		lblTitleOfList.setForeground(Color.BLUE);

		//製作JComboBox的實體
		Vector dataVector = new Vector();
		// Index 0 is a fixed entry rather than a real set; actionPerformed maps it to "Default"
		// and refuses to delete it.
		dataVector.add("系統預設的造字集");	//清單第0項(常數)，代表系統預設的造字集
		//依序將除Default、update、EudcFont、backup、server目錄以外的其他目錄名稱，方別放於清單中
		for (int i = 0; i < arraylist.size(); i++) {
			if (System.getProperty("os.name").startsWith("Windows")) {
				dataVector.add(((File) arraylist.get(i)).getName());
			} else {
				/**
				 * 在Linux/Solaris的情況下
				 * 選單上應該拿掉.zip的副檔名，以方便使用者識別
				 */
				
				String tmpStr = ((File) arraylist.get(i)).getName();
				// Drops the last four characters, so "myset.zip" is shown as "myset";
				// deleteCharSet appends ".zip" again to find the file.
				dataVector.add(tmpStr.substring(0, tmpStr.length()-4));
			}
		}
		dataList = new JComboBox(dataVector);

		//清單預設選擇目前使用的造字集名稱(預設選項0是特殊常數，代表系統預設的造字集)
		if (currentCharSet.toLowerCase().equals("default"))
			dataList.setSelectedItem("系統預設的造字集");
		else
			dataList.setSelectedItem(currentCharSet);
		panelList.add(new JScrollPane(dataList));

		this.add(panelList);

		/**
		 * ==>按鈕
		 */
		JPanel panelButton = new JPanel();
		panelButton.add(btnChangeCharSet = new JButton("切換造字集"));
		panelButton.add(btnDeleteCharSet = new JButton("刪除造字集"));
		panelList.add(panelButton);
		btnChangeCharSet.setToolTipText("進行造字集切換，切換完成之後，電腦需重新登入或開機後，新的設定值才能生效。");
		btnChangeCharSet.setHorizontalAlignment(JButton.CENTER);
		btnChangeCharSet.setVerticalAlignment(JButton.TOP);
		btnChangeCharSet.addActionListener(this);

		btnDeleteCharSet.setToolTipText("刪除您電腦中的造字集。");
		btnDeleteCharSet.setHorizontalAlignment(JButton.CENTER);
		btnDeleteCharSet.setVerticalAlignment(JButton.TOP);
		btnDeleteCharSet.addActionListener(this);
		// A Swing component has only one parent, so adding panelButton here moves it out of
		// panelList into the fourth grid row.
		this.add(panelButton);

		lblCurrentCharSet = null;
		lblTitleOfList = null;
		dataVector = null;
		panelList = null;
		panelButton = null;
		// arraylist is only needed while paint builds the list, so it is cleared afterwards.
		arraylist = null;
	}

	/**
	 * 偵測使用者的按鍵
	 * @param event 動作
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource() == btnChangeCharSet) {
				// Index 0 is passed on as the literal "Default" instead of its display text.
				if (dataList.getSelectedIndex() == 0)
					change("Default");
				else
					change((String) dataList.getSelectedItem());
			} else if (event.getSource() == btnDeleteCharSet) {
				if (dataList.getSelectedIndex() == 0)
					//字串清單的第0項代表是系統預設的造字集，不允許使用者刪除系統預設的造字集
					JOptionPane.showMessageDialog(null, "不能刪除預設的造字集!", "Error!", JOptionPane.ERROR_MESSAGE);
				else
					deleteCharSet((String) dataList.getSelectedItem());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新將內容畫出在畫面上
	 */
	public void rePaint() {
		// paint only adds components, so without removeAll a rebuild would stack a second copy of
		// every row.
		this.removeAll();
		this.paint();
		this.revalidate();
		this.repaint();
	}

	/**
	 * 進行切換造字集
	 * @param changeTo 要切換的造字集的名稱
	 */
	public void change(String changeTo) {
		System.out.println("ChangeCharSet.change() - 要切換到造字集: " + changeTo);

		//呼叫修改登錄檔的類別，以達到切換字型的效果
		CharSet charSet = new CharSet();

		// CharSet.change returns 0 on success, and only then are the platform steps and the
		// rebuild run; a negative code shows an error dialog, and a positive code does nothing
		// visible.
		int errorCode = charSet.change(DirCNSFonts, currentCharSet, changeTo);
		if (errorCode == 0)	//成功才會繼續匯入 setup.reg 的指令
		{
			if (System.getProperty("os.name").startsWith("Windows")) {
				try {
					/**
					 * 使用Java執行外部程式時，
					 * Exec()執行檔案時須加上路徑
					 */
					Process regedit = Runtime.getRuntime().exec(new String[] {
							"C:\\WINDOWS\\regedit.exe",
							DirCNSFonts + File.separator + "setup.reg" });
					regedit.waitFor();	//須等待結束
					JOptionPane.showMessageDialog(null, "切換成使用其他造字集時，需登出系統之後，新的設定值才會生效!",
							"Information!", JOptionPane.INFORMATION_MESSAGE);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				/**
				 * Linux
				 * 執行InputMethodConverter轉換輸入法檔案
				 */
				try {
					// The input method files are converted before the font cache is refreshed and
					// oxim is reloaded.
					InputMethodConverter IMC = new InputMethodConverter();
					IMC.convertChajei();
					IMC.convertPhon();

					/**
					 * 刷新字型，重新載入oxim
					 */
					Runtime rt = Runtime.getRuntime();
					Process pss = null;
					// Each command is awaited before the next one starts, so oxim-reload runs only
					// after fc-cache has finished.
					pss = rt.exec(new String[] {
							"fc-cache"
					});
					pss.waitFor();
					pss = rt.exec(new String[] {
							"oxim-reload"
					});
					pss.waitFor();
					JOptionPane.showMessageDialog(null, "已切換成使用其他造字集",
							"Information!", JOptionPane.INFORMATION_MESSAGE);
					pss = null;
					rt = null;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			//重啟畫面
			this.rePaint();
		} else if (errorCode < 0) {
			JOptionPane.showMessageDialog(null, "無法完成造字集切換，建議您先重新開機之後，再進行切換!(ErrorCode=" + errorCode + ")", "Error!", JOptionPane.ERROR_MESSAGE);
		}//if
	}

	/**
	 * 刪除造字集
	 * @param charSetName 造字集名稱
	 */
	public boolean deleteCharSet(String charSetName) {
		// The comparison is exact and case-sensitive, so the selected name must match the Registry
		// value exactly to be blocked.
		if (charSetName.equals(currentCharSet)) {
			JOptionPane.showMessageDialog(null, "不能刪除目前所使用的造字集，您可以先切換至其他造字集後，再進行刪除!", "Error!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if (JOptionPane.showConfirmDialog(null, "您確定要刪除所選擇的造字集(" + charSetName + ")?", "Question?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			//呼叫造字集的類別，以刪除造字集目錄
			CharSet charSet = new CharSet();
			
			boolean success = false;
			if (System.getProperty("os.name").startsWith("Windows")) {
				// On Windows, each set is a directory removed through CharSet; on other systems,
				// the set's .zip file is deleted directly.
				success = charSet.deleteDirectory(DirCNSFonts + File.separator + charSetName);
			} else {
				success = (new File(DirCNSFonts + File.separator + charSetName + ".zip")).delete();
			}
			
			if (success == true) {
				System.out.println("ChangeCharSet.deleteCharSet() - 刪除所選擇的造字集(" + charSetName + ")成功!");
				JOptionPane.showMessageDialog(null, "已成功刪除所選擇的造字集(" + charSetName + ")!", "Information!", JOptionPane.INFORMATION_MESSAGE);
				
				//重啟畫面
				this.rePaint();
				
				return true;
			} else {
				System.out.println("ChangeCharSet.deleteCharSet() - 刪除所選擇的造字集(" + charSetName + ")失敗!");
				// The dialog includes CharSet's error message for details about the failure.
				JOptionPane.showMessageDialog(null, "刪除所選擇的造字集(" + charSetName + ")時失敗:\n" + charSet.getErrMsg(), "Error!", JOptionPane.ERROR_MESSAGE);
				
				return false;
			}
		}
		
		// Also reached when the user answers No or closes the confirmation dialog; nothing is
		// deleted and the panel is not rebuilt.
		return false;
	}
}
