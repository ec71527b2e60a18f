import pro.parseq.GenomeExplorer.ReferenceExplorer;
import pro.parseq.GenomeExplorer.utils.ReferenceSequenceCase;

/**
 * Lists the genomes of a references folder, the contigs of one of them with their lengths, and
 * prints its bases from start to stop in upper case.
 *
 * Arguments: referencesFolder reference contig start stop
 */
public class ExploreReference {
    public static void main(String[] args) {
        ReferenceExplorer explorer = new ReferenceExplorer(args[0]);
        String reference = args[1];

        System.out.println("References: " + explorer.getReferenceGenomesList());
        for (String contig : explorer.getReferenceContigsList(reference)) {
            System.out.println(contig + "\t" + explorer.getContigLength(reference, contig));
        }
        System.out.println(explorer.getReferenceSequence(reference, args[2],
                Long.parseLong(args[3]), Long.parseLong(args[4]), ReferenceSequenceCase.UPPER));
    }
}
