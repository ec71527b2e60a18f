package pro.parseq.GenomeExplorer;

import htsjdk.samtools.SAMSequenceRecord;
import htsjdk.samtools.reference.ReferenceSequenceFile;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pro.parseq.GenomeExplorer.exceptions.ContigNotFoundException;
import pro.parseq.GenomeExplorer.exceptions.CoordinateOutOfBoundsException;
import pro.parseq.GenomeExplorer.exceptions.IllegalCoordinateException;
import pro.parseq.GenomeExplorer.exceptions.ReferenceExtractionException;
import pro.parseq.GenomeExplorer.exceptions.ReferenceNotFoundException;
import pro.parseq.GenomeExplorer.utils.ReferenceFolderUtils;
import pro.parseq.GenomeExplorer.utils.ReferenceSequenceCase;

/**
 * Class for working with reference genomes
 */
public class ReferenceExplorer {
    private static final Logger logger = LoggerFactory.getLogger(ReferenceExplorer.class);

    private final File referencesFolder;
    /**
     * Keyed by reference folder name and filled only by the constructor. Holds only the folders
     * that extracted without error.
     */
    private Map<String, ReferenceSequenceFile> references = new HashMap<>();

    /**
     * Constructor of {@link ReferenceExplorer}. Accepts paths to folder of reference genome.
     * Each reference genome must be in separate folder.
     *
     * @see ReferenceFolderUtils#extractReference(File)
     * @param referencesFolderPath path to folder with reference genomes
     */
    public ReferenceExplorer(String referencesFolderPath) {
        this.referencesFolder = new File(referencesFolderPath);

        // Fails before listing anything, so a bad path never yields an explorer with no
        // references.
        if (!referencesFolder.isDirectory()) {
            logger.error("Can't instantiate ReferenceExplorer: {} is not a folder", referencesFolderPath);
            throw new ReferenceExtractionException(referencesFolder, String.format("%s is not a folder", referencesFolderPath));
        }

        // Each subdirectory becomes one reference. Plain files directly inside the folder are
        // ignored.
        Arrays.asList(referencesFolder.listFiles()).stream()
                .filter(File::isDirectory)
                .forEach(referenceFolder -> {
                    // A ReferenceExtractionException is logged and that folder skipped, so one
                    // broken folder doesn't stop the others. Other exception types still propagate
                    // out of the constructor.
                    try {
                        references.put(referenceFolder.getName(), ReferenceFolderUtils.extractReference(referenceFolder));
                    } catch (ReferenceExtractionException e) {
                        logger.error("Exception while {} reference extraction: {}; skip it", referenceFolder.getName(), e.getMessage());
                    }
                });

        logger.debug("Found {} references: {}", references.size(), references.keySet());
    }

    /**
     * Method for getting list of reference genome names
     *
     * @return Set of strings, containing names of reference genomes
     */
    public Set<String> getReferenceGenomesList() {
        // This is the map's key set view, not a copy.
        return references.keySet();
    }

    /**
     *
     * @param referenceName name of the reference genome
     * @return true, if reference genome "referenceName" exists
     */
    public boolean hasReference(String referenceName) {
        return references.containsKey(referenceName);
    }

    /**
     * Method for checking contigs names presence
     *
     * @param referenceName name of the reference genome
     * @param contig name of the contig
     * @throws ReferenceNotFoundException if reference genome "referenceName" not found
     * @return true if the reference genome contains the contig "contig", false otherwise
     */
    public boolean hasContig(String referenceName, String contig) {
        // An unknown reference throws, while an unknown contig in a known reference only returns
        // false.
        if (!references.containsKey(referenceName)) {
            logger.error("No mapping found for '{}' reference genome", referenceName);
            throw new ReferenceNotFoundException(referenceName);
        }

        // Linear scan of the sequence dictionary with an exact, case-sensitive name match.
        return references.get(referenceName).getSequenceDictionary().getSequences()
                .stream()
                .map(SAMSequenceRecord::getSequenceName)
                .anyMatch(it -> it.equals(contig));
    }

    /**
     * Method for getting contig lengths
     *
     * @param referenceName name of the reference genome
     * @param contig name of the contig which length you want to get
     * @throws ReferenceNotFoundException if reference genome "referenceName" not found
     * @throws ContigNotFoundException if reference genome "referenceName" doesn't contain "contig" contig
     * @return length of the contig
     */
    public long getContigLength(String referenceName, String contig) {
        if (!references.containsKey(referenceName)) {
            logger.error("No mapping found for '{}' reference genome", referenceName);
            throw new ReferenceNotFoundException(referenceName);
        }

        // The length comes from the dictionary record, not from the FASTA bases.
        return references.get(referenceName).getSequenceDictionary().getSequences()
                .stream()
                .filter(it -> it.getSequenceName().equals(contig))
                .findFirst()
                .orElseThrow(() -> {
                    logger.error("Unknown contig '{}' for '{}' reference genome", contig, referenceName);
                    return new ContigNotFoundException(referenceName, contig);
                })
                .getSequenceLength();
    }

    /**
     * Method for getting list of contigs in reference
     *
     * @param referenceName name of the reference genome
     * @throws ReferenceNotFoundException if reference genome "referenceName" not found
     * @return list of contigs in reference genome, {@link SAMSequenceRecord} contains other info, such as MD5 of contig and
     * its length
     */
    public List<SAMSequenceRecord> getReferenceSequencesList(String referenceName) {
        if (!references.containsKey(referenceName)) {
            logger.error("No mapping found for '{}' reference genome", referenceName);
            throw new ReferenceNotFoundException(referenceName);
        }

        return references.get(referenceName).getSequenceDictionary().getSequences();
    }

    /**
     * Method for getting list of contig names in reference
     *
     * @param referenceName name of the reference genome
     * @throws ReferenceNotFoundException if reference genome "referenceName" not found
     * @return list of contig names in reference genome
     */
    public List<String> getReferenceContigsList(String referenceName) {
        if (!references.containsKey(referenceName)) {
            logger.error("No mapping found for '{}' reference genome", referenceName);
            throw new ReferenceNotFoundException(referenceName);
        }

        return references.get(referenceName).getSequenceDictionary().getSequences()
                .stream()
                .map(SAMSequenceRecord::getSequenceName)
                .collect(Collectors.toList());
    }

    /**
     * Method for getting sequence of reference genome
     *
     * @param referenceName name of the reference genome
     * @param contig name of the contig you want to extract reference from
     * @param start start coordinate inside contig from which you want to extract reference
     *                  (NOTE: sequence is 1-based)
     * @param stop stop coordinate inside contig up to which you want to extract reference
     *                  (NOTE: sequence is 1-based)
     * @param sequenceCase {@link ReferenceSequenceCase} with way to view sequence (lower, upper or original case)
     * @throws CoordinateOutOfBoundsException if start coordinate not in range [1: contigLength], or stop coordinate is greater than contigLength
     * @throws IllegalCoordinateException if stop coordinate is less than start coordinate
     * @throws ReferenceNotFoundException if reference genome "referenceName" not found
     * @throws ContigNotFoundException if reference genome "referenceName" doesn't contain "contig" contig
     * @return String with reference genome sequence
     */
    public String getReferenceSequence(String referenceName, String contig, long start, long stop, ReferenceSequenceCase sequenceCase) {
        // Checks run in a fixed order: reference (thrown inside hasContig), contig, start >= 1,
        // start <= length, stop >= start, stop <= length. The first failure decides which
        // exception the caller sees.
        if (!hasContig(referenceName, contig)) {
            logger.error("Unknown contig '{}' for '{}' reference genome", contig, referenceName);
            throw new ContigNotFoundException(referenceName, contig);
        }

        if (start < 1) {
            logger.error("Start coordinate can't be less than 1, but was: {}", start);
            throw new CoordinateOutOfBoundsException(start,
                    "Start coordinate is less than 1");
        }
        // Read only after the contig is known to exist, so this lookup can't throw
        // ContigNotFoundException here.
        long contigLength = getContigLength(referenceName, contig);

        if (start > contigLength) {
            logger.error("Start coordinate can't be greater than contig '{}' length, which is {}, but was: {}",
                    contig, contigLength, start);
            throw new CoordinateOutOfBoundsException(start,
                    String.format("Start coordinate is greater than contig '%s' length, which is %d", contig, contigLength));
        }

        // stop equal to start is allowed and yields a single base. With a contig 100 long, start=1
        // and stop=100 returns all 100 bases.
        if (stop < start) {
            logger.error("Stop coordinate can't be less than start coordinate, which is {}, but was: {}",
                    start, stop);
            throw new IllegalCoordinateException(stop,
                    String.format("Stop coordinate is less than start coordinate, which is %s", start));
        }

        if (stop > contigLength) {
            logger.error("Stop coordinate can't be greater than contig '{}' length, which is {}, but was: {}",
                    contig, contigLength, stop);
            throw new CoordinateOutOfBoundsException(stop,
                    String.format("Stop coordinate is greater than contig '%s' length, which is %d", contig, contigLength));
        }

        // Both coordinates are 1-based and inclusive, so the result holds stop - start + 1 bases,
        // e.g. 10..12 gives 3.
        String sequence = new String (references.get(referenceName).getSubsequenceAt(contig, start, stop).getBases());
        logger.info("Requested {} reference {}'s sequence from {} up to {} is: {}", referenceName, contig, start, stop, sequence);

        // ORIGINAL falls through to default and returns bases as stored. A null sequenceCase
        // throws NullPointerException at this switch.
        switch (sequenceCase) {
            case LOWER: return sequence.toLowerCase();
            case UPPER: return sequence.toUpperCase();
            default: return sequence;
        }
    }
}
