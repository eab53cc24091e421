// Stand-in for the handheld's memory figures, which are not available here: they are read
// from Linux's /proc/meminfo (the system property most.meminfo names another file).
package most.pda.system;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** The memory figures at the time of construction, in bytes. */
public class Memory {
	private final long totalPhysical, availablePhysical, totalPageFile, availablePageFile,
			totalVirtual, availableVirtual;

	/** Reads the figures; throws when they cannot be read. */
	public Memory() throws IOException {
		Map<String, Long> values = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("most.meminfo", "/proc/meminfo")))) {
			// such as "MemTotal:       16318724 kB"
			String[] field = line.split(":\\s*|\\s+");
			if (field.length > 1)
				values.put(field[0], Long.parseLong(field[1]) * (field.length > 2 ? 1024 : 1));
		}
		totalPhysical = value(values, "MemTotal");
		availablePhysical = value(values, "MemAvailable");
		totalPageFile = value(values, "SwapTotal");
		availablePageFile = value(values, "SwapFree");
		totalVirtual = value(values, "CommitLimit");
		availableVirtual = totalVirtual - value(values, "Committed_AS");
	}

	private static long value(Map<String, Long> values, String name) throws IOException {
		Long value = values.get(name);
		if (value == null)
			throw new IOException(name + " is missing from the memory figures");
		return value;
	}

	public long getTotalPhysical() {
		return totalPhysical;
	}

	public long getAvailablePhysical() {
		return availablePhysical;
	}

	public long getTotalPageFile() {
		return totalPageFile;
	}

	public long getAvailablePageFile() {
		return availablePageFile;
	}

	public long getTotalVirtual() {
		return totalVirtual;
	}

	public long getAvailableVirtual() {
		return availableVirtual;
	}

	/** The used part of the physical memory, in percent. */
	public int getMemoryLoad() {
		return (int) ((totalPhysical - availablePhysical) * 100 / totalPhysical);
	}
}
