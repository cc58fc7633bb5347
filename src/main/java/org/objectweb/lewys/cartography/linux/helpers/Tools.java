/*
 * Small helpers for text and files: splitting a string into trimmed tokens, reading a file into
 * one trimmed string or into lines, collecting a command's output lines, turning a hexadecimal
 * string into a long and blanking single quotes. Every method is static and shares only the
 * logger. The tokenizer, the file readers and the command runner log their failures and return
 * null or an empty or partial result instead of throwing.
 */
package org.objectweb.lewys.cartography.linux.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class Tools {

	private static Logger logger = Logger.getLogger( Tools.class );


  /* This method returns the list of tokens contained in the first parameter.
     Tokens are separated by caracters present in the second parameter.
  */
  public static String[] listOfTokens(String strg, String separators)
  {
    final int LONGUEUR_MAX = 5000;
    // Tokens go into a fixed buffer of 5000 slots; a string with more tokens makes the store
    // throw, which is logged below and leaves the result null.
    String[] tmp = new String[LONGUEUR_MAX];
    String[] res = null;

      try {
	    StringTokenizer temp = new StringTokenizer (strg, separators);

	    String token;
	    int i=0;

	    while (temp.hasMoreTokens ())
	    {
              token = temp.nextToken ();

              tmp[i] = token.trim();
              i++;
	    }

	    // The result is copied at the exact count, so a string made only of separators gives an
	    // empty array, not null.
	    res = new String[i];
	    for (int j=0; j<i; j++)
	    {
		res[j] = tmp[j].trim();
	    }
	}
	catch (Exception ex)
	{
	    logger.warn("Problems with the following string : '"+strg+"' \nThe java exception is: "+ex);
	}

	return res;
}




  public static String openFile(String directory, String file) {
    String fileContent = null;
    final int MAX_SIZE_FILE = 5000;

    try {
       File f = new File (directory, file);
       FileReader in = new FileReader(f);
       BufferedReader fluxFichier = new BufferedReader(in);

       // One read call fills at most 5000 characters, so longer content is left out; slots it does
       // not fill stay zero.
       char[] contenu = new char[MAX_SIZE_FILE];
       fluxFichier.read (contenu);

       // Each zero with a character before it blanks that character, so the last character read is
       // dropped: a, b, newline, 0 becomes a, b, 0, 0, and trim, which also removes zero
       // characters, gives ab.
       for (int i=0; i<MAX_SIZE_FILE; i++)
         if (contenu[i] == '\0' && i > 0)
           contenu[i-1] = '\0';

       fileContent = String.copyValueOf(contenu).trim();
       fluxFichier.close ();
    }
    catch (IOException e)
    {
       logger.warn("The following file "+file+" cannot be opened.");
    }

    return fileContent;
  }



	/**
	 * Returns every line of a file, however long it is, or null when it cannot be read.
	 */
	public static String[] readLines(String path)
	{
	    try {
		// ISO-8859-1 maps every byte to one character, so no file content makes decoding fail.
		return Files.readAllLines(Paths.get(path), StandardCharsets.ISO_8859_1).toArray(new String[0]);
	    }
	    catch (IOException e)
	    {
		logger.debug("The following file "+path+" cannot be read.");
		return null;
	    }
	}


	/**
	 * Runs a command and returns the lines of its output, none when it cannot be run.
	 */
	public static String[] commandLines(String command)
	{
	    List<String> lines = new ArrayList<String>();
	    try {
		Process proc = Runtime.getRuntime().exec(command);
		BufferedReader result = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		// Only standard output is read; if reading fails partway, the lines read so far are still
		// returned.
		for (String line = result.readLine(); line != null; line = result.readLine())
		    lines.add(line);
		result.close();
	    }
	    catch (IOException e)
	    {
		logger.warn("The following command "+command+" cannot be run: "+e);
	    }
	    return lines.toArray(new String[0]);
	}


	public static long convertHexaTolong(String number)
	{
	    long res = 0;
	    char[] list = number.toCharArray();
	    for (int i=0; i < list.length; i++)
	    {
		// Each digit shifts the total by one hex place: for 1A, 0*16+1 gives 1, then 1*16+10 gives
		// 26. A non-hex character makes parseInt throw, an empty string gives 0, and more than 16
		// digits wraps past the range of long.
		res*=16;
		res+= Integer.parseInt( String.valueOf( list[i] ), 16 );
	    }
		
		return res;
	}
	
	
	public static String clean(String strg)
	{
	    String res = null;
	    
	    char[] tmp = strg.toCharArray();
	    
	    for (int i=0; i<tmp.length; i++)
	    {
		// Every single quote becomes a space before trimming, so it's becomes it s, and a quote at
		// either end disappears with the trim.
		if ( String.valueOf(tmp[i]).equals("'") )
		{
		    tmp[i] = ' ';
		}
	    }
	    
	    res = String.copyValueOf(tmp).trim();
	    
	    return res;
	}
	
}
//Tools
