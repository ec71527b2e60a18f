package pro.parseq.GenomeExplorer.utils;

import htsjdk.samtools.reference.FastaSequenceIndex;
import htsjdk.samtools.reference.IndexedFastaSequenceFile;
import htsjdk.samtools.reference.ReferenceSequenceFile;
import htsjdk.samtools.reference.ReferenceSequenceFileFactory;

import java.io.File;
import java.io.FilenameFilter;

import pro.parseq.GenomeExplorer.exceptions.ReferenceExtractionException;

/**
 * Class that allows to perform checks on folder with reference genome to be sure it is correct.
 * It also allows to extract reference genome.
 */
public class ReferenceFolderUtils {
    public static final String FASTA_INDEX_EXTENSION = ".fai";
    public static final String DICTIONARY_EXTENSION = ".dict";

    /**
     * Compares the lowercased file name against htsjdk's FASTA extension list, so upper-case
     * extensions match too.
     */
    public static final FilenameFilter FASTA_FILE = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return ReferenceSequenceFileFactory.FASTA_EXTENSIONS.stream().anyMatch(it -> name.toLowerCase().endsWith(it));
        }
    };

    /**
     * Case-insensitive suffix test, e.g. "genome.FAI" matches.
     */
    public static final FilenameFilter FASTA_INDEX_FILE = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(FASTA_INDEX_EXTENSION);
        }
    };

    public static final FilenameFilter DICTIONARY_FILE = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.toLowerCase().endsWith(DICTIONARY_EXTENSION);
        }
    };

    /**
     * Extracts reference genome from folder.
     *
     * @param referenceFolder folder with reference fasta, reference dictionary and fasta index in it
     * @throws ReferenceExtractionException if some exception was encountered during extracting reference
     * @return reference genome in folder
     */
    public static final ReferenceSequenceFile extractReference(File referenceFolder) {
        // Repeats the constructor's check because this method is public and may be called
        // directly.
        if (!referenceFolder.isDirectory()) {
            throw new ReferenceExtractionException(referenceFolder, String.format("%s is not a folder", referenceFolder.getPath()));
        }

        File[] referenceFiles = referenceFolder.listFiles(FASTA_FILE);
        File[] indexFiles = referenceFolder.listFiles(FASTA_INDEX_FILE);
        File[] dictionaryFiles = referenceFolder.listFiles(DICTIONARY_FILE);

        // Exactly one of each file type is required. Zero or several fail with the count, e.g. two
        // FASTA files give "Expected 1 fasta file, but was 2". The dictionary is only checked for
        // presence here and is not passed below.
        if (referenceFiles.length != 1) {
            throw new ReferenceExtractionException(referenceFolder, String.format("Expected 1 fasta file, but was %d", referenceFiles.length));
        }

        if (indexFiles.length != 1) {
            throw new ReferenceExtractionException(referenceFolder, String.format("Expected 1 fasta index file, but was %d", indexFiles.length));
        }

        if (dictionaryFiles.length != 1) {
            throw new ReferenceExtractionException(referenceFolder, String.format("Expected 1 dictionary file, but was %d", dictionaryFiles.length));
        }

        // The index is handed over explicitly, so its name only has to end in .fai and need not
        // match the FASTA name.
        return new IndexedFastaSequenceFile(referenceFiles[0], new FastaSequenceIndex(indexFiles[0]));
    }
}
