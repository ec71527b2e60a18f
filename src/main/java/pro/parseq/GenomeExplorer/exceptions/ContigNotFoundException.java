/*
 * Unchecked exception for a contig missing from a named reference genome; it keeps both names so
 * handlers can read them without parsing the message.
 */
package pro.parseq.GenomeExplorer.exceptions;

public class ContigNotFoundException extends RuntimeException {

    private static final long serialVersionUID = -3135898747214777568L;

    private final String referenceName;
    private final String contig;


    public ContigNotFoundException(final String referenceName, final String contig) {
        // The message names the contig first, the reverse of the parameter order.
        super(String.format("Contig '%s' is not found for reference genome of name '%s'", contig, referenceName));
        this.referenceName = referenceName;
        this.contig = contig;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public String getContig() {
        return contig;
    }
}
