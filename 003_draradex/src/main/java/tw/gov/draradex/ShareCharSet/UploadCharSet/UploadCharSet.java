/*
 * Builds a Swing panel for sharing the user's character set: it first shows a login form, and once
 * a sign-in succeeds it rebuilds itself into an upload form showing the server-side state of the
 * user's shared set. The sign-in session (login, Username), the overwrite-warning flag and the
 * category data are static, so every instance shares them, and a panel created after a sign-in
 * opens directly on the upload form. The buttons and the category box all report to
 * actionPerformed, which dispatches on the event source. Both callLogin and a successful upload
 * end in rePaint, which clears the panel and picks a form by whether Username is set.
 */
package tw.gov.draradex.ShareCharSet.UploadCharSet;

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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import tw.gov.draradex.ShareCharSet.ServerCharSet.ServerCharSet;
import tw.gov.draradex.util.BrowserControl;
import tw.gov.draradex.util.RestrictedTextFieldDoc;

public class UploadCharSet extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    private JButton btnUploadCharSet, btnLogin, btnClear;
    private JTextField usernameField, descriptionField;
    private JPasswordField passwordField;
    private JComboBox categoryList;
    /**
     * Shared by every instance; paintUploadCharSet and the upload path read its getUserInfo()
     * result, so it must have been signed in before the upload form is built.
     */
    private static Login login = new Login();
    /**
     * Stays empty until callLogin succeeds; while it is null or empty the constructor and rePaint
     * choose the login form, and nothing in this class clears it again, so a sign-in lasts for the
     * run.
     */
    private static String Username = new String("");
    /**
     * This is set once the overwrite warning has been shown, or after the user's own upload, and is
     * never cleared, so the warning appears at most once per run.
     */
    private static boolean warn = false;

    protected String DirCNSFonts = new String("");
    protected String UploadTitleImage = new String("");
    protected int UploadTitleImageWidth, UploadTitleImageHeight;
    protected String ChangePasswdURL = new String("");
    /**
     * Set from the login result each time the upload form is built, and updated whenever the
     * category box fires an action.
     */
    private static String currentCategoryName;
    /**
     * Category names fetched on each build of the upload form; when null, the combo box is simply
     * left empty.
     */
    private static String[] category;
    /**
     * Set after a successful upload and never reset in this class.
     */
    public boolean isExcute = false;

    public UploadCharSet() {
        ResourceBundle bundle = null;
        try {
            // Reads init.properties from the classpath; on failure the constructor returns early,
            // leaving the panel with no components, the path fields empty and the image sizes 0.
            bundle = ResourceBundle.getBundle("init");
        }
        catch(Exception e) {
            System.out.println("UploadCharSet.UploadCharSet() - 讀取init.properties失敗: " +
                e.getMessage());
            e.printStackTrace();
            return;
        }

        /* 設定字型目錄 */
        if (System.getProperty("os.name").startsWith("Windows")) {
            DirCNSFonts = bundle.getString("DirCNSFonts");
        }
        else {
            // Outside Windows the font directory is taken relative to the home directory, e.g.
            // HOME /home/a with DirCNSFontsUser set to fonts gives /home/a/fonts.
            DirCNSFonts = System.getenv("HOME").concat("/").concat(bundle.getString("DirCNSFontsUser"));
        }

        UploadTitleImage = bundle.getString("UploadTitleImage");
        // A missing or non-numeric size property throws here, and nothing catches it, so
        // construction is aborted.
        UploadTitleImageWidth = Integer.parseInt(bundle.getString("UploadTitleImageWidth"));
        UploadTitleImageHeight = Integer.parseInt(bundle.getString("UploadTitleImageHeight"));
        ChangePasswdURL = bundle.getString("ChangePasswdURL").trim();

        if (Username == null || Username.length() == 0) {
            paintLogin();
        }
        else {
            paintUploadCharSet();
        }
    }

    public void paintLogin() {
        System.out.println("UploadCharSet.paintLogin()");
        JLabel label, userLabel, passlabel;

        // Three rows: the title image, the 2x2 grid of account and password, and the button row.
        setLayout(new GridLayout(3, 1));

        /* 顯示畫面最上方圖形 */
        ImageIcon titleIcon = new ImageIcon(UploadTitleImage);
        // The image is stretched to the configured width and height without keeping its own aspect
        // ratio.
        titleIcon.setImage(titleIcon.getImage().
            getScaledInstance(UploadTitleImageWidth, UploadTitleImageHeight, java.awt.Image.SCALE_DEFAULT));

        label = new JLabel(titleIcon);
        this.add(label);

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 2));

        /* 顯示"使用者帳號 : " */
        userLabel = new JLabel();
        userLabel = new JLabel("使用者帳號 :  ");
        userLabel.setFont(new Font(null, Font.BOLD, 18));
        userLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        userLabel.setVerticalAlignment(SwingConstants.TOP);
        panel.add(userLabel);

        /* 顯示輸入使用者名稱的文字框 */
        JPanel namePanel = new JPanel();
        userLabel = new JLabel();
        usernameField = new JTextField(15);
        usernameField.setFont(new Font(null, Font.PLAIN, 14));
        usernameField.setHorizontalAlignment(SwingConstants.LEFT);
        // RestrictedTextFieldDoc is given 15, the same limit the label beside the field states.
        usernameField.setDocument(new RestrictedTextFieldDoc(15));
        namePanel.add(usernameField);
        userLabel = new JLabel("(最大長度15)                ");
        namePanel.add(userLabel);
        panel.add(namePanel);

        /* 顯示"使用者密碼 : " */
        passlabel = new JLabel();
        passlabel = new JLabel("使用者密碼 :   ");
        passlabel.setFont(new Font(null, Font.BOLD, 18));
        passlabel.setHorizontalAlignment(SwingConstants.RIGHT);
        passlabel.setVerticalAlignment(SwingConstants.TOP);
        panel.add(passlabel);

        /* 顯示輸入使用者密碼的文字框 */
        JPanel passPanel = new JPanel();
        passlabel = new JLabel();
        passwordField = new JPasswordField(15);
        passwordField.setHorizontalAlignment(SwingConstants.LEFT);
        passwordField.setDocument(new RestrictedTextFieldDoc(15));
        passPanel.add(passwordField);
        passlabel = new JLabel("(最大長度15)               ");
        passPanel.add(passlabel);
        panel.add(passPanel);

        this.add(panel);

        /* 顯示"登入"與"清除"按鈕 */
        JPanel login_clear = new JPanel();

        JPanel btnPanel = new JPanel();
        btnPanel.add(btnLogin = new JButton("登入"));
        btnPanel.add(btnClear = new JButton("清除"));

        login_clear.add(btnPanel);

        btnLogin.setToolTipText("登入全字庫伺服器，以上傳您的造字集。");
        btnLogin.setHorizontalAlignment(SwingConstants.CENTER);
        btnLogin.setVerticalAlignment(SwingConstants.TOP);
        // Both buttons use this panel as their listener; actionPerformed tells them apart by
        // comparing the event source with these fields.
        btnLogin.addActionListener(this);

        btnClear.setToolTipText("清除帳號與密碼欄位。");
        btnClear.setHorizontalAlignment(SwingConstants.CENTER);
        btnClear.setVerticalAlignment(SwingConstants.TOP);
        btnClear.addActionListener(this);

        this.add(login_clear);
        titleIcon = null;
        label = null;
        panel = null;
    }

    public void paintUploadCharSet() {
        System.out.println("UploadCharSet.paintUploadCharSet()");
        JLabel label, descriptionLabel, UpdateLabel, IntroLabel1;
        // Only reached once Username is set, which callLogin does only after sign returns true, so
        // login holds that successful response.
        LoginResponse userinfo = login.getUserInfo();
        currentCategoryName = userinfo.getCategory();
        boolean firstUpload = false;

        // Four rows: the title image, the description and category box, the 2x2 info grid, and the
        // upload button.
        setLayout(new GridLayout(4, 1));

        /* 檢查是否為首次上傳 */
        if (userinfo.getResult() == 0) {
            firstUpload = true;
        }
        else if (userinfo.getResult() == 1001) {
            if (! warn) {
                warn = true; // 僅顯示ㄧ次警告訊息
                JOptionPane.showMessageDialog(null, "伺服器上已有您所分享的造字集，若繼續上傳將會覆蓋原先的造字集!",
                    "Warning!", JOptionPane.WARNING_MESSAGE);
            }
        }

        /* 顯示畫面最上方圖形 */
        ImageIcon titleIcon = new ImageIcon(UploadTitleImage);
        titleIcon.setImage(titleIcon.getImage().
            getScaledInstance(UploadTitleImageWidth, UploadTitleImageHeight, java.awt.Image.SCALE_DEFAULT));
        label = new JLabel(titleIcon);
        this.add(label);

        /* 顯示"此程式會將您電腦目前所使用的造字集檔案上傳至伺服器端" */
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));

        descriptionLabel = new JLabel();
        descriptionLabel = new JLabel("此程式會將您電腦目前所使用的造字集檔案上傳至伺服器端");
        descriptionLabel.setFont(new Font(null, Font.BOLD, 16));
        descriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
        descriptionLabel.setVerticalAlignment(SwingConstants.CENTER);
        panel.add(descriptionLabel);

        /* 顯示造字集類別選單 */
        JPanel changePanel = new JPanel();
        changePanel.setLayout(new GridLayout(1, 2));

        UpdateLabel = new JLabel();
        UpdateLabel = new JLabel("請選擇造字集的類別 : ");
        UpdateLabel.setFont(new Font(null, Font.PLAIN, 16));
        UpdateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        UpdateLabel.setVerticalAlignment(SwingConstants.TOP);
        UpdateLabel.setForeground(Color.BLUE);
        changePanel.add(UpdateLabel);

        /* 由伺服器取得所有造字集類別 */
        ServerCharSet scs = new ServerCharSet();
        // A new ServerCharSet is derived on every build, so each repaint fetches the category list
        // again.
        scs.derive();
        category = scs.getAllCategory();
        scs = null;

        java.util.Vector<String> vector = new java.util.Vector<String>();
        if (category != null) {
            for (int i = 0; i < category.length; i++) {
                vector.add(category[i]);
            }
        }
        categoryList = new JComboBox(vector);
        // If the stored category is not in the list, the non-editable box keeps its first entry
        // selected.
        categoryList.setSelectedItem(currentCategoryName);
        categoryList.setAlignmentY(JComponent.LEFT_ALIGNMENT);
        // The listener is added after the initial selection so that setting it does not fire
        // actionPerformed.
        categoryList.addActionListener(this);
        vector = null;

        JScrollPane catPane = new JScrollPane(categoryList);
        JPanel catList = new JPanel();
        catList.add(catPane);
        changePanel.add(catList);

        panel.add(changePanel);

        this.add(panel);

        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new GridLayout(2, 2));

        /**** 顯示造字集簡要描述輸入欄位 ****/
        IntroLabel1 = new JLabel();
        IntroLabel1 = new JLabel("所要上傳的造字集簡要描述 :  ");
        IntroLabel1.setFont(new Font(null, Font.PLAIN, 16));
        IntroLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        IntroLabel1.setVerticalAlignment(SwingConstants.TOP);
        IntroLabel1.setForeground(Color.BLUE);
        infoPanel.add(IntroLabel1);

        JPanel descrptionPanel = new JPanel();
        IntroLabel1 = new JLabel();
        descriptionField = new JTextField(20);
        descriptionField.setHorizontalAlignment(SwingConstants.LEFT);
        descriptionField.setDocument(new RestrictedTextFieldDoc(20));
        // Pre-filled with the description from the last login or upload, so a re-upload keeps it
        // unless the user edits it.
        descriptionField.setText(userinfo.getDescription());
        descrptionPanel.add(descriptionField);
        IntroLabel1 = new JLabel("(必填、最大長度20)");
        IntroLabel1.setForeground(Color.RED);
        descrptionPanel.add(IntroLabel1);

        infoPanel.add(descrptionPanel);

        /**** 顯示"最近一次上傳造字集的時間" ****/
        UpdateLabel = new JLabel();
        UpdateLabel = new JLabel("最近一次上傳造字集的時間 :  ");
        UpdateLabel.setFont(new Font(null, Font.PLAIN, 16));
        UpdateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        UpdateLabel.setVerticalAlignment(SwingConstants.TOP);
        UpdateLabel.setForeground(Color.BLUE);
        infoPanel.add(UpdateLabel);

        UpdateLabel = new JLabel();
        // A first-time uploader sees a placeholder instead of a modify date.
        if (firstUpload == false) {
            UpdateLabel = new JLabel("   " + userinfo.getModifyDate());
        }
        else {
            UpdateLabel = new JLabel("   "+ "尚未上傳過造字集");
        }
        UpdateLabel.setFont(new Font(null, Font.BOLD, 16));
        UpdateLabel.setHorizontalAlignment(SwingConstants.LEFT);
        UpdateLabel.setVerticalAlignment(SwingConstants.TOP);
        infoPanel.add(UpdateLabel);

        this.add(infoPanel);

        /* 顯示"上傳造字集"按鈕 */
        JPanel uploadPanel = new JPanel();
        uploadPanel.add(btnUploadCharSet = new JButton("上傳造字集"));

        btnUploadCharSet.setToolTipText("上傳您系統的造字集至全字庫伺服器。");
        btnUploadCharSet.setHorizontalAlignment(SwingConstants.CENTER);
        btnUploadCharSet.setVerticalAlignment(SwingConstants.TOP);
        btnUploadCharSet.addActionListener(this);

        this.add(uploadPanel);

        descriptionLabel = null;
        titleIcon = null;
        label = null;
        panel = null;
        UpdateLabel = null;
        IntroLabel1 = null;
    }

    /**
     * Username is stored only when the sign succeeds, which then repaints into the upload form.
     */
    private void callLogin(String userName, String password) {
        // login keeps the response of this attempt, and its result code picks the failure dialog
        // below.
        boolean isSuccessful = login.sign(userName, password);

        /* 登入成功 */
        if (isSuccessful) {
            Username = userName;
            rePaint();
        }
        else { // 登入失敗
            // Code -1004 asks the user to change the password. On OK the configured
            // ChangePasswdURL opens in a browser, and the login form stays as it is.
            if (login.getUserInfo().getResult() == -1004) {
                /* 需變更密碼，詢問是否開啟變更密碼網頁 */
                int returnCode = JOptionPane.showConfirmDialog(null, "需要變更密碼後才能進行登入，您確定" +
                    "要連線至網頁進行密碼變更嗎?",
                    "Questino?", JOptionPane.OK_CANCEL_OPTION);
                if (returnCode == JOptionPane.OK_OPTION) {
                    BrowserControl.displayURL(ChangePasswdURL);
                }
            }
            else {
                // Other failures report the result code and error message from the login response;
                // the fields keep their text for a retry.
                JOptionPane.showMessageDialog(null, "登入失敗(" +
                    login.getUserInfo().getResult() + "): " +
                    login.getUserInfo().getErrMsg(),
                    "Login Error!", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void actionPerformed(ActionEvent ae) {
        try {
            if (ae.getSource() == btnLogin) {
                // The blank checks use trimmed text, but callLogin receives the untrimmed text, so
                // surrounding spaces are passed on to sign.
                if (usernameField.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(null, "登入錯誤: 請輸入使用者帳號!",
                        "Login Error!", JOptionPane.WARNING_MESSAGE);
                }
                else if (String.valueOf(passwordField.getPassword()).trim().equals("")) {
                    JOptionPane.showMessageDialog(null, "登入錯誤: 請輸入使用者密碼!",
                        "Login Error!", JOptionPane.WARNING_MESSAGE);
                }
                else {
                    callLogin(usernameField.getText(), String.valueOf(passwordField.getPassword()));
                }
            }
            else if (ae.getSource() == btnClear) {
                usernameField.setText("");
                passwordField.setText("");
            }
            else if (ae.getSource() == btnUploadCharSet) {
                // A description made only of spaces counts as missing.
                if (descriptionField.getText().trim().equals("")) {
                    JOptionPane.showMessageDialog(null, "輸入錯誤: 請輸入所要上傳的造字集簡要描述",
                        "Input Error!", JOptionPane.WARNING_MESSAGE);
                }
                else {
                    Upload upload = new Upload();
                    // Passes the current login result code (0 or 1001 in the usual cases) along
                    // with the untrimmed description and the selected category.
                    if (upload.send(Username, descriptionField.getText(),
                        (String)categoryList.getSelectedItem(), login.getUserInfo().getResult())) {
                        JOptionPane.showMessageDialog(null, "造字集上傳完成!",
                            "Upload Successfully!", JOptionPane.INFORMATION_MESSAGE);
                        // 將使用者分享的造字集資料更新至 login 物件中
                        login.getUserInfo().setCategory((String)categoryList.getSelectedItem());
                        login.getUserInfo().setDescription(descriptionField.getText());
                        login.getUserInfo().setModifyDate(upload.getUploadResult().getModifyDate());
                        // Setting 1001 makes the rebuilt form treat the set as already on the
                        // server and show the modify date just stored.
                        login.getUserInfo().setResult(1001);
                        warn = true; // 自己剛上傳的造字集，不需再顯示覆蓋警告

                        isExcute = true;
                        // Rebuilds the upload form from the cached login data just updated,
                        // without signing in again.
                        rePaint();
                    }
                    else {
                        JOptionPane.showMessageDialog(null, "上傳失敗(" +
                            upload.getUploadResult().getResult() + "): " +
                            upload.getUploadResult().getErrMsg(),
                            "Upload Error!", JOptionPane.ERROR_MESSAGE);
                    }
                    upload = null;
                }
            }
            else if (ae.getSource() == categoryList) {
                currentCategoryName = (String)categoryList.getSelectedItem();
            }
        }
        catch (Exception e) {
            // Any exception from these handlers, such as one from the upload, is only printed; no
            // dialog is shown and the panel stays as it is.
            e.printStackTrace();
        }
    }

    public void rePaint() {
        // removeAll must come first because both paint methods add components and set a new
        // layout; without it the old form would stay beside the new one.
        this.removeAll();
        if (Username == null || Username.length() == 0) {
            paintLogin();
        }
        else {
            paintUploadCharSet();
        }
        // revalidate lays out the newly added children, and repaint redraws the area the removed
        // ones left.
        this.revalidate();
        this.repaint();
    }
}
