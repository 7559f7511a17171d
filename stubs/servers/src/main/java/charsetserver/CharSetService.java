/*
 * Stand-in for the character-set web services of the CNS 11643 server that 003_draradex calls
 * (Login, UploadCharSet, DownloadCharSet, CharSetCategory; Axis rpc/encoded, see server-config.wsdd).
 * It works on a data folder of its own:
 *   users.txt       one account a line: account <TAB> SHA-1 of the password (upper-case hex) [<TAB> change]
 *                   ("change": the password must be changed before the next login)
 *   categories.txt  one category name a line
 *   sets/<account>/ the shared set: its seven files and set.properties (description, category, modifyDate)
 * Axis reads parameter names from this class's bytecode: the module is compiled with
 * -XDstringConcat=inline, and this class uses no lambdas.
 */
package charsetserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import tw.gov.draradex.ShareCharSet.DownloadCharSet.DownloadRequest;
import tw.gov.draradex.ShareCharSet.DownloadCharSet.DownloadResponse;
import tw.gov.draradex.ShareCharSet.ServerCharSet.CategoryResponse;
import tw.gov.draradex.ShareCharSet.UploadCharSet.LoginRequest;
import tw.gov.draradex.ShareCharSet.UploadCharSet.LoginResponse;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadRequest;
import tw.gov.draradex.ShareCharSet.UploadCharSet.UploadResponse;
import tw.gov.draradex.util.Encrypt;

public class CharSetService {
	/** The data folder; set by CharSetServer before it takes requests. */
	static File dataDir = new File("stubs/draradex");

	static final String[] FILES = { "CHAJEI.TBL", "EUDC_LOG.CSV", "EUDCKAI.EUF", "EUDCKAI.TTF",
			"EUDCMING.EUF", "EUDCMING.TTF", "PHON.TBL" };

	public LoginResponse Login(LoginRequest arg1) throws IOException {
		LoginResponse r = new LoginResponse();
		String[] user = findUser(arg1.getUsername());
		String hash = null;
		try {
			hash = Encrypt.decode(arg1.getPassword() == null ? "" : arg1.getPassword());
		} catch (RuntimeException e) {
		}
		if (user == null) {
			r.setResult(-1001);
			r.setErrMsg("帳號(" + arg1.getUsername() + ")不存在");
		} else if (hash == null || !user[1].equalsIgnoreCase(hash)) {
			r.setResult(-1002);
			r.setErrMsg("密碼錯誤");
		} else if (user.length > 2 && user[2].equals("change")) {
			r.setResult(-1004);
			r.setErrMsg("需要變更密碼後才能進行登入");
		} else {
			Properties set = readSet(user[0]);
			if (set == null) {
				r.setResult(0);
			} else {
				r.setResult(1001);
				r.setCategory(set.getProperty("category"));
				r.setDescription(set.getProperty("description"));
				r.setModifyDate(set.getProperty("modifyDate"));
			}
		}
		return r;
	}

	public UploadResponse UploadCharSet(UploadRequest arg1) throws IOException {
		UploadResponse r = new UploadResponse();
		byte[][] data = { arg1.getCHAJEI(), arg1.getEUDCLOG(), arg1.getEUDCKAIEUF(), arg1.getEUDCKAITTF(),
				arg1.getEUDCMINGEUF(), arg1.getEUDCMINGTTF(), arg1.getPHON() };
		if (findUser(arg1.getUsername()) == null) {
			r.setResult(-2001);
			r.setErrMsg("帳號(" + arg1.getUsername() + ")不存在");
			return r;
		}
		if (arg1.getDescription() == null || arg1.getDescription().trim().length() == 0) {
			r.setResult(-2002);
			r.setErrMsg("未填寫造字集簡要描述");
			return r;
		}
		if (!readLines("categories.txt").contains(arg1.getCategory())) {
			r.setResult(-2003);
			r.setErrMsg(arg1.getCategory() == null ? "未選擇造字集類別" : "造字集類別(" + arg1.getCategory() + ")不存在");
			return r;
		}
		for (int i = 0; i < FILES.length; i++) {
			if (data[i] == null) {
				r.setResult(-2004);
				r.setErrMsg("缺少造字集檔案" + FILES[i]);
				return r;
			}
		}
		File dir = new File(dataDir, "sets/" + arg1.getUsername());
		dir.mkdirs();
		for (int i = 0; i < FILES.length; i++) {
			Files.write(new File(dir, FILES[i]).toPath(), data[i]);
		}
		Properties set = new Properties();
		set.setProperty("description", arg1.getDescription());
		set.setProperty("category", arg1.getCategory());
		set.setProperty("modifyDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
		Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "set.properties")), StandardCharsets.UTF_8);
		set.store(w, "shared set of " + arg1.getUsername());
		w.close();
		r.setResult(0);
		r.setModifyDate(set.getProperty("modifyDate"));
		return r;
	}

	public DownloadResponse DownloadCharSet(DownloadRequest arg1) throws IOException {
		DownloadResponse r = new DownloadResponse();
		Properties set = readSet(arg1.getUsername());
		if (set == null) {
			r.setResult(-3001);
			r.setErrMsg("伺服器上沒有使用者(" + arg1.getUsername() + ")的造字集");
			return r;
		}
		File dir = new File(dataDir, "sets/" + arg1.getUsername());
		byte[][] data = new byte[FILES.length][];
		for (int i = 0; i < FILES.length; i++) {
			data[i] = Files.readAllBytes(new File(dir, FILES[i]).toPath());
		}
		String info = "使用者帳號: " + arg1.getUsername() + "\r\n造字集簡要描述: " + set.getProperty("description")
				+ "\r\n造字集類別: " + set.getProperty("category") + "\r\n上傳時間: " + set.getProperty("modifyDate") + "\r\n";
		return new DownloadResponse(0, "", set.getProperty("description"), data[0], data[1], data[2], data[3],
				data[4], data[5], data[6], info.getBytes(StandardCharsets.UTF_8));
	}

	public CategoryResponse CharSetCategory() throws IOException {
		List<String> categories = readLines("categories.txt");
		String[] each = new String[categories.size()];
		for (int i = 0; i < each.length; i++) {
			each[i] = "";
		}
		File[] dirs = new File(dataDir, "sets").listFiles();
		if (dirs != null) {
			java.util.Arrays.sort(dirs);
			for (int d = 0; d < dirs.length; d++) {
				Properties set = readSet(dirs[d].getName());
				int i = set == null ? -1 : categories.indexOf(set.getProperty("category"));
				if (i >= 0) {
					each[i] = (each[i].length() == 0 ? "" : each[i] + "@@@") + dirs[d].getName() + "_"
							+ set.getProperty("description");
				}
			}
		}
		CategoryResponse r = new CategoryResponse();
		r.setResult(0);
		r.setErrMsg("");
		r.setAllCategory(categories.toArray(new String[0]));
		r.setEachCategory(each);
		return r;
	}

	/** The stored set's description, category and modifyDate, or null when the account shared none. */
	static Properties readSet(String account) throws IOException {
		if (account == null || account.length() == 0 || account.contains("/") || account.contains("\\")
				|| account.startsWith(".")) {
			return null;
		}
		File f = new File(dataDir, "sets/" + account + "/set.properties");
		if (!f.isFile()) {
			return null;
		}
		Properties p = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
		p.load(in);
		in.close();
		return p;
	}

	/** The users file's fields for the account, or null when it is not listed. */
	static String[] findUser(String account) throws IOException {
		List<String> lines = readLines("users.txt");
		for (int i = 0; i < lines.size(); i++) {
			String[] f = lines.get(i).split("\t");
			if (f.length >= 2 && f[0].equals(account)) {
				return f;
			}
		}
		return null;
	}

	/** The file's lines without blank ones and # comments. */
	static List<String> readLines(String name) throws IOException {
		List<String> out = new ArrayList<String>();
		List<String> lines = Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8);
		for (int i = 0; i < lines.size(); i++) {
			String s = lines.get(i).trim();
			if (s.length() > 0 && !s.startsWith("#")) {
				out.add(s);
			}
		}
		return out;
	}
}
