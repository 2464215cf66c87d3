/*
 * Checked exception carrying a message for operations attempted without network access.
 */
package com.app.wyyj.exception;

import java.io.IOException;

public class NoNetworkException extends IOException{
    public NoNetworkException(String msg) {
        super(msg);
    }
}
