/*
 * Formats the interpolation peaks and the decay rate into a read-only text area. Building and
 * showing are separate steps: updateResults rebuilds the text from the other panels, and
 * showResults copies the last text built into the area, so callers run them in that order.
 */
package roundtrip;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/** The results panel: the peaks found and the decay rate */
class AnalyPanelResults extends JPanel {

    private static final long serialVersionUID = 1L;
    private AnalysisParameters analysisParams;
    JTextArea resultsArea = new JTextArea(8, 30);
    private String resultsText = "";

    void initAnalyResults(AnalysisParameters a) {
        analysisParams = a;
        resultsArea.setEditable(false);
        setLayout(new BorderLayout());
        setBorder(new TitledBorder(analysisParams.getPanelsBorder(), "Results", TitledBorder.LEFT, TitledBorder.TOP));
        add(new JScrollPane(resultsArea), BorderLayout.CENTER);
    }

    /** Build the text of the current peaks and decay */
    void updateResults() {
        StringBuilder text = new StringBuilder();
        for (double[] peak : analysisParams.getInterpolationPanel().getPeaks()) {
            // Each peak gives one line, such as 440.000 Hz  -6.02 dB  1.571 rad.
            text.append(String.format("%.3f Hz  %.2f dB  %.3f rad%n", peak[0], peak[1], peak[2]));
        }
        // NaN means no decay has been computed, so the decay line is left out until computeDecay
        // runs, and again after clearDecay.
        if (!Double.isNaN(analysisParams.getDecayPanel().getDecayRate())) {
            text.append(String.format("Decay: %.2f dB/s%n", analysisParams.getDecayPanel().getDecayRate()));
        }
        resultsText = text.toString();
    }

    /** Show the text built */
    void showResults() { resultsArea.setText(resultsText); }
}
