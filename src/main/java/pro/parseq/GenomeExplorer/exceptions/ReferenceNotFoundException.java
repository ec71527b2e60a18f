/*
 * Unchecked exception for a reference genome name that has no mapping; it keeps the requested name
 * for callers to read back.
 */
package pro.parseq.GenomeExplorer.exceptions;

public class ReferenceNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1216160312290888321L;

    private final String referenceName;

    public ReferenceNotFoundException(String referenceName) {
        // String.format puts a null name into the message as 'null'.
        super(String.format("Reference genome of name '%s' is not found", referenceName));

        this.referenceName = referenceName;
    }

    public String getReferenceName() {
        return referenceName;
    }
}
