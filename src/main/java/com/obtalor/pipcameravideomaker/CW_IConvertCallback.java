/*
 * Receives the outcome of a conversion: the resulting file on success, or the exception that
 * stopped it.
 */
package com.obtalor.pipcameravideomaker;

import java.io.File;

public interface CW_IConvertCallback {

    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
