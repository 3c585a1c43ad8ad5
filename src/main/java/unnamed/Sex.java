package unnamed;

/**
 * MRZ sexes
 */
public enum Sex {

    /**
     * Male
     */
    Male('M'),

    /**
     * Female
     */
    Female('F'),

    /**
     * Unspecified
     */
    Unspecified('X');

    Sex(final char code) {
        this.code = code;
    }

    /**
     * Obtains sex from MRZ character code
     *
     * @param code possible values: {&lt;, X, M, F}
     * @return Sex instance
     */
    public static Sex fromCode(final char code) {
        final Sex result;

        switch (code) {

            // The '<' filler maps to Unspecified, so its code reads back as 'X', not '<'.
            case '<':
            case 'X':
                result = Unspecified;
                break;

            case 'M':
                result = Male;
                break;

            case 'F':
                result = Female;
                break;

            // Any other character, lowercase included, throws an unchecked exception.
            default:
                throw new RuntimeException("Invalid MRZ sex character: " + code);
        }

        return result;
    }

    /**
     * Code used in MRZ
     */
    public final char code;

}
