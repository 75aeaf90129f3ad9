/*
 * Turns the peaks held by the interpolation panel into output, either as a text file with one line
 * per peak or as a sum of cosines played through the play panel. Both paths read the same array of
 * frequency, level and phase, so they reflect whatever the last peak search left. With no peaks
 * the file is empty and the synth returns silence as long as the analysed window.
 */
package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/** The experimental spectrum panel: save the peaks measured, or send them to the synth */
class AnalyPanelExpSpectrum extends JPanel {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    private FRTmain ourGUI;
    private JFileChooser ourChooser = new JFileChooser();
    JButton saveButton = new JButton("Save spectrum");
    private String saveTip = "Save the frequency (Hz), level (dB) and phase (rad) of each peak, one line a peak";
    JButton toSynthButton = new JButton("To synth");
    private String toSynthTip = "Play a sum of sines at the peaks' frequencies, levels and phases";

    void initAnalyPanelExpSpectrum(AnalysisParameters a, FRTmain gui) {
        analysisParams = a;
        ourGUI = gui;
        saveButton.setToolTipText(saveTip);
        toSynthButton.setToolTipText(toSynthTip);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(new TitledBorder(analysisParams.getPanelsBorder(), "Experimental spectrum",
            TitledBorder.LEFT, TitledBorder.TOP));
        add(saveButton);
        add(toSynthButton);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only an approved choice writes anything; cancelling the dialog leaves everything
                // as it is.
                if (ourChooser.showSaveDialog(ourGUI) == JFileChooser.APPROVE_OPTION) {
                    saveSpectrum(ourChooser.getSelectedFile());
                }
            }
        });
        toSynthButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The synth plays at the FT input's sample rate, the same rate synthesize uses for
                // its phase steps, so the pitches heard match the peak frequencies.
                analysisParams.getPlaySoundPanel().playSamples(synthesize(),
                    analysisParams.getAnalysisWindow().getFtInputPanel().getSampleRate());
            }
        });
    }

    /** Write the peaks to a text file */
    void saveSpectrum(File file) {
        // Try-with-resources closes the writer on every path; if the file can't be created, the
        // PrintWriter constructor throws a FileNotFoundException, which this IOException catch
        // handles.
        try (PrintWriter out = new PrintWriter(file)) {
            for (double[] peak : analysisParams.getInterpolationPanel().getPeaks()) {
                // Each line has three decimals for frequency, two for level and three for phase,
                // as in 440.123 -6.02 1.571.
                out.printf("%.3f %.2f %.3f%n", peak[0], peak[1], peak[2]);
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(ourGUI, "Cannot write " + file + ": " + ex.getMessage());
        }
    }

    /** @return A sum of sines at the peaks, as long as the window analysed */
    double[] synthesize() {
        InputPanel input = analysisParams.getAnalysisWindow().getFtInputPanel();
        double[] s = new double[input.getWindowSize()];
        for (double[] peak : analysisParams.getInterpolationPanel().getPeaks()) {
            // Turns the level in dB back into a linear amplitude: 0 dB gives 1, and -6.02 dB gives
            // about 0.5.
            double amplitude = Math.pow(10, peak[1] / 20);
            for (int i = 0; i < s.length; i++) {
                // Each peak adds a cosine that starts at its own phase at sample 0. The sum isn't
                // scaled, so several loud peaks can go past 1, and playback then clips them to ±1.
                s[i] += amplitude * Math.cos(2 * Math.PI * peak[0] * i / input.getSampleRate() + peak[2]);
            }
        }
        return s;
    }

    void enDisableExpSpectrum(boolean e) { saveButton.setEnabled(e); }

    void enDisableToSynth(boolean e) { toSynthButton.setEnabled(e); }
}
