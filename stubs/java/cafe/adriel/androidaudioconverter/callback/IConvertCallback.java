/*
 * Stand-in of AndroidAudioConverter (cafe.adriel.androidaudioconverter), which no registry serves,
 * for SoundRecordingPlugin's m4a to mp3 step. The real library runs an FFmpeg binary, which is not
 * rebuilt here: told the converted file, or why it failed.
 */
package cafe.adriel.androidaudioconverter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);

    void onFailure(Exception error);
}
