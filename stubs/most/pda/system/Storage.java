// Stand-in for the handheld's storage figures, which are not available here: they are those of
// the file system that holds the document folder.
package most.pda.system;

import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Paths;

import most.system.Context;

/** Storage figures in bytes, read at each call; a missing document folder throws. */
public class Storage {
	private FileStore store() throws IOException {
		return Files.getFileStore(Paths.get(Context.getDocumentPath()));
	}

	public long getTotal() throws IOException {
		return store().getTotalSpace();
	}

	public long getFree() throws IOException {
		return store().getUnallocatedSpace();
	}

	public long getUsed() throws IOException {
		FileStore store = store();
		return store.getTotalSpace() - store.getUnallocatedSpace();
	}
}
