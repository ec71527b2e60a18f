package pro.parseq.GenomeExplorer.exceptions;

/**
 * Exception for genome coordinate that is illegal.
 * For example, when stop coordinate is less than start coordinate
 */
public class IllegalCoordinateException extends IllegalArgumentException {
    /**
     * Subclass of IllegalArgumentException, so generic argument handlers catch it. In
     * ReferenceExplorer the stored coordinate is the rejected stop.
     */
    private static final long serialVersionUID = 1356340210611958903L;

    private final long coord;

    /**
     * Constructor for {@link IllegalCoordinateException}
     *
     * @param coord coordinate that is illegal
     * @param message String with details on exception
     */
    public IllegalCoordinateException(long coord, String message) {
        super(message);
        this.coord = coord;
    }

    /**
     * @return Coordinate that is illegal
     */
    public long getCoord() {
        return coord;
    }
}
