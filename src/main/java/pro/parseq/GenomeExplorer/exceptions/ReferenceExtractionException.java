package pro.parseq.GenomeExplorer.exceptions;

import java.io.File;

/**
 * Exception thrown when something is wrong with extracting reference genome
 */
public class ReferenceExtractionException extends RuntimeException {
    /**
     * Unchecked, so it needs no throws clauses. ReferenceExplorer catches it per folder and skips
     * that folder; the folder is kept so the failure can be traced.
     */
    private static final long serialVersionUID = -9084781718989841133L;

    private final File folder;

    /**
     * Constructor of exception
     *
     * @param folder reference genome folder
     * @param message message which usually contains what is possibly wrong
     */
    public ReferenceExtractionException(File folder, String message) {
        super(message);

        this.folder = folder;
    }

    /**
     * @return File (folder) from which the reference genome could not be extracted
     */
    public File getFolder() {
        return folder;
    }
}
