/*
 * Shows memory and storage figures as the descriptions of menu entries. createMenu builds a tree
 * of four groups (storage, physical memory, virtual memory and the Java heap), whose leaves start
 * with placeholder text. Each call to open then reads the current values from Memory, Storage and
 * Runtime and writes them into those leaves as descriptions. A failure to read memory or storage
 * is reported through the text-to-speech engine instead of being thrown. Selecting an entry does
 * nothing, so the descriptions are the only output.
 */
package hu.calmenex.test.plugins;

import hu.vein.irt.braille.util.plugin.AbstractPlugin;
import hu.vein.irt.braille.util.plugin.PluginException;

import most.pda.system.Memory;
import most.pda.system.Storage;
import most.system.Context;
import most.ui.BFrame;
import most.ui.MenuListener;
import most.ui.MenuNode;

/**
 * Holds the menu nodes between createMenu and open, so open can update the same nodes that the
 * menu shows.
 */
public class MemoryInfo extends AbstractPlugin implements MenuListener {
	private MenuNode physical, virtual, mstorage, javaMemory, totalvirtual,
			totalphysical, totalpagefile, memoryload, availablevirtual,
			availablephysical, availablepagefile, usedvirtual, usedphysical,
			usedpagefile, totalstorage, freestorage, usedstorage, totaljava,
			freejava, usedjava;
	private Memory memory;
	private Storage storage;

	/**
	 * Passes both name strings on to the base plugin and does no other setup.
	 */
	public MemoryInfo(BFrame parent) throws PluginException {
		super(parent, "Memóriainformációlekérdező.", "Memory info plugin");

	}

	@Override
	public void open() {
		super.open();
		try {
			// If this constructor throws, the error is spoken and the memory block below is
			// skipped while memory is null, so those entries keep their earlier text.
			this.memory = new Memory();
		} catch (Exception ex) {
			try {
				Context.getTTSEngine().say(
						"Hiba! A memóriaadatokat nem sikerült frissíteni.");
				// join makes the method wait until the message has been spoken before it goes on.
				Context.getTTSEngine().join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the InterruptedException cleared, so callers
				// can still see the interrupt.
				Thread.currentThread().interrupt();
			}
		}
		this.storage = new Storage();

		if (memory != null) {
			// each value is read once, so the used amounts match the shown ones
			long totalVirtual = this.memory.getTotalVirtual();
			this.totalvirtual.setDescription("Teljes virtuális memória "
					+ totalVirtual + " bájt.");
			long totalPhysical = this.memory.getTotalPhysical();
			this.totalphysical.setDescription("Teljes fizikai memória "
					+ totalPhysical + " bájt.");
			long totalPageFile = this.memory.getTotalPageFile();
			this.totalpagefile.setDescription("Teljes lapozófájl "
					+ totalPageFile + " bájt.");
			this.memoryload.setDescription("Memóriaterhelés "
					+ this.memory.getMemoryLoad() + " százalék.");
			long availableVirtual = this.memory.getAvailableVirtual();
			this.availablevirtual.setDescription("Szabad virtuális memória "
					+ availableVirtual + " bájt.");
			long availablePhysical = this.memory.getAvailablePhysical();
			this.availablephysical.setDescription("Szabad fizikai memória "
					+ availablePhysical + " bájt.");
			long availablePageFile = this.memory.getAvailablePageFile();
			this.availablepagefile.setDescription("Szabad lapozófájl "
					+ availablePageFile + " bájt.");
			// Used amounts are worked out as total minus available; for example, a total of 1000
			// and 300 available gives 700.
			this.usedvirtual.setDescription("Felhasznált virtuális memória "
					+ (totalVirtual - availableVirtual) + " bájt.");
			this.usedphysical.setDescription("Felhasznált fizikai memória "
					+ (totalPhysical - availablePhysical) + " bájt.");
			this.usedpagefile.setDescription("Felhasznált lapozófájl "
					+ (totalPageFile - availablePageFile) + " bájt.");
		}
		// Any exception from the three storage getters is caught here. Entries set before the
		// failure keep their new text, and the rest keep whatever they had before.
		try {
			this.totalstorage.setDescription("Teljes adattár "
					+ this.storage.getTotal() + " bájt.");
			this.freestorage.setDescription("Szabad adattár "
					+ this.storage.getFree() + " bájt.");
			// The used figure comes from the storage object itself, not from total minus free.
			this.usedstorage.setDescription("Felhasznált adattár "
					+ this.storage.getUsed() + " bájt.");
		} catch (Exception ex) {
			try {
				Context.getTTSEngine().say(
						"Nem sikerült frissíteni az adattároló memória "
								+ "adatait!");
				Context.getTTSEngine().join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Free memory is read before the total, and the used figure subtracts the two; for
		// example, a total of 64000000 and 20000000 free gives 44000000.
		long freeMemory = Runtime.getRuntime().freeMemory();
		this.freejava.setDescription("Szabad Jáva memória " + freeMemory + " bájt.");
		long totalMemory = Runtime.getRuntime().totalMemory();
		this.totaljava.setDescription("Teljes Jáva memória " + totalMemory + " bájt.");
		this.usedjava.setDescription("Felhasznált Jáva memória " + (totalMemory - freeMemory)
				+ " bájt.");
	}

	/**
	 * Does nothing on selection, because the entries only carry descriptions.
	 */
	public void itemSelected(Object node) {

	}

	/**
	 * Builds the node tree that open fills in. Each leaf starts with placeholder text until open
	 * sets a reading.
	 */
	protected void createMenu() {
		this.totalvirtual = new MenuNode("TOTALVIRTUAL",
				"Teljes virtuális memória ismeretlen.");
		this.totalphysical = new MenuNode("TOTALPHYSICAL",
				"Teljes fizikai memória ismeretlen.");
		this.totalpagefile = new MenuNode("TOTALPAGEFILE",
				"Teljes lapozófájl ismeretlen.");
		this.memoryload = new MenuNode("MEMORYLOAD",
				"Memóriaterhelés ismeretlen.");
		this.availablevirtual = new MenuNode("AVAILABLEVIRTUAL",
				"Szabad virtuális memória ismeretlen.");
		this.availablephysical = new MenuNode("AVAILABLEPHYSICAL",
				"Szabad fizikai memória ismeretlen.");
		this.availablepagefile = new MenuNode("AVAILABLEPAGEFILE",
				"Szabad lapozófájl ismeretlen.");
		this.usedphysical = new MenuNode("USEDPHYSICAL",
				"Felhasznált fizikai memória ismeretlen.");
		this.usedvirtual = new MenuNode("USEDVIRTUAL",
				"Felhasznált virtuális memória ismeretlen.");
		this.usedpagefile = new MenuNode("USEDPAGEFILE",
				"Felhasznált lapozófájl ismeretlen.");
		this.totalstorage = new MenuNode("TOTALSTORAGE",
				"Teljes adattár ismeretlen.");
		this.freestorage = new MenuNode("FREESTORAGE",
				"Szabad adattár ismeretlen.");
		this.usedstorage = new MenuNode("USEDSTORAGE",
				"Felhasznált adattár ismeretlen.");
		this.mstorage = new MenuNode("STORAGE", "Adattár.");
		this.physical = new MenuNode("PHYSICAL", "fizikai memória.");
		this.virtual = new MenuNode("VIRTUAL", "Virtuális memória.");
		this.javaMemory = new MenuNode("JAVA", "Jáva saját memória.");
		this.virtual.addNode(this.totalvirtual);
		this.virtual.addNode(this.availablevirtual);
		this.virtual.addNode(this.usedvirtual);
		this.virtual.addNode(this.totalpagefile);
		this.virtual.addNode(this.availablepagefile);
		this.virtual.addNode(this.usedpagefile);
		this.physical.addNode(this.totalphysical);
		this.physical.addNode(this.availablephysical);
		this.physical.addNode(this.usedphysical);
		this.physical.addNode(this.memoryload);
		this.mstorage.addNode(this.totalstorage);
		this.mstorage.addNode(this.freestorage);
		this.mstorage.addNode(this.usedstorage);
		this.totaljava = new MenuNode("TOTALJAVA", "Teljes Jáva memória ismeretlen.");
		this.freejava = new MenuNode("FREEJAVA", "Szabad Jáva memória.");
		this.usedjava = new MenuNode("USEDJAVA", "Felhasznált Jáva memória.");
		this.javaMemory.addNode(this.totaljava);
		this.javaMemory.addNode(this.freejava);
		this.javaMemory.addNode(this.usedjava);
		// Adds the four groups to the inherited menu root in the order storage, physical, virtual,
		// Java.
		this.menu.addNode(this.mstorage);
		this.menu.addNode(this.physical);
		this.menu.addNode(this.virtual);
		this.menu.addNode(this.javaMemory);
	}
}
