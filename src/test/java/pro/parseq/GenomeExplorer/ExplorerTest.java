/*
 * Checks Explorer against the same fixture folder ReferenceExplorerTest uses, so lengths and bases
 * follow the reference comment there. One test covers lookups on "genome"; the other pins down how
 * an unknown reference is handled: hasContig and getContigLength throw, while the list and
 * sequence getters return null.
 */
package pro.parseq.GenomeExplorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import pro.parseq.GenomeExplorer.exceptions.ReferenceNotFoundException;

class ExplorerTest {
    /**
     * JUnit builds a new instance for each test, and the relative resources path resolves against
     * the working directory, so the tests must run from the project root.
     */
    private final Explorer explorer = new Explorer(ReferenceExplorerTest.REFERENCES.toString());

    @Test
    void loadsFolderAndAnswersQueries() {
        assertEquals(Set.of("genome"), explorer.getReferenceGenomesList());
        assertTrue(explorer.hasReference("genome"));
        assertTrue(explorer.hasContig("genome", "chr1"));
        assertFalse(explorer.hasContig("genome", "chr3"));
        assertEquals(23, explorer.getContigLength("genome", "chr1"));
        assertEquals(List.of("chr1", "chr2"), explorer.getReferenceContigsList("genome"));
        assertEquals(2, explorer.getReferenceSequencesList("genome").size());
        // Coordinates are one-based and inclusive: chr1 positions 8 to 12 are t, A, C, G, T,
        // spanning the line break after base 10, and only ORIGINAL keeps the lowercase t.
        assertEquals("tacgt", explorer.getReferenceSequence("genome", "chr1", 8, 12, ReferenceSequenceCase.LOWER));
        assertEquals("TACGT", explorer.getReferenceSequence("genome", "chr1", 8, 12, ReferenceSequenceCase.UPPER));
        assertEquals("tACGT", explorer.getReferenceSequence("genome", "chr1", 8, 12, ReferenceSequenceCase.ORIGINAL));
    }

    @Test
    void unknownReferenceThrowsFromChecksAndGivesNullFromGetters() {
        assertThrows(ReferenceNotFoundException.class, () -> explorer.hasContig("hg19", "chr1"));
        assertThrows(ReferenceNotFoundException.class, () -> explorer.getContigLength("hg19", "chr1"));
        // ReferenceExplorer throws for these same calls, as everyQueryRejectsUnknownReference
        // shows.
        assertNull(explorer.getReferenceSequencesList("hg19"));
        assertNull(explorer.getReferenceContigsList("hg19"));
        assertNull(explorer.getReferenceSequence("hg19", "chr1", 1, 1, ReferenceSequenceCase.ORIGINAL));
    }
}
