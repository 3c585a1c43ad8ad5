/*
 * fromCode tests the code against each MscErrorCode constant in turn and builds the matching
 * CaptureException subclass. Each subclass passes its own fixed code to the CaptureException
 * constructor. The message always reads "MSC error" plus the code, so the number appears in both
 * the type and the text. Nothing is thrown here; the caller receives the exception to throw.
 */
package unnamed;

/**
 * Maps an engine return code to its exception; AsyncResultTask maps the exception type back to
 * the code. A code not listed gives a plain CaptureException.
 */
public final class MscErrors {

    private MscErrors() {
    }

    public static CaptureException fromCode(final int code) {
        // Example: code -7 gives the message "MSC error -7" and a ParameterSizeException.
        final String message = "MSC error " + code;
        // The order of the tests does not matter because every code is distinct, even though the
        // SDK codes sit between the engine ones.
        if (code == MscErrorCode.MSC_ERR_PARAMETERS.code) {
            return new ParametersException(message);
        } else if (code == MscErrorCode.MSC_ERR_PARAMETER_UNKNOWN.code) {
            return new ParameterUnknownException(message);
        } else if (code == MscErrorCode.MSC_ERR_MEMALLOC.code) {
            return new MemAllocException(message);
        } else if (code == MscErrorCode.MSC_ERR_INIT.code) {
            return new InitException(message);
        } else if (code == MscErrorCode.MSC_ERR_GRAPH_INITIALISATION_FAILED.code) {
            return new GraphInitException(message);
        } else if (code == MscErrorCode.MSC_ERR_PARAMETER_NOT_FOUND.code) {
            return new ParameterNotFoundException(message);
        } else if (code == MscErrorCode.MSC_ERR_PARAMETER_SIZE.code) {
            return new ParameterSizeException(message);
        } else if (code == MscErrorCode.MSC_ERR_TYPE_MISMATCH.code) {
            return new TypeMismatchException(message);
        } else if (code == MscErrorCode.MSC_ERR_INVALID_HANDLE.code) {
            return new InvalidHandleException(message);
        } else if (code == MscErrorCode.MSC_ERR_LICENSE.code) {
            return new LicenseException(message);
        } else if (code == MscErrorCode.MSC_ERR_PROFILENOTAVAILABLE.code) {
            return new ProfileNotAvailableException(message);
        } else if (code == MscErrorCode.MSC_ERR_APPLINOTAVAILABLE.code) {
            return new AppliNotAvailableException(message);
        } else if (code == MscErrorCode.NOT_EXECUTED.code) {
            return new NotExecutedException(message);
        } else if (code == MscErrorCode.LIBS_NOT_FOUND.code) {
            return new LibsNotFoundException(message);
        } else if (code == MscErrorCode.NO_CONTEXT_SET.code) {
            return new NoContextSetException(message);
        } else if (code == MscErrorCode.MSC_ERR_PARAMETER_NOT_SET.code) {
            return new ParameterNotSetException(message);
        } else if (code == MscErrorCode.MSC_ERR_UNKNOWN.code) {
            return new UnknownException(message);
        } else if (code == MscErrorCode.MSC_ERR_INVALID_OPERATION.code) {
            return new InvalidOperationException(message);
        } else if (code == MscErrorCode.MSC_ERR_INCOMPATIBLE_API_VERSION.code) {
            return new IncompatibleApiVersionException(message);
        } else if (code == MscErrorCode.MSC_ERR_PARAMETER_WRONG_TYPE.code) {
            return new ParameterWrongTypeException(message);
        } else if (code == MscErrorCode.MSC_ERR_SUBPROFILENOTAVAILABLE.code) {
            return new SubProfileNotAvailableException(message);
        }
        // This covers UNKNOWN at -1000, which has no branch, and any code the enum lacks. The
        // number is kept as given.
        return new CaptureException(code, message);
    }
}

/**
 * Built for code -1. Like the other subclasses below, it is package-private, so only this package
 * creates it.
 */
final class ParametersException extends CaptureException {
    ParametersException(final String message) {
        super(MscErrorCode.MSC_ERR_PARAMETERS.code, message);
    }
}

/**
 * Fixed to code -2, whatever message is passed.
 */
final class ParameterUnknownException extends CaptureException {
    ParameterUnknownException(final String message) {
        super(MscErrorCode.MSC_ERR_PARAMETER_UNKNOWN.code, message);
    }
}

/**
 * Fixed to code -3, the memory allocation failure.
 */
final class MemAllocException extends CaptureException {
    MemAllocException(final String message) {
        super(MscErrorCode.MSC_ERR_MEMALLOC.code, message);
    }
}

/**
 * Fixed to code -4, the initialisation failure.
 */
final class InitException extends CaptureException {
    InitException(final String message) {
        super(MscErrorCode.MSC_ERR_INIT.code, message);
    }
}

/**
 * Fixed to code -5, the graph initialisation failure.
 */
final class GraphInitException extends CaptureException {
    GraphInitException(final String message) {
        super(MscErrorCode.MSC_ERR_GRAPH_INITIALISATION_FAILED.code, message);
    }
}

/**
 * Fixed to code -6, a parameter that was not found.
 */
final class ParameterNotFoundException extends CaptureException {
    ParameterNotFoundException(final String message) {
        super(MscErrorCode.MSC_ERR_PARAMETER_NOT_FOUND.code, message);
    }
}

/**
 * Fixed to code -7, a parameter size error.
 */
final class ParameterSizeException extends CaptureException {
    ParameterSizeException(final String message) {
        super(MscErrorCode.MSC_ERR_PARAMETER_SIZE.code, message);
    }
}

/**
 * Fixed to code -8, a type mismatch.
 */
final class TypeMismatchException extends CaptureException {
    TypeMismatchException(final String message) {
        super(MscErrorCode.MSC_ERR_TYPE_MISMATCH.code, message);
    }
}

/**
 * Fixed to code -9, an invalid handle.
 */
final class InvalidHandleException extends CaptureException {
    InvalidHandleException(final String message) {
        super(MscErrorCode.MSC_ERR_INVALID_HANDLE.code, message);
    }
}

/**
 * Fixed to code -10, the license error.
 */
final class LicenseException extends CaptureException {
    LicenseException(final String message) {
        super(MscErrorCode.MSC_ERR_LICENSE.code, message);
    }
}

/**
 * Fixed to code -11, an unavailable profile.
 */
final class ProfileNotAvailableException extends CaptureException {
    ProfileNotAvailableException(final String message) {
        super(MscErrorCode.MSC_ERR_PROFILENOTAVAILABLE.code, message);
    }
}

/**
 * Fixed to code -12, an unavailable application.
 */
final class AppliNotAvailableException extends CaptureException {
    AppliNotAvailableException(final String message) {
        super(MscErrorCode.MSC_ERR_APPLINOTAVAILABLE.code, message);
    }
}

/**
 * Fixed to code -100, an SDK code rather than an engine one.
 */
final class NotExecutedException extends CaptureException {
    NotExecutedException(final String message) {
        super(MscErrorCode.NOT_EXECUTED.code, message);
    }
}

/**
 * Fixed to code -101, the SDK's LIBS_NOT_FOUND.
 */
final class LibsNotFoundException extends CaptureException {
    LibsNotFoundException(final String message) {
        super(MscErrorCode.LIBS_NOT_FOUND.code, message);
    }
}

/**
 * Fixed to code -102, the SDK's NO_CONTEXT_SET.
 */
final class NoContextSetException extends CaptureException {
    NoContextSetException(final String message) {
        super(MscErrorCode.NO_CONTEXT_SET.code, message);
    }
}

/**
 * Fixed to code -13, a parameter that was not set.
 */
final class ParameterNotSetException extends CaptureException {
    ParameterNotSetException(final String message) {
        super(MscErrorCode.MSC_ERR_PARAMETER_NOT_SET.code, message);
    }
}

/**
 * Fixed to engine code -14. This is distinct from the enum's UNKNOWN at -1000, which has no
 * subclass.
 */
final class UnknownException extends CaptureException {
    UnknownException(final String message) {
        super(MscErrorCode.MSC_ERR_UNKNOWN.code, message);
    }
}

/**
 * Fixed to code -15, an invalid operation.
 */
final class InvalidOperationException extends CaptureException {
    InvalidOperationException(final String message) {
        super(MscErrorCode.MSC_ERR_INVALID_OPERATION.code, message);
    }
}

/**
 * Fixed to code -16, an incompatible API version.
 */
final class IncompatibleApiVersionException extends CaptureException {
    IncompatibleApiVersionException(final String message) {
        super(MscErrorCode.MSC_ERR_INCOMPATIBLE_API_VERSION.code, message);
    }
}

/**
 * Fixed to code -17, a parameter of the wrong type.
 */
final class ParameterWrongTypeException extends CaptureException {
    ParameterWrongTypeException(final String message) {
        super(MscErrorCode.MSC_ERR_PARAMETER_WRONG_TYPE.code, message);
    }
}

/**
 * Fixed to code -18, the last engine code that fromCode maps.
 */
final class SubProfileNotAvailableException extends CaptureException {
    SubProfileNotAvailableException(final String message) {
        super(MscErrorCode.MSC_ERR_SUBPROFILENOTAVAILABLE.code, message);
    }
}
