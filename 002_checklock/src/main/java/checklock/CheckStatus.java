/*
 * Shows a fixed-layout Swing window whose one button checks whether the C:\CNSFonts folder can be
 * renamed onto itself and reports the result. The constructor builds the widgets and calls init,
 * which creates the button and wires its listener to the status field and message area it
 * receives. main only constructs and shows the frame.
 */
package checklock;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CheckStatus extends JFrame {

	JDialog jDialog;
	JButton jButton;
	JTextField status;

	public CheckStatus() {
		getContentPane().setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		JTextArea message = new JTextArea();
		message.setFont(new Font("微軟正黑體", Font.PLAIN, 13));
		status = new JTextField();
		status.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		status.setEditable(false);
		// init must run before the button is added below, since jButton stays null until init
		// creates it.
		init(message, status);
		setTitle("加造字檢查工具");
		// With no layout manager, each component is placed only by the setBounds calls that
		// follow.
		getContentPane().setLayout(null);
		setSize(321, 409);
		setFont(new Font("Microsoft Jhenghei", Font.PLAIN, 13));

		// 窗口居中显示
		this.setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().add(jButton);
		message.setEditable(false);

		message.setBounds(20, 10, 262, 188);
		getContentPane().add(message);

		status.setBounds(10, 71, 285, 21);
		getContentPane().add(status);
		status.setColumns(10);

		JLabel lblstatus = new JLabel("-狀態-");
		lblstatus.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		lblstatus.setBounds(129, 50, 46, 15);
		getContentPane().add(lblstatus);

		JLabel lblInfo = new JLabel("-資訊-");
		lblInfo.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		lblInfo.setBounds(129, 102, 46, 15);
		getContentPane().add(lblInfo);

		JScrollPane scrollPane = new JScrollPane(message);
		scrollPane.setBounds(10, 122, 285, 239);

		getContentPane().add(scrollPane);
	}

	/**
	 * The listener writes into the message and status passed here, so the caller must pass the
	 * components it actually displays.
	 */
	public void init(JTextArea message, JTextField status) {
		jButton = new JButton("測試造字是否可以正常匯入");
		jButton.setFont(new Font("微軟正黑體", Font.PLAIN, 12));
		jButton.setBounds(10, 10, 285, 30);
		jButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				File file = new File("C:\\CNSFonts\\");
				// Clearing first keeps repeated clicks from stacking text, since both branches
				// append.
				message.setText("");

				// 重新命名为自身，失败表示文件夹被其他程序占用
				if (file.renameTo(file)) {
					message.append("您可以繼續加入造字。\n");

					status.setText("系統環境正常。");

				} else {
					message.append("建議您先關閉其他程式或重開機再執行本程式!\n*注意:加入造字前請勿開啟其他程式\n\n重新啟動電腦再執行本程式後，如果還是顯示:\n\"造字匯入功能異常，請勿加入造字。\"\n請依照下方步驟:\n1.請到C:\\CNSFonts資料夾下執行unsetup.reg\n2.再重新啟動電腦。\n3.移除全字庫軟體包\n4.確認C:\\CNSFonts資料夾是否成功移除。\n   *如果未移除請手動刪除\n5.重新安裝全字庫軟體包\n");
					status.setText("造字匯入功能異常，請勿加入造字。");

				}

			}
		});
	}

	/**
	 * Closing the frame ends the program, because of EXIT_ON_CLOSE.
	 */
	public static void main(String[] args) {

		CheckStatus frame = new CheckStatus();
		frame.setVisible(true);

	}
}
