/*
 * Stand-in of AndroidAudioConverter (cafe.adriel.androidaudioconverter), which no registry serves,
 * for SoundRecordingPlugin's m4a to mp3 step. The real library runs an FFmpeg binary, which is not
 * rebuilt here: the target formats.
 */
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    MP3;

    public String getFormat() {
        return name().toLowerCase();
    }
}
