/*
 * Deletes, in its constructor, the files in a directory whose names contain two or more dots, such
 * as those renamed with a timestamp suffix by CharSet.renameFile.
 */
package tw.gov.draradex.ShareCharSet.Common;

import java.io.File;

public class DeleteTempFiles
{
	/**
	 * 刪除指定目錄下的所有暫存檔案, 也就是檔名中含有兩個以上的點的檔案
	 * @param dir        欲刪除目錄
	 */
	public DeleteTempFiles( String dir )
	{
		try
		{
			File[] allfiles = new File( dir ).listFiles();
			boolean isOK;
			
			System.out.println( "DeleteTempFiles.delete() - 將要刪除目錄(" + dir + ")下的所有暫存檔案" );
			
			// A missing or unreadable directory gives a null list. The start message has already
			// been printed before this check.
			if ( allfiles == null ) return;
			
			for( int i = 0; i < allfiles.length; i++ )
			{
				isOK = true;
				if( allfiles[ i ].isFile() )
				{
					if( allfiles[ i ].getName().indexOf( ".", allfiles[ i ].getName().indexOf( "." ) + 1 ) > 0 )
					{
						isOK = allfiles[ i ].delete();				
						System.out.println( "DeleteTempFiles.delete() - 刪除檔案" + allfiles[ i ].getName() + "的結果: " + isOK );
					}
				}
				
				// The first failed delete ends the scan, so later temporary files remain.
				if( !isOK )
				{
					return;
				}				
			}
			
			return;
		}
		catch( Exception e )
		{
			System.out.println( "DeleteTempFiles.delete() - 刪除目錄(" + dir + ")下的所有暫存檔案時, 發生Exception: " + e.getMessage() );
			e.printStackTrace();
			return;
		}		
	}
}
