/*
 * Checks that extractReference rejects a folder unless it holds exactly one fasta file, one fasta
 * index and one dictionary, with a message naming the kind that is off and the count found.
 */
package pro.parseq.GenomeExplorer.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pro.parseq.GenomeExplorer.exceptions.ReferenceExtractionException;

class ReferenceFolderUtilsTest {

    @Test
    void requiresExactlyOneOfEachFile(@TempDir Path folder) throws IOException {
        assertEquals("Expected 1 fasta file, but was 0", failure(folder, "genome.fa.fai", "genome.dict"));
        // Names ending in .fa and .fasta both count as fasta files, so these two give a count of
        // 2.
        assertEquals("Expected 1 fasta file, but was 2", failure(folder, "genome.fa", "other.fasta", "genome.fa.fai", "genome.dict"));
        assertEquals("Expected 1 fasta index file, but was 0", failure(folder, "genome.fa", "genome.dict"));
        assertEquals("Expected 1 dictionary file, but was 0", failure(folder, "genome.fa", "genome.fa.fai"));
    }

    private static String failure(Path parent, String... files) throws IOException {
        // Each call makes its own temporary subfolder of empty files, so cases never share files;
        // the helper returns the message of the exception it expects.
        File folder = Files.createTempDirectory(parent, "reference").toFile();
        for (String name : files) {
            new File(folder, name).createNewFile();
        }
        return assertThrows(ReferenceExtractionException.class,
                () -> ReferenceFolderUtils.extractReference(folder)).getMessage();
    }
}
