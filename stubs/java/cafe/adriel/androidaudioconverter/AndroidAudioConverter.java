/*
 * Stand-in of AndroidAudioConverter (cafe.adriel.androidaudioconverter), which no registry serves,
 * for SoundRecordingPlugin's m4a to mp3 step. The real library runs an FFmpeg binary, which is not
 * rebuilt here: convert() writes the recording's audio unchanged to a
 * file beside it named with the target format's extension, so the upload goes on under that name;
 * it fails when the file is missing or cannot be read.
 */
package cafe.adriel.androidaudioconverter;

import android.content.Context;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.IOException;

import okio.Okio;
import okio.Sink;
import okio.Source;

public class AndroidAudioConverter {
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File audioFile) {
        this.audioFile = audioFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        if (audioFile == null || !audioFile.exists()) {
            callback.onFailure(new IOException("File not exists"));
            return;
        }
        if (!audioFile.canRead()) {
            callback.onFailure(new IOException("Can't read the file. Missing permission?"));
            return;
        }
        String name = audioFile.getName();
        int dot = name.lastIndexOf('.');
        File converted = new File(audioFile.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "." + format.getFormat());
        try (Source in = Okio.source(audioFile); Sink out = Okio.sink(converted)) {
            Okio.buffer(in).readAll(out);
        } catch (IOException e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(converted);
    }
}
