/*
 * Names audio formats; getFormat gives the lowercase constant name, e.g. FLAC gives flac.
 */
package com.obtalor.pipcameravideomaker;

public enum CW_AudioFormat {
    AAC,
    MP3,
    M4A,
    WMA,
    WAV,
    OGG,
    FLAC;

    public String getFormat(){
        return this.name().toLowerCase();
    }
}
