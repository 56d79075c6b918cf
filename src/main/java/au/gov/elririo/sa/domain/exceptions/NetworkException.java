package au.gov.elririo.sa.domain.exceptions;

import java.io.IOException;

/**
 * Thrown by the network interceptor when the server cannot be reached; its message is shown to
 * the user.
 */
public class NetworkException extends IOException {

    public NetworkException(String message) {
        super(message);
    }
}
