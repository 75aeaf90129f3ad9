package roundtrip;

import javax.sound.sampled.AudioFormat;
import javax.swing.JFrame;
import javax.swing.JTextArea;

/** A window that lists what the sound file read holds */
class FileInfo extends JFrame {

    private static final long serialVersionUID = 1L;
    JTextArea infoText = new JTextArea();

    /** Make the window for the file read into the wave */
    FileInfo(String path, RawWave wave) {
        super("File info");
        AudioFormat format = wave.getFormat();
        int frames = wave.getSamples().length;
        infoText.setText("Path: " + path + "\nFormat: " + format.getEncoding()
            + "\nChannels: " + format.getChannels() + "\nSample rate: " + wave.getSampleRate() + " Hz"
            + "\nBits: " + format.getSampleSizeInBits() + "\nFrames: " + frames
            + "\nDuration: " + Utils.formatShortTime(frames / (double) wave.getSampleRate())
            + "\nChannel read: " + wave.getChannelActuallyRead());
        infoText.setEditable(false);
        add(infoText);
        pack();
    }

    /** Show the window */
    void showWindow() { setVisible(true); }
}
