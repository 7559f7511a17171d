/*
 * Builds the Swing page for picking and downloading a shared user-made character set. The
 * constructor reads paths, title-image size and the query URL from the `init` bundle, then calls
 * `paint`. `paint` fetches categories and items from `ServerCharSet` and lays out three rows: a
 * title image, two combo boxes and two buttons. The chosen category is kept in static fields.
 * Changing the category makes `rePaint` clear the panel and run `paint` again, which restores that
 * selection. Both buttons use the text before the first "_" of the selected item as the user name,
 * either for a browser query or for `Download`.
 */
package tw.gov.draradex.ShareCharSet.DownloadCharSet;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import tw.gov.draradex.ShareCharSet.ServerCharSet.ServerCharSet;
import tw.gov.draradex.util.BrowserControl;

/**
 * 「下載造字集」頁面
 *
 */
public class DownloadCharSet extends JPanel implements ActionListener {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	private JButton btnDownloadCharSet;
	private JButton btnQueryCharSet;

	/**
	 * On Windows this is the `DirCNSFonts` value as given; elsewhere it is `$HOME` plus "/" plus
	 * `DirCNSFontsUser`.
	 */
	protected String DirCNSFonts = new String("");
	protected String DownloadTitleImage = new String("");
	protected int DownloadTitleImageWidth;		// 圖素單位
	protected int DownloadTitleImageHeight;		// 圖素單位
	protected String QueryCharSetDataURL = new String(""); 		// 查詢使用者造字集基本資料的服務路徑

	/**
	 * Both arrays are static, so every instance shares the arrays from the latest `paint`.
	 * `actionPerformed` relies on `item.length` being 0 to spot an empty category.
	 */
	private static String[] category;         	// 造字集分類資料
	private static String[] item;      			// 是目前所選擇分類的造字集
	private JComboBox categoryList;				// 目前要顯示的造字集分類清單
	private JComboBox dataList;        	       	// 是目前所選擇分類的造字集清單
	/**
	 * Set to true only after `downloadCharSet` returns true; nothing here sets it back to false.
	 */
	public boolean isExcute = false;

	/**
	 * Static, so the selection survives the rebuild in `rePaint`. -1 stands for the leading "所有類別"
	 * entry; any other value indexes `category`.
	 */
	public static String currentCategoryName = "所有類別";				// 目前所選的造字集分類名稱
	public static int currentCategoryID      = -1; 						// 目前所選的造字集分類ID

	public DownloadCharSet() {
		ResourceBundle rb = null;
		try {
			rb = ResourceBundle.getBundle("init");
		} catch (Exception e) {
			System.out.println("DownloadCharSet.DownloadCharSet() - 讀取init.properties失敗: " + e.getMessage());
			e.printStackTrace();
			// If the bundle cannot be loaded, `paint` never runs and the panel stays empty.
			return;
		}

		if (System.getProperty("os.name").startsWith("Windows")) {
			this.DirCNSFonts = rb.getString("DirCNSFonts");
		} else {
			this.DirCNSFonts = System.getenv("HOME").concat("/").concat(rb.getString("DirCNSFontsUser"));
		}

		this.DownloadTitleImage = rb.getString("DownloadTitleImage");
		// `parseInt` throws `NumberFormatException` out of the constructor when the value is not
		// an integer.
		this.DownloadTitleImageWidth = Integer.parseInt(rb.getString("DownloadTitleImageWidth"));
		this.DownloadTitleImageHeight = Integer.parseInt(rb.getString("DownloadTitleImageHeight"));
		this.QueryCharSetDataURL = rb.getString("QueryCharSetDataURL").trim();

		paint();
	}

	/**
	 * Only adds components, so a second call must follow `removeAll`, as `rePaint` does. Each call
	 * builds a new `ServerCharSet` and calls `derive`, so the lists reflect the server at that
	 * moment.
	 */
	public void paint() {
		System.out.println("DownloadCharSet.paint()");

		this.setLayout(new GridLayout(3,1));

// ==== 上半部 ====
// 頁面標題
		ImageIcon titleImage = new ImageIcon(DownloadTitleImage);
		// Scales to exactly the configured width and height, whatever the source image's aspect
		// ratio.
		titleImage.setImage(titleImage.getImage().getScaledInstance(
				DownloadTitleImageWidth,		// 圖素單位
				DownloadTitleImageHeight,	// 圖素單位
				java.awt.Image.SCALE_DEFAULT));
		this.add(new JLabel(titleImage));

// ==== 中間部 ====
		JPanel middle_panel = new JPanel();
		// Two rows of label and combo-box pairs: category first, then char sets.
		middle_panel.setLayout(new GridLayout(2,2));

		// 造字集分類清單
		JLabel categoryTitle = new JLabel();
		categoryTitle = new JLabel("請選擇造字集類別        ");
		categoryTitle.setFont(new Font(null, Font.PLAIN, 16));
		categoryTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		categoryTitle.setVerticalAlignment(SwingConstants.TOP);
		categoryTitle.setForeground(Color.BLUE);
		middle_panel.add(categoryTitle);

		// 填入造字集分類清單
		ServerCharSet serverData = new ServerCharSet();
		// `derive()` runs before any of the getters below are read.
		serverData.derive();
		category = serverData.getAllCategory();
		Vector<String> categoryData = new Vector<String>();
		categoryData.add("所有類別");
		for (int i=0; i < category.length; i++) {
			categoryData.add(category[i]);
		}
		this.categoryList = new JComboBox(categoryData);
		// The listener is attached only after this call, so restoring the selection does not fire
		// `actionPerformed` and trigger another rebuild.
		this.categoryList.setSelectedItem(currentCategoryName);
		this.categoryList.addActionListener(this);
		JScrollPane categoryPane = null;
		categoryPane = new JScrollPane(this.categoryList);
		JPanel temp_category_panel = new JPanel();
		temp_category_panel.add(categoryPane);
		JLabel category_blank = new JLabel("                           ");
		temp_category_panel.add(category_blank);
		middle_panel.add(temp_category_panel);

		// 造字集資料清單
		JLabel dataTitle = new JLabel();
		dataTitle = new JLabel("伺服器端的造字集        ");
		dataTitle.setFont(new Font(null, Font.PLAIN, 16));
		dataTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		dataTitle.setVerticalAlignment(SwingConstants.TOP);
		dataTitle.setForeground(Color.BLUE);
		middle_panel.add(dataTitle);

		// 填入要顯示的造字集資料清單	
		if (currentCategoryID == -1) {
			item = serverData.getAllSortedItem();
		} else {
			item = serverData.getItem(currentCategoryID);
		}
		JScrollPane pane = null;
		Vector<String> v = new Vector<String>();
		for (int i=0; i<item.length; i++) {
			v.add(item[i]);
		}
		// The placeholder has no "_" and `item` stays empty, so the download branch rejects it by
		// `item.length`.
		if (item.length==0) { 					// 無使用者造字集時
			v.add("<< 目前尚無此類相關的造字集 >>");
		}
		dataList = new JComboBox(v);
		dataList.setFont(new Font(null, Font.PLAIN, 12));
		if (item.length==0) { 					// 無使用者造字集時
			dataList.setForeground(Color.gray);
		}
		pane = new JScrollPane(dataList);
		JPanel temp_data_panel = new JPanel();
		temp_data_panel.add(pane);
		JLabel null_label = new JLabel("                           ");
		temp_data_panel.add(null_label);
		middle_panel.add(temp_data_panel);

		this.add(middle_panel);

// ==== 下半部 ====
		JPanel bottom_panel = new JPanel();

		// 下半部按鈕
		JPanel bottom_content_panel = new JPanel();
		bottom_content_panel.add(btnQueryCharSet = new JButton("查詢基本資料"));
		bottom_content_panel.add(btnDownloadCharSet = new JButton("下載造字集"));

		bottom_panel.add(bottom_content_panel);

		btnQueryCharSet.setToolTipText("查詢此造字集的相關基本資料。");
		btnQueryCharSet.setHorizontalAlignment(SwingConstants.CENTER);
		btnQueryCharSet.setVerticalAlignment(SwingConstants.TOP);
		btnQueryCharSet.addActionListener(this);

		btnDownloadCharSet.setToolTipText("下載所選擇的造字集至您的電腦中。");
		btnDownloadCharSet.setHorizontalAlignment(SwingConstants.CENTER);
		btnDownloadCharSet.setVerticalAlignment(SwingConstants.TOP);
		btnDownloadCharSet.addActionListener(this);

		this.add(bottom_panel);

		serverData = null;
		middle_panel = null;
		titleImage = null;
	}

	/**
	 * 處理按鈕與造字集分類清單的事件
  	 * @param e 事件物件
  	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == btnQueryCharSet) {
				// For a selection of "abc_xyz" this opens `QueryCharSetDataURL?Username=abc`. With
				// no "_", `indexOf` gives -1 and `substring` throws; the catch at the end only
				// prints the exception.
				BrowserControl.displayURL(QueryCharSetDataURL + "?Username=" + ((String)dataList.getSelectedItem()).substring(0, 
						((String)dataList.getSelectedItem()).indexOf("_")));
			} else if (e.getSource() == btnDownloadCharSet) {
				// Blank entries, and the placeholder of an empty category, are rejected before any
				// download starts.
				if (item.length == 0 || dataList.getSelectedItem().toString().trim().length() == 0) {
					JOptionPane.showMessageDialog(
	            			null,
							"選擇錯誤: 請選擇所要下載的使用者造字集!", 
							"Select Error!", JOptionPane.WARNING_MESSAGE); 
	
				} else {
					Download download = new Download();
					// A true return marks the page as having completed a download.
					if (download.downloadCharSet(getUsername((String) this.dataList.getSelectedItem()), "", true)) {
						isExcute = true;
					} else {
						// A false return whose result code is 0 shows no dialog.
						if (download.getDownloadResult().getResult() != 0) {
							JOptionPane.showMessageDialog(
									null,
									"下載失敗(" + download.getDownloadResult().getResult() + "): " + download.getDownloadResult().getErrMsg(),
									"Download Error!", 
									JOptionPane.ERROR_MESSAGE); 
						}
					}
				}
			} else if (e.getSource() != this.categoryList) {
				// Events from any other source are ignored.
				return;
			} else {
				// The static fields update and the panel rebuilds only when the selected entry
				// differs from the stored name.
				if (currentCategoryName != (String)this.categoryList.getSelectedItem()) {
					currentCategoryName = (String)this.categoryList.getSelectedItem();
					if (currentCategoryName.equals("所有類別")) {
						currentCategoryID = -1;
					} else {
						// For example, combo index 3 gives ID 2, which `paint` passes to
						// `getItem(2)` for `category[2]`.
						currentCategoryID = this.categoryList.getSelectedIndex() - 1;
					}
					System.out.println("您選擇了" + currentCategoryName + ", ID為" + currentCategoryID);
					this.rePaint();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

	/**
	 * 重新繪圖
  	 */
	public void rePaint() {
		// Without `removeAll` the rows from `paint` would be added a second time. `revalidate`
		// then redoes the layout, and `repaint` redraws the panel.
		this.removeAll();
		this.paint();
		this.revalidate();
		this.repaint();
	}

	/**
	 * 由 [造字集名稱(帳號)] 取得 使用者帳號
	 * @param username 造字集名稱, 帳號與其後內容以 "_" 分隔
	 * @return 使用者帳號
	 */
	private String getUsername(String username) {
		// Returns the text before the first "_", so "abc_xyz" gives "abc". It throws
		// `StringIndexOutOfBoundsException` when the name has no "_".
		return username.substring(0, username.indexOf("_"));
	}

}
