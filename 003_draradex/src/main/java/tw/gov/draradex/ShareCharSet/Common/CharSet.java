/*
 * Switches the active character-set files in a font directory by backing up the current set,
 * clearing the directory and copying the new set in, with a restore of the old set when a step
 * fails. change drives this sequence through copy, deleteFiles and, when a delete fails,
 * renameFile. On Windows copy works file by file into a subdirectory; on other systems it goes
 * through a zip archive, so the backup there is dir/<set>.zip, which deleteFiles leaves in place.
 * Files renamed with a timestamp suffix have two dots, so the copy methods skip them.
 * deleteDirectory records its failure text in errMsg, which getErrMsg returns.
 */
package tw.gov.draradex.ShareCharSet.Common;

import java.io.File;

import org.apache.log4j.Logger;

import tw.gov.draradex.ShareCharSet.NewShareCharSet.NewVerSetting;
import tw.gov.draradex.util.FileIO;
import tw.gov.draradex.util.ZipReader;
import tw.gov.draradex.util.ZipWriter;

/**
 * 處理造字集的工具
 */
public class CharSet
{
	/**
	 * log4j的功能
	 */
	private static Logger logger = Logger.getLogger( CharSet.class );

	/**
	 * 透過Getter來取得目前正在發生的錯誤為何
	 */
	private String errMsg = new String( "" );
	
	/**
	 * 切換造字集
	 * @param dir      CNSFonts目錄
	 * @param currentSet 目前正在使用之造字集
	 * @param newSet   新造字集
	 * @return int     0 表示切換成功; 1 表示新舊造字集相同, 不需切換; -1 表示備份目前之造字集失敗, -2 表示刪除CNSFonts目錄下的檔案失敗
	 *                 , -3 表示將新的造字集資料複製到CNSFonts目錄下失敗, -4 表示刪除失敗後回復舊的造字集也失敗
	 */
	public int change( String dir, String currentSet, String newSet )
	{
		// The "default" check ignores case, but the later currentSet.equals(newSet) check does
		// not: "Default" to "DEFAULT" returns 1, while "Set1" to "set1" goes through a full
		// switch.
		if( currentSet.toLowerCase().equals( "default" ) )
		{
			if( newSet.toLowerCase().equals( "default" ) )
			{
				logger.info( "CharSet.change() - 原本為系統預設的造字集, 轉換到系統預設的造字集" );	
				//若使用者將造字集切換到系統預設的造字集, 且原本也是使用系統預設的, 則直接return 1告知使用者造字集切換已成功
				return 1;
			}
			else
			{
				logger.info( "CharSet.change() - 原本為系統預設的造字集, 轉換到" + newSet + "的造字集" );
			}
		}
		else
		{
			if( newSet.toLowerCase().equals( "default" ) )
			{
				logger.info( "CharSet.change() - 原本為" + currentSet + "的造字集, 轉換到系統預設的造字集" );
			}
			else
			{
				logger.info( "CharSet.change() - 原本為" + currentSet + "的造字集, 轉換到" + newSet + "的造字集" );
				//若使用者將原本使用的造字集切換到原本使用的造字集, 則直接return 1告知使用者造字集切換已成功
				if( currentSet.equals( newSet ) )
				{
					return 1;
				}
			}
		}
		
		/*
		 * 先複製一份目前所使用造字集的檔案下來
		 */
		if( this.copy( dir, dir + File.separator + currentSet ) )
		{
			/*
			 * 刪除CNSFonts目錄下的造字集檔案, 再將新的造字集複製進來
			 */
			if( this.deleteFiles( dir ) )
			{
				// On non-Windows systems, if dir/newSet is not a directory, copy extracts
				// dir/newSet.zip into dir; on Windows it copies the plain files of the dir/newSet
				// subdirectory.
				if( this.copy( dir + File.separator + newSet, dir ) )
				{
					logger.info( "CharSet.change() - 造字集" + currentSet + "切換至" + newSet + "成功" );	
					return 0;
				}
				else
				{
					logger.info( "CharSet.change() - 將新的造字集資料(" + newSet + ")複製到CNSFonts目錄下失敗" );
					//將備份的造字集檔案複製回CNSFonts目錄下, 藉以復原原本的造字集檔案
					this.copy( dir + File.separator + currentSet, dir );
					// The result of the restore attempt above is not checked, so -3 is returned
					// whether or not the old set came back.
					return -3;
				}
			}
			else
			{
				// The backup still exists here because deleteFiles removes only plain non-zip
				// files, which leaves both the backup subdirectory (Windows) and the backup zip
				// (other systems).
				logger.info( "CharSet.change() - 刪除CNSFonts目錄下的檔案失敗" );
				
				/**
				 * 程式能走到這裡代表上面的備份沒有問題,
				 * 因此將備份的造字集檔案複製回CNSFonts目錄下, 藉以復原原本的造字集檔案
				 **/
				if( !this.copy( dir + File.separator + currentSet, dir ) )
				{
					logger.info( "CharSet.change() - 將舊的造字集(" + currentSet + ")檔案回復至CNSFonts目錄下失敗" );
					return -4;
				}
				else
				{
					logger.info( "CharSet.change() - 將舊的造字集(" + currentSet + ")檔案回復至CNSFonts目錄下成功" );
					return -2;
				}
			}
		}
		else
		{
			// Nothing has been deleted yet at this point, so the directory still holds the current
			// set.
			logger.info( "CharSet.change() - 備份目前所使用造字集的資料失敗" );
			return -1;
		}
	}
	
	/**
	 * 複製指定目錄下的所有檔案至另一個目錄下去
	 * @param src       欲複製的檔案目錄
	 * @param dest      欲貼上的目錄
	 * @return boolean
	 */
	public boolean copy( String src, String dest  )
	{
		File[] allfiles;
		
		try
		{
			//如果作業系統是Windows則不使用ZIP格式做壓縮與解壓縮
			if( System.getProperty( "os.name" ).startsWith( "Windows" ) )
			{
				allfiles = new File( src ).listFiles();
				FileIO  fio  = new FileIO();
				boolean isOK;
				
				logger.info( "CharSet.copy() - 將要複製目錄(" + src + ")下的所有檔案至" + dest );
			
				// If src does not exist, listFiles returns null; the NullPointerException this
				// causes is caught below and reported as false.
				for( int i = 0; i < allfiles.length; i++ )
				{
					isOK = true;
					
					if( allfiles[ i ].isFile() )
					{
						// Copies only names with zero or one dot. "EUDCMING.TTF" passes, while a
						// leftover renamed to "EUDCMING.TTF.<millis>" has a second dot and is
						// skipped.
						if( allfiles[ i ].getName().indexOf( ".", allfiles[ i ].getName().indexOf( "." ) + 1 ) < 0 )
						{
							//將此檔案的最後修改時間取出, 然後去除最後三個數字為0並儲存
							long modTimeStamp = new File( src + File.separator + allfiles[ i ].getName() ).lastModified()/1000;
							// Truncates the time to whole seconds: 1234567 ms / 1000 = 1234, times
							// 1000 = 1234000. The copy's timestamp is set to this truncated value.
							modTimeStamp = modTimeStamp * 1000;
							
							isOK = fio.writeToFile( FileIO.readFromFile( src + File.separator + allfiles[ i ].getName() ), dest + File.separator + allfiles[ i ].getName() );
							
							new File( dest + File.separator + allfiles[ i ].getName() ).setLastModified( modTimeStamp );
							
							logger.info( "CharSet.copy() - 從" + src + "複製檔案(" + allfiles[ i ].getName() + ")到" + dest + "結果: " + isOK );
						}
					}
					
					// The first failed write ends the loop with false, and any files already
					// copied stay in dest.
					if( !isOK )
					{
						return false;
					}
				}
				
				return true;
			}
			else
			{
				//這裡使用ZIP做為壓縮與解壓縮的格式, src為目錄時壓縮成ZIP, 否則從ZIP解壓縮
				logger.info( "source:" + src + " destination:" + dest );
				
				File targetFile = new File( src );
				// A directory source is archived into dest + ".zip" from a fixed list of nine file
				// names. Any other source is treated as the base name of a zip to extract.
				if( targetFile.isDirectory() ){
					//讀取指定目錄下的造字集檔案, 存到指定名稱的ZIP資料中去 
					File tempFile =  new File( src + File.separator + "EUDCMING.TTF" );
					// The archive's modification time is taken from EUDCMING.TTF and truncated to
					// whole seconds, the same way as in the Windows branch.
					long modTimeStamp = tempFile.lastModified()/1000;
					modTimeStamp = modTimeStamp * 1000;
					File fileZip = new File( dest + ".zip" );
					ZipWriter zWriter = new ZipWriter( dest + ".zip" );
					zWriter.addFileContent( src + File.separator + "CHAJEI.TBL", "CHAJEI.TBL" );
					zWriter.addFileContent( src + File.separator + "EUDC_LOG.CSV", "EUDC_LOG.CSV" );
					zWriter.addFileContent( src + File.separator + "EUDCKAI.EUF", "EUDCKAI.EUF" );
					zWriter.addFileContent( src + File.separator + "EUDCKAI.TTF", "EUDCKAI.TTF" );
					zWriter.addFileContent( src + File.separator + "EUDCMING.EUF", "EUDCMING.EUF" );
					zWriter.addFileContent( src + File.separator + "EUDCMING.TTF", "EUDCMING.TTF" );
					zWriter.addFileContent( src + File.separator + "PHON.TBL", "PHON.TBL" );
					zWriter.addFileContent( src + File.separator + "info.txt", "info.txt" );
					zWriter.addFileContent( src + File.separator + "setup.reg", "setup.reg" );
					if( !zWriter.finish() )
						return false;
					
					fileZip.setLastModified( modTimeStamp );
				}else{
					//src 必須為一 zip 檔
					ZipReader zReader = new ZipReader( src + ".zip" );
					// Reads src + ".zip", not src itself, and unpacks it into dest.
					if( !zReader.extraToDir( dest ) )
						return false;
				}
					
				// A failed write to the archive or a failed unpacking returns false above.
				return true;
			}
		}
		catch( Exception e )
		{
			// Any exception, including one from ZipWriter or ZipReader, is logged and turned into
			// false.
			logger.info( "CharSet.copy() - 複製目錄(" + src + ")下的所有檔案至" + dest + "時, 發生Exception: " + e.getMessage() );
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * 複製指定目錄下的所有檔案至另一個目錄下去(只處理NewVerSetting.AllFiles中列出的檔案)
	 * @param src       欲複製的檔案目錄
	 * @param dest      欲貼上的目錄
	 * @return boolean
	 */
	public boolean copyForNewVer( String src, String dest  )
	{
		File[] allfiles;
		
		try
		{
			// Uses the same per-file copy as the Windows branch of copy, but runs on every
			// operating system and is limited to names listed in NewVerSetting.AllFiles.
			allfiles = new File( src ).listFiles();
			FileIO  fio  = new FileIO();
			boolean isOK;
			
			logger.info( "CharSet.copy() - 將要複製目錄(" + src + ")下的所有檔案至" + dest );
		
			for( int i = 0; i < allfiles.length; i++ )
			{
				isOK = true;
				
				if( allfiles[ i ].isFile() )
				{
					if( allfiles[ i ].getName().indexOf( ".", allfiles[ i ].getName().indexOf( "." ) + 1 ) < 0 )
					{
						boolean bMatch = false;

						// Matches the name against NewVerSetting.AllFiles without regard to case.
						// An unlisted name is skipped with continue before any read or write.
						for( int j = 0 ; j < NewVerSetting.AllFiles.length ; j++ ){
							if( allfiles[ i ].getName().equalsIgnoreCase( NewVerSetting.AllFiles[ j ] ) ){
								bMatch = true;
								break;							
							}
						}

						if( !bMatch )
							continue;
						 
						//將此檔案的最後修改時間取出, 然後去除最後三個數字為0並儲存
						long modTimeStamp = new File( src + File.separator + allfiles[ i ].getName() ).lastModified()/1000;
						modTimeStamp = modTimeStamp * 1000;
						
						isOK = fio.writeToFile( FileIO.readFromFile( src + File.separator + allfiles[ i ].getName() ), dest + File.separator + allfiles[ i ].getName() );
						
						new File( dest + File.separator + allfiles[ i ].getName() ).setLastModified( modTimeStamp );
						
						logger.info( "CharSet.copy() - 從" + src + "複製檔案(" + allfiles[ i ].getName() + ")到" + dest + "結果: " + isOK );
					}
				}
				
				if( !isOK )
				{
					return false;
				}
			}
			
			return true;				
		}
		catch( Exception e )
		{
			logger.error( "CharSet.copy() - 複製目錄(" + src + ")下的所有檔案至" + dest + "時, 發生Exception: " + e.getMessage() );
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 刪除指定目錄下的所有檔案(ZIP檔案除外)
	 * @param dir        欲刪除目錄
	 * @return boolean
	 */
	public boolean deleteFiles( String dir )
	{
		try
		{
			File[] allfiles = new File( dir ).listFiles();
			boolean isOK;
			
			logger.info( "CharSet.deleteFiles() - 將要刪除目錄(" + dir + ")下的所有檔案" );
			
			for( int i = 0; i < allfiles.length; i++ )
			{
				isOK = true;
				// Zip files are kept so that the non-Windows backup archive made by change
				// survives. Directories are also left alone, which keeps the Windows backup
				// subdirectory.
				if( allfiles[ i ].isFile() && !allfiles[ i ].getName().matches( ".*\\.[zZ][iI][pP]" ) )
				{	
					isOK = allfiles[ i ].delete();
					
					logger.info( "CharSet.deleteFiles() - 刪除檔案" + allfiles[ i ].getName() + "的結果: " + isOK );
				}
				
				if( !isOK )
				{
					//刪除失敗時, 將檔名只含一個點的檔案改名並加上時間戳記
					if( allfiles[ i ].getName().indexOf( ".", allfiles[ i ].getName().indexOf( "." ) + 1 ) < 0 )
					{	
						if( !this.renameFile( dir + File.separator + allfiles[ i ].getName() ) )
						{
							return false;
						}	
					}
				}				
			}
			
			return true;
		}
		catch( Exception e )
		{
			logger.info( "CharSet.deleteFiles() - 刪除目錄(" + dir + ")下的檔案時, 發生Exception: " + e.getMessage() );
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 將目前的檔案名稱給予加上現在時間的時間戳記
	 * @param filePath
	 * @return boolean
	 */
	public boolean renameFile( String filePath )
	{
		try
		{	
			File oldFile = new File( filePath );
			// Appends "." and the current time in milliseconds, so "EUDCKAI.TTF" becomes
			// "EUDCKAI.TTF.<millis>". The copy methods skip this two-dot name and DeleteTempFiles
			// removes it.
			File newFile = new File( filePath + "." + System.currentTimeMillis() );
			
			logger.info( "CharSet.renameFile() - 將會把檔案" + oldFile.getName() + "改名成" + newFile.getName() );
			
			boolean isOK = oldFile.renameTo( newFile );
			
			logger.info( "CharSet.renameFile() - 變更" + oldFile.getName() + "的檔案名稱之結果: " + isOK );
			
			if( isOK )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch( Exception e )
		{
			logger.info( "CharSet.renameFile() - 變更" + filePath + "的檔案名稱時, 發生Exception: " + e.getMessage() );
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 刪除指定目錄下的所有檔案以及該目錄
	 * @param dir
	 * @return boolean
	 */
	public boolean deleteDirectory( String dir )
	{
		try
		{	
			File    directory = new File( dir );
			File[]  allfiles  = directory.listFiles();
			boolean isOK;
			
			logger.info( "CharSet.deleteFiles() - 將要刪除目錄(" + dir + ")下的所有檔案以及該目錄" );
			
			for( int i = 0; i < allfiles.length; i++ )
			{
				isOK = true;
				// Subdirectories are not removed, so if the directory contains one,
				// directory.delete() below fails.
				if( allfiles[ i ].isFile() )
				{
					isOK = allfiles[ i ].delete();
					
					logger.info( "CharSet.deleteDirectory() - 刪除" + allfiles[ i ].getName() + "的結果: " + isOK );
				}
				
				// Stops at the first file that cannot be deleted and records its name in errMsg
				// for getErrMsg.
				if( !isOK )
				{
					errMsg = "刪除檔案" + allfiles[ i ].getName() + "失敗!";
					logger.info( errMsg );
					return false;
				}				
			}
			
			if( directory.delete() )
			{
				logger.info( "CharSet.deleteDirectory() - 刪除目錄(" + dir + ")成功!" );
				return true;
			}
			else
			{
				errMsg = "刪除目錄" + dir + "失敗!";
				logger.info( "CharSet.deleteDirectory() - 刪除目錄(" + dir + ")失敗!" );
				return false;
			}
		}
		catch( Exception e )
		{
			// Here, unlike the other methods, the stack trace is not printed and errMsg is not
			// updated.
			logger.info( "CharSet.deleteDirectory() - 刪除目錄(" + dir + ")下的檔案時, 發生Exception: " + e.getMessage() );
			return false;
		}
	}
	
	/**
	 * 透過Getter來取得目前正在發生的錯誤為何
	 * @return String
	 */
	public String getErrMsg()
	{
		return errMsg;
	}
}
