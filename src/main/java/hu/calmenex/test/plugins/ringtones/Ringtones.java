package hu.calmenex.test.plugins.ringtones;

import hu.vein.irt.braille.util.plugin.AbstractPlugin;
import hu.vein.irt.braille.util.plugin.PluginException;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import most.system.Context;
import most.ui.BFrame;
import most.ui.BList;
import most.ui.MenuItem;
import most.ui.MenuListener;
import most.ui.MenuNode;
import most.ui.navigation.NavigationEvent;

/**
 * Test plugin for managing ringtones: lists the WAV files of the ringtones
 * directory on the memory card and installs the selected one as phone
 * ringtone, SMS arrival sound or alarm clock sound.
 * <p>The selected file is copied next to the system sound, the system sound
 * is renamed to a temporary "previous ringtone.wav", the copy gets the name
 * of the system sound, and finally the temporary file is deleted. A leftover
 * temporary file from an interrupted run is removed on the next install, and
 * every failure is announced.
 */

public class Ringtones extends AbstractPlugin implements MenuListener
{
	/** The contains the selectable files, displayed in BList. */
	private BList selectRingtone;
	private MenuItem setRingtone;
	/** Used in the move or copy operation as a label. */
	private MenuNode setCurrentTone;
	/** Plays back the current ringtone. */
	private MenuItem listenTo;
	private MenuNode selectIt;
	/** A file move or copy operation with the assigned tone name. */
	private MenuItem forPhone, forSMS, forAlarmclock;
	/** The global (user selectable) ringtones directory. */
	private File ringtoneDir, selectedTone;
	/** The content of the global ringtones directory. */
	private File[] ringsList;
	/** True if the global ringtones directory exists. */
	private boolean ringtoneDirAvailable;
	/** Used for sorting the global rings directory content. */
	private CompareFilenames cmpfilenames;

	/** Creates this instance. */
	public Ringtones(BFrame frame) throws PluginException
	{
		super(frame,"Cseng\u0151hangkezel\u0151.","Ringtone handler");
		System.out.println("Ringtones ver. 1.2, 30 May 2008: gets the pathname to the memory card from the MOST system, does not create a phantom storage card.");
		cmpfilenames = new CompareFilenames();
	} // Ringtones

	// Known issues:
	// 	- does only handle WAV files
	// 	- stores only a single layer undo file

	/**
	 * Copies a file to another.
	 * @param sourceFile
	 * @param destinationFile
	 * @return true when operation was successful or false on an error.
	 */
	private boolean copyFile(String sourceFile, String destinationFile)
	{
		// Creates any missing parent folders of the destination so the FileOutputStream below can
		// open it; a mkdirs failure is not checked here and surfaces as a FileNotFoundException,
		// which returns false.
		new File((new File(destinationFile)).getParent()).mkdirs();
		// without this the destination folder may not exist.
		// Both streams are closed on every way out, a failed copy included.
		try (InputStream inStream = new FileInputStream(sourceFile);
			OutputStream outStream = new FileOutputStream(destinationFile))
		{
			// Copies in 10 KiB chunks, so a ringtone of any size is never held in memory at once.
			byte[] buffer = new byte[10*1024];
			int length;
			// read returns -1 only at end of file; a return of 0 writes nothing and the loop goes
			// on.
			while ((length = inStream.read(buffer)) != -1)
			{
				outStream.write(buffer, 0, length);
			} // while
			return true;
		}catch (FileNotFoundException e)
		{
			return false;
		}catch (IOException e)
		{
			return false;
		} // try
	} // copyFile

	/** Used to sort out the filelist found in the global rings directory. */
	private static class CompareFilenames implements Comparator<File>
	{
		public int compare(File a, File b)
		{
			return a.getName().compareToIgnoreCase(b.getName());
				// case-insensitive ordering of the file names
		} // compare

		/**
		 * Two comparators count as equal only when they are the same instance.
		 */
		public boolean equals(Object other)
		{
			return other == this;
		} // equals
	} // CompareFilenames

	/**
	 * Rebuilds the ringtone list from the storage card each time the plugin opens, so files added
	 * or removed on the card since the last open show up.
	 */
	public void open()
	{
		super.open();
		// Clears the selection so a tone chosen before closing is not installed after a reopen
		// whose list may differ.
		selectedTone = null; // the file that used for later operations
		// Context.storageCardPath comes from the system on every open, so a card inserted later is
		// found.
		ringtoneDir = new File(Context.storageCardPath+"/mp3/cseng\u00f6\u00f6hangok");
		if (!ringtoneDir.isAbsolute()) ringtoneDir = ringtoneDir.getAbsoluteFile();
			// the directory is looked up again every time the plugin is opened
		if (!ringtoneDir.exists())
			createRingtoneDir(ringtoneDir);
		else ringtoneDirAvailable = true;
		// Clears entries from the previous open before adding the current ones.
		if (selectRingtone.hasChildren()) selectRingtone.removeAll();
		if (ringtoneDirAvailable)
		{
			// Only regular files ending in ".wav", in any letter case, are listed; folders with
			// such names are skipped.
			ringsList = ringtoneDir.listFiles(
				new FileFilter()
				{
					public boolean accept(File file)
					{
						return file.getName().toLowerCase().endsWith(".wav") &&
							file.isFile();
					} // accept
				} // FileFilter
			);
			// listFiles returns null when the path is not a directory or cannot be read, so both
			// the sort and the fill are guarded.
			if (ringsList!=null) Arrays.sort(ringsList, cmpfilenames);
			if (ringsList!=null && ringsList.length>0)
			{ // ringtone dir created, or this is not the first run
				String name;
				for (int i=0; i<ringsList.length; i++)
				{
					name = ringsList[i].getName();
					// Cuts the three letters of the extension but keeps the dot, so "bell.wav" is
					// shown as "bell.".
					selectRingtone.add(name.substring(0,name.length()-3));
				} // for
				// Starts on the first entry; with an empty folder no entry is added and the
				// selection is left unset.
				selectRingtone.setSelectionIndex(0);
			} // if ringsList.length
		} // if ringtoneDirAvailable
} // open



	/**
	 * Creates the ringtones directory and fills it with the default sound
	 * files.
	 */
	void createRingtoneDir(File ringtoneDir)
	{
		// The music folder is made on the card first, but never the card itself. Whenever mkdir
		// fails, the flag goes to false so open skips listing.
		ringtoneDir.getParentFile().mkdir();
		if (!ringtoneDir.mkdir())
		{ // the creation operation failed
			ringtoneDirAvailable = false;
			try{Context.getTTSEngine().sayComplete(
				"A cseng\u0151hangk\u00f6nyvt\u00e1r nem el\u00e9rhet\u0151 vagy " +
				"nem lehet l\u00e9trehozni! Val\u00f3sz\u00edn\u0171leg nincs " +
				"behelyezve a mem\u00f3riak\u00e1rtya.");
			}catch(Exception e){Thread.currentThread().interrupt();}
		}else // the ringtones directory was just created
		{ // let's initialize it with default sound files
			ringtoneDirAvailable = true;
			// Seeds the new folder with two sounds from /most2/sounds. The second copy is tried
			// only if the first one succeeded, and a single announcement covers either failure.
			boolean couldCopyFiles = true;
			if (!copyFile("/most2/sounds/ringalarm.wav",Context.storageCardPath+"/mp3/cseng\u00f6\u00f6hangok/\u00f3racs\u00f6rg\u00e9s.wav"))
				couldCopyFiles = false;
			if (couldCopyFiles && !copyFile("/most2/sounds/bellalarm.wav",Context.storageCardPath+"/mp3/cseng\u00f6\u00f6hangok/kisharang.wav"))
				couldCopyFiles = false;
			if (!couldCopyFiles)
			try{Context.getTTSEngine().sayComplete(
				"A kiindul\u00f3 hangf\u00e1jlokat nem siker\u00fclt bem\u00e1solni a " +
				"cseng\u0151hangok mapp\u00e1ba!");
			}catch(Exception e){Thread.currentThread().interrupt();}
		} // if/else
	} // createRingtoneDir

	/**
	 * Called when a menu item was selected: selects, plays back or installs
	 * the ringtone as phone ringtone, SMS arrival sound or alarm clock sound.
	 * @param currentItem the selected menu item.
	 */
	public void itemSelected(Object currentItem)
	{
		// The four branches are separate ifs, not else-ifs; each menu item equals at most one of
		// the fields, so at most one branch runs.
		if (currentItem.equals(selectRingtone)) // BList of possible ringtones
		{
			// An index of -1 means no entry is selected.
			if (selectRingtone.getSelectionIndex()==-1)
			{ // nothing selected: announce the current ringtone
				if (selectRingtone.hasChildren())
				{
					// Announces the chosen tone, or else the first list entry. The name loses
					// three characters, the same as in the list, so the trailing dot stays.
					Context.getTTSEngine().say(selectedTone!=null ?
						selectedTone.getName().
						substring(0,selectedTone.getName().length()-3) :
						selectRingtone.getItem(0));
				}else // no ringtones added
				{
					try{Context.getTTSEngine().sayComplete(
						"Ebben a mapp\u00e1ban nincsenek alkalmas " +
						"cseng\u0151hangok!");
					}catch(Exception e){}
				} // if/else
			}else // shift the menu one level deeper
			{
				// Opens the submenu first, then remembers the file at the same index. The list and
				// ringsList were filled in the same sorted order.
				jumpTo(setCurrentTone);
				selectedTone = ringsList[selectRingtone.getSelectionIndex()];
			} // if selectionIndex
		} // if selectRingtone

		if (currentItem.equals(listenTo))
		{
			// Plays the entry selected in the list, which may differ from selectedTone. A failed
			// playback clears selectedTone, so the install items refuse it until it is chosen
			// again.
			if (Context.getPlayer().play
				(ringsList[selectRingtone.getSelectionIndex()].
				getAbsolutePath()))
				selectedTone = ringsList[selectRingtone.getSelectionIndex()];
				// only a file that could be played back becomes the selected tone
			else
			{
				selectedTone = null;
				try{Context.getTTSEngine().sayComplete(
					"Nem lehet lej\u00e1tszani ezt a f\u00e1jlt!");
				}catch(Exception e){}
			} // if/else
		} // listenTo

		// Installs the selected tone in place of the phone's system ringtone in /windows/rings.
		if (currentItem.equals(forPhone))
		{
			if (selectedTone==null)
			{
				try{Context.getTTSEngine().sayComplete(
					"Nincs kiv\u00e1lasztva cseng\u0151hang!");
				}catch(Exception e){}
			}else if (selectedTone.length()>705690) // size limit of the sound file
			{
				try{Context.getTTSEngine().sayComplete("Ez a f\u00e1jl t\u00fal nagy!");
				}catch(Exception e){}
			}else
			{
				File defaultRingtone = new File("/windows/rings/most default ringtone.wav");
				// Nothing is copied when the system ringtone is missing, so the temporary-file
				// steps below always start from an existing target.
				if (!defaultRingtone.exists())
				{
					try{Context.getTTSEngine().sayComplete(
						"Az alap\u00e9rtelmezett MOST cseng\u0151hangf\u00e1jl nem " +
						"tal\u00e1lhat\u00f3!");
					}catch(Exception e){}
				}else
				{
					// The copy is made under a temporary name first. If the copy fails, the system
					// ringtone has not been touched yet.
					if (!copyFile(selectedTone.getAbsolutePath(),
						"/windows/rings/new most ringtone.wav"))
					{
						try{Context.getTTSEngine().sayComplete(
							"A cseng\u0151hangot nem siker\u00fclt \u00e1tm\u00e1solni!");
						}catch(Exception e){}
					}else
					{
						File previousMostRingtone = new File("/windows/rings/previous ringtone.wav");
						// A "previous ringtone.wav" can only be left over from an interrupted run.
						// It must be gone before the system ringtone can be renamed to that name.
						if (previousMostRingtone.exists())
						{
							// If the leftover cannot be deleted, the install stops and the new
							// copy is removed, so the system ringtone stays as it was.
							if (!previousMostRingtone.delete())
							{
								try{Context.getTTSEngine().sayComplete(
									"Nem siker\u00fclt elt\u00e1vol\u00edtani egy " +
									"kor\u00e1bbi cseng\u0151hang visszamaradt " +
									"ideiglenes f\u00e1jlj\u00e1t!");
								}catch(Exception e){}
								if (!new File("/windows/rings/new most ringtone.wav").delete())
								{
									try{Context.getTTSEngine().sayComplete(
										"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
										"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
									}catch(Exception e){}
								} // if !delete() /windows/rings/new most ringtone.wav
							}else
							{
								// Steps, in order: system ringtone to "previous", copy to the
								// system name, delete "previous". Each failure is announced, and
								// the temporary copy is removed.
								if (!defaultRingtone.renameTo(new File("/windows/rings/previous ringtone.wav")))
								{
									try{Context.getTTSEngine().sayComplete(
										"Nem siker\u00fclt \u00e1tnevezni az el\u0151z\u0151 " +
										"cseng\u0151hangf\u00e1jlt!");
									}catch(Exception e){}
									if (!new File("/windows/rings/new most ringtone.wav").delete())
									{
										try{Context.getTTSEngine().sayComplete(
											"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
											"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
										}catch(Exception e){}
									} // if !delete() /windows/rings/new most ringtone.wav
								}else
								{
									if (!(new File("/windows/rings/new most ringtone.wav").
										renameTo(new File("/windows/rings/most default ringtone.wav"))))
									{
										try{Context.getTTSEngine().sayComplete(
											"Nem siker\u00fclt \u00e1tnevezni a kiv\u00e1lasztott " +
											"cseng\u0151hangot az alap\u00e9rtelmezett f\u00e1jln\u00e9vre!");
										}catch(Exception e){}
										if (!new File("/windows/rings/new most ringtone.wav").delete())
										{
											try{Context.getTTSEngine().sayComplete(
												"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
												"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
											}catch(Exception e){}
										} // if !delete() /windows/rings/new most ringtone.wav
									}else
									{
										// The old sound is deleted only after the new one holds
										// the system name. Until then, "previous ringtone.wav" is
										// the only copy of it.
										if (!new File("/windows/rings/previous ringtone.wav").delete())
										{
											try{Context.getTTSEngine().sayComplete(
												"Nem siker\u00fclt t\u00f6r\u00f6lni a kor\u00e1bbi " +
												"cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
											}catch(Exception e){}
										}else
										{
											String selectedName = selectedTone.getName();
											try{Context.getTTSEngine().sayComplete(
												selectedName.substring(0, selectedName.length()-4)+
												" cseng\u0151hangk\u00e9nt be\u00e1ll\u00edtva.");
											}catch(Exception e){}
										} // if delete() /windows/rings/previous ringtone.wav
									} // if renameTo default ringtone
								} // if renameTo previous ringtone
							} // if delete previous ringtone
						}else if (!defaultRingtone.renameTo(new File("/windows/rings/previous ringtone.wav")))
						{
							try{Context.getTTSEngine().sayComplete(
								"Nem siker\u00fclt \u00e1tnevezni az el\u0151z\u0151 " +
								"cseng\u0151hangf\u00e1jlt!");
							}catch(Exception e){}
							if (!new File("/windows/rings/new most ringtone.wav").delete())
							{
								try{Context.getTTSEngine().sayComplete(
									"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
									"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
								}catch(Exception e){}
							} // if !delete() /windows/rings/new most ringtone.wav
						}else if (!(new File("/windows/rings/new most ringtone.wav").
							renameTo(new File("/windows/rings/most default ringtone.wav"))))
						{
							try{Context.getTTSEngine().sayComplete(
								"Nem siker\u00fclt \u00e1tnevezni a kiv\u00e1lasztott " +
								"cseng\u0151hangot az alap\u00e9rtelmezett f\u00e1jln\u00e9vre!");
							}catch(Exception e){}
							if (!new File("/windows/rings/new most ringtone.wav").delete())
							{
								try{Context.getTTSEngine().sayComplete(
									"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
									"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
								}catch(Exception e){}
							} // if !delete() /windows/rings/new most ringtone.wav
						}else if (!new File("/windows/rings/previous ringtone.wav").delete())
						{
							try{Context.getTTSEngine().sayComplete(
								"Nem siker\u00fclt t\u00f6r\u00f6lni a kor\u00e1bbi " +
								"cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
							}catch(Exception e){}
						}else
						{
							String selectedName = selectedTone.getName();
							try{Context.getTTSEngine().sayComplete(
								selectedName.substring(0, selectedName.length()-4)+
								" cseng\u0151hangk\u00e9nt be\u00e1ll\u00edtva.");
							}catch(Exception e){}
						} // if renameTo previous ringtone
					} // if copyFile
				} // if !exists()
			} // if/else
		} // if forPhone

		// Same procedure as the phone branch, targeting /most2/sounds/smsReceived.wav. It shares
		// the temporary and "previous" names in /most2/sounds with the alarm branch.
		if (currentItem.equals(forSMS))
		{
			if (selectedTone==null)
			{
				try{Context.getTTSEngine().sayComplete(
					"Nincs kiv\u00e1lasztva cseng\u0151hang!");
				}catch(Exception e){}
			}else if (selectedTone.length()>705690) // size limit of the sound file
			{
				try{Context.getTTSEngine().sayComplete("Ez a f\u00e1jl t\u00fal nagy!");
				}catch(Exception e){}
			}else
			{
				File defaultRingtone = new File("/most2/sounds/smsReceived.wav");
				if (!defaultRingtone.exists())
				{
					try{Context.getTTSEngine().sayComplete(
						"Az alap\u00e9rtelmezett esemes \u00e9rkez\u00e9si hangf\u00e1jl " +
						"nem tal\u00e1lhat\u00f3!");
					}catch(Exception e){}
				}else
				{
					if (!copyFile(selectedTone.getAbsolutePath(),
						"/most2/sounds/new most ringtone.wav"))
					{
						try{Context.getTTSEngine().sayComplete(
							"A cseng\u0151hangot nem siker\u00fclt \u00e1tm\u00e1solni!");
						}catch(Exception e){}
					}else
					{
						File previousMostRingtone = new File("/most2/sounds/previous ringtone.wav");
						if (previousMostRingtone.exists())
						{
							if (!previousMostRingtone.delete())
							{
								try{Context.getTTSEngine().sayComplete(
									"Nem siker\u00fclt elt\u00e1vol\u00edtani egy " +
									"kor\u00e1bbi cseng\u0151hang visszamaradt " +
									"ideiglenes f\u00e1jlj\u00e1t!");
								}catch(Exception e){}
								if (!new File("/most2/sounds/new most ringtone.wav").delete())
								{
									try{Context.getTTSEngine().sayComplete(
										"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
										"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
									}catch(Exception e){}
								} // if !delete() /most2/sounds/new most ringtone.wav
							}else
							{
								if (!defaultRingtone.renameTo(new File("/most2/sounds/previous ringtone.wav")))
								{
									try{Context.getTTSEngine().sayComplete(
										"Nem siker\u00fclt \u00e1tnevezni az el\u0151z\u0151 " +
										"cseng\u0151hangf\u00e1jlt!");
									}catch(Exception e){}
									if (!new File("/most2/sounds/new most ringtone.wav").delete())
									{
										try{Context.getTTSEngine().sayComplete(
											"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
											"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
										}catch(Exception e){}
									} // if !delete() /most2/sounds/new most ringtone.wav
								}else
								{
									if (!(new File("/most2/sounds/new most ringtone.wav").
										renameTo(new File("/most2/sounds/smsReceived.wav"))))
									{
										try{Context.getTTSEngine().sayComplete(
											"Nem siker\u00fclt \u00e1tnevezni a kiv\u00e1lasztott " +
											"cseng\u0151hangot az alap\u00e9rtelmezett f\u00e1jln\u00e9vre!");
										}catch(Exception e){}
										if (!new File("/most2/sounds/new most ringtone.wav").delete())
										{
											try{Context.getTTSEngine().sayComplete(
												"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
												"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
											}catch(Exception e){}
										} // if !delete() /most2/sounds/new most ringtone.wav
									}else
									{
										if (!new File("/most2/sounds/previous ringtone.wav").delete())
										{
											try{Context.getTTSEngine().sayComplete(
												"Nem siker\u00fclt t\u00f6r\u00f6lni a kor\u00e1bbi " +
												"cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
											}catch(Exception e){}
										}else
										{
											String selectedName = selectedTone.getName();
											try{Context.getTTSEngine().sayComplete(
												selectedName.substring(0, selectedName.length()-4)+
												" esemes \u00e9rkez\u00e9si hangk\u00e9nt be\u00e1ll\u00edtva.");
											}catch(Exception e){}
										} // if delete() /most2/sounds/previous ringtone.wav
									} // if renameTo default ringtone
								} // if renameTo previous ringtone
							} // if delete previous ringtone
						}else if (!defaultRingtone.renameTo(new File("/most2/sounds/previous ringtone.wav")))
						{
							try{Context.getTTSEngine().sayComplete(
								"Nem siker\u00fclt \u00e1tnevezni az el\u0151z\u0151 " +
								"cseng\u0151hangf\u00e1jlt!");
							}catch(Exception e){}
							if (!new File("/most2/sounds/new most ringtone.wav").delete())
							{
								try{Context.getTTSEngine().sayComplete(
									"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
									"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
								}catch(Exception e){}
							} // if !delete() /most2/sounds/new most ringtone.wav
						}else if (!(new File("/most2/sounds/new most ringtone.wav").
							renameTo(new File("/most2/sounds/smsReceived.wav"))))
						{
							try{Context.getTTSEngine().sayComplete(
								"Nem siker\u00fclt \u00e1tnevezni a kiv\u00e1lasztott " +
								"cseng\u0151hangot az alap\u00e9rtelmezett f\u00e1jln\u00e9vre!");
							}catch(Exception e){}
							if (!new File("/most2/sounds/new most ringtone.wav").delete())
							{
								try{Context.getTTSEngine().sayComplete(
									"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
									"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
								}catch(Exception e){}
							} // if !delete() /most2/sounds/new most ringtone.wav
						}else if (!new File("/most2/sounds/previous ringtone.wav").delete())
						{
							try{Context.getTTSEngine().sayComplete(
								"Nem siker\u00fclt t\u00f6r\u00f6lni a kor\u00e1bbi " +
								"cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
							}catch(Exception e){}
						}else
						{
							String selectedName = selectedTone.getName();
							try{Context.getTTSEngine().sayComplete(
								selectedName.substring(0, selectedName.length()-4)+
								" esemes \u00e9rkez\u00e9si hangk\u00e9nt be\u00e1ll\u00edtva.");
							}catch(Exception e){}
						} // if renameTo previous ringtone
					} // if copyFile
				} // if !exists()
			} // if/else
		} // if forSMS

		// Same procedure, targeting /most2/sounds/bellAlarm.wav. The name differs in letter case
		// from the "bellalarm.wav" read in createRingtoneDir.
		if (currentItem.equals(forAlarmclock))
		{
			if (selectedTone==null)
			{
				try{Context.getTTSEngine().sayComplete(
					"Nincs kiv\u00e1lasztva cseng\u0151hang!");
				}catch(Exception e){}
			}else if (selectedTone.length()>705690) // size limit of the sound file
			{
				try{Context.getTTSEngine().sayComplete("Ez a f\u00e1jl t\u00fal nagy!");
				}catch(Exception e){}
			}else
			{
				File defaultRingtone = new File("/most2/sounds/bellAlarm.wav");
				if (!defaultRingtone.exists())
				{
					try{Context.getTTSEngine().sayComplete(
						"Az alap\u00e9rtelmezett \u00f3racs\u00f6rg\u00e9s hangf\u00e1jl " +
						"nem tal\u00e1lhat\u00f3!");
					}catch(Exception e){}
				}else
				{
					if (!copyFile(selectedTone.getAbsolutePath(),
						"/most2/sounds/new most ringtone.wav"))
					{
						try{Context.getTTSEngine().sayComplete(
							"A cseng\u0151hangot nem siker\u00fclt \u00e1tm\u00e1solni!");
						}catch(Exception e){}
					}else
					{
						File previousMostRingtone = new File("/most2/sounds/previous ringtone.wav");
						if (previousMostRingtone.exists())
						{
							if (!previousMostRingtone.delete())
							{
								try{Context.getTTSEngine().sayComplete(
									"Nem siker\u00fclt elt\u00e1vol\u00edtani egy " +
									"kor\u00e1bbi cseng\u0151hang visszamaradt " +
									"ideiglenes f\u00e1jlj\u00e1t!");
								}catch(Exception e){}
								if (!new File("/most2/sounds/new most ringtone.wav").delete())
								{
									try{Context.getTTSEngine().sayComplete(
										"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
										"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
									}catch(Exception e){}
								} // if !delete() /most2/sounds/new most ringtone.wav
							}else
							{
								if (!defaultRingtone.renameTo(new File("/most2/sounds/previous ringtone.wav")))
								{
									try{Context.getTTSEngine().sayComplete(
										"Nem siker\u00fclt \u00e1tnevezni az el\u0151z\u0151 " +
										"cseng\u0151hangf\u00e1jlt!");
									}catch(Exception e){}
									if (!new File("/most2/sounds/new most ringtone.wav").delete())
									{
										try{Context.getTTSEngine().sayComplete(
											"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
											"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
										}catch(Exception e){}
									} // if !delete() /most2/sounds/new most ringtone.wav
								}else
								{
									if (!(new File("/most2/sounds/new most ringtone.wav").
										renameTo(new File("/most2/sounds/bellAlarm.wav"))))
									{
										try{Context.getTTSEngine().sayComplete(
											"Nem siker\u00fclt \u00e1tnevezni a kiv\u00e1lasztott " +
											"cseng\u0151hangot az alap\u00e9rtelmezett f\u00e1jln\u00e9vre!");
										}catch(Exception e){}
										if (!new File("/most2/sounds/new most ringtone.wav").delete())
										{
											try{Context.getTTSEngine().sayComplete(
												"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
												"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
											}catch(Exception e){}
										} // if !delete() /most2/sounds/new most ringtone.wav
									}else
									{
										if (!new File("/most2/sounds/previous ringtone.wav").delete())
										{
											try{Context.getTTSEngine().sayComplete(
												"Nem siker\u00fclt t\u00f6r\u00f6lni a kor\u00e1bbi " +
												"cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
											}catch(Exception e){}
										}else
										{
											String selectedName = selectedTone.getName();
											try{Context.getTTSEngine().sayComplete(
												selectedName.substring(0, selectedName.length()-4)+
												" \u00e9breszt\u0151\u00f3ra cs\u00f6rg\u0151hangk\u00e9nt be\u00e1ll\u00edtva.");
											}catch(Exception e){}
										} // if delete() /most2/sounds/previous ringtone.wav
									} // if renameTo default ringtone
								} // if renameTo previous ringtone
							} // if delete previous ringtone
						}else if (!defaultRingtone.renameTo(new File("/most2/sounds/previous ringtone.wav")))
						{
							try{Context.getTTSEngine().sayComplete(
								"Nem siker\u00fclt \u00e1tnevezni az el\u0151z\u0151 " +
								"cseng\u0151hangf\u00e1jlt!");
							}catch(Exception e){}
							if (!new File("/most2/sounds/new most ringtone.wav").delete())
							{
								try{Context.getTTSEngine().sayComplete(
									"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
									"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
								}catch(Exception e){}
							} // if !delete() /most2/sounds/new most ringtone.wav
						}else if (!(new File("/most2/sounds/new most ringtone.wav").
							renameTo(new File("/most2/sounds/bellAlarm.wav"))))
						{
							try{Context.getTTSEngine().sayComplete(
								"Nem siker\u00fclt \u00e1tnevezni a kiv\u00e1lasztott " +
								"cseng\u0151hangot az alap\u00e9rtelmezett f\u00e1jln\u00e9vre!");
							}catch(Exception e){}
							if (!new File("/most2/sounds/new most ringtone.wav").delete())
							{
								try{Context.getTTSEngine().sayComplete(
									"Nem siker\u00fclt t\u00f6r\u00f6lni a kiv\u00e1lasztott " +
									"\u00faj cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
								}catch(Exception e){}
							} // if !delete() /most2/sounds/new most ringtone.wav
						}else if (!new File("/most2/sounds/previous ringtone.wav").delete())
						{
							try{Context.getTTSEngine().sayComplete(
								"Nem siker\u00fclt t\u00f6r\u00f6lni a kor\u00e1bbi " +
								"cseng\u0151hang ideiglenes f\u00e1jlj\u00e1t!");
							}catch(Exception e){}
						}else
						{
							String selectedName = selectedTone.getName();
							try{Context.getTTSEngine().sayComplete(
								selectedName.substring(0, selectedName.length()-4)+
								" \u00e9breszt\u0151\u00f3ra cs\u00f6rg\u0151hangk\u00e9nt be\u00e1ll\u00edtva.");
							}catch(Exception e){}
						} // if renameTo previous ringtone
					} // if copyFile
				} // if !exists()
			} // if/else
		} // if forAlarmclock
	} // itemSelected


	/**
	 * Creates itself and displays menu items.
	 */
	protected void createMenu()
	{
		// Menu tree: ringtone list, then the selection node, which holds playback and the settings
		// node with the three install targets. Only the list and the leaf items get this class as
		// listener, so itemSelected receives only these.
		selectRingtone = new BList("SELECT_RINGTONE","Cseng\u0151hang " +
			"kiv\u00e1laszt\u00e1sa.",true);
		selectRingtone.addMenuListener(this);
		menu.addNode(selectRingtone);
		setCurrentTone = new MenuNode("SET_CURRENT_TONE","Kiv\u00e1laszt\u00e1s.");
		selectRingtone.addNode(setCurrentTone);
		// Sets the parent explicitly so the node is linked back to the list as well.
		setCurrentTone.setParent(selectRingtone);
		listenTo = new MenuItem("LISTEN_TO","Lej\u00e1tsz\u00e1s.");
		listenTo.addMenuListener(this);
		setCurrentTone.addNode(listenTo);
		selectIt = new MenuNode("SELECT_IT","Be\u00e1ll\u00edt\u00e1s.");
		setCurrentTone.addNode(selectIt);
		forPhone = new MenuItem("FOR_PHONE","Telefoncseng\u0151hangk\u00e9nt.");
		forPhone.addMenuListener(this);
		selectIt.addNode(forPhone);
		forSMS = new MenuItem("FOR_SMS","SMS \u00e9rkez\u00e9si jelz\u0151hangk\u00e9nt.");
		forSMS.addMenuListener(this);
		selectIt.addNode(forSMS);
		forAlarmclock = new MenuItem("FOR_ALARMCLOCK","\u00c9breszt\u0151\u00f3r\u00e1hoz " +
			"cs\u00f6rg\u0151hangk\u00e9nt.");
		forAlarmclock.addMenuListener(this);
		selectIt.addNode(forAlarmclock);
	} // createMenu


	/** Stops an active playback on every navigation command other than 13. */
	public void navigationEventOccured(NavigationEvent ue)
	{
		super.navigationEventOccured(ue);
		// Playback is stopped on any command other than 13, so a preview does not keep playing
		// while the user moves on.
		if (ue.getCommand()!=13) Context.getPlayer().stop();
	} // navigationEventOccured

} // Ringtones
