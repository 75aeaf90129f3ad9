/*
 * Drives the whole application end to end through its Swing panels, with no file chooser or real
 * user involved. Each test closes all windows and builds a fresh FRTmain on the event dispatch
 * thread, then writes synthetic 16-bit WAV files into a temporary directory and reads them through
 * the read-file panel. After that it analyses, plays, saves and imports through the panels reached
 * from the returned AnalysisParameters. UI calls go through edt, which runs synchronously on the
 * event thread; dialogs runs an action later on that thread and closes its modal JOptionPane
 * dialogs from the test thread. Field edits go through type, which fires focus-lost listeners so
 * validation runs, and timing-dependent checks poll with await.
 */
package roundtrip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleBinaryOperator;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the program as FRTmain joins it: WAV files written here, dialogs answered here */
class FRTmainTest {

    /**
     * Sample rate of every WAV written here, also used to turn sample counts into seconds in the
     * checks.
     */
    private static final int RATE = 44100;

    /**
     * JUnit supplies a fresh directory per test; every WAV, properties and spectrum file written
     * by a test lives there.
     */
    @TempDir
    File dir;

    /**
     * Like Runnable but allowed to throw checked exceptions, so lambdas that read files or call
     * AudioSystem can be handed to edt and dialogs.
     */
    interface Action {
        void run() throws Exception;
    }

    /** A 16-bit WAV file of signal(channel from 1, time) */
    private File wav(String name, double seconds, int channels, DoubleBinaryOperator signal) throws Exception {
        // Truncates to whole frames, e.g. 0.5 s gives 22050 frames.
        int frames = (int) (seconds * RATE);
        // Two bytes per sample and channels samples per frame, interleaved frame by frame.
        byte[] bytes = new byte[frames * channels * 2];
        // i walks interleaved samples: i % channels + 1 is the channel counted from 1, and i /
        // channels is the frame index, divided as a double to get seconds; e.g. in stereo i = 201
        // is channel 2 at t = 100/44100.
        for (int i = 0; i < frames * channels; i++) {
            // Signals are expected within plus or minus 1 so that v fits a signed 16-bit sample.
            int v = (int) Math.round(32767 * signal.applyAsDouble(i % channels + 1, i / channels / (double) RATE));
            // Low byte first, then high byte, matching the little-endian format declared below.
            bytes[2 * i] = (byte) v;
            bytes[2 * i + 1] = (byte) (v >> 8);
        }
        File file = new File(dir, name);
        // Signed, little-endian 16-bit PCM; the stream length is given in frames, not bytes.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(bytes),
            new AudioFormat(RATE, 16, channels, true, false), frames), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /**
     * Half amplitude, so the sum in twoSinesAnalysed peaks near 0.5 + 0.5/3.98, about 0.63, and
     * stays within range.
     */
    private static double sine(double hz, double t) {
        return 0.5 * Math.sin(2 * Math.PI * hz * t);
    }

    /** Close every window, then open the main window */
    private static AnalysisParameters start() throws Exception {
        // One-element array lets the lambda pass the new window back, since a lambda cannot assign
        // a local variable.
        FRTmain[] main = new FRTmain[1];
        edt(() -> {
            // Disposes windows left by earlier tests, such as analysis windows, FileInfo windows
            // and dialogs, so counts from shown start at zero.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            main[0] = new FRTmain();
            main[0].setVisible(true);
        });
        // invokeAndWait has returned, so main[0] is already set here.
        return main[0].getAnalysisParameters();
    }

    private static void edt(Action action) throws Exception {
        // Runs directly when already on the event thread, because invokeAndWait throws an Error
        // there; this is needed when type or open is nested inside edt or dialogs.
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
            return;
        }
        // Checked exceptions are wrapped, and invokeAndWait reports them as
        // InvocationTargetException, which fails the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    /** Read a file as Open does */
    private static void open(AnalysisParameters a, File file) throws Exception {
        // Reads by path exactly as the panel would after a file choice, with no chooser shown.
        edt(() -> a.getReadFilePanel().readFile(file.getPath()));
    }

    /** Type text in a field and leave it */
    private static void type(JTextField field, String text) {
        // setText alone does not validate; the panel's checks run on focus loss, fired below.
        field.setText(text);
        // Calls each focus listener with a synthetic event, so validation runs without the window
        // owning keyboard focus.
        for (FocusListener l : field.getFocusListeners()) {
            l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    /** Run an action that shows dialogs, close them and return their messages */
    private static List<String> dialogs(int count, Action action) throws Exception {
        List<String> messages = new ArrayList<>();
        // invokeLater rather than invokeAndWait, because a modal dialog blocks the action until
        // closed and the test thread must stay free to close it.
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // Each pass records and disposes every showing dialog; disposing ends the modal loop, so
        // the action resumes and may show its next dialog, e.g. the two in
        // importGoesOnPastBadValues.
        await(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // Assumes a JOptionPane is the dialog's first content component; getMessage
                    // returns Object, hence String.valueOf.
                    messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                    w.dispose();
                }
            }
            // Uses at least count, so extra dialogs caught in the same pass are kept rather than
            // failing.
            return messages.size() >= count;
        });
        // Empty call queued behind the action returns only after the action has finished past its
        // last dialog, so the caller sees its final state.
        edt(() -> { });
        return messages;
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // Checks every 25 ms and fails once tries exceeds 200, that is after about five seconds.
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            if (tries > 200) {
                fail("timed out");
            }
            Thread.sleep(25);
        }
    }

    /**
     * True if any control that needs loaded data is on; Open is left out, and Reread is checked
     * separately by callers.
     */
    private static boolean anyDataControlOn(AnalysisParameters a) {
        return a.getPlaySoundPanel().playPauseButton.isEnabled() || a.getPlaySoundPanel().stopButton.isEnabled()
            || a.getReadFilePanel().showInfoButton.isEnabled() || a.getTransformPanel().analyseButton.isEnabled()
            || a.getExpSpectrumPanel().saveButton.isEnabled() || a.getExpSpectrumPanel().toSynthButton.isEnabled();
    }

    /**
     * Counts showing windows of the class or a subclass.
     */
    private static long shown(Class<?> kind) {
        return Arrays.stream(Window.getWindows()).filter(w -> kind.isInstance(w) && w.isShowing()).count();
    }

    /** A check box of the View panel */
    private static JCheckBox box(AnalysisParameters a, String name) {
        // The View panel is expected to hold rows of JPanels; a box is found by its exact label
        // text.
        for (Component row : a.getViewPanel().getComponents()) {
            for (Component c : ((JPanel) row).getComponents()) {
                if (c instanceof JCheckBox && ((JCheckBox) c).getText().equals(name)) {
                    return (JCheckBox) c;
                }
            }
        }
        // Carries the missing label so the failure names it.
        throw new AssertionError(name);
    }

    @Test
    void startShowsEveryPanelWithOnlyOpenOn() throws Exception {
        AnalysisParameters a = start();
        // Expects the window title to end in the version string that also heads the exported
        // properties file.
        assertTrue(((FRTmain) a.getTopLevelAncestor()).getTitle().endsWith("1.0"));
        assertTrue(a.getReadFilePanel().openButton.isEnabled() && a.getResultsPanel().isShowing());
        assertFalse(anyDataControlOn(a) || a.getReadFilePanel().rereadButton.isEnabled());
    }

    @Test
    void openGoodAndBadFiles() throws Exception {
        AnalysisParameters a = start();
        // Channel 1 carries 440 Hz and channel 2 carries 660 Hz, so the check at sample 100 shows
        // which channel was read.
        File stereo = wav("two.wav", 0.5, 2, (c, t) -> sine(c == 1 ? 440 : 660, t));
        // The channel is typed before opening, so the first read already takes channel 2.
        type(a.getReadFilePanel().channelField, "2");
        open(a, stereo);
        assertEquals(stereo.getPath() + " Channel 2", a.getAnalysisWindow().getTitle());
        // Tolerance 1e-3 covers 16-bit rounding, about 3e-5, and implies samples come back scaled
        // to plus or minus 1.
        assertEquals(sine(660, 100.0 / RATE), a.getReadFilePanel().getRawWave().getSamples()[100], 1e-3);
        assertTrue(a.getTransformPanel().analyseButton.isEnabled() && a.getReadFilePanel().rereadButton.isEnabled());

        edt(() -> a.getReadFilePanel().showInfoButton.doClick());
        assertEquals(1, shown(FileInfo.class));
        // Channel 3 does not exist in a stereo file; reread is expected to fall back to channel 1
        // without a dialog, close FileInfo and reuse one analysis window.
        type(a.getReadFilePanel().channelField, "3");
        edt(() -> a.getReadFilePanel().rereadButton.doClick());
        assertTrue(a.getAnalysisWindow().getTitle().endsWith("Channel 1"));
        assertEquals(0, shown(FileInfo.class));
        assertEquals(1, shown(AnalysisWindow.class));

        File bad = new File(dir, "bad.wav");
        // Text bytes are not a WAV file, so the read is expected to fail with one dialog naming
        // the file and to turn all data controls off.
        Files.writeString(bad.toPath(), "not a sound");
        assertTrue(dialogs(1, () -> open(a, bad)).get(0).contains("bad.wav"));
        assertEquals(0, shown(AnalysisWindow.class));
        assertFalse(anyDataControlOn(a) || a.getReadFilePanel().rereadButton.isEnabled());
    }

    @Test
    void closingTheAnalysisWindowLeavesOpenOn() throws Exception {
        AnalysisParameters a = start();
        open(a, wav("a.wav", 0.2, 1, (c, t) -> sine(440, t)));
        // Sends the same event as the title-bar close button rather than calling dispose directly,
        // so the window's own close handling runs.
        edt(() -> a.getAnalysisWindow().dispatchEvent(new WindowEvent(a.getAnalysisWindow(), WindowEvent.WINDOW_CLOSING)));
        assertFalse(a.getAnalysisWindow().isDisplayable() || anyDataControlOn(a));
        assertTrue(a.getReadFilePanel().openButton.isEnabled());
    }

    @Test
    void viewBoxesChooseThePanelsShown() throws Exception {
        AnalysisParameters a = start();
        open(a, wav("a.wav", 0.2, 1, (c, t) -> sine(440, t)));
        AnalysisWindow w = a.getAnalysisWindow();
        // The decay input is hidden until the Decay box is ticked.
        assertFalse(w.getDecayInputPanel().isShowing());
        edt(() -> {
            box(a, "Decay").doClick();
            box(a, "Phase").doClick();
            box(a, "Spectrum").doClick();
        });
        // Empty call lets events queued by the clicks run before visibility is checked.
        edt(() -> { });
        assertTrue(w.getDecayInputPanel().isShowing() && a.getDecayPanel().computeButton.isEnabled());
        // After the three toggles, the container of the FT input panel is expected to hold three
        // panels.
        assertEquals(3, w.getFtInputPanel().getParent().getComponentCount());
        edt(() -> {
            // Unticking these four hides the FT input panel; ticking Original alone brings it
            // back.
            for (String name : new String[] {"Window", "Frames", "Original", "Final"}) {
                box(a, name).doClick();
            }
        });
        edt(() -> { });
        assertFalse(w.getFtInputPanel().isShowing());
        edt(() -> box(a, "Original").doClick());
        edt(() -> { });
        assertTrue(w.getFtInputPanel().isShowing());
    }

    @Test
    void notesAndHarmonicsFieldsAndChecks() throws Exception {
        AnalysisParameters a = start();
        AnalyPanelView view = a.getViewPanel();
        // Fields are found by position: row 1 index 3 is the A field, row 2 index 2 the from
        // field, and row 1 index 1 the temperament combo; a layout change breaks these casts.
        JTextField aField = (JTextField) ((JPanel) view.getComponent(1)).getComponent(3);
        JTextField fromField = (JTextField) ((JPanel) view.getComponent(2)).getComponent(2);
        edt(() -> box(a, "Notes -").doClick());
        edt(() -> box(a, "Spectrum").doClick());
        // With Notes and then Spectrum toggled, the notes controls and the A field are expected to
        // be off; toggling Spectrum back turns the A field on.
        assertFalse(box(a, "Notes -").isEnabled() || box(a, "Interp.").isEnabled() || aField.isEnabled());
        edt(() -> box(a, "Spectrum").doClick());
        assertTrue(aField.isEnabled());
        assertFalse(fromField.isEnabled());
        // Empty, non-numeric and zero are each rejected with one dialog, and A stays 440.
        for (String bad : new String[] {"", "abc", "0"}) {
            dialogs(1, () -> type(aField, bad));
            assertEquals(440.0, view.getFreqA());
        }
        edt(() -> type(aField, "442"));
        // Note 48 is C4, so note 57 is A4 and equals the typed A of 442 exactly.
        assertEquals(442.0, view.getTemperaments().getNoteFrequency(57), 1e-9);
        dialogs(1, () -> type(fromField, "0"));
        edt(() -> type(fromField, "100"));
        assertEquals(100.0, view.getFundamental());
    }

    @Test
    void temperamentChosenBeforeAFileIsTheOneUsed() throws Exception {
        AnalysisParameters a = start();
        Temperaments t = a.getViewPanel().getTemperaments();
        // Equal temperament: 440 times 2 to the power of -9/12 is about 261.626 for C4.
        assertEquals(261.626, t.getNoteFrequency(48), 1e-3);
        assertEquals("C4", t.getNoteName(48));
        // Temperament picked with no file open must change the same Temperaments object already
        // fetched.
        edt(() -> ((JComboBox<?>) ((JPanel) a.getViewPanel().getComponent(1)).getComponent(1)).setSelectedItem("Just"));
        // In Just intonation C is 440 times 3/5, which is 264, and E, note 52, is 264 times 5/4,
        // which is 330; note 69 is an octave above A4.
        assertEquals(440 * 0.6 * 1.25, t.getNoteFrequency(48 + 4), 1e-9);
        assertEquals(880, t.getNoteFrequency(69), 1e-9);
    }

    /**
     * Frequency of the loudest bin; on ties the lowest index wins, and the result is a multiple of
     * the bin width.
     */
    private static double loudestHz(AnalyPanelTransform transform, int frame) {
        double[] db = transform.getSpectrum(frame);
        int k = 0;
        for (int i = 1; i < db.length; i++) {
            k = db[i] > db[k] ? i : k;
        }
        return k * transform.getBinHz();
    }

    @Test
    void analyseSingleAveragedAndStft() throws Exception {
        AnalysisParameters a = start();
        AnalyPanelTransform transform = a.getTransformPanel();
        open(a, wav("a.wav", 1, 1, (c, t) -> sine(440, t)));
        edt(() -> transform.analyseButton.doClick());
        // Tolerance of one bin width.
        assertEquals(440, loudestHz(transform, 0), transform.getBinHz());
        double[] hann = transform.getSpectrum(0);
        edt(() -> {
            transform.setWindowFunctionName("Rectangular");
            transform.analyseButton.doClick();
        });
        // A rectangular window must give a spectrum different from the default one.
        assertFalse(Arrays.equals(hann, transform.getSpectrum(0)));

        // 440 Hz for the first half second and 880 Hz after, so early and late frames differ.
        open(a, wav("b.wav", 1, 1, (c, t) -> sine(t < 0.5 ? 440 : 880, t)));
        edt(() -> {
            a.getAnalysisWindow().getFtInputPanel().getWavePanel().setMarks(4096, 0);
            transform.setMode("Averaged");
            transform.analyseButton.doClick();
        });
        // Averaged mode is expected to yield one spectrum built from four frame starts.
        assertEquals(1, transform.getSpectraCount());
        assertEquals(4, transform.getFrameStarts().length);
        edt(() -> {
            // With 8 frames and a step of 5000, frame 0 starts at 0 s in the 440 Hz half and frame
            // 7 at 35000 samples, about 0.79 s, in the 880 Hz half.
            transform.setMode("STFT");
            type(transform.framesField, "8");
            type(transform.stepField, "5000");
            transform.analyseButton.doClick();
        });
        assertEquals(440, loudestHz(transform, 0), 11);
        assertEquals(880, loudestHz(transform, 7), 11);
        AnalysisWindow window = a.getAnalysisWindow();
        // First click starts stepping through frames, the await sees the frame field leave 0, and
        // the second click stops; the field must then stay fixed for 600 ms.
        edt(() -> window.videoButton.doClick());
        await(() -> !window.frameField.getText().equals("0"));
        edt(() -> window.videoButton.doClick());
        String frame = window.frameField.getText();
        Thread.sleep(600);
        assertEquals(frame, window.frameField.getText());
        // The first interpolated peak must match the loudest bin of the frame shown when stopped.
        assertEquals(loudestHz(transform, window.getCurrentVideoFrame()), a.getInterpolationPanel().getPeaks()[0][0], 11);
    }

    @Test
    void durationStaleAndFieldChecks() throws Exception {
        AnalysisParameters a = start();
        AnalyPanelTransform transform = a.getTransformPanel();
        open(a, wav("a.wav", 1, 1, (c, t) -> sine(440, t)));
        edt(() -> transform.analyseButton.doClick());
        InputPanel input = a.getAnalysisWindow().getFtInputPanel();
        // Fresh analysis clears the stale mark; editing frames or step sets it and updates the
        // duration label.
        assertFalse(input.staleLabel.isVisible());
        assertTrue(a.getExpSpectrumPanel().toSynthButton.isEnabled());
        edt(() -> {
            type(transform.framesField, "2");
            type(transform.stepField, "1000");
        });
        assertEquals("covering 1.023 s", transform.durationLabel.getText());
        assertTrue(input.staleLabel.isVisible());
        // Rejected values leave the last accepted 2 frames and step 1000 in place.
        dialogs(1, () -> type(transform.framesField, "0"));
        dialogs(1, () -> type(transform.stepField, "abc"));
        assertEquals(2, transform.getFtNframes());
        assertEquals(1000, transform.getFtStepSamples());
        // Reading the file again is expected to drop the spectrum, so To synth turns off.
        open(a, new File(dir, "a.wav"));
        assertFalse(a.getExpSpectrumPanel().toSynthButton.isEnabled());
    }

    /** Two sines, 440 Hz and 660.5 Hz 12 dB lower, analysed for 2 peaks */
    private AnalysisParameters twoSinesAnalysed() throws Exception {
        AnalysisParameters a = start();
        // Dividing by 10 to the power 0.6 makes the second sine 20 times 0.6, that is 12 dB,
        // lower.
        open(a, wav("two.wav", 1, 1, (c, t) -> sine(440, t) + sine(660.5, t) / Math.pow(10, 0.6)));
        edt(() -> {
            // Peak count is set before analysing so both peaks are interpolated.
            type(a.getInterpolationPanel().nPeaksField, "2");
            a.getTransformPanel().analyseButton.doClick();
        });
        return a;
    }

    @Test
    void peaksFoundListedAndFoundAgain() throws Exception {
        AnalysisParameters a = twoSinesAnalysed();
        AnalyPanelInterpolation interpolation = a.getInterpolationPanel();
        double[][] peaks = interpolation.getPeaks();
        assertEquals(440, peaks[0][0], 0.5);
        assertEquals(660.5, peaks[1][0], 0.5);
        assertEquals(12, peaks[0][1] - peaks[1][1], 1);
        assertTrue(a.getResultsPanel().resultsArea.getText().contains(String.format("%.3f Hz", peaks[1][0])));
        edt(() -> type(interpolation.nPeaksField, "1"));
        // Lowering the peak count relists the results at once, one line per peak, without a new
        // analysis.
        assertEquals(1, a.getResultsPanel().resultsArea.getText().split("\n").length);
        dialogs(1, () -> type(interpolation.nPeaksField, "-3"));
        assertEquals(1, interpolation.getNPeaks());
        open(a, new File(dir, "two.wav"));
        assertEquals("", a.getResultsPanel().resultsArea.getText());
        // Re-reading clears the results and turns the peak-count field off until the next
        // analysis.
        assertFalse(interpolation.nPeaksField.isEnabled());
    }

    @Test
    void decayRateComputedAndCleared() throws Exception {
        AnalysisParameters a = start();
        AnalyPanelDecay decay = a.getDecayPanel();
        // Amplitude 0.9 times 10 to the power -1.5 t falls 20 times 1.5, that is 30 dB, per
        // second, hence the expected rate of -30 within 3.
        open(a, wav("d.wav", 2, 1, (c, t) -> 1.8 * Math.pow(10, -1.5 * t) * sine(440, t)));
        assertFalse(decay.computeButton.isEnabled());
        edt(() -> box(a, "Decay").doClick());
        edt(() -> decay.computeButton.doClick());
        assertEquals(-30, decay.getDecayRate(), 3);
        assertTrue(a.getResultsPanel().resultsArea.getText().contains("Decay: -3"));
        dialogs(1, () -> type(decay.spanField, "0"));
        // Zero is rejected and the span stays at 2205 samples, 50 ms at RATE.
        assertEquals(2205, decay.getSpan());
        open(a, new File(dir, "d.wav"));
        assertTrue(Double.isNaN(decay.getDecayRate()) && decay.getDecayCurve() == null);
    }

    @Test
    void spectrumSavedAndSynthesized() throws Exception {
        AnalysisParameters a = twoSinesAnalysed();
        File saved = new File(dir, "spectrum.txt");
        // Each saved line holds frequency, dB and phase separated by single spaces; the results
        // line shows the same numbers with units.
        a.getExpSpectrumPanel().saveSpectrum(saved);
        List<String> lines = Files.readAllLines(saved.toPath());
        String[] results = a.getResultsPanel().resultsArea.getText().split("\n");
        assertEquals(2, lines.size());
        for (int i = 0; i < 2; i++) {
            String[] n = lines.get(i).split(" ");
            assertEquals(n[0] + " Hz  " + n[1] + " dB  " + n[2] + " rad", results[i]);
        }
        double[] synth = a.getExpSpectrumPanel().synthesize();
        edt(() -> a.getExpSpectrumPanel().toSynthButton.doClick());
        assertTrue(a.getPlaySoundPanel().stopButton.isEnabled());
        // t times RATE rounds back to the frame index, so the WAV holds the synthesized samples in
        // order, and analysing it must find both peaks again.
        open(a, wav("synth.wav", 1, 1, (c, t) -> synth[(int) Math.round(t * RATE)]));
        edt(() -> a.getTransformPanel().analyseButton.doClick());
        assertEquals(440, a.getInterpolationPanel().getPeaks()[0][0], 0.5);
        assertEquals(660.5, a.getInterpolationPanel().getPeaks()[1][0], 0.5);
    }

    @Test
    void playPauseAndStop() throws Exception {
        AnalysisParameters a = start();
        AnalyPanelPlaySound play = a.getPlaySoundPanel();
        open(a, wav("a.wav", 3, 1, (c, t) -> sine(440, t)));
        edt(() -> play.playPauseButton.doClick());
        assertTrue(play.stopButton.isEnabled());
        // Waits for half a second of progress, pauses, then requires the cursor to stay frozen for
        // 300 ms and to be short of 2 s.
        await(() -> play.getAudioCursor() > RATE / 2);
        edt(() -> play.playPauseButton.doClick());
        int paused = play.getAudioCursor();
        Thread.sleep(300);
        assertEquals(paused, play.getAudioCursor());
        assertTrue(paused < 2 * RATE);
        edt(() -> play.playPauseButton.doClick());
        // Resuming must advance past the paused point by a tenth of a second; stop resets the
        // cursor to -1.
        await(() -> play.getAudioCursor() > paused + RATE / 10);
        edt(() -> play.stopButton.doClick());
        assertEquals(-1, play.getAudioCursor());
        assertFalse(play.stopButton.isEnabled());
    }

    @Test
    void exportThenImportSetsEveryValueBack() throws Exception {
        AnalysisParameters a = start();
        AnalyPanelView view = a.getViewPanel();
        AnalyPanelTransform transform = a.getTransformPanel();
        open(a, wav("a.wav", 1, 1, (c, t) -> sine(440, t)));
        WavePanel wave = a.getAnalysisWindow().getFtInputPanel().getWavePanel();
        File params = new File(dir, "params.properties");
        // Sets values, exports, resets each one and imports in one event-thread task, so only the
        // import can restore them.
        edt(() -> {
            view.setShowDecay(true);
            view.setSelectedTemperament("Pythagorean");
            view.setFreqA(442);
            transform.setMode("STFT");
            transform.setFtNframes(8);
            // Marks 100 and 5000 give the window size 4900 expected after import.
            wave.setMarks(100, 5000);
            a.getDecayPanel().setSpan(1000);
            a.getImExpPanel().exportParams(params);
            view.setShowDecay(false);
            view.setSelectedTemperament("Equal");
            view.setFreqA(440);
            transform.setMode("Single");
            transform.setFtNframes(4);
            wave.setMarks(-1, -1);
            a.getDecayPanel().setSpan(2205);
            a.getImExpPanel().importParams(params);
        });
        assertTrue(Files.readString(params.toPath()).startsWith("#Written by FRT version 1.0"));
        assertTrue(view.isShowDecay() && a.getAnalysisWindow().getDecayInputPanel().isShowing());
        // Pythagorean with A at 442: C is 442 times 16/27 and D, note 50, is that times 9/8, about
        // 294.67.
        assertEquals(442.0 * 16 / 27 * 9 / 8, view.getTemperaments().getNoteFrequency(50), 1e-9);
        assertEquals("STFT", transform.getMode());
        assertEquals(8, transform.getFtNframes());
        assertEquals(4900, a.getAnalysisWindow().getFtInputPanel().getWindowSize());
        assertEquals(1000, a.getDecayPanel().getSpan());
    }

    @Test
    void importGoesOnPastBadValues() throws Exception {
        AnalysisParameters a = start();
        File params = new File(dir, "bad.properties");
        // SHOW_DECAY and FREQ_OF_A are expected to be rejected with one dialog each, while FT_STEP
        // after them is still applied.
        Files.writeString(params.toPath(), "SHOW_DECAY=yes\nFREQ_OF_A=abc\nFT_STEP=2048\n");
        dialogs(2, () -> a.getImExpPanel().importParams(params));
        assertEquals(440.0, a.getViewPanel().getFreqA());
        assertEquals(2048, a.getTransformPanel().getFtStepSamples());
    }
}
