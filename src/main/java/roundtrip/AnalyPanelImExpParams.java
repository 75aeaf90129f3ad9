/*
 * Saves and restores the program's settings through AnalysisProperties. Export collects values
 * from the view, decay, transform, interpolation and read-file panels, plus the wave marks, and
 * writes them to a file. Import reads a file and pushes each value back through those panels'
 * setters. The setters fire no events, so import ends by recomputing which decay fields are
 * enabled, searching for peaks again and updating the duration. The marks are written and set only
 * while an analysis window exists.
 */
package roundtrip;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import roundtrip.AnalysisProperties.Name;

/** The Im/Export panel: every parameter the program holds to and from a properties file */
class AnalyPanelImExpParams extends JPanel {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    private FRTmain ourGUI;
    private JFileChooser ourChooser = new JFileChooser();
    JButton importButton = new JButton("Import");
    private String importTip = "Read the parameters from a file";
    JButton exportButton = new JButton("Export");
    private String exportTip = "Write the parameters to a file";

    void initAnalyPanelImExpParams(AnalysisParameters a, FRTmain gui) {
        analysisParams = a;
        ourGUI = gui;
        importButton.setToolTipText(importTip);
        exportButton.setToolTipText(exportTip);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(new TitledBorder(analysisParams.getPanelsBorder(), "Im/Export", TitledBorder.LEFT, TitledBorder.TOP));
        add(importButton);
        add(exportButton);
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancelling the open dialog leaves every parameter as it is.
                if (ourChooser.showOpenDialog(ourGUI) == JFileChooser.APPROVE_OPTION) {
                    importParams(ourChooser.getSelectedFile());
                }
            }
        });
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ourChooser.showSaveDialog(ourGUI) == JFileChooser.APPROVE_OPTION) {
                    exportParams(ourChooser.getSelectedFile());
                }
            }
        });
    }

    /** Write every parameter to a properties file */
    void exportParams(File file) {
        AnalysisProperties p = new AnalysisProperties(ourGUI);
        AnalyPanelView view = analysisParams.getViewPanel();
        AnalyPanelTransform transform = analysisParams.getTransformPanel();
        p.setStringProperty(Name.INPUT_FILE, analysisParams.getReadFilePanel().getFilePath());
        // importParams never reads this timestamp or the input file path back, so importing
        // restores the settings but doesn't reopen the file.
        p.setStringProperty(Name.TIMESTAMP, new Date().toString());
        p.setIntProperty(Name.CHANNEL, analysisParams.getReadFilePanel().getChannel());
        p.setBooleanProperty(Name.SHOW_DECAY, view.isShowDecay());
        p.setBooleanProperty(Name.SHOW_SPECTRUM, view.isShowSpectrum());
        p.setBooleanProperty(Name.SHOW_PHASE, view.isShowPhase());
        p.setBooleanProperty(Name.SHOW_NOTES, view.isShowNotes());
        p.setStringProperty(Name.TEMPERAMENT, view.getSelectedTemperament());
        p.setDoubleProperty(Name.FREQ_OF_A, view.getFreqA());
        p.setBooleanProperty(Name.SHOW_HARMONICS, view.isShowHarmonics());
        // HARMONICS_FROM holds the view's fundamental, the frequency the harmonics are counted
        // from.
        p.setDoubleProperty(Name.HARMONICS_FROM, view.getFundamental());
        p.setBooleanProperty(Name.SHOW_INPUT, view.isShowInput());
        p.setBooleanProperty(Name.SHOW_WINDOW, view.isShowWindow());
        p.setBooleanProperty(Name.SHOW_FRAMES, view.isShowFrames());
        p.setBooleanProperty(Name.SHOW_ORIGINAL, view.isShowOriginal());
        p.setBooleanProperty(Name.SHOW_FINAL, view.isShowFinal());
        p.setIntProperty(Name.DECAY_SPAN, analysisParams.getDecayPanel().getSpan());
        p.setStringProperty(Name.FT_WINDOW_FUNCTION, transform.getWindowFunctionName());
        p.setStringProperty(Name.FT_SINGLE_AVG_STFT, transform.getMode());
        p.setIntProperty(Name.FT_FRAMES, transform.getFtNframes());
        p.setIntProperty(Name.FT_STEP, transform.getFtStepSamples());
        p.setIntProperty(Name.INTERP_START_BIN, analysisParams.getInterpolationPanel().getStartBin());
        p.setIntProperty(Name.INTERP_N_PEAKS, analysisParams.getInterpolationPanel().getNPeaks());
        AnalysisWindow window = analysisParams.getAnalysisWindow();
        // Without an analysis window there are no wave panels to read marks from, so the four mark
        // properties are left out.
        if (window != null) {
            p.setIntProperty(Name.MARK1_INPUT_SAMPLE, window.getFtInputPanel().getWavePanel().getMark1());
            p.setIntProperty(Name.MARK2_INPUT_SAMPLE, window.getFtInputPanel().getWavePanel().getMark2());
            p.setIntProperty(Name.MARK1_DECAY_SAMPLE, window.getDecayInputPanel().getWavePanel().getMark1());
            p.setIntProperty(Name.MARK2_DECAY_SAMPLE, window.getDecayInputPanel().getWavePanel().getMark2());
        }
        try {
            // A failure while creating or writing the file is reported in a dialog, so the export
            // ends without throwing.
            p.openWriteFile(Files.newBufferedWriter(file.toPath()));
            p.writeFile();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(ourGUI, "Cannot write " + file + ": " + ex.getMessage());
        }
    }

    /** Read the parameters from a properties file and set each back; a number that is missing,
     * bad or not greater than 0 leaves its parameter as it is */
    void importParams(File file) {
        AnalysisProperties p = new AnalysisProperties(ourGUI);
        p.readFromFile(file.getPath());
        AnalyPanelView view = analysisParams.getViewPanel();
        AnalyPanelTransform transform = analysisParams.getTransformPanel();
        AnalyPanelInterpolation interpolation = analysisParams.getInterpolationPanel();
        AnalyPanelReadFile readFile = analysisParams.getReadFilePanel();
        // orHeld keeps the current value when the value read is 0 or less. For example, a CHANNEL
        // of 0 keeps channel 1, and 2 replaces it. Casting back to int is exact for any int value.
        readFile.setChannel((int) orHeld(p.getIntProperty(Name.CHANNEL), readFile.getChannel()));
        // Booleans have no fallback here: each one is set to whatever getBooleanProperty returns.
        view.setShowDecay(p.getBooleanProperty(Name.SHOW_DECAY));
        view.setShowPhase(p.getBooleanProperty(Name.SHOW_PHASE));
        view.setShowNotes(p.getBooleanProperty(Name.SHOW_NOTES));
        String temperament = p.getStringProperty(Name.TEMPERAMENT);
        // A temperament name that the view's list doesn't know is ignored, and the current
        // selection stays.
        if (view.getTemperaments().getIndexOfTemperament(temperament) >= 0) {
            view.setSelectedTemperament(temperament);
        }
        // A frequency of A that is 0 or less keeps the held one; 442 would replace 440.
        view.setFreqA(orHeld(p.getDoubleProperty(Name.FREQ_OF_A), view.getFreqA()));
        view.setShowHarmonics(p.getBooleanProperty(Name.SHOW_HARMONICS));
        view.setFundamental(orHeld(p.getDoubleProperty(Name.HARMONICS_FROM), view.getFundamental()));
        // after notes and harmonics, since it sets which of their fields are on
        view.setShowSpectrum(p.getBooleanProperty(Name.SHOW_SPECTRUM));
        view.setShowInput(p.getBooleanProperty(Name.SHOW_INPUT));
        view.setShowWindow(p.getBooleanProperty(Name.SHOW_WINDOW));
        view.setShowFrames(p.getBooleanProperty(Name.SHOW_FRAMES));
        view.setShowOriginal(p.getBooleanProperty(Name.SHOW_ORIGINAL));
        view.setShowFinal(p.getBooleanProperty(Name.SHOW_FINAL));
        analysisParams.getDecayPanel().setSpan(
            (int) orHeld(p.getIntProperty(Name.DECAY_SPAN), analysisParams.getDecayPanel().getSpan()));
        // The window function name and the mode are passed to the transform panel as they were
        // read, with no check here.
        transform.setWindowFunctionName(p.getStringProperty(Name.FT_WINDOW_FUNCTION));
        transform.setMode(p.getStringProperty(Name.FT_SINGLE_AVG_STFT));
        transform.setFtNframes((int) orHeld(p.getIntProperty(Name.FT_FRAMES), transform.getFtNframes()));
        transform.setFtStepSamples((int) orHeld(p.getIntProperty(Name.FT_STEP), transform.getFtStepSamples()));
        interpolation.setStartBin((int) orHeld(p.getIntProperty(Name.INTERP_START_BIN), interpolation.getStartBin()));
        interpolation.setNPeaks((int) orHeld(p.getIntProperty(Name.INTERP_N_PEAKS), interpolation.getNPeaks()));
        AnalysisWindow window = analysisParams.getAnalysisWindow();
        if (window != null) {
            // The decay marks are set first, then the FT input marks. configurePanels(true) then
            // runs with both pairs of marks already in place.
            window.getDecayInputPanel().getWavePanel().setMarks(p.getIntProperty(Name.MARK1_DECAY_SAMPLE),
                p.getIntProperty(Name.MARK2_DECAY_SAMPLE));
            window.getFtInputPanel().getWavePanel().setMarks(p.getIntProperty(Name.MARK1_INPUT_SAMPLE),
                p.getIntProperty(Name.MARK2_INPUT_SAMPLE));
            window.configurePanels(true);
        }
        // the setters fire no events: bring the rest up to date here
        analysisParams.getDecayPanel().enDisableDecayFields();
        // findPeaks uses the newly set start bin and peak count, rebuilds and shows the results,
        // and repaints the window.
        interpolation.findPeaks();
        analysisParams.updateDuration();
    }

    /** @return The value read if it is greater than 0, else the one held */
    private static double orHeld(double read, double held) { return read > 0 ? read : held; }
}
