package hu.calmenex.test.plugins.webbrowser;

import hu.vein.irt.braille.util.plugin.AbstractPlugin;
import hu.vein.irt.braille.util.plugin.PluginException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import most.system.Context;
import most.ui.BCheckBox;
import most.ui.BFrame;
import most.ui.BTextField;
import most.ui.FileSaver;
import most.ui.MenuItem;
import most.ui.MenuListener;
import most.ui.MenuNode;
import most.ui.navigation.NavigationEvent;

/**
 * WebBrowser plugin can display pages retrieved from the net with links identified, also saves
 * the displayed text to a file, and can clear the address field.
 */

public class WebBrowser extends AbstractPlugin implements MenuListener {

	private MenuItem loadPage;
	private MenuItem savePage;
	private MenuItem clearAddressField;
	private BTextField thePage;
	private BTextField webAddress;
	private String initDir;
	private BCheckBox showLinks;
	private char linkStartMarkChar = ' ';
	private char linkEndMarkChar = ' ';
	
	public WebBrowser(BFrame parent) throws PluginException {
		super(parent, "Weblapolvasó hivatkozásokkal.", "böngésző");
		// The string below uniquely identifies this version of this class.
		System.out.println("WebBrowser ver. 1.1, 19 March 2008: Ensure GPRS, identify links, save page, clear address field menu item.");
		// Read the directory to use for the initial save dialog from the WebBrowser settings,
		// defaulting to the document path.
		initDir = settings.getProperty("lastSavePath", Context.getDocumentPath());
	}
	
	
	public void open() {
		super.open();
	}
	
	// Remove all white spaces (space, tab, newline) from a copy of a string.
	public static String removeWhiteSpaces(String str) {
		
		// Create a new buffer to collect the remaining characters, so that
		// we won't modify the input string.
		StringBuffer newStr = new StringBuffer();
		
		// Filter out all white spaces one by one, and append all remaining character
		// to the fancy new string.
		for (int i = 0; i < str.length(); i++) {
			// Every character up to and including the space (code 32) is dropped, which also
			// covers control characters.
			if (str.charAt(i) > ' ')
				newStr.append(str.charAt(i));
		}
		
		// Return the result;
		return newStr.toString();
	} // end of removeWhiteSpaces(String)

	
	// Processs an input string and return back its MIME encoded copy.
	// All Latin letters (big and small) and digits are left as they are.
	// All Hungarian accented characters are encoded as %XX followed by
	// the 2 BASE16 digits of unicode value of the accented character.
	// All remaining characters are encoded as %XX, and the 2 hex digits of
	// the character's ASCII code follow the percent sign.
	public static String mimeEncode(String str) {
		// If str were aaÉÉáé, mime(str) = aa%C9%C9%E1%E9
		
		// MIME encoding equivalents of accented characters in str.
		String accents[] = {"%E1", "%E9", "%ED", "%F3", "%F6", "%F5", "%FA", 
							 "%FC", "%FB", "%C1", "%C9", "%CD", "%D3", "%D6",
							 "%D5", "%DA", "%DC", "%DB" };
		
		// Latin letters and digits.
		String LatinLetters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		// Hungarian accented characters in Unicode.
		String HungarianAccentedChars = "áéíóöőúüűÁÉÍÓÖŐÚÜŰ";
		
		// A handy string to be returned.
		StringBuffer m = new StringBuffer("");
		
		// Index of the local string variable character being scanned.
		int i;
		
		// The decoded value of the accented character.
		int v = 0;
		
		// Convert str to MIME code and copy it into m, character by character.
		for (i = 0; i < str.length(); i++) {
			if (LatinLetters.indexOf(str.charAt(i)) != -1) { // Is Latin letter?
				m.append(str.charAt(i)); // yes: copy as is
			}
			else if (HungarianAccentedChars.indexOf(str.substring(i, i+1)) != -1) { // no: accented?
				// Both lookups search the same accented string, so the index here is the matching
				// position in the accents table. The two tables must stay in the same order.
				v = HungarianAccentedChars.indexOf(str.charAt(i)); // yes: find and copy MIME code
				m.append(accents[v]);
			}
			else { // no: else
				// Only the low byte of the char is used, so characters above 255 that are not in
				// the accented table get a wrong code. For example ',' (44) gives d2=2 and d1=12,
				// so the output is "%2C".
				v = Math.abs(str.charAt(i) % 256); // Convert it to non-negative one-byte value.
				char d1 = (char) (v % 16); // Find first BASE16 digit of the binary value of the character.
				char d2 = (char) (v/16); // Find second BASE16 digit of the binary value of the character.
				if (d1 < 10) d1 += 48; else d1 += 55; // Convert decimal digit to ASCII code.
				if (d2 < 10) d2 += 48; else d2 += 55; // Similarly.
				char [] mimeCode = {'%', d2, d1}; // put together the three MIME encoding characters.
				m.append(new String(mimeCode)); // and append them to the mime encoded text.
			}
		}

		// Return the MIME encoded string.
		return m.toString();
		
	} // end of mimeEncode(String)

	
	// Find the start of the next <script...> tag, starting at startIndex in str,
	// and return its starting positon. Find the next instance of any "<tag", and
	// check if it is <script>, find it the same way unless you come to the end of
	// str. If you find, return the starting index, else return -1.
	public static int findScriptStart(StringBuffer str, int startIndex) {
		
		// The index to start searching the next instance of <script at.
		int i = startIndex;
		
		// Check if searching the start of next <script...> tag is possible.
		if (i + 7 >= str.length() || i < 0)
			return -1;
		
		// We have enough room to search for a <script tag.
		do {
			// Find the next potential script start string.
			if (isScriptStart(str, i) == false)
				i++;
			
			// This search always moves forward past the current position, so a "<script" that sits
			// exactly at startIndex is skipped. A loop that restarts at the match cannot find the
			// same tag again.
			i = indexOfChar(str, '<', i);
			
		} while (i != -1 && i <= str.length() && isScriptStart(str, i) == false);
		
		// Check if we have found the position, and return this position, or -1.
		if (isScriptStart(str, i)) 
			return i;
		else
			return -1;
		
	} // end of findScriptStart(StringBuffer, int)

	
	// Find the starting position of the next </script> tag, starting at startIndex. 
	public static int findScriptEnd(StringBuffer str, int startIndex) {
		
		// The index to start searching the next instance of </script at.
		int i = startIndex;
		
		// Check if searching the start of next </script> tag is possible.
		if (i + 9 >= str.length() || i < 0)
			return -1;
		
		// We have enough room to search for a </script> tag.
		do {
			// Find the next potential script tag.
			if (isScriptEnd(str, i) == false)
				i++;
			
			// Find the next occurance of < character.
			i = indexOfChar(str, '<', i);
			
		} while (i != -1 && i <= str.length() && isScriptEnd(str, i) == false);
		
		// Check if we have found the position, and return this position, or -1.
		if (isScriptEnd(str, i)) 
			return i;
		else
			return -1;
		
	} // end of findScriptEnd(StringBuffer, int)

	
	// True if <script string appears at startIndex in the given string buffer.
	public static boolean isScriptStart(StringBuffer str, int startIndex) {
		
		// If str at startIndex contains "<script" (not case sensitive), 
		// so we can start a new <script> section whose end may not be present.
		if (startIndex < 0 || startIndex + 7 >= str.length())
			return false;
		
		if (str.substring(startIndex, startIndex+7).equalsIgnoreCase("<script"))
			return true; // yes		
		else
			return false; // no
		
	} // end of isScriptStart(StringBuffer, int)

	
	// True if </script> string appears at startIndex in the given string buffer.
	public static boolean isScriptEnd(StringBuffer str, int startIndex) {
		
		// If str at startIndex contains "</script>" (not case sensitive).
		if (startIndex < 0 || startIndex + 9 >= str.length())
			return false;

		if (str.substring(startIndex, startIndex+9).equalsIgnoreCase("</script>"))
			return true; // yes
		else
			return false; // no
		
	} // end of isScriptEnd(StringBuffer, int)

	// Starting at startIndex, find the start of next <head html element. Return -1
	// if it does not exist, else its position.
	public static int findHeadStart(StringBuffer str, int startIndex) {
		
		// The index to start searching the next instance of <head at.
		int i = startIndex;
		
		// Check if searching the start of next <head tag is possible.
		if (i + 5 >= str.length() || i < 0)
			return -1;
		
		// We have enough room to search for next <head tag.
		do {
			// Find the next occurance of < character.
			i = indexOfChar(str, '<', i);
			
			// If <head was found, or no opening angle bracket is in the buffer at all,
			// leave the (do...while) loop and process.
			if (isHeadStart(str, i) || i == -1) break;
			
			// Try another opening angle bracket.
			i++;
		
		} while (i < str.length() - 1);
		
		// Check if we have found the position, and return this position, or -1.
		if (isHeadStart(str, i)) 
			return i;
		else
			return -1;
		
	} // end of findHeadStart(StringBuffer, int)

	
	// Starting at startIndex, find the start of next </head html element. Return -1
	// if it does not exist, else its position.
	public static int findHeadEnd(StringBuffer str, int startIndex) {
		
		// The index to start searching the next instance of </head at.
		int i = startIndex;
		
		// Check if searching the start of next </head tag is possible.
		if (i + 6 >= str.length() || i < 0)
			return -1;		
		do {
			// Find the next occurance of < character.
			i = indexOfChar(str, '<', i);
			
			// If </head was found, or no opening angle bracket is in the buffer at all,
			// leave the (do...while) loop and process.
			if (isHeadEnd(str, i) || i == -1) break;
			
			// Try another opening angle bracket.
			i++;
		
		} while (i < str.length() - 1);
		
		// Check if we have found the position, and return this position, or -1.
		if (isHeadEnd(str, i)) 
			return i;
		else
			return -1;
		
	} // end of findHeadEnd(StringBuffer, int)

	
	// True if next chars are: <head, case insensitive.
	public static boolean isHeadStart(StringBuffer str, int startIndex) {
		
		// If str at startIndex contains "<head" (not case sensitive).
		if (startIndex < 0 || startIndex + 5 >= str.length())
			return false;

		if (str.substring(startIndex, startIndex+5).equalsIgnoreCase("<head"))
			return true; // yes
		else
			return false; // no
		
	} // end of isHeadStart(StringBuffer, int)

	
	// True if next chars are: </head, case insensitive.
	public static boolean isHeadEnd(StringBuffer str, int startIndex) {
		
		// If str at startIndex contains "</head" (not case sensitive).
		if (startIndex < 0 || startIndex + 6 >= str.length())
			return false;

		if (str.substring(startIndex, startIndex+6).equalsIgnoreCase("</head"))
			return true; // yes
		else
			return false; // no
		
	} // end of isHeadEnd(StringBuffer, int)

	
	// Return true if next html tag is such that it should not be deleted.
	public static boolean notToDelete(StringBuffer s, int tagStart) {
		
		// The recognised tags.
		String tags[] = {"<script", "</script", "<head", "</head", "<title", "</title", "<a href", "</a"};
		
		// Whether one of the tags matched.
		boolean match = false;
		int i;
		
		// Check if any of the tags listed match with the contents of s.
		for (i = 0; i < tags.length; i++)
			if (tagStart + tags[i].length() <= s.length() &&
				s.substring(tagStart, tagStart + tags[i].length()).equalsIgnoreCase(tags[i])) {
				match = true;
				break;
			}
		
		return match;
	
	} // end of notToDelete(StringBuffer, int)

	
	// Change <title into </head, and </title into <head. Return the length
	// of the inserted text, or one if string unchanged. Change str in place.
	public static int trickTitleToHead(StringBuffer str, int startIndex) {
		
		// The strings to be changed.
		String tags[] = {"<title", "</title"};
		
		// The strings to replace the original strings with.
		String repl[] = {"</head", "<head"};
		
		// Whether one of the tags matched.
		boolean match = false;
		
		// Temporary integer variable to hold the index of match.
		int i = 0;
		
		// Check if any of the tags listed match with the text starting at startIndex in s.
		for (i = 0; i < tags.length; i++)
			if (startIndex + tags[i].length() <= str.length() &&
				str.substring(startIndex, startIndex + tags[i].length()).equalsIgnoreCase(tags[i])) {
					match = true;
					break;
			}
		
		// If at startIndex <title was found, change it to </head,
		// or change </title to <head.
		if (match == true) {
			// Delete the found <title, or </title tag.
			str.delete(startIndex, startIndex+tags[i].length());
			
			// Insert in its place </head, or the <head tag.
			str.insert(startIndex, repl[i]);
			
			// Return the length of the inserted text, i.e. how much should we
			// proceed further in the buffer beyond startIndex.
			return repl[i].length();
		}
		else
			return 1;
			
	} // end of trickTitleToHead(StringBuffer, int)
	
	
	// True if the given htmlBuffer at startIndex contains <br, <p, <hr, <div and similar html tags,
	// which are valid as line break delimeters inplace of <eoln> end of line characters.
	public static boolean validForLineBreak(StringBuffer s, int startIndex) {
		
		// The recognised tags.
		String tags[] = {"<br", "<p", "</p", "<hr", "<div", "</div", "<h1", "<h2",
						  "<h3", "<h4", "<h5", "<h6", "</h1", "</h2", "</h3",
						  "</h4", "</h5", "</h6", "<table", "</table", "<tr", "<td"};
		
		// Whether one of the tags matched.
		boolean match = false;
		int i;
		
		// Check if any of the tags listed match with the contents of s.
		for (i = 0; i < tags.length; i++)
			if (startIndex + tags[i].length() <= s.length() &&
				s.substring(startIndex, startIndex + tags[i].length()).equalsIgnoreCase(tags[i])) {
				match = true;
				break;
			}
		
		return match;
	
	} // end of validForLineBreak(StringBuffer, int)

	
	// If str contains at startPos one of the recognised html entities for a dash,
	// quotes, space, etc. (case insensitive), replace it with plain readable text.
	// Return the length of the inserted text, or one if nothing was replaced.
	public static int replaceEntityWithReadableChars(StringBuffer str, int startPos) {	
		
		// The recognised html entity codes.
		String entityCodes[] = {"&#8211;", "&#8221;", "&#8222;", "&#160;", "&#213;", "&#219;",
								"&#337;", "&laquo;", "&raquo;", "&amp;", "&quot;", "&#189;",
								"&ordm;", "&gt;", "&lt;", "&nbsp;", "&copy;", "&#8217;",
								"&#169;", "&copyright;", "&deg;"};
		
		// The strings to replace the original html entity with: they are plain readable strings.
		String replaceText[] = {"-", "\"", "\"", " ", "ő", "ű", "ő", "<<", ">>", "&", "\"", "fok", "fok", ">", "<", " ", "(C)", "'", "(C)", "kopirájt", "fok"};
		
		// Whether one of the entities matched.
		boolean match = false;
		
		// Temporary integer variable to hold the index of match.
		int i = 0;
		
		// Check if any of the entities listed match with the text starting at
		// startPos in str.
		for (i = 0; i < entityCodes.length; i++)
			if (startPos + entityCodes[i].length() <= str.length() &&
				str.substring(startPos, startPos + entityCodes[i].length()).equalsIgnoreCase(entityCodes[i])) {
					match = true;
					break;
			}
		
		// If at startPos one of the entities was found, replace it.
		if (match == true) {
			// Delete the found entity.
			str.delete(startPos, startPos+entityCodes[i].length());
			
			// Insert in its place the text implied by i.
			str.insert(startPos, replaceText[i]);
			
			// Return the length of the inserted text, i.e. how much should we
			// proceed further in str beyond startPos.
			return replaceText[i].length();

		}
		else
			return 1;
			
	} // end of replaceEntityWithReadableChars(StringBuffer, int)
	
	
	// If str contains at startPos one of the recognised html entities for a Hungarian
	// accented letter (case sensitive), replace it with this letter.
	// Return the length of the inserted text, or one if nothing was replaced.
	public static int replaceEntityWithAccentedChars(StringBuffer str, int startPos) {
		
		// The recognised html entity codes.
		String entityCodes[] = {"&aacute;", "&Aacute;", "&eacute;", "&Eacute;",
								"&iacute;", "&Iacute;", "&oacute;", "&Oacute;",
								"&ouml;", "&Ouml;", "&ocirc;", "&Ocirc;", "&uacute;",
								"&Uacute;", "&uuml;", "&Uuml;", "&ucirc;", "&Ucirc;"};
		
		// The strings to replace the original html entity with: they are plain text.
		String replaceText[] = {"á", "Á", "é", "É", "í", "Í", "ó", "Ó", "ö", "Ö", "ő", "Ő", "ú", "Ú", "ü", "Ü", "ű", "Ű"};
		
		// Whether one of the entities matched.
		boolean match = false;
		
		// Temporary integer variable to hold the index of match.
		int i = 0;
		
		// Check if any of the entities listed match with the text starting at startPos in str.
		for (i = 0; i < entityCodes.length; i++)
			if (startPos + entityCodes[i].length() <= str.length() &&
				str.substring(startPos, startPos + entityCodes[i].length()).equals(entityCodes[i])) {
					match = true;
					break;
			}
		
		// If at startPos one of the entities was found, replace it.
		if (match == true) {
			// Delete the found entity.
			str.delete(startPos, startPos+entityCodes[i].length());
			
			// Insert in its place.
			str.insert(startPos, replaceText[i]);
			
			// Return the length of the inserted text, i.e. how much should we
			// proceed further in str beyond startPos.
			return replaceText[i].length();
		}
		else
			return 1;
			
	} // end of replaceEntityWithAccentedChars(StringBuffer, int)
	
	
	// Change special chars which really confuse the TTS engine into their related friendly letters.
	char narrowItForTTS(char in) {
		
		// Tab and nonbreaking space become space, tilde becomes 'c'.
		char tagged[] = { '\t', (char) 0x00a0, '~'};
		// This table pairs with the one above it by position, so both must keep the same order.
		char newchars[] = { ' ', ' ', 'c'};
		
		// Try them one by one.
		for (int j = 0; j < tagged.length; ++j)
			if (tagged[j] == in)
				return newchars[j];
		
		return in;
		
	} // end of narrowItForTTS(char)
	
	
	public void itemSelected(Object obj) {
		
		MenuNode theNode = (MenuNode) obj;
		
		if (obj.equals(showLinks)) {
			if (showLinks.getState()) {
				linkStartMarkChar = '[';
				linkEndMarkChar = ']';
				try {
					Context.getTTSEngine().sayComplete("Bekapcsolva. Linkek jelölése szögletes zárójellel.");
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}	
			}
			else {
				linkStartMarkChar = ' ';
				linkEndMarkChar = ' ';
				try {
					Context.getTTSEngine().sayComplete("Kikapcsolva.");
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}	
			}
			// Refresh the page.
			super.navigationEventOccured(new NavigationEvent(this, 12));
			return;
		}
		
		if (obj.equals(webAddress))
			webAddress.getText();
		
		if (obj.equals(loadPage)) {
			Context.getTTSEngine().say("Kapcsolódás a hálózathoz,");
	
			//Ensure GPRS connection.
			if (Context.ensureConnect() == false) {
				// GPRS is down, jump to the previous screen.
				jumpTo(theNode.getParent());
				return;
			}
			// GPRS is up, and web page loading can continue.
			
			// Move the caret of the page text to its start.
			thePage.setCaretPosition(0);
			
			// Stores the URL in String format
			String url;
	
			// The total length of the lines read.
			int totalRead = 0;
			
			// The line number read from remote URL.
			int lineNumber = 0;
			
			// The text of the page being built.
			StringBuffer buffer = new StringBuffer();
			
		    // Load value of web-address into url.
		    url = webAddress.getText();
		    
		    // If url has no http or https scheme (in any letter case), modify it as if it were a web address.
		    if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
		        url = "http://" + url;
		    }
	
		    try {
		        // Create a URL object to represent a network URL.
		        URL page = new URL(url);
	
		        // Creates a Buffered Reader for reading the page.
		    BufferedReader reader = 
		        new BufferedReader(new InputStreamReader(page.openStream()));
	
			// The line currently being processed.
			StringBuffer lineContent = new StringBuffer();
			
			Context.getTTSEngine().say("Letöltés,");
			try{
				Context.getTTSEngine().join();
			}
			catch(InterruptedException e) {
				//Restore the interrupted status.
				Thread.currentThread().interrupt();
			}
			Runtime.getRuntime().gc();
			
			// Plays a tick sound every five seconds while downloading.
			Thread tick = new Thread() {
				public void run() {
					for(;;) {
						try {
							sleep(5000);
						}
						catch(InterruptedException e) {	
							break;
						}
						Context.getPlayer().play("/most2/sounds/Tick.wav");
					}
				}
			};
			// The tick runs at one below the highest priority, so it keeps sounding while the
			// download uses the CPU.
			tick.setPriority(Thread.MAX_PRIORITY-1);
			tick.start();
			
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					lineContent.setLength(0);
					lineContent.append(line);
					
					// Count the total length of the page, for future needs.
					totalRead += lineContent.length();
					
					lineNumber++;
					
					// Collect garbage for very long lines and on every ninth line.
					if (lineContent.length() > 100000 || lineNumber % 9 == 0) {
						Runtime.getRuntime().gc();
					}
					
					// Remove html tags from the line, except those still needed later,
					// and break lines at paragraph-like tags.
					int currentHtmlTagStart = 0;
					while (true) {
						currentHtmlTagStart = indexOfChar(lineContent, '<', currentHtmlTagStart);
						
						if (currentHtmlTagStart != -1) {
							// Move to the next > closing angle bracket.
							int currentHtmlTagEnd = indexOfChar(lineContent, '>', currentHtmlTagStart);
							
							// If this tag could serve as a paragraph delimeter, put a newline there.
							if (validForLineBreak(lineContent, currentHtmlTagStart)) {
								lineContent.insert(currentHtmlTagStart, "\n");
								// The newline shifts the tag one place right, so both the start
								// and the end index are moved to follow it.
								currentHtmlTagStart++;
								if (currentHtmlTagEnd != -1)
									currentHtmlTagEnd++;
							}
							
							if (currentHtmlTagEnd != -1) {
								if (notToDelete(lineContent, currentHtmlTagStart)) {
									// Keep the tag, continue searching behind it.
									currentHtmlTagStart = currentHtmlTagEnd - 1;
								}
								else {
									try {
										// Delete matched block.
										lineContent.delete(currentHtmlTagStart, currentHtmlTagEnd + 1);
									} catch (Exception e) {
										Context.getTTSEngine().say("Blokktörlés websorból nem sikerült! " + e.toString() + ".\n");
										buffer.append("Blokk törlése websorból nem sikerült: " + e.toString() + ".\n");
									}
								}
								// If the tag was deleted, the next text now sits at the same
								// index, so the scan goes on from there. An unclosed tag is kept,
								// and the line is added to the page as it is.
								if (currentHtmlTagStart < lineContent.length())
									continue;
							}
						}
						
						// Finally add the line to the page buffer.
						buffer.append(lineContent.toString() + "\n");
						break;
					}
				}
			}
			catch(Exception e) {
				tick.interrupt();
				try {
					Context.getTTSEngine().sayComplete("Hiba történt a letöltés közben!");
				} catch (InterruptedException e2) {
					//Restore the interrupted status.
					Thread.currentThread().interrupt();
				}	
				thePage.setText(e.toString() + ".");
				try {
					reader.close();
				} catch (IOException e2) {
				}
				return;
			}
			
			tick.interrupt();
			
			// Remove the last newline.
			if (buffer.length() > 0) {
				// Every line was added with a trailing newline, so this drops only the last one.
				buffer.setLength(buffer.length() - 1);
			}
			try {
				reader.close();
			} catch (Exception e) {
				Context.getTTSEngine().say("Szoftveraljzat bezárása nem sikerült! " + e.toString() + ".\n");
				buffer.append("Szoftveraljzat bezárása nem sikerült! " + e.toString() + ".\n");
			}
			
			Runtime.getRuntime().gc();
			
		    // Remove all script blocks.
		    System.out.println("WebBrowser: Java szkriptek eltávolítása.");
		    
			// Remove all <script...</script> blocks from the buffer by finding
			// them one by one and then removing them.
		    int i = 0, j;
		    do {
		    	i = findScriptStart(buffer, i);
	
		    	// If there are no more <script* tags, stop.
		    	if (i == -1) break;
		    	
			    j = findScriptEnd(buffer, i);
			    
			    // If the beginning <script tag is not followed by proper </script> terminator,
			    // then remove the tag and the whole text following it.
			    if (j == -1) j = buffer.length(); else j += 9;
			    
				buffer.delete(i, j);
	
		    } while (i != -1 && i < buffer.length());
		    
		    // Change title tags into head tags.
		    for (i = 0; (j = indexOfChar(buffer, '<', i)) != -1; i = j + trickTitleToHead(buffer, j)) {
		    }
		    
		    // Remove all <head* </head> blocks from the buffer by finding them one by one
		    // and then removing them.
		    i = 0;
		    do {
		    	i = findHeadStart(buffer, i);
	
		    	// If there are no more <head* tags, stop.
		    	if (i == -1) break;
		    	
			    j = findHeadEnd(buffer, i);
			    
			    // If the beginning <head tag is not followed by proper </head terminator,
			    // then remove the tag and the whole text following it.
			    if (j == -1) j = buffer.length(); else j += 7;
			    
				buffer.delete(i, j);
	
		    } while (i != -1 && i < buffer.length());
		    
			// Mark link starts and ends with noncharacters, which are replaced
			// by the chosen mark characters at the end.
			for (i = 0; (i = indexOfChar(buffer, '<', i)) != -1; i++) {
				// A link is marked only when a quoted value of more than one character follows;
				// a shorter one is skipped, and the later links are still marked.
				if (i <= buffer.length() - 3 && buffer.substring(i, i+3).equalsIgnoreCase("<a ")) {
				    j = indexOfChar(buffer, '"', i);
				    if (j == -1 || j >= buffer.length() - 2) break;
				    int k = indexOfChar(buffer, '"', j+1);
				    if (k == -1) break;
				    if (k - j <= 2) continue;
				    // The link target itself is not used.
				    buffer.substring(j+1, k);
					// U+FFFE and U+FFFF are noncharacters, so no page text contains them, and they
					// survive the tag and angle bracket removal. They are swapped for the chosen
					// mark characters only at the end.
					buffer.insert(i, '\ufffe');
				    // The insertion shifts the '<' one place right. This step, together with the
				    // loop's i++, moves the scan past it.
				    i++;
				}
			}
			for (i = 0; (i = indexOfChar(buffer, '<', i)) != -1; i++) {
				// At least one character must follow "</a" here.
				if (i <= buffer.length() - 4 && buffer.substring(i, i + 3).equalsIgnoreCase("</a")) {
					buffer.insert(i, '\uffff');
					// Skip the '<' that the inserted end mark pushed one place right.
					i++;
				}
			}

			// Finally remove all html tags from the buffer.
		    for (i = 0; ; ) {		    
			    // Find the starting sign of the next html instruction.
				i = indexOfChar(buffer, '<', i);
			    if (i == -1) break;

			    // Find ending > sign.
			    j = indexOfChar(buffer, '>', i);
			    
			    // If the current block beginning can be sure to be a valuable block start or end
			    // splitting the page's contents into paragraphs, put a newline there.
			    if (validForLineBreak(buffer, i)) {
			    	buffer.insert(i, "\n");
			    	i++;
			    	if (j != -1) j++;
			    }
			    
			    // If there is no ending sign, delete up to the last index.
			    if (j == -1) j = buffer.length() - 1;
			    
			    try {
			    	// Delete matched block.
				    buffer.delete(i, j+1);
			    } catch (Exception e) {
			    	Context.getTTSEngine().say("Blokk törlése a lapról nem sikerült! " + e.toString() + ".\n");
			    	buffer.append("Blokk törlése az oldalon nem sikerült! " + e.toString() + ".\n");
			    }
		    } // end of removing leftover html tags

		    // Remove all remaining angle brackets.
		    i = 0;
		    // The index only advances past characters that are kept. After a deletion, the next
		    // character has moved into position i and is checked there.
		    while (i != buffer.length()) {
		    	if (buffer.charAt(i) != '<' && buffer.charAt(i) != '>') {
		    		i++;
		    		continue;
		    	}
		    	buffer.deleteCharAt(i);
		    }

		    // Find the html entities to be substituted with readable text.
		    for (i = 0; ; i = i + replaceEntityWithReadableChars(buffer, i)) {	
			    i = indexOfChar(buffer, '&', i);
			    if (i == -1) break;
			    
			} // end of processing html elements where the html code maps to a readable character
		    
		    // Find the html entities of accented letters to be substituted.
		    for (i = 0; ; i = i + replaceEntityWithAccentedChars(buffer, i)) {	
			    i = indexOfChar(buffer, '&', i);
			    if (i == -1) break;
			} // end of substituting simply accented letters

		    // Make characters confusing the TTS engine speakable.
		    for (i = 0; i < buffer.length(); i++) {
		    	buffer.setCharAt(i, narrowItForTTS(buffer.charAt(i)));
		    }
		    
		    // Replace the link marks with the chosen mark characters.
		    for (i = 0; i < buffer.length(); i++) {
		    	if (buffer.charAt(i) == '\ufffe')
		    		buffer.setCharAt(i, linkStartMarkChar);
		    	if (buffer.charAt(i) == '\uffff')
		    		buffer.setCharAt(i, linkEndMarkChar);
		    }
		    
			// Say the number of characters of the page.
			try {
				Context.getTTSEngine().sayComplete(resultSize(buffer.length()) + ".");
			} catch (Exception e) {
				; // Do nothing
			}
		
			// Set the new content to be displayed.
			thePage.setText(buffer.toString());
		    
		} catch(Exception e) {
			Context.getTTSEngine().say("Hiba történt a betöltés során! " + e.toString() + ".");
	        System.out.println("Sztakilink: General error when downloading page: " + e.toString() + ".\n");
			thePage.setText("Hiba történt a lap megnyitása, letöltése közben! " + e.toString() + ".\n");
		}
		
		Runtime.getRuntime().gc();
		}	// end of pressing loadPage button

	if (obj.equals(savePage)) {
		// Save the page text, starting the save dialog in the last used directory,
		// and remember the chosen directory in the settings.
		File outFile=FileSaver.saveFile(this, Context.getDocumentPath(), initDir, thePage.getText());
		if(outFile!=null){
			// The parent folder of the saved file becomes the start folder for the next save, and
			// it is kept in the settings.
			initDir = outFile.getParent();
			settings.setProperty("lastSavePath",initDir);
			try{
				saveSettings();
			}
			catch(IOException e){

			}
			
		}
	} // end of the Save Page BMenuItem is selected
		
		if (obj.equals(clearAddressField)) {
			webAddress.clearText();
			try {
				Context.getTTSEngine().sayComplete("Cím mező törölve.");
			} catch (Exception e) {
				; // Do nothing
			}
	}
		
		// For loadPage this runs even after a failed download, so the page field gets focus and
		// its description is read out.
		if (obj.equals(loadPage)) {
			loadPage.getParent().setCurrentChild(thePage);
			selectedNode = thePage;
			thePage.moveRight();
			Context.getTTSEngine().say(thePage.getDescription());
		} else {
			Context.getTTSEngine().say(theNode.getDescription());
		}
	}	// end of function receiving and independently processing pointing events
		// on the table of menu items (also singleton individual ones)

	
	// Find chr character in html buffer from position index and return its position,
	// or return -1 if not found.
	public static int indexOfChar(StringBuffer b, char chr, int index) {
		
		// If input is empty, of illegal length, or index < 0, return error and stop.
		if (b.length() == 0 || index >= b.length() || index < 0) return -1;
		
		// Find chr
		for (int i = index; i < b.length(); i++) {
			if (b.charAt(i) == chr)
				return i;
		}
		
		return -1;
		
	} // end of indexOfChar(StringBuffer, char, int)
	
	
	String resultSize(int size) {
		
		// The size is spoken in bytes below 1024, otherwise in kilobytes
		// with one decimal digit after the comma.
		
		int kilobytes=0;
		int tenths=0;
		
		String text;
		
		text="";
		
		// Values below 1024 are spoken as a plain number of bytes.
		if(size<1024) {
			text=String.valueOf(size)+" bájt.";
		}
		else {
			// First find the value before comma.
			kilobytes=size/1024;
			
			// Then find the first decimal digit after comma,
			// according to what remained when kilobytes was calculated.
			tenths=((size%1024)*10)/1024;
			
			text=String.valueOf(kilobytes)+(tenths > 0 ? " egész " + String.valueOf(tenths) + " kilóbájt" : " kilóbájt");
			
		}
		return text;
		
	} // end of resultSize(int)
	
	
	protected void createMenu() {
	
			// The order in which nodes are added here sets the order of the menu items.
			webAddress = new BTextField("WEB_ADDRESS", "Weboldal címe.", "", context);
			loadPage = new MenuItem("LOAD_PAGE", "Oldal letöltése.");
			thePage = new BTextField("EDIT_PAGE", "Lap olvasása.", "Még nem történt letöltés!", context);
			savePage = new MenuItem("SAVE_PAGE", "Szöveg mentése.");
			showLinks = new BCheckBox("SHOW_LINKS", "Hivatkozások jelölése.", new String[] {"Nem.", "Igen."});
			clearAddressField = new MenuItem("CLEAR_ADDRESS_FIELD", "Cím mező törlése.");

			webAddress.addMenuListener(this);
			loadPage.addMenuListener(this);
			thePage.addMenuListener(this);
			savePage.addMenuListener(this);
			showLinks.addMenuListener(this);
			clearAddressField.addMenuListener(this);

			webAddress.setEditable(true);
			webAddress.enablePosition(true);
			webAddress.setSayContent(true);
			
			thePage.setEditable(false);
			thePage.enablePosition(true);
			
			menu.addNode(webAddress);
			menu.addNode(loadPage);
			menu.addNode(thePage);
			menu.addNode(savePage);
			menu.addNode(showLinks);
			menu.addNode(clearAddressField);
			
		
	} // end of createMenu() method


} // end of WebBrowser plugin class
