/*
 * Builds a Swing panel shown when the server cannot be reached. It holds a title image, whose path
 * and size come from the init resource bundle, above a red bold error message. The constructor
 * reads the bundle first and then calls paint to add the components.
 */
package tw.gov.draradex.ShareCharSet.Common;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class NoConnect extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	protected String DownloadTitleImage       = new String( "" );	
	protected int    DownloadTitleImageWidth;
	protected int    DownloadTitleImageHeight;	
	
	public NoConnect()
	{
		//Resource Bundle
		ResourceBundle  rb = null;
		
		try
		{
			rb = ResourceBundle.getBundle( "init" );
		}
		catch( Exception e )
		{
			System.out.println( "NoConnect.DownloadCharSet() - 讀取init.properties失敗: " + e.getMessage() );
			e.printStackTrace();
			// If init.properties cannot be loaded, the constructor returns before paint and leaves
			// the panel empty.
			return;
		}
		
		DownloadTitleImage       = rb.getString( "DownloadTitleImage" );
		// A width or height that is not an integer throws NumberFormatException out of the
		// constructor, because only getBundle is inside the try.
		DownloadTitleImageWidth  = Integer.parseInt( rb.getString( "DownloadTitleImageWidth" ) );			
		DownloadTitleImageHeight = Integer.parseInt( rb.getString( "DownloadTitleImageHeight" ) );
		
		paint();
	}

	/**
	 * This no-argument paint does not override AWT's paint(Graphics). Each call adds another image
	 * label and another message panel.
	 */
	public void paint()
	{
		System.out.println( "NoConnect.paint()" );
		JLabel  labl;
		// Three rows are declared but only two components are added, so the last row stays empty.
		this.setLayout( new GridLayout( 3, 1 ) );
		ImageIcon icon = new ImageIcon( DownloadTitleImage );
		icon.setImage( icon.getImage().getScaledInstance( DownloadTitleImageWidth, DownloadTitleImageHeight, Image.SCALE_DEFAULT ) );
		labl = new JLabel( icon );		
		this.add( labl );
		JPanel panl   = new JPanel();
		panl.setLayout( new GridLayout( 2, 1 ) );
		JLabel  labl2, labl3;
		// The blank label fills the inner panel's top row, which places the message in the lower
		// half.
		labl2 = new JLabel( "" );
		panl.add( labl2 );
		labl3 = new JLabel();
		labl3          = new JLabel( "ERROR : 無法連線至全字庫伺服器!!" );
		labl3.setFont( new Font( null, Font.BOLD, 22 ) );
		labl3.setHorizontalAlignment( SwingConstants.CENTER );
		labl3.setVerticalAlignment( SwingConstants.TOP );
		labl3.setForeground( Color.red );
		panl.add( labl3 );
		this.add( panl );
		icon = null;
		labl = null;
	}

	public void actionPerformed( ActionEvent e )
	{
		
	}
}
