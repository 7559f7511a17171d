/*
 * Holds a candidate-word list for the input editor and the image base path derived from a server
 * URL. The constructor turns the server value into an absolute URL prefix for png images, which
 * paintIMG then probes folder by folder. setTheCandidateWords either shares another word's list or
 * only builds fonts and marks the object initialized.
 */
package com.lanvofen.cnseditor;

import com.lanvofen.cnseditor.util.ImageHandler;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class CandidateWords implements Serializable
{
    /**
     * Relative until setServerURL prefixes it; folder and file names are appended to it.
     */
    private String picfile_path = "/images/png/";
    private String serverURL = "";
    private boolean mInitialized = false;
    String candidateWords
            = "[<] 1.╴ 2.╴ 3.╴ 4.╴ 5.╴ 6.╴ 7.╴ 8.╴ 9.╴ [>]";
    private int fontSize = 16;

    Vector strlist = new Vector();

    Vector theCandidateWords = new Vector();
    int theCandidateWords_length = 0;

    private CandidateWords()
    {}

    CandidateWords(String _serverURL)
    {
        this.setServerURL(_serverURL);
    }

    /**
     * Loads picfile from the first of the plane folders under picfile_path (which the constructor
     * has already prefixed with the server) that holds it. Load errors are ignored.
     */
    public void paintIMG(String picfile, int x)
    {
        String pathDir[] =
        {
                "a1/", "a2/", "a3/", "a4/", "a5/", "a6/", "a7/", "a12/", "a13/",
                "a14/", "a15/", "symbol/"
        };
        String filename = "roa2.jpg";
        filename = picfile;
        Image image = null;
        URL imgurl = null;
        try
        {
            // This URL is replaced by the loop below before anything reads it.
            imgurl = new URL(picfile_path + "8ea1edf5.png");
        }
        catch (MalformedURLException me)
        {
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Folders are tried in array order, and any exception moves on to the next folder.
        for (int i = 0; i < pathDir.length; i++)
        {
            try
            {
                imgurl = new URL(picfile_path + pathDir[i] + picfile);
                image = ImageHandler.blockingLoad(
                        imgurl);
                // Returns after the first folder that holds the image.
                if (image != null)
                    return;
            }
            catch (MalformedURLException me)
            {}
            catch (Exception ex)
            {
            }
        }

    }

   private void setServerURL(String _serverURL)
    {
        this.serverURL = _serverURL;
        if (this.serverURL != null)
            if (this.serverURL.indexOf("://") < 0)
            {
                this.picfile_path = "http://" + this.serverURL +
                        this.picfile_path;
            }
            else
            {
                this.picfile_path = this.serverURL +
                        this.picfile_path;
            }
    }


    void setTheCandidateWords(TheWord _theWord)
    {
        // Copies the Vector reference, so both objects share one list and changes made through
        // either are seen by the other.
        this.theCandidateWords = _theWord.candidateWords.theCandidateWords;
    }

    void setTheCandidateWords(Graphics g2, String _candidateWords, int _show_candidatewords_index)
    {
        Font myFont;
        myFont = new Font("Lucida Sans Bold Oblique", Font.PLAIN, fontSize);
        myFont = new Font("Serif", Font.PLAIN, fontSize);
        // Only this flag changes; the Graphics, string and index arguments are not read.
        mInitialized = true;
    }



}
