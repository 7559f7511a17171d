/*
 * Provides static console logging controlled by Global flags: info and warring print only when
 * Global.IsDebug is set, and error prints only when Global.IsShowError is set. Each returns
 * whether it printed.
 */
package garvedor;

public class GarvedorLogger
{
	private GarvedorLogger()
	{		
	}

	public static boolean info(String Message)
	{
		if(Global.IsDebug)
		{
			System.out.println("GarvedorLogger[訊息]:" + Message);
			return true;
		}
		else
			return false;
	}
	
	public static boolean warring(String Message)
	{
		if(Global.IsDebug)
		{
			System.out.println("GarvedorLogger[警告]:" + Message);
			return true;
		}
		else
			return false;
	}
	
	public static boolean error(String Message)
	{
		if(Global.IsShowError)
		{
			System.out.println("GarvedorLogger[錯誤]:" + Message);
			return true;
		}
		else
			return false;		
	}
}
