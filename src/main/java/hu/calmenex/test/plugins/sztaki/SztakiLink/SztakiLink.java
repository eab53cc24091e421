package hu.calmenex.test.plugins.sztaki.SztakiLink;

import hu.vein.irt.braille.util.plugin.AbstractPlugin;
import hu.vein.irt.braille.util.plugin.PluginException;

import java.io.BufferedReader;
import java.io.CharConversionException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import most.system.Context;
import most.ui.BCheckBox;
import most.ui.BFrame;
import most.ui.BList;
import most.ui.BTextField;
import most.ui.FileSaver;
import most.ui.MenuItem;
import most.ui.MenuListener;
import most.ui.MenuNode;

public class SztakiLink extends AbstractPlugin implements MenuListener
	{
	private int streamError = 0;
	private String domainName;

	private MenuItem dictQuery;
	private BList selectLangPair;
	private MenuItem dictSettings;

	private BTextField searchString;
	private MenuItem startSearching;
	private BTextField editHits;
	private MenuItem saveHits;
	private MenuItem clearSearchField;
	private String initDir;

	private MenuItem searchSettings;
	private MenuNode otherSettings;
	private MenuNode dictDomain;

	private BList searchMatches;
	private BCheckBox ignoreCase;
	private BCheckBox ignoreAccents;

	private MenuItem domain1;
	private MenuItem domain2;

	public SztakiLink(BFrame bf) throws PluginException
		{
		super(bf, "Sztaki Szótárlekérdező.", "sztaki szótárlekérdező");
		System.out
		    .println("SztakiLink ver. 1.1, 19 March 2008: UTF-8 support, auto GPRS, alternate domain names: dict.sztaki.hu or szotar.sztaki.hu, \"clear search field\" menu item, save hits.");
		initDir = settings.getProperty("lastSavePath", Context
		    .getDocumentPath());
		domainName = "dict.sztaki.hu";
		}
	public void open()
		{
		super.open();
		}

	String mimeEncode(String s)
		{
		String[] MIME =
			{"%E1", "%E9", "%ED", "%F3", "%F6", "%F5", "%FA", "%FC", "%FB", "%C1",
			    "%C9", "%CD", "%D3", "%D6", "%D5", "%DA", "%DC", "%DB"};
		StringBuffer b = new StringBuffer("");
		for (int i = 0; i < s.length(); i++)
			if ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			    .indexOf(s.charAt(i)) != -1)
				b.append(s.charAt(i));
			else if ("áéíóöőúüűÁÉÍÓÖŐÚÜŰ".indexOf(s.substring(i, i + 1)) != -1)
				b.append(MIME["áéíóöőúüűÁÉÍÓÖŐÚÜŰ".indexOf(s.charAt(i))]);
			else
				{
				// any other character: %XX of its low byte
				int nb = Math.abs(s.charAt(i) % 256);
				char c0 = (char) (nb % 16);
				char c1 = (char) (nb / 16);
				char[] str =
					{'%', (char) (c1 < 10 ? '0' + c1 : 'A' - 10 + c1),
					    (char) (c0 < 10 ? '0' + c0 : 'A' - 10 + c0)};
				b.append(new String(str));
				}
		return b.toString();
		}
	String UTF8mimeEncode(String s)
		{
		String[] MIME =
			{"%C3%A1", "%C3%A9", "%C3%AD", "%C3%B3", "%C3%B6", "%C5%91", "%C3%BA",
			    "%C3%BC", "%C5%B1", "+", "%C3%81", "%C3%89", "%C3%8D", "%C3%93",
			    "%C3%96", "%C5%90", "%C3%9A", "%C3%9C", "%C5%B0"};
		StringBuffer b = new StringBuffer("");
		for (int i = 0; i < s.length(); i++)
			if ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			    .indexOf(s.charAt(i)) != -1)
				b.append(s.charAt(i));
			else if ("áéíóöőúüű ÁÉÍÓÖŐÚÜŰ".indexOf(s.substring(i, i + 1)) != -1)
				b.append(MIME["áéíóöőúüű ÁÉÍÓÖŐÚÜŰ".indexOf(s.charAt(i))]);
			else
				{
				// any other character: %XX of each of its UTF-8 bytes
				byte[] utf8 = String.valueOf(s.charAt(i)).getBytes(StandardCharsets.UTF_8);
				for (int u = 0; u < utf8.length; u++)
					{
					int nb = utf8[u] & 0xFF;
					char c0 = (char) (nb % 16);
					char c1 = (char) (nb / 16);
					char[] str =
						{'%', (char) (c1 < 10 ? '0' + c1 : 'A' - 10 + c1),
						    (char) (c0 < 10 ? '0' + c0 : 'A' - 10 + c0)};
					b.append(new String(str));
					}
				}
		return b.toString();
		}
	int findScriptStart(final StringBuffer text, int index)
		{
		index = (index + "<script".length() < text.length() && index >= 0) ? index
		    : -1;

		if (index != -1)
			{
			while (index != -1 && (index <= text.length()) && !isScriptStart(text, index))
				index = indexOfChar(text, '<', ++index);
			if (!isScriptStart(text, index))
				index = -1;
			}
		return index;
		}

	int findScriptEnd(final StringBuffer text, int index)
		{
		index = (index + "</script>".length() < text.length() && index >= 0) ? index
		    : -1;

		if (index != -1)
			{
			while (index != -1 && (index <= text.length()) && !isScriptEnd(text, index))
				index = indexOfChar(text, '<', ++index);
			if (!isScriptEnd(text, index))
				index = -1;
			}
		return index;
		}
	boolean isScriptStart(final StringBuffer text, int index)
		{
		if ((index >= 0) && (index + "<script".length() < text.length()))
			if (text.substring(index, index + "<script".length())
			    .equalsIgnoreCase("<script"))
				return true;
			else
				return false;
		else
			return false;
		}
	boolean isScriptEnd(final StringBuffer text, int index)
		{
		if ((index >= 0) && (index + "</script>".length() < text.length()))
			if (text.substring(index, index + "</script>".length())
			    .equalsIgnoreCase("</script>"))
				return true;
			else
				return false;
		else
			return false;
		}
	boolean notToDelete(final StringBuffer text, int index)
		{
		String[] token = {"<script", "</script",};
		boolean r = false;
		for (int i = 0; i < token.length; i++)
			if ((index + token[i].length()) <= text.length())
				if (text.substring(index, index + token[i].length()).equalsIgnoreCase(
				    token[i]))
					{
					r = true;
					break;
					}
		return r;
		}
	boolean validForLineBreak(final StringBuffer text, int index)
		{
		String[] token =
			{"<br", "<p", "<hr", "<div", "</div", "<h1", "<h2", "<h3", "<h4", "<h5",
			    "<h6", "</h1", "</h2", "</h3", "</h4", "</h5", "</h6", "<table", "<tr",
			    "<td"};
		boolean r = false;
		for (int i = 0; i < token.length; i++)
			if ((index + token[i].length()) <= text.length())
				{
				String t = text.substring(index, index + token[i].length());
				if (t.equalsIgnoreCase(token[i]))
					{
					r = true;
					break;
					}
				}
		return r;
		}
	int replaceEntityWithReadableChars(StringBuffer text, int pos)
		{
		String[] escapeIn =
			{"&#213;", "&#219;", "&#337;", "&laquo;", "&raquo;", "&amp;",
			    "&quot;", "&#189;", "&ordm;", "&gt;", "&lt;", "&nbsp;", "&copy;",
			    "&#8217;", "&#169;"};
		String[] escapeOut =
			{"ő", "ű", "ő", "<<", ">>", "&", "\"", "fok", "fok", ">", "<", " ",
			    "(C)", "'", "(C)"};
		boolean b = false;
		int i = 0;
		for (i = 0; i < escapeIn.length; i++)
			if ((pos + escapeIn[i].length()) <= text.length())
				if (text.substring(pos, pos + escapeIn[i].length()).equalsIgnoreCase(
				    escapeIn[i]))
					{
					b = true;
					break;
					}
		if (b)
			{
			text.delete(pos, pos + escapeIn[i].length());
			text.insert(pos, escapeOut[i]);
			return escapeOut[i].length();
			}
		else
			return 1;
		}
	int replaceEntityWithAccentedChars(StringBuffer text, int pos)
		{
		String[] escapeIn =
			{"&aacute;", "&Aacute;", "&eacute;", "&Eacute;", "&iacute;", "&Iacute;",
			    "&oacute;", "&Oacute;", "&ouml;", "&Ouml;", "&ocirc;", "&Ocirc;",
			    "&uacute;", "&Uacute;", "&uuml;", "&Uuml;", "&ucirc;", "&Ucirc;",};
		String[] escapeOut =
			{"á", "Á", "é", "É", "í", "Í", "ó", "Ó", "ö", "Ö", "ő", "Ő", "ú", "Ú",
			    "ü", "Ü", "ű", "Ű",};
		boolean b = false;
		int i = 0;
		for (i = 0; i < escapeIn.length; i++)
			if ((pos + escapeIn[i].length()) <= text.length())
				if (text.substring(pos, pos + escapeIn[i].length()).equals(escapeIn[i]))
					{
					b = true;
					break;
					}
		if (b)
			{
			text.delete(pos, pos + escapeIn[i].length());
			text.insert(pos, escapeOut[i]);
			return escapeOut[i].length();
			}
		else
			return 1;
		}
	char narrowItForTTS(char c)
		{
		char[] before =
			{'\u0009', '\u00A0', '\u007E'};
		char[] after =
			{' ', ' ', 'c'};
		for (int i = 0; i < before.length; i++)
			if (before[i] == c)
				return after[i];
		return c;
		}
	String assemblyURL()
		{
		StringBuffer url = new StringBuffer();
		url.append("http://" + domainName + "/dict_search.php?");
		String[] langPair =
			{"L=ENG%3AHUN%3AEngHunDict", "L=HUN%3AENG%3AEngHunDict",
			    "L=GER%3AHUN%3AGerHunDict", "L=HUN%3AGER%3AGerHunDict",
			    "L=FRA%3AHUN%3AFraHunDict", "L=HUN%3AFRA%3AFraHunDict",
			    "L=HOL%3AHUN%3AHolHunDict", "L=HUN%3AHOL%3AHolHunDict",
			    "L=ITA%3AHUN%3AItaHunDict", "L=HUN%3AITA%3AItaHunDict",
			    "L=POL%3AHUN%3APolHunDict", "L=HUN%3APOL%3APolHunDict"};
		url.append(langPair[selectLangPair.getSelectionIndex()]
		    + "&O=HUN&flash=&E=1&sid=SESSION_ID_PLACEHOLDER&in_form=1"
		    + "&W=" + UTF8mimeEncode(searchString.getText()));
		url.append("&M=" + String.valueOf(searchMatches.getSelectionIndex()));
		url.append("&P=0");
		if (ignoreCase.getState())
			url.append("&C=" + "1");
		if (ignoreAccents.getState())
			url.append("&A=" + "1");


		return url.toString();
		}
	public void itemSelected(Object object)
		{
		MenuNode node = (MenuNode) object;
		if (object.equals(domain1))
			{
			domainName = "szotar.sztaki.hu";
			try
				{
				Context.getTTSEngine().sayComplete("Beállítva");
				}
			catch (InterruptedException e)
				{
				Thread.currentThread().interrupt();
				}
			jumpTo(node.getParent());
			}
		if (object.equals(domain2))
			{
			domainName = "dict.sztaki.hu";
			try
				{
				Context.getTTSEngine().sayComplete("Beállítva");
				}
			catch (InterruptedException e)
				{
				Thread.currentThread().interrupt();
				}
			jumpTo(node.getParent());
			}
		if (object.equals(selectLangPair))
			{
			try
				{
				Context.getTTSEngine().sayComplete(
				    selectLangPair.getSelectedItem() + " kiválasztva.");
				}
			catch (Exception e)
				{
				}
			jumpTo(node.getParent());
			}
		if (object.equals(searchString))
			editHits.setText(editHits.getText() + assemblyURL() + "\n");

		if (object.equals(startSearching))
			{
			try
				{
				Context
				    .getTTSEngine()
				    .say(
				        "A keresés megkezdődött. Kapcsolódás a hálózathoz,");
				Context.getTTSEngine().join();
				}
			catch (InterruptedException e)
				{
				Thread.currentThread().interrupt();
				}


			streamError = 0;
			if (!Context.ensureConnect())
				{
				try
					{
					Context.getTTSEngine().say("A letöltés megszakadt.");
					Context.getTTSEngine().join();
					Context
					    .getTTSEngine()
					    .say(
					        new StringBuffer().append(node.getDescription())
					            .append(".").toString());
					}
				catch (InterruptedException e)
					{
					Thread.currentThread().interrupt();
					}
				return;
				}


			int p;
			int j = 0;
			editHits.setCaretPosition(0);

			int k = 0;
			String line;
			StringBuffer buffer = new StringBuffer();
			StringBuffer lineContent;
			try
				{
				URL url = new URL(assemblyURL());
				BufferedReader br =
					new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
				Runtime.getRuntime().gc();

				lineContent = new StringBuffer();


				Context.getTTSEngine().say("Letöltés,");
				// plays a tick sound every 5 seconds while the page downloads
				final Thread tick;
				tick = new Thread()
					{
					public void run()
						{
						try
							{
							while (true)
								{
								sleep(5000);
								Context.getPlayer().play("/most2/sounds/Tick.wav");
								}
							}
						catch (InterruptedException e)
							{
							return;
							}
						}
					};
				tick.setPriority(Thread.MIN_PRIORITY + 1);
				tick.start();
				try
					{
					while ((line = readLineFromStream(br)) != null)
						{
						lineContent.setLength(0);
						lineContent.append(line);
						line = null;
						j = j + lineContent.length();
						k++;

						if ((lineContent.length() > 100000) || k % 9 == 0)
							Runtime.getRuntime().gc();


						buffer.append(lineContent + "\n");

						}
					}
				catch (Exception e)
					{
					tick.interrupt();
					try
						{
						Context.getTTSEngine().say("Hiba történt a letöltés közben.");
						Context.getTTSEngine().join();
						}
					catch (InterruptedException e2)
						{
						Thread.currentThread().interrupt();
						}
					editHits.setText(new StringBuffer().append("\n").append(e.toString())
					    .append(": ").append(e.getMessage()).append("\n").toString());
					try
						{
						br.close();
						}
					catch (IOException e2)
						{
						}
					return;
					}

				tick.interrupt();
				if (streamError > 0)
					{
					try
						{
						Context
						    .getTTSEngine()
						    .say(
						        new StringBuffer().append(streamError).append(
						            " karakterkódolási hiba jelentkezett az adatfolyamban.")
						            .toString());
						Context.getTTSEngine().join();
						}
					catch (InterruptedException e)
						{
						Thread.currentThread().interrupt();
						}
					}
				String cbreak = "";
				int end;
				int indexOfCharsAt = 0;


				if (buffer.length() > 0)
					buffer.setLength(buffer.length() - 1);


				try
					{
					br.close();
					}
				catch (Exception e)
					{
					Context.getTTSEngine().say(
					    "Szoftveraljzat bezárása nem sikerült! "
					        + e.toString() + "." + "\n");
					System.out.println("Sztakilink: Closing socket failed: "
					    + e.toString() + "." + "\n");
					buffer.append("Szoftveraljzat bezárása nem sikerült! "
					    + e.toString() + "." + "\n");
					}
				Runtime.getRuntime().gc();
				// drop everything up to the end of the page's sound-playing script
				cbreak = "playWav(src)";
				end = -1;
				indexOfCharsAt = buffer.toString().indexOf(cbreak);
				if (indexOfCharsAt != -1)
					{
					end = indexOfChar(buffer, '}', indexOfCharsAt);

				}
				if (end > -1)
					{
					try
						{
						buffer.delete(0, end + 1);
						}
					catch (Exception e)
						{
						Context
						    .getTTSEngine()
						    .say(
						        new StringBuffer().append(
						            "Oldalkezdő sallangok törlése nem sikerült! ").append(
						            e.toString()).append(".").toString());
						buffer.append("Oldal elejéről hulladék törlése nem sikerült! "
						    + e.toString() + ". " + end + "+" + cbreak.length()
						    + ".\n");
						}
					}

				Runtime.getRuntime().gc();
				k = 0;
				p = 0;

				// strip tags except script boundaries, breaking lines at block tags
				do
					{
					p = indexOfChar(buffer, '<', p);
					if (p == -1)
						break;
					end = indexOfChar(buffer, '>', p);
					if (validForLineBreak(buffer, p))
						{
						buffer.insert(p, "\n");
						p++;
						if (end != -1)
							end++;
						}
					if (end == -1)
						{
						end = buffer.length() - 1;
						}
					if (notToDelete(buffer, p))
						{
						p = end - 1;

						}
					else
						{
						try
							{
							buffer.delete(p, end + 1);
							}
						catch (Exception e)
							{
							Context.getTTSEngine().say(
							    new StringBuffer().append("Blokk törlése a lapról nem sikerült!").append(" ").append(e.toString()).append(".").append("\n").toString());
							buffer.append("Blokk törlése az oldalon nem sikerült! "
							    + e.toString() + "." + "\n");
							}
						}
					}
				while (p < buffer.length());

				cbreak = "Hibás fordítást vagy gépelési hibát talál";
				indexOfCharsAt = buffer.toString().indexOf(cbreak);
				if (indexOfCharsAt > -1)
					{
					try
						{
						buffer.delete(indexOfCharsAt, buffer.length());
						}
					catch (Exception e)
						{
						Context.getTTSEngine().say("Hulladék törlése lap végéről nem sikerült! " + e.toString() + ".");
						buffer.append("Hulladék törlése lap végéről nem sikerült! "
						    + e.toString() + "." + "\n");
						}
					}



				else
					{
					cbreak = "Ha úgy gondolja, hogy a szót elgépelte";
					indexOfCharsAt = 0;
					indexOfCharsAt = buffer.toString().indexOf(cbreak);
					if (indexOfCharsAt > -1)
						{
						try
							{
							buffer.delete(indexOfCharsAt, buffer.length());
							}
						catch (Exception e)
							{
							Context
							    .getTTSEngine()
							    .say(
							        new StringBuffer().append(
							            "Szó nincs meg típusú lapvég törlése nem sikerült! ").append(
							            e.toString()).append(".").toString());
							buffer.append("Szó nincs meg típusú lapvég törlése nem sikerült! "
							    + e.toString() + "." + "\n");
							}
						buffer.append("\nA keresett kifejezés nem található a szótárban!");
						}

					}

				k = 0;
				p = 0;
				// remove script blocks with their contents
				do
					{
					p = findScriptStart(buffer, p);
					if (p == -1)
						break;
					int e = findScriptEnd(buffer, p);
					if (e == -1)
						e = buffer.length();
					else
						e += "</script>".length();
					buffer.delete(p, e);
					}
				while (p != -1 && p < buffer.length());

				Runtime.getRuntime().gc();
				p = 0;
				k = 0;
				do
					{
					p = indexOfChar(buffer, '<', p);
					if (p == -1)
						break;
					end = indexOfChar(buffer, '>', p);
					if (validForLineBreak(buffer, p))
						{
						buffer.insert(p, "\n");
						p++;
						if (end != -1)
							end++;
						}
					if (end == -1)
						{

						end = buffer.length() - 1;
						}

					try
						{
						buffer.delete(p, end + 1);
						}
					catch (Exception e)
						{
						Context
						    .getTTSEngine()
						    .say(
						        new StringBuffer().append("Blokk törlése a lapról nem sikerült! ").append(
						            e.toString()).append(".").append("\n").toString());
						buffer.append("Blokk törlése az oldalon nem sikerült! "
						    + e.toString() + "." + "\n");
						}

					}
				while (p < buffer.length());
				k = 0;
				p = 0;
				// decode HTML entities
				do
					{
					p = indexOfChar(buffer, '&', p);
					if (p == -1)
						break;
					p += replaceEntityWithReadableChars(buffer, p);
					}
				while (p < buffer.length());

				p = 0;
				k = 0;
				do
					{
					p = indexOfChar(buffer, '&', p);
					if (p == -1)
						break;
					p += replaceEntityWithAccentedChars(buffer, p);
					}
				while (p < buffer.length());



				for (p = 0; p < buffer.length(); p++)
					{
					char rchar = buffer.charAt(p);
					rchar = narrowItForTTS(rchar);
					buffer.setCharAt(p, rchar);
					}
				try
					{
					Context.getTTSEngine().sayComplete(resultSize(buffer.length()) + ".");
					}
				catch (Exception e)
					{
					}

				editHits.setText(buffer.toString());
				lineContent = null;
				}
			catch (Exception e)
				{
				Context.getTTSEngine().say(
				    "Hiba történt a betöltés során! " + e.toString() + ".");
				System.out.println("Sztakilink: General error when downloading page: "
				    + e.toString() + "." + "\n");
				editHits.setText("Hiba történt a lap megnyitása, letöltése közben! "
				    + e.toString() + "." + "\n");
				}
			buffer = null;

			Runtime.getRuntime().gc();
			}

		if (object.equals(otherSettings))
			{
			try
				{
				Context.getTTSEngine().sayComplete(
				    "Ez a menüpont még nem elérhető!");
				}
			catch (Exception e)
				{
				}
			}

		if (object.equals(searchMatches))
			{
			try
				{
				Context.getTTSEngine().sayComplete(
				    searchMatches.getSelectedItem() + " kiválasztva.");
				}
			catch (Exception e)
				{
				}
			jumpTo(node.getParent());
			}
		if (object.equals(ignoreCase))
			{
			try
				{
				Context.getTTSEngine().sayComplete(
				    ignoreCase.getState() ? "Különbség nem számít beállítva."
				        : "Számít a különbség beállítva.");
				}
			catch (Exception e)
				{
				}
			jumpTo(node.getParent());
			}
		if (object.equals(ignoreAccents))
			{
			try
				{
				Context.getTTSEngine().sayComplete(
				    ignoreAccents.getState() ? "Ékezetek nem számítanak beállítva."
				        : "Számítanak az ékezetek beállítva.");
				}
			catch (Exception e)
				{
				}
			jumpTo(node.getParent());
			}
		if (object.equals(saveHits))
			{
			File outFile =
				FileSaver.saveFile(this, Context.getDocumentPath(), initDir, editHits
				    .getText());
			if (outFile != null)
				{
				initDir = outFile.getParent();
				settings.setProperty("lastSavePath", initDir);
				try
					{
					saveSettings();
					}
				catch (IOException e)
					{
					}
				}
			}
		if (object.equals(clearSearchField))
			{
			searchString.clearText();
			try
				{
				Context.getTTSEngine().sayComplete("Kereső mező törölve.");
				}
			catch (InterruptedException e)
				{
				Thread.currentThread().interrupt();
				}
			}

		if (object.equals(startSearching))
			{
			MenuNode parent = startSearching.getParent();
			parent.setCurrentChild(editHits);
			selectedNode = editHits;
			editHits.moveRight();
			Context.getTTSEngine().say(editHits.getDescription());
			}
		else
			{
			Context.getTTSEngine().say(node.getDescription());
			}
		}
	int indexOfChar(final StringBuffer text, final char c, int from)
		{
		if (text.length() != 0 && from < text.length())
			{
			for (int i = from; i < text.length(); i++)
				if (text.charAt(i) == c)
					return i;
			return -1;
			}
		else
			{
			return -1;
			}
		}
	String resultSize(final int size)
		{

		int tenths = 0;
		String s;
		if (size < 1024)
			s = String.valueOf(size) + " bájt.";
		else
			{
			s = String.valueOf(size / 1024);
			// first decimal digit of the kilobyte count
			tenths = (size % 1024 * 10 / 1024);
			if (tenths > 0)
				s = s + " egész " + String.valueOf(tenths) + " kilóbájt";
			else
				s = s + " kilóbájt";
			}
		return s;
		}

	protected void createMenu()
		{

		dictQuery = new MenuItem("DICT_QUERY", "Szótárlekérdezés.");
		selectLangPair = new BList("SELECT_LANG_PAIR", "Nyelvpár kiválasztása.");
		selectLangPair.addMenuListener(this);
		dictSettings = new MenuItem("SETTINGS", "Beállítások.");

		searchString = new BTextField("SEARCH_STRING", "Kifejezés megadása.",
		    "", context);
		startSearching = new MenuItem("START_SEARCHING", "Keresés indítása.");
		editHits =
			new BTextField("EDIT_HITS", "Találatok szerkesztése.",
			    "Még nem történt keresés!", context);
		saveHits = new MenuItem("SAVE_HITS", "Találatok mentése.");
		clearSearchField = new MenuItem("CLEAR_SEARCH_FIELD", "Kereső mező törlése.");
		searchString.addMenuListener(this);
		startSearching.addMenuListener(this);
		editHits.addMenuListener(this);
		saveHits.addMenuListener(this);
		clearSearchField.addMenuListener(this);

		searchString.setEditable(true);
		searchString.enablePosition(true);
		searchString.setSayContent(true);
		editHits.setEditable(false);
		editHits.enablePosition(true);

		selectLangPair.add("Angol-magyar.");
		selectLangPair.add("Magyar-angol.");
		selectLangPair.add("Német-magyar.");
		selectLangPair.add("Magyar-német.");
		selectLangPair.add("Francia-magyar.");
		selectLangPair.add("Magyar-francia.");
		selectLangPair.add("Holland-magyar.");
		selectLangPair.add("Magyar-holland.");
		selectLangPair.add("Olasz-magyar.");
		selectLangPair.add("Magyar-olasz.");
		selectLangPair.add("Lengyel-magyar.");
		selectLangPair.add("Magyar-lengyel.");
		selectLangPair.setSelectionIndex(0);

		searchSettings = new MenuItem("SEARCH_SETTINGS", "Keresési beállítások.");
		otherSettings = new MenuNode("OTHER_SETTINGS", "Egyéb beállítások.");

		searchMatches = new BList("SEARCH_MATCHES", "Találati finomság.");
		searchMatches.add("Bármilyen egyezés.");
		searchMatches.add("szó eleji egyezés.");
		searchMatches.add("Csak teljes szavak.");
		searchMatches.add("Teljes egyezés.");
		searchMatches.addMenuListener(this);
		searchMatches.setSelectionIndex(3);
		ignoreCase =
			new BCheckBox("IGNORE_CASE", "Nagybetűérzékenység.",
			    new String[]
				    {"Számít a kis- és nagybetű.",
				        "Kis- és nagybetű nem számít."}, true);
		ignoreCase.addMenuListener(this);
		ignoreAccents =
			new BCheckBox("IGNORE_ACCENTS", "Ékezetérzékenység.", new String[]
				{"Számítanak az ékezetek.", "Nem számítanak az ékezetek."}, true);
		ignoreAccents.addMenuListener(this);

		domain1 = new MenuItem("DOMAIN1", "szotar.sztaki.hu.");
		domain1.addMenuListener(this);
		domain2 = new MenuItem("DOMAIN2", "dict.sztaki.hu.");
		domain2.addMenuListener(this);



		dictQuery.addNode(searchString);
		dictQuery.addNode(startSearching);
		dictQuery.addNode(editHits);
		dictQuery.addNode(saveHits);
		dictQuery.addNode(clearSearchField);

		searchSettings.addNode(searchMatches);
		searchSettings.addNode(ignoreCase);
		searchSettings.addNode(ignoreAccents);
		dictDomain = new MenuNode("DICT_DOMAIN", "Szótár elérési címe.");
		dictDomain.addNode(domain2);
		dictDomain.addNode(domain1);
		otherSettings.addNode(dictDomain);
		dictSettings.addNode(searchSettings);
		dictSettings.addNode(otherSettings);
		menu.addNode(dictQuery);
		menu.addNode(selectLangPair);
		menu.addNode(dictSettings);


		}

	private String readLineFromStream(final BufferedReader is) throws IOException
		{
		String s,
		    errPos =
		        "[karakterkódolási hiba]                              ";
		try
			{
			s = is.readLine();
			}
		catch (CharConversionException e)
			{
			s = errPos;
			streamError++;
			}
		catch (IOException e)
			{
			throw e;
			}
		return s;
		}
	}
