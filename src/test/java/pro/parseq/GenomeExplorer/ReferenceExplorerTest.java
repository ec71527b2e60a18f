/*
 * Checks ReferenceExplorer against a fixture folder whose "genome" subfolder holds a fasta file
 * with its index and dictionary, and against temporary folders built inside one test. The tests
 * cover which subfolders load, contig names and lengths, one-based inclusive extraction in each
 * case mode, and the exception type raised for a path that is not a folder, an unknown reference,
 * an unknown contig and bad coordinates.
 */
package pro.parseq.GenomeExplorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import htsjdk.samtools.SAMSequenceRecord;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.parseq.GenomeExplorer.exceptions.ContigNotFoundException;
import pro.parseq.GenomeExplorer.exceptions.CoordinateOutOfBoundsException;
import pro.parseq.GenomeExplorer.exceptions.IllegalCoordinateException;
import pro.parseq.GenomeExplorer.exceptions.ReferenceExtractionException;
import pro.parseq.GenomeExplorer.exceptions.ReferenceNotFoundException;
import pro.parseq.GenomeExplorer.utils.ReferenceSequenceCase;

class ReferenceExplorerTest {
    /** The test reference: chr1 is ACGTacgtAC/GTACGTACGT/ACG, chr2 is TTGGCCAA/ggcc. */
    static final Path REFERENCES = Path.of("src/test/resources/references");

    private final ReferenceExplorer explorer = new ReferenceExplorer(REFERENCES.toString());

    @Test
    void loadsCompleteSubfoldersAndSkipsTheRest(@TempDir Path folder) throws Exception {
        Path genome = REFERENCES.resolve("genome");
        // "good" gets all three files, "broken" only the fasta, and loose.fa sits directly in the
        // folder; only "good" should load, named after its subfolder, and the incomplete one is
        // skipped without making the constructor throw.
        Path good = Files.createDirectory(folder.resolve("good"));
        Path broken = Files.createDirectory(folder.resolve("broken"));
        for (String name : new String[] {"genome.fa", "genome.fa.fai", "genome.dict"}) {
            Files.copy(genome.resolve(name), good.resolve(name));
        }
        Files.copy(genome.resolve("genome.fa"), broken.resolve("genome.fa"));
        Files.copy(genome.resolve("genome.fa"), folder.resolve("loose.fa"));

        ReferenceExplorer loaded = new ReferenceExplorer(folder.toString());

        assertEquals(Set.of("good"), loaded.getReferenceGenomesList());
        assertTrue(loaded.hasReference("good"));
        // A skipped subfolder gives false here rather than an exception.
        assertFalse(loaded.hasReference("broken"));
    }

    @Test
    void answersContigQueries() {
        assertTrue(explorer.hasContig("genome", "chr2"));
        assertFalse(explorer.hasContig("genome", "chr3"));
        // chr2 is 8 plus 4 bases over two lines, so 12 long; chr1 is 10 + 10 + 3 = 23.
        assertEquals(12, explorer.getContigLength("genome", "chr2"));
        assertEquals(List.of("chr1", "chr2"), explorer.getReferenceContigsList("genome"));
        // The sequence records carry the same lengths, in the same order as the contig names.
        assertEquals(List.of(23, 12), explorer.getReferenceSequencesList("genome").stream()
                .map(SAMSequenceRecord::getSequenceLength).collect(Collectors.toList()));
    }

    @Test
    void returnsInclusiveSequenceAcrossLineBreaksInEachCase() {
        assertEquals("tacgt", explorer.getReferenceSequence("genome", "chr1", 8, 12, ReferenceSequenceCase.LOWER));
        assertEquals("TACGT", explorer.getReferenceSequence("genome", "chr1", 8, 12, ReferenceSequenceCase.UPPER));
        assertEquals("tACGT", explorer.getReferenceSequence("genome", "chr1", 8, 12, ReferenceSequenceCase.ORIGINAL));
        // chr2 positions 7 to 10 are A, A, g, g, crossing the break after base 8; ORIGINAL keeps
        // the mixed case as stored.
        assertEquals("AAgg", explorer.getReferenceSequence("genome", "chr2", 7, 10, ReferenceSequenceCase.ORIGINAL));
    }

    @Test
    void rejectsPathThatIsNotAFolder() {
        String path = REFERENCES.resolve("genome/genome.fa").toString();
        // The message is the given path followed by " is not a folder".
        assertEquals(path + " is not a folder",
                assertThrows(ReferenceExtractionException.class, () -> new ReferenceExplorer(path)).getMessage());
        // Explorer rejects the same path with the same exception type.
        assertThrows(ReferenceExtractionException.class, () -> new Explorer(path));
    }

    @Test
    void everyQueryRejectsUnknownReference() {
        assertThrows(ReferenceNotFoundException.class, () -> explorer.hasContig("hg19", "chr1"));
        assertThrows(ReferenceNotFoundException.class, () -> explorer.getContigLength("hg19", "chr1"));
        // Unlike Explorer, every getter here throws for an unknown reference instead of returning
        // null.
        assertThrows(ReferenceNotFoundException.class, () -> explorer.getReferenceSequencesList("hg19"));
        assertThrows(ReferenceNotFoundException.class, () -> explorer.getReferenceContigsList("hg19"));
        assertThrows(ReferenceNotFoundException.class,
                () -> explorer.getReferenceSequence("hg19", "chr1", 1, 1, ReferenceSequenceCase.ORIGINAL));
    }

    @Test
    void unknownContigThrows() {
        assertThrows(ContigNotFoundException.class, () -> explorer.getContigLength("genome", "chr3"));
        assertThrows(ContigNotFoundException.class,
                () -> explorer.getReferenceSequence("genome", "chr3", 1, 1, ReferenceSequenceCase.ORIGINAL));
    }

    @Test
    void checksCoordinatesAgainstContig() {
        // chr2 is 12 long, so valid ranges run from 1 to 12 with start no greater than stop: 0 or
        // 13 falls outside and gives CoordinateOutOfBoundsException, while 5 to 4 lies inside but
        // is reversed and gives IllegalCoordinateException.
        assertThrows(CoordinateOutOfBoundsException.class, () -> sequence(0, 1));
        assertThrows(CoordinateOutOfBoundsException.class, () -> sequence(13, 13));
        assertThrows(IllegalCoordinateException.class, () -> sequence(5, 4));
        assertThrows(CoordinateOutOfBoundsException.class, () -> sequence(1, 13));
        // A one-base range works: position 9 is the first base of the second line, g; 1 to 12
        // returns the whole contig.
        assertEquals("g", sequence(9, 9));
        assertEquals("TTGGCCAAggcc", sequence(1, 12));
    }

    /**
     * Reads chr2 in ORIGINAL case, so coordinate checks compare the bases exactly as stored.
     */
    private String sequence(long start, long stop) {
        return explorer.getReferenceSequence("genome", "chr2", start, stop, ReferenceSequenceCase.ORIGINAL);
    }
}
