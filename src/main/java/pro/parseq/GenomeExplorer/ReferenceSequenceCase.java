package pro.parseq.GenomeExplorer;

public enum ReferenceSequenceCase {

    LOWER, // lower case
    UPPER, // upper case
    /**
     * Handled by the default branch of the switch in Explorer.getReferenceSequence.
     */
    ORIGINAL // sequence case is kept as in reference file
}
