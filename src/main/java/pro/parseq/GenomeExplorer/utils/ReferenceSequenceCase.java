package pro.parseq.GenomeExplorer.utils;

/**
 * Enum with options how to view sequence
 */
public enum ReferenceSequenceCase {
    /**
     * Only LOWER and UPPER change case; ORIGINAL returns bases exactly as read.
     */
    LOWER, UPPER, ORIGINAL
}
