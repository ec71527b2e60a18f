package pro.parseq.GenomeExplorer;

import htsjdk.samtools.SAMSequenceRecord;
import htsjdk.samtools.reference.FastaSequenceIndex;
import htsjdk.samtools.reference.IndexedFastaSequenceFile;
import htsjdk.samtools.reference.ReferenceSequenceFile;
import htsjdk.samtools.reference.ReferenceSequenceFileFactory;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.parseq.GenomeExplorer.exceptions.ContigNotFoundException;
import pro.parseq.GenomeExplorer.exceptions.ReferenceExtractionException;
import pro.parseq.GenomeExplorer.exceptions.ReferenceNotFoundException;

public class Explorer {
    
    private static final Logger logger = LoggerFactory.getLogger(Explorer.class);

    // Folder with genome assemblies
    private File referencesFolder;

    // Map of genome assemblies.
    private Map<String, ReferenceSequenceFile> references;


    // fasta file
    private static final FilenameFilter fastaFilter = new FilenameFilter() {
        // Strips a trailing ".gz" before testing the extension, so "hg19.fa.gz" is tested as
        // "hg19.fa" and its extension ".fa" (leading dot included) is looked up in
        // FASTA_EXTENSIONS.
        public boolean accept(File dir, String name) {
            String lowercaseName = name.toLowerCase();
            int endIndex = lowercaseName.length();
            if (lowercaseName.endsWith(".gz")){
                endIndex = endIndex - 3;
            }
            String filename = lowercaseName.substring(0, endIndex);
            int extensionIndex = filename.lastIndexOf(".");
            // A name with no dot has no extension to test and is rejected.
            if (extensionIndex < 0) {
                return false;
            }
            if (ReferenceSequenceFileFactory.FASTA_EXTENSIONS.contains(
                    filename.substring(extensionIndex))) {
                return true;
            } else {
                return false;
            }
        }
    };

    // index
    private static final FilenameFilter indexFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            String lowercaseName = name.toLowerCase();
            if (lowercaseName.endsWith(".fai")) {
                return true;
            } else {
                return false;
            }
        }
    };

    // dictionary
    private static final FilenameFilter dictionaryFilter = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            String lowercaseName = name.toLowerCase();
            if (lowercaseName.endsWith(".dict")) {
                return true;
            } else {
                return false;
            }
        }
    };


    /**
     * Opens indexed fasta-formatted references from given folder.
     *
     * @param referencesFolderPath path to directory with reference folders
     * @throws ReferenceExtractionException if path is not a directory
     */
    public Explorer(String referencesFolderPath)
            throws ReferenceExtractionException {
        referencesFolder = new File(referencesFolderPath);
        if (!referencesFolder.isDirectory()) {
            throw new ReferenceExtractionException(referencesFolder, String.format("%s is not a folder", referencesFolderPath));
        }
        // Keys are subfolder names, so each subfolder holds exactly one reference.
        references = new HashMap<>();

        // Only subdirectories are scanned; files lying directly in the references folder are
        // ignored.
        for (File referenceFolder: referencesFolder.listFiles()) {
            if (referenceFolder.isDirectory()) {
                logger.debug("Found {} reference.", referenceFolder.getName());

                File[] referenceFiles = referenceFolder.listFiles(fastaFilter);
                File[] indexFiles = referenceFolder.listFiles(indexFilter);
                File[] dictionaryFiles = referenceFolder.listFiles(dictionaryFilter);

                // Checks run in this order and only the first missing file is logged, so a folder
                // lacking all three reports only the FASTA file.
                if (referenceFiles.length < 1) {
                    logger.error("No reference file found for {}! Skip it.", referenceFolder.getName());
                } else if (indexFiles.length < 1) {
                    logger.error("No index file found for {}! Skip it.", referenceFolder.getName());
                } else if (dictionaryFiles.length < 1) {
                    // The dictionary is only checked for presence here; its path is never passed
                    // to the reader below.
                    logger.error("No dictionary file found for {}! Skip it.", referenceFolder.getName());
                } else {
                    // When a folder matches several FASTA or index files, the first listed one
                    // wins, and File.listFiles gives no ordering guarantee.
                    references.put(referenceFolder.getName(), new IndexedFastaSequenceFile(referenceFiles[0],
                            new FastaSequenceIndex(indexFiles[0])));
                }
            }
        }
        logger.debug("Explorer found {} references.", references.size());
    }


    /**
     * Return list of reference names installed in database.
     *
     * @return set of reference names
     */
    public Set<String> getReferenceGenomesList() {
        // Returns the map's key view, not a copy, so removing a name from it drops that reference.
        return references.keySet();
    }


    /**
     * Check if reference exists within database
     *
     * @param reference required reference
     * @return true if reference exists, false otherwise
     */
    public boolean hasReference(String reference) {
        return references.containsKey(reference);
    }


    /**
     * Check whether contig exists within reference
     *
     * @param reference reference identifier
     * @param contig contig to be checked
     * @return true if contig is in reference, false otherwise
     * @throws ReferenceNotFoundException if reference is not in list
     */
    public boolean hasContig(String reference, String contig)
    throws ReferenceNotFoundException {
        if (references.containsKey(reference)) {
            for (SAMSequenceRecord record:
            references.get(reference).getSequenceDictionary().getSequences()) {
                // Exact, case-sensitive match with a linear scan of the dictionary.
                if (record.getSequenceName().equals(contig)) {
                    return true;
                }
            }
            return false;
        } else {
            throw new ReferenceNotFoundException(reference);
        }
    }
    
    
    /**
     * Returns length of given contig in reference.
     *
     * @param reference reference name
     * @param contig contig name
     * @return length of given contig
     * @throws ReferenceNotFoundException if reference not in database
     * @throws ContigNotFoundException if contig not in reference
     */
    public long getContigLength(String reference, String contig) 
    throws ReferenceNotFoundException, ContigNotFoundException {
        if (references.containsKey(reference)) {
            for (SAMSequenceRecord record:
            references.get(reference).getSequenceDictionary().getSequences()) {
                if (record.getSequenceName().equals(contig)) {
                    // The record holds an int length, widened here to long.
                    return record.getSequenceLength();
                }
            }
            throw new ContigNotFoundException(reference, contig);
        } else {
            // Unknown references throw here, while the list and sequence getters below log and
            // return null instead.
            throw new ReferenceNotFoundException(reference);
        }
    }


    /**
     * Returns sequences from reference
     *
     * @param reference genome assembly identifier
     * @return list of sequences in genome assembly
     */
    public List<SAMSequenceRecord> getReferenceSequencesList(String reference) {
        if (references.containsKey(reference)) {
            return references.get(reference).getSequenceDictionary().getSequences();
        } else {
            logger.error("No such reference {}!", reference);
            // Callers must null-check; no exception is raised for an unknown reference.
            return null;
        }
    }


    /**
     * Returns names of sequences from reference
     *
     * @param reference genome assembly identifier
     * @return list of names of sequences from reference
     */
    public List<String> getReferenceContigsList(String reference) {
        if (references.containsKey(reference)) {
            List<String> contigs = new ArrayList<>();
            for (SAMSequenceRecord record: references.get(reference).getSequenceDictionary().getSequences()) {
                contigs.add(record.getSequenceName());
            }
            return contigs;
        } else {
            logger.error("No such reference {}!", reference);
            return null;
        }
    }


    /**
     * Returns sequence from reference
     *
     * @param reference genome assembly identifier
     * @param contig contig identifier
     * @param start start of sequence
     * @param stop stop of sequence
     * @param sequenceCase case of the returned sequence
     * @return sequence string
     */
    public String getReferenceSequence(String reference, String contig, long start, 
                                       long stop, ReferenceSequenceCase sequenceCase) {
        if (references.containsKey(reference)) {
            // htsjdk coordinates are 1-based and inclusive, so start 1 and stop 4 return the first
            // 4 bases. Bytes are decoded with the platform default charset.
            String sequence = new String(references.get(reference).getSubsequenceAt(contig, start, stop).getBases());
            // A null sequenceCase makes this switch throw NullPointerException.
            switch (sequenceCase) {
                case LOWER:
                    return sequence.toLowerCase();
                case UPPER:
                    return sequence.toUpperCase();
                // Reached only by ORIGINAL, which keeps the file's case.
                default:
                    return sequence;
            }
        } else {
            logger.error("No such reference {}!", reference);
            return null;
        }
    }

}
