package pro.parseq.GenomeExplorer.exceptions;

/**
 * Exception for genome coordinate that is out of bounds.
 * For example, when looking for coordinate 100 in contig "2", that is 99 bases long
 */
public class CoordinateOutOfBoundsException extends IndexOutOfBoundsException {
    /**
     * Subclass of IndexOutOfBoundsException, so generic index handlers catch it. The coordinate is
     * a long, matching getReferenceSequence's parameters.
     */
    private static final long serialVersionUID = 5932698596411287979L;

    private final long coord;

    /**
     * Constructor for {@link CoordinateOutOfBoundsException}
     *
     * @param coord coordinate that is out of bounds
     * @param message String with details on exception
     */
    public CoordinateOutOfBoundsException(long coord, String message) {
        super(message);
        this.coord = coord;
    }

    /**
     * @return Coordinate that is out of bounds
     */
    public long getCoord() {
        return coord;
    }
}
