/*
 * Turns the marked region of the FT input wave, or the whole wave, into dB magnitude and phase
 * spectra. The window function is rebuilt when the window, the mode or the marks change, and
 * analyse() rebuilds it again before use. analyse() then takes the frame starts from
 * getFrameStarts(), zero-pads each windowed frame to a power of two and runs the in-place FFT. It
 * stores one spectrum per frame, or one averaged spectrum. The plots read the stored spectra,
 * phases and bin width through the getters, and a reset drops them.
 */
package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/** The transform panel: window function, Single, Averaged or STFT frames, and Analyse, the FFT of
 * each windowed frame */
class AnalyPanelTransform extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final int SINGLE = 0;
    private static final int AVERAGED = 1;
    private AnalysisParameters analysisParams;

    JComboBox<String> windowBox = new JComboBox<>(new String[] {"Hann", "Hamming", "Blackman", "Rectangular"});
    private String windowTip = "The window function applied to each frame";
    JComboBox<String> modeBox = new JComboBox<>(new String[] {"Single", "Averaged", "STFT"});
    private String modeTip = "One frame, the average of the frames' spectra, or one spectrum a frame";
    JTextField framesField = new JTextField("4", 3);
    private String framesTip = "The number of frames of Averaged or STFT";
    JTextField stepField = new JTextField("4096", 6);
    private String stepTip = "The samples from the start of one frame to the next";
    JLabel durationLabel = new JLabel(" ");
    JButton analyseButton = new JButton("Analyse");
    private String analyseTip = "Compute the spectrum of the marked region, or of the whole wave";

    /**
     * The frames and step last parsed; the text fields may hold other text until they lose focus.
     */
    private int ftNframes = 4;
    private int ftStepSamples = 4096;
    /**
     * Empty until calculateWindowFunction runs with an analysis window open; its length is the
     * length of the marked region.
     */
    private double[] windowFunction = new double[0];
    /**
     * Null until the first analysis and after a reset; getSpectraCount and the send-to-synth
     * switch test for this null.
     */
    private double[][] spectra;
    private double[][] phases;
    private double binHz;

    void initAnalyPanelTransform(AnalysisParameters a, FRTmain gui) {
        analysisParams = a;
        windowBox.setToolTipText(windowTip);
        modeBox.setToolTipText(modeTip);
        framesField.setToolTipText(framesTip);
        stepField.setToolTipText(stepTip);
        analyseButton.setToolTipText(analyseTip);

        JPanel transformPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        transformPanel1.add(windowBox);
        transformPanel1.add(modeBox);
        transformPanel1.add(analyseButton);
        JPanel transformPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        transformPanel2.add(new JLabel("Frames:"));
        transformPanel2.add(framesField);
        transformPanel2.add(new JLabel("Step:"));
        transformPanel2.add(stepField);
        transformPanel2.add(durationLabel);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(new TitledBorder(analysisParams.getPanelsBorder(), "Transform", TitledBorder.LEFT, TitledBorder.TOP));
        add(transformPanel1);
        add(transformPanel2);

        // Changing the window or the mode rebuilds the window function at once, so the drawn
        // window and the duration follow the boxes.
        ActionListener changed = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                calculateWindowFunction();
                analysisParams.updateDuration();
            }
        };
        windowBox.addActionListener(changed);
        modeBox.addActionListener(changed);
        // The fields are read only when they lose focus, so a typed value takes effect once the
        // user leaves the field.
        FocusAdapter fieldChanged = new FocusAdapter() {
            public void focusLost(FocusEvent f) {
                updateSTFTParameters();
            }
        };
        framesField.addFocusListener(fieldChanged);
        stepField.addFocusListener(fieldChanged);
        analyseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                analyse();
            }
        });
        analysisParams.updateDuration();
    }

    /** Compute the window function over the FT input's marked region, or the whole wave */
    void calculateWindowFunction() {
        if (analysisParams.getAnalysisWindow() == null) {
            return;
        }
        windowFunction = new double[analysisParams.getAnalysisWindow().getFtInputPanel().getWindowSize()];
        for (int i = 0; i < windowFunction.length; i++) {
            // Dividing by length - 1 makes the window symmetric, so Hann is zero at both ends; the
            // max with 1 keeps a one-sample region from dividing by zero and gives x = 0. The
            // cases follow the order of windowBox's items.
            double x = 2 * Math.PI * i / Math.max(windowFunction.length - 1, 1);
            switch (windowBox.getSelectedIndex()) {
                case 0: windowFunction[i] = 0.5 - 0.5 * Math.cos(x); break;
                case 1: windowFunction[i] = 0.54 - 0.46 * Math.cos(x); break;
                case 2: windowFunction[i] = 0.42 - 0.5 * Math.cos(x) + 0.08 * Math.cos(2 * x); break;
                default: windowFunction[i] = 1;
            }
        }
    }

    /** @return The first sample of each frame: frame k starts k steps after the window, while the
     * frame fits in the wave */
    int[] getFrameStarts() {
        AnalysisWindow window = analysisParams.getAnalysisWindow();
        if (window == null) {
            return new int[0];
        }
        WavePanel wave = window.getFtInputPanel().getWavePanel();
        // Single mode always takes one frame; Averaged and STFT take up to ftNframes.
        int count = modeBox.getSelectedIndex() == SINGLE ? 1 : ftNframes;
        int[] starts = new int[count];
        int k = 0;
        // Frame 0 is always kept. Frame k needs its shifted end, markEnd + k * step, to lie within
        // the wave, and the long product keeps a large step from overflowing. Example: 10000
        // samples, marks 0 to 4096, step 4096, 4 frames: k=1 ends at 8192, k=2 would end at 12288,
        // so the starts are 0 and 4096.
        while (k < count && (k == 0 || wave.getMarkEnd() + k * (long) ftStepSamples <= wave.getSamples().length)) {
            starts[k] = wave.getMarkStart() + k * ftStepSamples;
            k++;
        }
        return Arrays.copyOf(starts, k);
    }

    /** FFT each windowed frame; then find the peaks and show the results */
    void analyse() {
        AnalysisWindow window = analysisParams.getAnalysisWindow();
        double[] s = window.getFtInputPanel().getWavePanel().getSamples();
        // The window is rebuilt here so that the frame length follows the current marks.
        calculateWindowFunction();
        int[] starts = getFrameStarts();
        // For frames of two or more samples, the FFT length is the smallest power of two not below
        // the frame length. 4096 samples give highestOneBit(4095) * 2 = 4096, and 4097 give 8192;
        // the rest of re stays zero as padding.
        int size = Integer.highestOneBit(Math.max(windowFunction.length - 1, 1)) * 2;
        // The window's sum scales the magnitudes: a sine of amplitude A, windowed and summed,
        // gives a bin near A * sum / 2, so 2 * |X| / sum gives back A.
        double sum = 0;
        for (double w : windowFunction) {
            sum += w;
        }
        boolean averaged = modeBox.getSelectedIndex() == AVERAGED;
        // Averaged keeps one row that every frame adds into; the other modes keep one row per
        // frame. Each row holds size / 2 + 1 bins, from 0 Hz to the Nyquist frequency.
        spectra = new double[averaged ? 1 : starts.length][size / 2 + 1];
        phases = new double[spectra.length][size / 2 + 1];
        for (int f = 0; f < starts.length; f++) {
            double[] re = new double[size];
            double[] im = new double[size];
            for (int i = 0; i < windowFunction.length; i++) {
                // Reads stay inside the wave because getFrameStarts keeps only frames whose end
                // fits.
                re[i] = s[starts[f] + i] * windowFunction[i];
            }
            fft(re, im);
            int out = averaged ? 0 : f;
            for (int k = 0; k <= size / 2; k++) {
                // In Averaged each frame adds its magnitude divided by the frame count, so the row
                // ends as the mean linear magnitude before the dB step.
                spectra[out][k] += 2 * Math.hypot(re[k], im[k]) / sum / (averaged ? starts.length : 1);
                // True for every frame outside Averaged; in Averaged only for frame 0, so the
                // phase kept is the first frame's.
                if (f == out) {
                    phases[out][k] = Math.atan2(im[k], re[k]);
                }
            }
        }
        for (double[] spectrum : spectra) {
            for (int k = 0; k < spectrum.length; k++) {
                // The floor of 1e-12 keeps log10 of a zero bin finite, at -240 dB.
                spectrum[k] = 20 * Math.log10(Math.max(spectrum[k], 1e-12));
            }
        }
        // Bin k stands for k * binHz Hz; at 44100 Hz and size 4096 a bin is about 10.77 Hz.
        binHz = window.getFtInputPanel().getSampleRate() / (double) size;
        window.getFtInputPanel().setAnalysisIsStale(false);
        // Going back to frame 0 also makes the interpolation panel find peaks in the new results.
        window.setCurrentVideoFrame(0);
        analysisParams.getInterpolationPanel().enDisableFields(true);
        analysisParams.getExpSpectrumPanel().enDisableExpSpectrum(true);
        enDisableSendToSynth();
    }

    /** In-place radix-2 FFT; the length is a power of two */
    private static void fft(double[] re, double[] im) {
        int n = re.length;
        // First reorders the arrays into bit-reversed index order: j counts i's bits reversed,
        // clearing set bits from the top and then setting the next one. Swapping only when i < j
        // swaps each pair once.
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        // Then butterflies of growing length len combine pairs len / 2 apart with the twiddle
        // e^(-2 pi i k / len), giving the forward transform without scaling.
        for (int len = 2; len <= n; len <<= 1) {
            for (int k = 0; k < len / 2; k++) {
                double wr = Math.cos(-2 * Math.PI * k / len);
                double wi = Math.sin(-2 * Math.PI * k / len);
                for (int a = k; a < n; a += len) {
                    int b = a + len / 2;
                    double xr = re[b] * wr - im[b] * wi;
                    double xi = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - xr; im[b] = im[a] - xi;
                    re[a] += xr; im[a] += xi;
                }
            }
        }
    }

    /** Drop the results of the file before */
    void resetForNewFile() { resetFTrunner(); }

    /** Drop the results, and the peaks found in them */
    void resetFTrunner() {
        spectra = null;
        phases = null;
        analysisParams.getInterpolationPanel().findPeaks();
    }

    /** Take the frames and step typed, then update the duration */
    void updateSTFTParameters() {
        // Each field is parsed against its own last good value, so a bad frames entry leaves the
        // step untouched.
        ftNframes = Utils.parseCount(this, framesField, "Frames", ftNframes);
        ftStepSamples = Utils.parseCount(this, stepField, "Step", ftStepSamples);
        analysisParams.updateDuration();
    }

    void enDisableAnalyse(boolean e) { analyseButton.setEnabled(e); }

    /** To synth only while a result exists */
    void enDisableSendToSynth() { analysisParams.getExpSpectrumPanel().enDisableToSynth(spectra != null); }

    int getFtNframes() { return ftNframes; }

    int getFtStepSamples() { return ftStepSamples; }

    void setFtNframes(int n) {
        ftNframes = n;
        framesField.setText(String.valueOf(n));
    }

    void setFtStepSamples(int n) {
        ftStepSamples = n;
        stepField.setText(String.valueOf(n));
    }

    void setDuration(String d) { durationLabel.setText(d); }

    String getWindowFunctionName() { return (String) windowBox.getSelectedItem(); }

    /** Select a window function by name; an unknown one, or null, leaves the one selected */
    void setWindowFunctionName(String name) { windowBox.setSelectedItem(name == null ? "" : name); }

    String getMode() { return (String) modeBox.getSelectedItem(); }

    /** Select a mode by name; an unknown one, or null, leaves the one selected */
    void setMode(String mode) { modeBox.setSelectedItem(mode == null ? "" : mode); }

    double[] getWindowFunction() { return windowFunction; }

    /** @return The number of spectra of the last analysis */
    int getSpectraCount() { return spectra == null ? 0 : spectra.length; }

    /** @return The spectrum in dB of a frame (the last there is), null without results */
    double[] getSpectrum(int frame) { return spectra == null ? null : spectra[Math.min(frame, spectra.length - 1)]; }

    /** @return The phase of a frame (the last there is), null without results */
    double[] getPhase(int frame) { return phases == null ? null : phases[Math.min(frame, phases.length - 1)]; }

    double getBinHz() { return binHz; }
}
