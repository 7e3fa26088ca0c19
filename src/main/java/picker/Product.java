package picker;

/**
 * Which fields a date picker shows: TYPE_YMD is year, month and day.
 */
public enum Product {
    /**
     * The only value. A picker needing other fields needs another constant here.
     */
    TYPE_YMD
}
