/*
 * Plays mono samples through one Java Sound line on a background thread. That thread converts the
 * samples to 16-bit little-endian PCM and moves an audio cursor for the window to draw. ourThread
 * is the shared token: the worker runs only while the token equals itself, so pause and stop end
 * it by setting the token to null, and a new play replaces it. Play/Pause either pauses the
 * running thread or starts from the pause sample, reloading the file's wave only when no pause is
 * held. playSamples stops first and then plays its samples from the start.
 */
package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/** The play panel: play, pause and stop the channel read, or the synth, through one line */
class AnalyPanelPlaySound extends JPanel {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    JButton playPauseButton = new JButton("Play/Pause");
    private String playPauseTip = "Play from the start or from the pause; pause while playing";
    JButton stopButton = new JButton("Stop");
    private String stopTip = "Stop, and play from the start next time";
    private SourceDataLine ourLine;
    /** The thread playing now, null while nothing plays */
    private volatile Thread ourThread;
    private double[] ourSamples = new double[0];
    private float ourRate = 44100;
    private volatile int audioCursor = -1;
    private int audioPauseSample = -1;
    private int actualChannel = 1;

    void initAnalyPanelPlaySound(AnalysisParameters a) {
        analysisParams = a;
        playPauseButton.setToolTipText(playPauseTip);
        stopButton.setToolTipText(stopTip);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(new TitledBorder(analysisParams.getPanelsBorder(), "Play", TitledBorder.LEFT, TitledBorder.TOP));
        add(playPauseButton);
        add(stopButton);
        playPauseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ourThread != null) {
                    pauseSound();
                    return;
                }
                // Only when no pause is held does this reload the wave that was read. Resuming
                // keeps the samples and rate that were paused, even when those came from the
                // synth.
                if (audioPauseSample < 0) {
                    RawWave wave = analysisParams.getReadFilePanel().getRawWave();
                    ourSamples = wave.getSamples();
                    ourRate = wave.getSampleRate();
                }
                startPlaying();
            }
        });
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopSound();
            }
        });
    }

    /** Play these samples from their start, as the synth does */
    void playSamples(double[] samples, float rate) {
        stopSound();
        ourSamples = samples;
        ourRate = rate;
        startPlaying();
    }

    /** Play the samples from the pause sample, or the start, on a thread of their own */
    private void startPlaying() {
        // Signed 16-bit, one channel, little-endian, matching the low-byte-then-high-byte order
        // the worker writes.
        AudioFormat format = new AudioFormat(ourRate, 16, 1, true, false);
        try {
            // The open line is reused while its format matches; a different rate closes it and
            // opens a new one.
            if (ourLine == null || !ourLine.getFormat().matches(format)) {
                closeLine();
                ourLine = AudioSystem.getSourceDataLine(format);
                ourLine.open(format);
            }
        } catch (LineUnavailableException | IllegalArgumentException ex) {
            ourLine = null;
            JOptionPane.showMessageDialog(this, "No sound device to play on: " + ex.getMessage());
            return;
        }
        // Final copies give the thread its own line, samples, start and rate, so a later play that
        // changes the fields can't disturb it.
        final SourceDataLine line = ourLine;
        final double[] samples = ourSamples;
        final int from = Math.max(audioPauseSample, 0);
        final float rate = ourRate;
        ourThread = new Thread(new Runnable() {
            public void run() {
                // 2048 bytes hold 1024 samples of two bytes each.
                byte[] buffer = new byte[2048];
                int i = from;
                long startNanos = System.nanoTime();
                try {
                    // The loop ends once the token is cleared or replaced, or once every sample
                    // has been written.
                    while (ourThread == Thread.currentThread() && i < samples.length) {
                        int n = 0;
                        for (; n < buffer.length && i < samples.length; n += 2, i++) {
                            // Each sample is clipped to ±1 and then scaled, so 0.5 gives 16384 and
                            // 2.0 gives 32767.
                            int v = (int) Math.round(Math.max(-1, Math.min(1, samples[i])) * 32767);
                            buffer[n] = (byte) v;
                            buffer[n + 1] = (byte) (v >> 8);
                        }
                        line.write(buffer, 0, n);
                        // the cursor follows the time played; the writing keeps a quarter second ahead
                        int played = from + (int) ((System.nanoTime() - startNanos) * rate / 1e9);
                        moveCursor(Math.min(played, i));
                        // Sleeps for as long as the samples written beyond a quarter second ahead
                        // take to play. With i - played = 22050 at 44100 Hz, it sleeps (22050 -
                        // 11025) * 1000 / 44100 = 250 ms; a negative value becomes 0.
                        Thread.sleep(Math.max(0, (long) ((i - played - rate / 4) * 1000 / rate)));
                    }
                } catch (InterruptedException ex) {
                    return;
                }
                final Thread me = Thread.currentThread();
                // Only a thread that wrote to the end while still holding the token drains the
                // line and stops; a thread that was paused or replaced just exits.
                if (ourThread == me) {
                    // the end of the sound
                    line.drain();
                    // stopSound changes a Swing button, so it runs on the event thread, and only
                    // if no newer play has started in the meantime.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (ourThread == me) {
                                stopSound();
                            }
                        }
                    });
                }
            }
        });
        // The line is started before the thread, so the first writes play at once.
        line.start();
        stopButton.setEnabled(true);
        ourThread.start();
    }

    /** Stop playing, and keep the place to play on from */
    private synchronized void pauseSound() {
        // Clearing the token inside this lock, which moveCursor also takes, means the cursor saved
        // next is the last one the worker set. flush then drops the written samples not yet
        // played, and playback resumes from the cursor.
        ourThread = null;
        audioPauseSample = audioCursor;
        ourLine.stop();
        ourLine.flush();
    }

    /** Move the audio cursor while the thread that does it still plays */
    private synchronized void moveCursor(int sample) {
        // Only the thread holding the token may move the cursor, so a paused or replaced thread
        // can't overwrite the cursor that pause kept.
        if (ourThread == Thread.currentThread()) {
            audioCursor = sample;
            if (analysisParams.getAnalysisWindow() != null) {
                analysisParams.getAnalysisWindow().repaint();
            }
        }
    }

    /** Stop playing; the cursor and pause go, and the next play starts at the start */
    synchronized void stopSound() {
        ourThread = null;
        if (ourLine != null) {
            ourLine.stop();
            ourLine.flush();
        }
        // Both -1 values mean none, so the next play starts at sample 0.
        audioCursor = -1;
        audioPauseSample = -1;
        stopButton.setEnabled(false);
        if (analysisParams.getAnalysisWindow() != null) {
            analysisParams.getAnalysisWindow().repaint();
        }
    }

    /** Stop playing and close the line */
    void closeSound() {
        stopSound();
        closeLine();
    }

    private void closeLine() {
        if (ourLine != null) {
            ourLine.close();
            ourLine = null;
        }
    }

    void setActualChannel(int c) { actualChannel = c; }

    int getActualChannel() { return actualChannel; }

    void enDisablePlayPauseButton(boolean e) { playPauseButton.setEnabled(e); }

    void enDisableStopButton(boolean e) { stopButton.setEnabled(e); }

    void setAudioCursor(int c) { audioCursor = c; }

    int getAudioCursor() { return audioCursor; }

    void setAudioPauseSample(int s) { audioPauseSample = s; }
}
