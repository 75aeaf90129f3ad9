package roundtrip;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;

/** One channel of a sound file, read through javax.sound.sampled into samples from -1 to 1 */
class RawWave {

    private AudioFormat ourFormat;
    private double[] samples = new double[0];
    private int channelActuallyRead = 1;

    /** Read one channel of a sound file; a channel the file lacks falls back to the first
     *
     * @param path The file to read
     * @param channel The channel to read, from 1
     * @return The number of errors, each told in a dialog
     */
    int readFile(String path, int channel) {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(path))) {
            AudioFormat format = in.getFormat();
            int channels = format.getChannels();
            AudioFormat pcm = new AudioFormat(format.getSampleRate(), 16, channels, true, false);
            byte[] bytes = AudioSystem.getAudioInputStream(pcm, in).readAllBytes();
            int read = channel <= channels ? channel : 1;
            double[] s = new double[bytes.length / 2 / channels];
            for (int i = 0; i < s.length; i++) {
                int b = 2 * (i * channels + read - 1);
                s[i] = (short) ((bytes[b] & 0xff) | (bytes[b + 1] << 8)) / 32768.0;
            }
            ourFormat = format;
            samples = s;
            channelActuallyRead = read;
            return 0;
        } catch (UnsupportedAudioFileException | IOException | IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(null, "Cannot read " + path + ": " + ex.getMessage());
            return 1;
        }
    }

    /** @return The channel read, from 1 */
    int getChannelActuallyRead() { return channelActuallyRead; }

    /** @return The samples of the channel read */
    double[] getSamples() { return samples; }

    /** @return The samples per second */
    int getSampleRate() { return (int) ourFormat.getSampleRate(); }

    /** @return The format of the file */
    AudioFormat getFormat() { return ourFormat; }
}
